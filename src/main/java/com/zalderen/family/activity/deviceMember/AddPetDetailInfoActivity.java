/*
 * Collects optional pet details (variety, color, weight, sex and birthday), then registers the pet
 * as a device-backed family member. Both the confirm button and the skip dialog call commit, which
 * starts a barcode scan through ScanHelper. The scanned text becomes the device serial in a
 * request that is built from the intent extras and the form. onActivityResult forwards results to
 * that helper, which is why it is kept in a field. On success, member-list events are posted and
 * the success page opens; on a server error, a dialog shows the returned message.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivityAddPetDetailInfoBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.ActivityManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.KeyboardUtils;
import com.zalderen.family.util.ScanHelper;
import com.zalderen.family.view.CustomDialog;
import com.zalderen.pickerview.builder.OptionsPickerBuilder;
import com.zalderen.pickerview.builder.TimePickerBuilder;
import com.zalderen.pickerview.listener.OnDismissListener;
import com.zalderen.pickerview.listener.OnTimeSelectListener;
import com.zalderen.pickerview.view.OptionsPickerView;
import com.zalderen.pickerview.view.TimePickerView;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddPetDetailInfoActivity extends BaseActivity<ActivityAddPetDetailInfoBinding> {

    /**
     * Both pickers are built on first use and then reused, so later openings keep the same
     * instance and its settings.
     */
    private OptionsPickerView optionsPickerView;
    private TimePickerView timePicker;
    /**
     * Tracks whether the confirm button shows its active style. Only changeButtonStatus changes
     * it, and the confirm click handler reads it.
     */
    private boolean enableCommit = false;
    /**
     * Replaced on every commit call; kept as a field so onActivityResult can route the scan result
     * to the current helper.
     */
    private ScanHelper mScanHelper;

    @Override
    protected ActivityAddPetDetailInfoBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddPetDetailInfoBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());

        binding.header.tvTitle.setText("");
        binding.header.tvMore.setText("跳过");
        binding.header.tvMore.setTextColor(ContextCompat.getColor(this, R.color.green_theme));
        binding.header.tvMore.setVisibility(View.VISIBLE);
        // The skip dialog's cancel-style button still calls commit, so skipping submits whatever
        // is filled in, possibly nothing. The confirm-style button only closes the dialog so the
        // user can keep editing.
        binding.header.tvMore.setOnClickListener(v -> {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitleText("确定先跳过吗？");
            customDialog.setContent("完善信息后，能获得更完整的记录与守护体验，也可稍后再补充。");
            customDialog.setOnConfirmClickListener("不，继续编辑", customDialog::dismiss);
            customDialog.setOnCancelBottomClickListener("是，以后完善", () -> {
                commit();
            });
            customDialog.show();
        });


        // The category is shown only as a hint and never becomes field text, so speciesCategory is
        // sent only if the user types a variety.
        String category = getIntent().getStringExtra("category");
        binding.etVariety.setHint(category);

        binding.etVariety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every watcher re-checks all five fields, not just the one that changed.
                changeButtonStatus();
            }
        });
        binding.etColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                changeButtonStatus();
            }
        });
        binding.etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButtonStatus();
            }
        });

        // The arrow turns to 180 while a picker is open; each picker's dismiss listener turns it
        // back to 0.
        binding.llSex.setOnClickListener(v -> {
            binding.ivSexArrow.setRotation(180);
            selectSex();
        });
        binding.llBirthday.setOnClickListener(v -> {
            binding.ivBirthdayArrow.setRotation(180);
            selectBirthday();
        });
        binding.tvConfirm.setOnClickListener(v -> {
            // Taps are ignored until at least one field has content. The skip path reaches commit
            // without this check.
            if (!enableCommit) {
                return;
            }

            commit();
        });
    }

    /**
     * Acts as a two-state toggle. When the button is enabled, it is disabled only if all five
     * trimmed values are empty. When it is disabled, any one non-empty value enables it, and every
     * branch of the chain does the same thing. Example: typing "3" into weight with the other
     * fields empty enables the button, and clearing it disables the button again.
     */
    private void changeButtonStatus() {
        String variety = binding.etVariety.getText().toString().trim();
        String color = binding.etColor.getText().toString().trim();
        String birthday = binding.tvBirthday.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();

        if (this.enableCommit) {
            if (TextUtils.isEmpty(variety) && TextUtils.isEmpty(color) && TextUtils.isEmpty(birthday) && TextUtils.isEmpty(sex) && TextUtils.isEmpty(weight)) {
                this.enableCommit = false;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_f4f4f4_12);
            }
        } else {
            if (!TextUtils.isEmpty(variety)) {
                this.enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            } else if (!TextUtils.isEmpty(color)) {
                this.enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            } else if (!TextUtils.isEmpty(birthday)) {
                this.enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            } else if (!TextUtils.isEmpty(sex)) {
                this.enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            } else if (!TextUtils.isEmpty(weight)) {
                this.enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            }
        }
    }

    private void commit() {
        // Name and avatar come from the extras that AddPetNameActivity sets. All values are read
        // here, before scanning starts, and the scan listener closes over these copies.
        String avatar = getIntent().getStringExtra("avatarUrl");
        String name = getIntent().getStringExtra("name");
        String birthday = binding.tvBirthday.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();
        String variety = binding.etVariety.getText().toString().trim();
        String color = binding.etColor.getText().toString().trim();

        // A new helper is made on each commit, so onActivityResult always dispatches to the latest
        // one.
        mScanHelper = new ScanHelper(AddPetDetailInfoActivity.this);
        mScanHelper.setScanListener(new ScanHelper.OnScanResultListener() {
            @Override
            public void onScanSuccess(HmsScan result) {
                // The raw scanned text is used unchanged as deviceSn.
                String code = result.getOriginalValue();

                Map<String, Object> params = new HashMap<>();
                params.put("familyId", DataCache.getInstance().getFamilyId());
                params.put("memberType", "3");
                params.put("nickname", name);
                params.put("avatar", avatar);
                params.put("deviceSn", code);
                params.put("deviceTypeCode", "xinchun_slc_gps_vehicle_locator");

                Map<String, Object> profile = new HashMap<>();
                // Gender is mapped from the two picker labels to 1 or 2. An unchosen sex (empty
                // text) adds no gender key, so these labels must match the ones in selectSex.
                if (sex.equals("男生")) {
                    profile.put("gender", 1);
                } else if (sex.equals("女生")) {
                    profile.put("gender", 2);
                }
                // Each remaining entry is added only when it is non-empty, so skipping with an
                // empty form sends an empty profile map.
                if (!TextUtils.isEmpty(birthday))
                    profile.put("birthday", birthday);
                if (!TextUtils.isEmpty(weight))
                    profile.put("weight", weight);
                if (!TextUtils.isEmpty(variety))
                    profile.put("speciesCategory", variety);
                if (!TextUtils.isEmpty(color))
                    profile.put("color", color);

                params.put("profile", profile);

                addDevice(params);

            }

            @Override
            public void onScanCancel() {

            }
        });

        mScanHelper.startScan();
    }

    private void addDevice(Map<String, Object> params) {
        NetworkManager networkManager = NetworkManager.getInstance();
        // The loading dialog is shown before posting, and each of the three callbacks dismisses
        // it.
        showLoadDialog("添加中...");
        String url = "abodeapi/appguardian/member/device/add";
        networkManager.post(url, params, DeviceInfo.class, new NetworkManager.ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo data) {
                // View and navigation work is run through runOnUiThread before it touches the UI.
                runOnUiThread(() -> {
                    dismissLoadDialog();

                    // The events are posted before navigation so that pages listening for them can
                    // refresh their member data.
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));

                    // ActivityManager.finishAfterPage is called with InviteMemberActivity before
                    // the success page starts.
                    ActivityManager.getInstance().finishAfterPage(InviteMemberActivity.class);

                    Intent intent = new Intent(AddPetDetailInfoActivity.this, AddMemberSuccessActivity.class);
                    // The success page receives type "1", the same avatar extra, and the deviceId
                    // from the response.
                    intent.putExtra("type", "1");
                    intent.putExtra("avatarUrl", getIntent().getStringExtra("avatarUrl"));
                    intent.putExtra("deviceId", data.getDeviceId());
                    startActivity(intent);
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    dismissLoadDialog();

                    CustomDialog customDialog = new CustomDialog(AddPetDetailInfoActivity.this);
                    customDialog.setTitleText("温馨提示");
                    customDialog.setContent(message);
                    customDialog.setOnConfirmClickListener("了解", customDialog::dismiss);
                    customDialog.show();
                });
            }

            @Override
            public void onFailure(Throwable e) {
                // On a transport failure, the exception message is shown as a toast instead of a
                // dialog.
                dismissLoadDialog();
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mScanHelper stays null until commit first runs, so results that arrive before then are
        // not forwarded.
        if (mScanHelper != null) {
            mScanHelper.dispatchScanResult(requestCode, resultCode, data);
        }
    }

    /**
     * The range runs from January 1, 1900 (Calendar months start at 0) to the current moment, and
     * the initial selection is now, so future birthdays cannot be picked.
     */
    private void selectBirthday() {
        KeyboardUtils.hideKeyboard(this);
        if (timePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);
            Calendar endDate = Calendar.getInstance();
            // 时间选择器
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    timePicker.dismiss();
                    // The formatted text shown here is the exact birthday string that commit later
                    // sends.
                    binding.tvBirthday.setText(DateUtils.getYYYY_MM_DD(date));
                    changeButtonStatus();
                }
            })
                    .setTitleText("选择生日")
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }
        // The dismiss listener is set on every call, so the arrow resets however the picker
        // closes.
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                binding.ivBirthdayArrow.setRotation(0);
            }
        });

        // The current text is passed back so a reopened picker starts at the previous choice. It
        // is empty when no date has been picked yet.
        String date = binding.tvBirthday.getText().toString().trim();
        timePicker.setDate(date);
        timePicker.show();

    }

    private void selectSex() {
        KeyboardUtils.hideKeyboard(this);

        if (optionsPickerView == null) {
            List<String> options = new ArrayList<>();
            options.add("男生");
            options.add("女生");

            KeyboardUtils.hideKeyboard(this);
            OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(
                    this, (options1, option2, options3, v) -> {
                // options1 indexes the same two-entry list that is given to setPicker, so the
                // index maps directly to the label.
                String sex = options.get(options1);
                binding.tvSex.setText(sex);
                changeButtonStatus();
            });
            optionsPickerView = optionsPickerBuilder
                    .setTitleText("选择性别")
                    .setDividerColor(Color.GRAY)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
            optionsPickerView.setPicker(options);

        }
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                binding.ivSexArrow.setRotation(0);
            }
        });
        // Preselects by the current label, so reopening shows the last choice.
        optionsPickerView.setSelectOption(binding.tvSex.getText().toString().trim());
        optionsPickerView.show();

    }

}
