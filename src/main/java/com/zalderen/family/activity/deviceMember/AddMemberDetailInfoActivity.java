/*
 * Collects optional profile details for a new member (birthday, sex, weight and ticked
 * medical-history items), then scans a device code and submits the member together with that
 * device. The onCreate method wires the header, the two pickers, the weight field and the illness
 * grid, then loads the selectable illness items into illnessList. Every field change calls
 * changeButtonStatus, which keeps enableCommit and the confirm button's background in step. Both
 * confirm and the skip dialog call commit, which reads the fields and starts a scan. A successful
 * scan builds the request for addDevice, and when that succeeds the page posts refresh events and
 * opens AddMemberSuccessActivity. Scan results come back through onActivityResult, which forwards
 * them to the ScanHelper that commit created.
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
import com.zalderen.family.adapter.IllnessAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AuthorItem;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityAddMemberDetailInfoBinding;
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

/**
 * The name and avatar come from intent extras set by AddMemberNameActivity; this page only adds
 * the profile fields and the device serial.
 */
public class AddMemberDetailInfoActivity extends BaseActivity<ActivityAddMemberDetailInfoBinding> {
    private ScanHelper mScanHelper;
    private TimePickerView timePicker;
    private OptionsPickerView optionsPickerView;
    /**
     * This is the same list instance handed to IllnessAdapter, so it is filled in place with
     * addAll and never replaced; hasHistory 1 marks a ticked item.
     */
    private final List<AuthorItem> illnessList = new ArrayList<>();
    private IllnessAdapter illnessAdapter;
    /**
     * Starts false, so confirm does nothing until at least one field has a value or an illness is
     * ticked.
     */
    private boolean enableCommit = false;

    @Override
    protected ActivityAddMemberDetailInfoBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddMemberDetailInfoBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. 初始化标题栏
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText(""); // 标题为空

        // 2. 设置“跳过”按钮
        binding.header.tvMore.setText("跳过");
        binding.header.tvMore.setTextColor(ContextCompat.getColor(this, R.color.green_theme)); // 设置为绿色
        binding.header.tvMore.setVisibility(View.VISIBLE); // 确保显示

        // 3. 设置点击事件
        binding.header.tvMore.setOnClickListener(v -> {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitleText("确定先跳过吗？");
            customDialog.setContent("完善信息后，能获得更完整的记录与守护体验，也可稍后再补充。");
            customDialog.setOnConfirmClickListener("不，继续编辑", customDialog::dismiss);
            customDialog.setOnCancelBottomClickListener("是，以后完善", this::commit);
            customDialog.show();
        });

        // 体重监听输入框变化
        binding.etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeButtonStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The arrow flips while the picker is open; the dismiss listener set in selectSex turns it
        // back.
        binding.llSex.setOnClickListener(v -> {
            binding.ivSexArrow.setRotation(180);
            selectSex();
        });

        binding.llBirthday.setOnClickListener(v -> {
            binding.ivBirthdayArrow.setRotation(180);
            selectBirthday();
        });

        binding.tvConfirm.setOnClickListener(v -> {
            if (enableCommit) {
                commit();
            }
        });

        // The adapter is created before the request starts, so the callback always has an adapter
        // to notify.
        illnessAdapter = new IllnessAdapter(this, illnessList);
        binding.gridView.setAdapter(illnessAdapter);
        binding.gridView.setOnItemClickListener((parent, view, position, id) -> {
            changeIllnessStatus(position);
            changeButtonStatus();
        });

        // 请求病史信息
        reqMedicalHistoryList();
    }

    /**
     * Fetches the user detail for the cached family and user and uses its medicalHistory list as
     * the selectable items. The list is appended and the adapter notified inside runOnUiThread, so
     * both happen on the main thread. A null result or a null list leaves the grid empty and the
     * button unchanged.
     */
    private void reqMedicalHistoryList() {
        showLoadDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("targetUserId", DataCache.getInstance().getUserId());
        NetworkManager.getInstance().get("abodeapi/appguardian/member/userDetail", params,
                UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean result) {
                        dismissLoadDialog();
                        runOnUiThread(() -> {
                            if (result != null) {
                                List<AuthorItem> medicalHistoryList = result.getMedicalHistory();
                                if (medicalHistoryList != null) {
                                    illnessList.addAll(medicalHistoryList);
                                    illnessAdapter.notifyDataSetChanged();
                                    // Items may arrive already ticked (hasHistory 1), which alone
                                    // can enable confirm.
                                    changeButtonStatus();
                                }
                            }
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

    /**
     * Reads every field before the scan starts, so the values sent are those shown when commit
     * runs, not when the scan finishes. Only items with hasHistory 1 become entries, each holding
     * id, hasHistory, name and type.
     */
    private void commit() {
        String avatarUrl = getIntent().getStringExtra("avatarUrl");
        String name = getIntent().getStringExtra("name");
        String birthday = binding.tvBirthday.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();
        List<Map<String, Object>> illness = new ArrayList<>();
        for (AuthorItem item : illnessList) {
            if (item.getHasHistory() == 1) {
                Map<String, Object> data = new HashMap<>();
                data.put("id", item.getId());
                data.put("hasHistory", item.getHasHistory());
                data.put("name", item.getName());
                data.put("type", item.getType());
                illness.add(data);
            }
        }
        // A new helper is made on each commit and kept in the field so onActivityResult can hand
        // it the scan result.
        mScanHelper = new ScanHelper(this);
        mScanHelper.setScanListener(new ScanHelper.OnScanResultListener() {
            @Override
            public void onScanSuccess(HmsScan result) {
                // The raw scanned text is sent unchanged as the device serial.
                String deviceSn = result.getOriginalValue();
                Map<String, Object> params = new HashMap<>();
                params.put("familyId", DataCache.getInstance().getFamilyId());
                // The member type and the device type code are fixed values; only the serial
                // varies per scan.
                params.put("memberType", "2");
                params.put("nickname", name);
                params.put("avatar", avatarUrl);
                params.put("deviceSn", deviceSn);
                params.put("deviceTypeCode", "xinchun_slc_gps_vehicle_locator");
                // The profile holds only the filled fields. For example, weight "" with sex "女"
                // gives only gender 2; a sex that is neither 男 nor 女, including empty, adds no
                // gender.
                Map<String, Object> profile = new HashMap<>();
                if (!TextUtils.isEmpty(weight)) {
                    profile.put("weight", weight);
                }
                if (sex.equals("男")) {
                    profile.put("gender", 1);
                } else if (sex.equals("女")) {
                    profile.put("gender", 2);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    profile.put("birthday", birthday);
                }
                // The medicalHistory key is left out entirely when nothing is ticked, rather than
                // sent as an empty list.
                if (!illness.isEmpty()) {
                    profile.put("medicalHistory", illness);
                }
                params.put("profile", profile);
                addDevice(params);
            }

            @Override
            public void onScanCancel() {
            }
        });
        mScanHelper.startScan();
    }

    /**
     * Posts the assembled member and device request with a loading dialog, and on success hands
     * the returned device id on to the success page.
     */
    private void addDevice(Map<String, Object> params) {
        NetworkManager instance = NetworkManager.getInstance();
        showLoadDialog("添加中...");
        instance.post("abodeapi/appguardian/member/device/add", params,
                DeviceInfo.class, new NetworkManager.ApiCallback<DeviceInfo>() {
                    @Override
                    public void onSuccess(DeviceInfo result) {
                        runOnUiThread(() -> {
                            dismissLoadDialog();
                            // Two events are posted so that screens subscribed to them can reload
                            // the member list and other data.
                            EventBus.getDefault().post(new MessageEvent("update_member_list"));
                            EventBus.getDefault().post(new MessageEvent("update_data"));
                            ActivityManager.getInstance().finishAfterPage(InviteMemberActivity.class);
                            // Type "0" makes AddMemberSuccessActivity show the GPS tag and the
                            // member marker background; the device id lets that page load battery
                            // and online status.
                            Intent intent = new Intent(AddMemberDetailInfoActivity.this, AddMemberSuccessActivity.class);
                            intent.putExtra("type", "0");
                            intent.putExtra("avatarUrl", getIntent().getStringExtra("avatarUrl"));
                            intent.putExtra("deviceId", result.getDeviceId());
                            startActivity(intent);
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Server-side errors are shown in a dialog with the server's message, and
                        // the user stays on this page.
                        runOnUiThread(() -> {
                            dismissLoadDialog();
                            CustomDialog customDialog = new CustomDialog(AddMemberDetailInfoActivity.this);
                            customDialog.setTitleText("温馨提示");
                            customDialog.setContent(message);
                            customDialog.setOnConfirmClickListener("了解", customDialog::dismiss);
                            customDialog.show();
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(e.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null until the first commit, so any result that arrives before then is ignored.
        if (mScanHelper != null) {
            mScanHelper.dispatchScanResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the date picker once and reuses it. The range runs from 1 January 1900 to the current
     * time, and the default is today. Each opening replaces the dismiss listener and preselects
     * whatever birthday text is shown. A chosen date is written as formatted text, and the button
     * state is then re-evaluated.
     */
    private void selectBirthday() {
        KeyboardUtils.hideKeyboard(this);
        if (timePicker == null) {
            //时间选择器
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();  //起始时间
            // Calendar months start at 0, so 0 here is January.
            startDate.set(1900, 0, 1);
            Calendar endDate = Calendar.getInstance();  //终止时间
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    timePicker.dismiss();
                    binding.tvBirthday.setText(DateUtils.getYYYY_MM_DD(date));
                    changeButtonStatus();
                }
            }).setTitleText("选择生日")
                    .setDate(selectedDate) //默认选中时间
                    .setRangDate(startDate, endDate)  //起始和终止时间
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                binding.ivBirthdayArrow.setRotation(0);
            }
        });
        timePicker.setDate(binding.tvBirthday.getText().toString().trim());
        timePicker.show();
    }

    /**
     * Builds the two-item picker once and reuses it. The selected index maps into sexList, so
     * options1 0 gives 男 and 1 gives 女. Each opening restores the dismiss listener and preselects
     * the current text.
     */
    private void selectSex() {
        KeyboardUtils.hideKeyboard(this);
        if (optionsPickerView == null) {
            List<String> sexList = new ArrayList<>();
            sexList.add("男");
            sexList.add("女");
            KeyboardUtils.hideKeyboard(this);
            optionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                String sex = sexList.get(options1);
                binding.tvSex.setText(sex);
                changeButtonStatus();
            }).setTitleText("选择性别")
                    .setDividerColor(Color.GRAY)
                    .setTextColorCenter(Color.BLACK) // 设置选中项文字颜色
                    .setContentTextSize(20)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
            optionsPickerView.setPicker(sexList);
        }
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                binding.ivSexArrow.setRotation(0);
            }
        });
        optionsPickerView.setSelectOption(binding.tvSex.getText().toString().trim());
        optionsPickerView.show();
    }

    /**
     * Flips hasHistory only for the tapped position; for example, tapping index 2 with hasHistory
     * 0 sets it to 1, and tapping again sets it back to 0. The other items stay as they are.
     */
    private void changeIllnessStatus(int index) {
        for (int i = 0; i < illnessList.size(); i++) {
            AuthorItem item = illnessList.get(i);
            if (i == index) {
                if (item.getHasHistory() == 1) {
                    item.setHasHistory(0);
                } else {
                    item.setHasHistory(1);
                }
            }
        }
        illnessAdapter.notifyDataSetChanged();
    }

    /**
     * Works as a latch. When confirm is enabled, it is disabled only if birthday, sex and weight
     * are all empty and nothing is ticked. When it is disabled, the first non-empty field or
     * ticked item enables it. For example, weight "70" enables it; clearing the weight with
     * nothing else set disables it; clearing it while a birthday is set keeps it enabled.
     */
    private void changeButtonStatus() {
        String birthday = binding.tvBirthday.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String weight = binding.etWeight.getText().toString().trim();
        // Checks the whole list on every call, because the grid toggles items without telling this
        // method which one changed.
        boolean hasIllness = illnessList.stream().anyMatch(x -> x.getHasHistory() == 1);
        if (enableCommit) {
            if (TextUtils.isEmpty(birthday) && TextUtils.isEmpty(sex) && TextUtils.isEmpty(weight) && !hasIllness) {
                enableCommit = false;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_f4f4f4_12);
            }
        } else {
            if (!TextUtils.isEmpty(birthday)) {
                enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
                return;
            }
            if (!TextUtils.isEmpty(sex)) {
                enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
                return;
            }
            if (!TextUtils.isEmpty(weight)) {
                enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
                return;
            }
            if (hasIllness) {
                enableCommit = true;
                binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
            }
        }
    }
}
