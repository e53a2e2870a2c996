/*
 * Shows one pet member's profile, lets the user the member is bound to edit it, and sends edits, a
 * new avatar or removal from the family to the server. onCreate wires the header and row clicks,
 * then reqDetailInfo loads the profile by dmId. configWithData fills the form and locks it
 * read-only when the intent's bindUserId differs from the cached user id. The sex and birthday
 * pickers and the photo dialog write only into views or into uploadAvatarUrl, and updateUserInfo
 * reads all of them back when it posts. A successful save or removal posts update_member_list and
 * update_data events and closes the screen.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceMemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.UploadImgBean;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityPetMemberDetailBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.KeyboardUtils;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.PhotoPickDialog;
import com.zalderen.pickerview.builder.OptionsPickerBuilder;
import com.zalderen.pickerview.builder.TimePickerBuilder;
import com.zalderen.pickerview.listener.OnTimeSelectListener;
import com.zalderen.pickerview.view.OptionsPickerView;
import com.zalderen.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 宠物成员的详情页面
 */
public class PetMemberDetailActivity extends BaseActivity<ActivityPetMemberDetailBinding> {
    /**
     * Member id from the intent extra "dmId", or 0 when the caller passes none; it is sent with
     * the profile, update and unbind requests.
     */
    private int dmId;
    /**
     * Built on the first birthday tap and then reused, so its date range and listener are set once
     * for the life of the screen.
     */
    private TimePickerView timePicker;
    private PhotoPickDialog photoPickDialog;
    /**
     * Server URL of an avatar uploaded on this screen. It stays null until an upload succeeds, and
     * updateUserInfo sends it as the avatar value either way.
     */
    private String uploadAvatarUrl;
    private boolean enable = true; //是否可以编辑头像、名字、性别等

    /**
     * Set only when the profile request returns data. Until then the save button does nothing, so
     * an empty form is never posted over the stored profile.
     */
    private boolean profileLoaded = false;

    @Override
    protected ActivityPetMemberDetailBinding getViewBinding(LayoutInflater inflater) {
        return ActivityPetMemberDetailBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("");
        binding.header.ivMore.setVisibility(View.VISIBLE);
        binding.header.ivMore.setImageResource(R.drawable.icon_more_question);
        binding.header.ivMore.setOnClickListener(v -> startActivity(new Intent(PetMemberDetailActivity.this, GuideAddMemberActivity.class)));

        // A missing extra gives 0, and the profile request is still sent with that value.
        dmId = getIntent().getIntExtra("dmId", 0);

        binding.llSex.setOnClickListener(view -> {
            //选择性别
            if (enable) {
                selectSex();
            }
        });

        binding.llBirthday.setOnClickListener(view -> {
            //选择生日
            if (enable) {
                birthday();
            }
        });

        binding.tvDelete.setOnClickListener(view -> {
            //移出家庭群组
            showExitDialog();
        });

        binding.tvSave.setOnClickListener(view -> {
            if (profileLoaded) {
                updateUserInfo();
            }
        });

        // The dialog is created once. Each picked file goes straight to postAvatar, which uploads
        // it before it appears in the avatar view.
        photoPickDialog = new PhotoPickDialog(this);
        photoPickDialog.setOnPickSuccessListener(new PhotoPickDialog.OnPickSuccessListener() {
            @Override
            public void onSuccess(File file, String filePath) {
                postAvatar(file);
            }
        });

        binding.ivAvatar.setOnClickListener(view -> {
            //选择图片
            if (enable) {
                photoPickDialog.show();
            }

        });

        // The load starts after every listener is set, so taps made before the reply see enable
        // still true and can open the pickers.
        reqDetailInfo();
    }

    private void reqDetailInfo() {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("userId", DataCache.getInstance().getUserId());
        params.put("dmId", dmId);
        // updateUserInfo sends the same memberSource value "2".
        params.put("memberSource", "2");

        manager.get("abodeapi/appguardian/profile/getProfile", params, DeviceMemberBean.class, new NetworkManager.ApiCallback<DeviceMemberBean>() {
            @Override
            public void onSuccess(DeviceMemberBean data) {
                // View updates are posted to the UI thread. A null body leaves the form blank and
                // profileLoaded false, so Save stays inert.
                runOnUiThread(() -> {
                    if (data != null) {
                        //配置宠物信息
                        configWithData(data);
                    }
                });

            }

            @Override
            public void onError(int code, String message) {
                // Only a toast is shown. profileLoaded stays false, so the save button keeps doing
                // nothing on this screen.
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoadDialog();
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * Copies the profile into the form. The avatar view keeps its default image when the profile
     * has no avatar, and the weight field stays blank when weight is null.
     */
    private void configWithData(DeviceMemberBean data) {
        profileLoaded = true;
        binding.etNickName.setText(data.getMemberNickname());
        if (!TextUtils.isEmpty(data.getAvatar())) {
            Glide.with(PetMemberDetailActivity.this)
                    .load(data.getAvatar())
                    .into(binding.ivAvatar);
        }
        if (data.getWeight() != null) {
            binding.etWeight.setText(data.getWeight()+"");
        }
        // A gender of 1 shows "男", 0 shows an empty field, and any other value, such as 2, shows
        // "女". updateUserInfo maps these labels back to codes.
        String sex = "";
        if (data.getGender() == 1) {
            sex = "男";
        } else {
            sex = "女";
        }
        if (data.getGender() == 0) {
            sex = "";
        }
        binding.tvSex.setText(sex);
        binding.tvBirthday.setText(data.getBirthday());
        binding.tvDeviceCode.setText(data.getDeviceSn());
        binding.etVariety.setText(data.getSpeciesCategory());
        binding.etColor.setText(data.getColor());

        // The intent's bindUserId, or 0 if absent, is compared with the cached user id. For
        // example, bindUserId 15 and user 42 make the whole form read-only, clear its hints and
        // hide Save and Delete.
        if (getIntent().getIntExtra("bindUserId", 0) != DataCache.getInstance().getUserId() ) {
            //当前被绑定者身份与操作人身份不一致，则不允许编辑
            enable = false;
            //不可编辑文本框
            binding.etWeight.setEnabled(false);
            binding.etNickName.setEnabled(false);
            binding.etVariety.setEnabled(false);
            binding.etColor.setEnabled(false);
            //删除按钮不显示
            binding.tvDelete.setVisibility(View.GONE);
            //保存按钮不显示
            binding.tvSave.setVisibility(View.GONE);

            //输入框的提示文字设置为空
            binding.etWeight.setHint("");
            binding.etNickName.setHint("");
            binding.etVariety.setHint("");
            binding.etColor.setHint("");
            binding.tvSex.setHint("");
            binding.tvBirthday.setHint("");

            //选择性别、生日的箭头不显示
            binding.ivSexArrow.setVisibility(View.INVISIBLE);
            binding.ivBirthdayArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        // These labels differ from the "男"/"女" shown after loading, and updateUserInfo accepts
        // both forms.
        List<String> options1Items = new ArrayList<>();
        options1Items.add("男生");
        options1Items.add("女生");
        KeyboardUtils.hideKeyboard(PetMemberDetailActivity.this);

        // Only the first-level index is used. The chosen label replaces the text in tvSex, and
        // nothing is sent until Save.
        OptionsPickerView pickerView = new OptionsPickerBuilder(PetMemberDetailActivity.this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String sex = options1Items.get(options1);
            binding.tvSex.setText(sex);

        }).setTitleText("选择性别")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setCancelColor(Color.parseColor("#D6DC67"))
                .setSubmitColor(Color.parseColor("#D6DC67"))
                .build();
        pickerView.setPicker(options1Items);
        pickerView.setSelectOption(binding.tvSex.getText().toString().trim());
        pickerView.show();
    }

    /**
     * 选择生日
     */
    private void birthday() {
        KeyboardUtils.hideKeyboard(PetMemberDetailActivity.this);
        // The range runs from 1 January 1900 to the moment the picker is first built. A reused
        // picker keeps that end time and that starting date.
        if (null == timePicker) {
            Calendar selectedDate = Calendar.getInstance(); //当前时间
            //起始时间
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);
            //终止时间
            Calendar endDate = Calendar.getInstance();
            timePicker = new TimePickerBuilder(PetMemberDetailActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // timePicker is already assigned by the time a date is chosen, so the listener
                    // can dismiss it. The formatted text is the string that updateUserInfo later
                    // sends as birthday.
                    timePicker.dismiss();
                    binding.tvBirthday.setText(DateUtils.getYYYY_MM_DD(date));
                }
            })
                    .setTitleText("选择生日")
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }
        // Each opening passes the birthday text currently shown to the picker, whether it was
        // loaded or picked earlier.
        timePicker.setDate(binding.tvBirthday.getText().toString().trim());
        timePicker.show();
    }

    private void showExitDialog() {
        DWCustomDialog dialog = new DWCustomDialog(PetMemberDetailActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setContent("确定要将该成员移出家庭群组？");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        // The unbind request is sent only from the confirm button, never from cancel.
        dialog.setOnConfirmClickListener(this::exitFamily);
        dialog.show();
    }

    /**
     * Unbinds the member using familyId and dmId alone. Unlike the save, it shows no loading
     * dialog.
     */
    private void exitFamily() {
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("dmId", dmId);
        NetworkManager manager = NetworkManager.getInstance();
        manager.post("abodeapi/appguardian/member/device/unbind", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                PetMemberDetailActivity.this.runOnUiThread(() -> {
                    AppUtil.toastMessage("移出成功");
                    // Two events tell other screens to reload the member list and related data
                    // before this screen closes.
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    PetMemberDetailActivity.this.finish();
                });

            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }


    /**
     * Reads every value back from the views rather than from the loaded bean, so fields left
     * untouched are resent as they are shown.
     */
    private void updateUserInfo() {
        NetworkManager manager = NetworkManager.getInstance();
        String nickName = binding.etNickName.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String birthday = binding.tvBirthday.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();
        String variety = binding.etVariety.getText().toString().trim();
        String color = binding.etColor.getText().toString().trim();

        //保存用户的信息；加载时显示的性别为"男"/"女"，选择器中为"男生"/"女生"
        int sexCode = 0;
        // Either label form maps to one code: "男生" or "男" gives 1, "女生" or "女" gives 2, and an
        // empty field keeps 0.
        if (sex.equals("男生") || sex.equals("男")) {
            sexCode = 1;
        } else if (sex.equals("女生") || sex.equals("女")) {
            sexCode = 2;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        // Null unless a new image was uploaded on this screen.
        params.put("avatar", uploadAvatarUrl);
        params.put("gender", sexCode);
        params.put("memberSource", "2");
        params.put("dmId", dmId);
        params.put("weight", weight);
        params.put("userId", DataCache.getInstance().getUserId());
        // Taken straight from the launching intent, and null when the caller did not pass it.
        params.put("memberType", getIntent().getStringExtra("memberType"));
        params.put("birthday", birthday);
        params.put("speciesCategory", variety);
        params.put("color", color);
        params.put("familyId", DataCache.getInstance().getFamilyId());
        // Each of the three callbacks dismisses this dialog.
        showLoadDialog("更新中...");

        manager.post("abodeapi/appguardian/profile/update", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                PetMemberDetailActivity.this.runOnUiThread(() -> {
                    dismissLoadDialog();
                    AppUtil.toastMessage("修改成功");
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    PetMemberDetailActivity.this.finish();
                });

            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoadDialog();
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }


    //上传头像
    private void postAvatar(File file) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        manager.postFile("abodeapi/extended/file/uploadImg", params, file, "file", UploadImgBean.class,
                new NetworkManager.ApiCallback<UploadImgBean>() {
                    @Override
                    public void onSuccess(UploadImgBean data) {

                        //保存下头像
                        uploadAvatarUrl = data.getPicUrl();
                        runOnUiThread(() -> {
                            Glide.with(PetMemberDetailActivity.this)
                                    .load(uploadAvatarUrl)
                                    .into(binding.ivAvatar);
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        PetMemberDetailActivity.this.runOnUiThread(() -> {
                            AppUtil.toastMessage(message);
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        PetMemberDetailActivity.this.runOnUiThread(() -> {
                            AppUtil.toastMessage(e.getMessage());
                        });
                    }
                });
    }

}
