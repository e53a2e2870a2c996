/*
 * Shows and edits the profile of one device-bound member, identified by the "dmId" extra. onCreate
 * wires the click handlers and requests the profile, and configWithData fills the form from the
 * response; when the "bindUserId" extra differs from the cached user id, it also switches the
 * screen to read-only. Sex, birthday and illness cells are edited locally through pickers and the
 * grid, and the URL returned by an avatar upload is kept in uploadAvatarUrl until updateUserInfo
 * sends it with the rest of the form. The enable flag gates the editing handlers and profileLoaded
 * gates saving; a successful save or removal posts "update_member_list" and "update_data" events
 * and closes the screen.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalderen.family.R;
import com.zalderen.family.adapter.IllnessAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AuthorItem;
import com.zalderen.family.bean.DeviceMemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.UploadImgBean;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityDeviceMemberDetailBinding;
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

public class DeviceMemberDetailActivity extends BaseActivity<ActivityDeviceMemberDetailBinding> {

    /**
     * Member id read from the "dmId" extra, or 0 when it is absent; it is sent with the profile
     * fetch, the update and the unbind requests.
     */
    private int dmId;

    @Override
    protected ActivityDeviceMemberDetailBinding getViewBinding(LayoutInflater inflater) {
        return ActivityDeviceMemberDetailBinding.inflate(inflater);
    }

    /**
     * Wraps the same illnessList instance, so changeIllnessStatus and configWithData change the
     * data in place and only need notifyDataSetChanged afterwards.
     */
    private IllnessAdapter illnessAdapter;

    /**
     * Kept final and refilled with clear plus addAll on each load rather than replaced, because
     * the adapter holds this exact reference.
     */
    private final List<AuthorItem> illnessList = new ArrayList<>();
    /**
     * false，表示不可编辑，默认为true
     */
    private boolean enable = true;

    /**
     * Set only inside configWithData, so an error, a failure or a null profile response leaves
     * saving blocked.
     */
    private boolean profileLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("");
        binding.header.ivMore.setVisibility(View.VISIBLE);
        binding.header.ivMore.setImageResource(R.drawable.icon_more_question);
        binding.header.ivMore.setOnClickListener(view -> {
            Intent intent = new Intent(this, GuideAddMemberActivity.class);
            startActivity(intent);
        });
        dmId = getIntent().getIntExtra("dmId", 0);

        illnessAdapter = new IllnessAdapter(this, illnessList);
        binding.gridView.setAdapter(illnessAdapter);
        // Every tap is forwarded; changeIllnessStatus itself ignores it once the screen is
        // read-only.
        binding.gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            changeIllnessStatus(position);
        });

        binding.llSex.setOnClickListener(view -> {
            if (enable) {
                selectSex();
            }
        });
        binding.llBirthday.setOnClickListener(view -> {
            if (enable) {
                birthday();
            }
        });
        binding.tvDelete.setOnClickListener(view -> showExitDialog());

        // Save waits until the profile has loaded. It does not check enable and is hidden instead
        // when the member is read-only.
        binding.tvSave.setOnClickListener(view -> {
            if (profileLoaded) {
                updateUserInfo();
            }
        });

        photoPickDialog = new PhotoPickDialog(this);
        photoPickDialog.setOnPickSuccessListener(new PhotoPickDialog.OnPickSuccessListener() {
            @Override
            public void onSuccess(File file, String path) {
                postAvatar(file);
            }
        });
        binding.ivAvatar.setOnClickListener(view -> {
            if (enable) {
                photoPickDialog.show();
            }
        });

        // Issued last so the adapter and every listener already exist when configWithData runs.
        reqDetailInfo();
    }

    private void reqDetailInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("userId", DataCache.getInstance().getUserId());
        params.put("dmId", dmId);
        params.put("memberSource", "2");
        // Uses the same "memberSource" value "2" that updateUserInfo sends back when saving.
        networkManager.get("abodeapi/appguardian/profile/getProfile", params, DeviceMemberBean.class, new NetworkManager.ApiCallback<DeviceMemberBean>() {
            @Override
            public void onSuccess(DeviceMemberBean response) {
                // UI updates are posted to the main thread; a null body is skipped, leaving the
                // form empty and profileLoaded false.
                runOnUiThread(() -> {
                    if (response != null) {
                        configWithData(response);
                    }
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                dismissLoadDialog();
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    private void configWithData(DeviceMemberBean deviceMemberBean) {
        profileLoaded = true;
        binding.etNickName.setText(deviceMemberBean.getMemberNickname());
        if (!TextUtils.isEmpty(deviceMemberBean.getAvatar())) {
            Glide.with(this).load(deviceMemberBean.getAvatar()).into(binding.ivAvatar);
        }
        if (deviceMemberBean.getWeight() != null) {
            binding.etWeight.setText(deviceMemberBean.getWeight().toString());
        }
        // Gender 1 shows "男", 0 shows an empty field and any other value shows "女"; updateUserInfo
        // maps the text back as 男→1, 女→2, anything else→0.
        String sex = deviceMemberBean.getGender() == 1 ? "男" : "女";
        if (deviceMemberBean.getGender() == 0) {
            sex = "";
        }
        binding.tvSex.setText(sex);
        binding.tvBirthday.setText(deviceMemberBean.getBirthday());
        binding.tvDeviceCode.setText(deviceMemberBean.getDeviceSn());

        illnessList.clear();
        List<AuthorItem> authorItems = deviceMemberBean.getMedicalHistory();
        if (authorItems != null) {
            illnessList.addAll(authorItems);
        }
        illnessAdapter.notifyDataSetChanged();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.gridView.getLayoutParams();
        int cellHeight = AppUtil.dpI(this, 24.0F);
        int verticalSpace = AppUtil.dpI(this, 12.0F);
        // Rows are the ceiling of size divided by 4 columns, e.g. 6 items give 6/4 = 1 plus 1 for
        // the remainder 2, so 2 rows and a height of 2×24dp + 1×12dp = 60dp. With no items the row
        // count is 0, the formula yields −12dp, and Math.max clamps it to 0.
        int row = illnessList.size() / 4;
        if (illnessList.size() % 4 != 0) {
            row += 1;
        }
        layoutParams.height = Math.max(0, row * cellHeight + (row - 1) * verticalSpace);

        // Read-only mode applies when the binding user from the intent (0 if absent) is not the
        // cached current user; nothing sets enable back to true afterwards, so it lasts for the
        // life of the activity.
        int bindUserId = getIntent().getIntExtra("bindUserId", 0);
        if (bindUserId != DataCache.getInstance().getUserId()) {
            enable = false;
            binding.etWeight.setEnabled(false);
            binding.etNickName.setEnabled(false);
            binding.tvDelete.setVisibility(View.GONE);
            binding.tvSave.setVisibility(View.GONE);
            binding.etWeight.setHint("");
            binding.etNickName.setHint("");
            binding.tvSex.setHint("");
            binding.tvBirthday.setHint("");
            binding.ivSexArrow.setVisibility(View.INVISIBLE);
            binding.ivBirthdayArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips hasHistory only for the item at position: 1 becomes 0 and any other value becomes 1;
     * the loop visits every item but changes just the matching index.
     */
    private void changeIllnessStatus(int position) {
        if (!enable) {
            return;
        }
        for (int i = 0; i < illnessList.size(); i++) {
            AuthorItem item = illnessList.get(i);
            if (i == position) {
                if (item.getHasHistory() == 1) {
                    item.setHasHistory(0);
                } else {
                    item.setHasHistory(1);
                }
            }
        }
        illnessAdapter.notifyDataSetChanged();
    }

    private void selectSex() {
        List<String> stringList = new ArrayList<>();
        stringList.add("男");
        stringList.add("女");
        KeyboardUtils.hideKeyboard(this);
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // 返回的分别是三个级别的选中位置
            String value = stringList.get(options1);
            binding.tvSex.setText(value);
        }).setTitleText("选择性别").setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setContentTextSize(20).setCancelColor(Color.parseColor("#D6DC67")).setSubmitColor(Color.parseColor("#D6DC67")).build();
        // noinspection unchecked
        optionsPickerView.setPicker(stringList);
        // Preselects the option matching the current text, which is empty until the profile or a
        // previous pick fills it.
        optionsPickerView.setSelectOption(binding.tvSex.getText().toString().trim());
        optionsPickerView.show();
    }

    private TimePickerView timePicker;

    /**
     * 选择生日
     */
    private void birthday() {
        KeyboardUtils.hideKeyboard(this);
        // The picker is built once and reused; its range runs from 1900-01-01 to the moment of
        // that first build.
        if (timePicker == null) {
            Calendar selectedDate = Calendar.getInstance();//系统当前时间
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);
            Calendar endDate = Calendar.getInstance();
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Refers to the timePicker field, which is already assigned by the time a date
                    // can be chosen.
                    timePicker.dismiss();
                    binding.tvBirthday.setText(DateUtils.getYYYY_MM_DD(date));
                }
            }).setTitleText("选择生日").
                    setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }
        // Re-seeds the picker from the displayed text on every opening, so it starts at the loaded
        // or last chosen birthday.
        timePicker.setDate(binding.tvBirthday.getText().toString().trim());
        timePicker.show();
    }

    /**
     * 显示移出成员提示
     */
    private void showExitDialog() {
        DWCustomDialog dwCustomDialog = new DWCustomDialog(this);
        dwCustomDialog.setTitleText("温馨提示");
        String msg = "该成员已经绑定守护设备，移出后设备会同步解绑，确认继续吗？";
        dwCustomDialog.setContent(msg);
        dwCustomDialog.setTvCancelTitle("取消");
        dwCustomDialog.setTvConfirmTitle("确定");
        // The unbind request is sent only after the user confirms this dialog.
        dwCustomDialog.setOnConfirmClickListener(() -> exitFamily());
        dwCustomDialog.show();
    }

    /**
     * 移出该成员并解绑设备
     */
    private void exitFamily() {
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("dmId", dmId);
        NetworkManager.getInstance().post("abodeapi/appguardian/member/device/unbind", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The events are posted after finish() has been called; they are still delivered,
                // because finish only schedules the activity to close.
                runOnUiThread(() -> {
                    AppUtil.toastMessage("移出成功");
                    finish();
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable throwable) {
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Builds the update entirely from the on-screen text; weight and birthday go out as trimmed
     * strings, which may be empty.
     */
    private void updateUserInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        String nickName = binding.etNickName.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String birthday = binding.tvBirthday.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();
        int gender = 0;
        if (sex.equals("男")) {
            gender = 1;
        } else if (sex.equals("女")) {
            gender = 2;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        // Holds only the URL from an upload completed during this visit; without one, the value
        // sent is null.
        params.put("avatar", uploadAvatarUrl);
        params.put("gender", gender);
        params.put("memberSource", "2");
        params.put("dmId", dmId);
        params.put("weight", weight);
        params.put("userId", DataCache.getInstance().getUserId());
        // The member type comes straight from the "memberType" extra and is sent as-is, so it is
        // null if that extra is missing.
        params.put("memberType", getIntent().getStringExtra("memberType"));
        params.put("birthday", birthday);
        params.put("familyId", DataCache.getInstance().getFamilyId());
        List<Map<String, Object>> list = new ArrayList<>();
        // Only items marked hasHistory 1 are sent, each as an {id, hasHistory} map, so unmarked
        // illnesses are simply omitted from the request.
        for (AuthorItem item : illnessList) {
            if (item.getHasHistory() == 1) {
                Map<String, Object> m = new HashMap<>();
                m.put("id", item.getId());
                m.put("hasHistory", item.getHasHistory());
                list.add(m);
            }
        }
        params.put("medicalHistory", list);
        // abodeapi/appguardian/profile/update
        showLoadDialog("更新中...");
        // The loading dialog shown just before is dismissed in each of the three callbacks; only
        // success closes the screen.
        networkManager.post("abodeapi/appguardian/profile/update", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean response) {
                runOnUiThread(() -> {
                    dismissLoadDialog();
                    AppUtil.toastMessage("修改成功");
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    finish();
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                dismissLoadDialog();
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadDialog();
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    private PhotoPickDialog photoPickDialog;

    private void postAvatar(File file) {
        // Sends no extra form fields and attaches the image under the part name "file".
        NetworkManager.getInstance().postFile("abodeapi/extended/file/uploadImg", new HashMap<>(), file, "file", UploadImgBean.class, new NetworkManager.ApiCallback<UploadImgBean>() {
            @Override
            public void onSuccess(UploadImgBean response) {
                // Assigned on the callback thread before the hop to the UI; if an upload is still
                // in flight when saving, the previous value of uploadAvatarUrl is sent.
                uploadAvatarUrl = response.getPicUrl();
                runOnUiThread(() -> {
                    Glide.with(DeviceMemberDetailActivity.this).load(uploadAvatarUrl).into(binding.ivAvatar);

                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                runOnUiThread(() -> AppUtil.toastMessage(errorMessage));
            }

            @Override
            public void onFailure(Throwable throwable) {
                runOnUiThread(() -> AppUtil.toastMessage(throwable.getMessage()));
            }
        });
    }

    private String uploadAvatarUrl;
}
