/*
 * Shows one family member's profile for editing and lets the user save changes or remove that
 * member from the family. onCreate wires the views and then asks the server for the member's
 * details. configWithData copies the result into the views and refills two in-place lists: illness
 * flags shown in a grid and notification switches shown in a list. Taps, pickers and switches
 * change those lists and the views directly, and updateUserInfo later reads them back into one
 * POST. Much of the layout and the request depends on whether the member is the signed-in user, as
 * decided by isMe.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.adapter.IllnessAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AuthorItem;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityEditUserInfoBinding;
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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnTimeSelectListener so that the birthday picker reports its result straight to this
 * activity.
 */
public class EditUserInfoActivity extends BaseActivity<ActivityEditUserInfoBinding> implements OnTimeSelectListener {

    /**
     * Stays null until the detail request succeeds, and the save button does nothing while it is
     * null.
     */
    private UserBean userBean;
    private int userId;
    private int familyId;
    /**
     * Set only after a photo is picked; save sends an avatar only when this is non-empty.
     */
    private String avatarUploadUrl;

    private IllnessAdapter illnessAdapter;
    /**
     * The same list instance is handed to IllnessAdapter, so it is cleared and refilled rather
     * than reassigned; grid taps flip hasHistory on these items, and save reads the flags back.
     */
    private final List<AuthorItem> illnessList = new ArrayList<>();
    /**
     * Backs authorAdapter; each switch writes its state into the item's permission field, which
     * save then reads.
     */
    private final List<AuthorItem> authorList = new ArrayList<>();

    /**
     * Built on the first birthday tap and reused after that.
     */
    private TimePickerView timePicker;
    private PhotoPickDialog photoPickDialog;
    private boolean showSwitch = true;

    @Override
    protected ActivityEditUserInfoBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEditUserInfoBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("编辑资料");

        // Falls back to 0 when the extra is missing.
        userId = getIntent().getIntExtra("userId", 0);
        showSwitch = getIntent().getBooleanExtra("showSwitch", true);
        familyId = DataCache.getInstance().getFamilyId();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.authorRecyclerView.setLayoutManager(layoutManager);
        // authorAdapter is a field initializer, so it is already built when onCreate runs.
        binding.authorRecyclerView.setAdapter(authorAdapter);

        photoPickDialog = new PhotoPickDialog(this, true);
        photoPickDialog.setOnPickSuccessListener(new PhotoPickDialog.OnPickSuccessListener() {
            @Override
            public void onSuccess(File file, String url) {
                // The picked URL is kept for saving, and the preview load is posted to the UI
                // thread.
                avatarUploadUrl = url;
                // 更新界面
                runOnUiThread(() -> Glide.with(EditUserInfoActivity.this)
                        .load(avatarUploadUrl)
                        .into(binding.ivAvatar));
            }
        });

        illnessAdapter = new IllnessAdapter(this, illnessList);
        binding.gridView.setAdapter(illnessAdapter);
        binding.gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            changeIllnessStatus(position);
        });
        binding.llSex.setOnClickListener(v -> selectSex());
        binding.llBirthday.setOnClickListener(v -> birthday());
        binding.tvDelete.setOnClickListener(v -> showExitDialog());
        binding.tvSave.setOnClickListener(v -> {
            if (userBean != null) {
                updateUserInfo();
            }
        });

        binding.llAvatarChange.setOnClickListener(v -> photoPickDialog.show());

        // Defaults for another member: no notification section, a read-only nickname, an editable
        // note, and a button that removes them. The self branch below overrides these, and hides
        // the button when showSwitch is false.
        binding.llAuthor.setVisibility(View.GONE);
        binding.etRelation.setHint("请输入成员备注");
        binding.etNickName.setEnabled(false);
        binding.tvDelete.setText("移出家庭群组");
        if (isMe()) {
            binding.etNickName.setEnabled(true);
            binding.etRelation.setHint("本人");
            binding.etRelation.setEnabled(false);
            if (showSwitch) {
                binding.llAuthor.setVisibility(View.VISIBLE);
                binding.tvDelete.setText("退出家庭群组");
            } else {
                binding.tvDelete.setVisibility(View.GONE);
            }
        }
        // Called last because configWithData touches the adapters and views set up above.
        requestUserInfo();
    }

    // 是自己
    private boolean isMe() {
        // Compared with the cached id; a missing extra (0) matches only if the cached id is also
        // 0.
        return userId == DataCache.getInstance().getUserId();
    }

    // 选择性别
    private void selectSex() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        KeyboardUtils.hideKeyboard(this);
        // options1 is an index into list, so 0 yields 男 and 1 yields 女.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String sex = list.get(options1);
            binding.tvSex.setText(sex);
        })
                .setTitleText("选择性别")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelColor(Color.parseColor("#D6DC67"))
                .setSubmitColor(Color.parseColor("#D6DC67"))
                .build();
        optionsPickerView.setPicker(list);
        // Preselects whatever sex is currently shown.
        optionsPickerView.setSelectOption(binding.tvSex.getText().toString().trim());
        optionsPickerView.show();
    }

    // 生日
    private void birthday() {
        KeyboardUtils.hideKeyboard(this);
        // The range runs from 1 January 1900 (Calendar months start at 0) to the moment the picker
        // is first built.
        if (timePicker == null) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(1900, 0, 1);

            Calendar endCalendar = Calendar.getInstance();

            // 时间选择器
            timePicker = new TimePickerBuilder(this, this)
                    .setTitleText("选择生日")
                    .setRangDate(startCalendar, endCalendar)
                    .setCancelColor(Color.parseColor("#D6DC67"))
                    .setSubmitColor(Color.parseColor("#D6DC67"))
                    .build();
        }
        // Reseeded from the shown text on every open, so the picker starts at the current
        // birthday.
        timePicker.setDate(binding.tvBirthday.getText().toString().trim());
        timePicker.show();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The picked date replaces the text that updateUserInfo later posts.
        timePicker.dismiss();
        binding.tvBirthday.setText(DateUtils.getYYYY_MM_DD(date));
    }

    // 获取成员信息
    private void requestUserInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", userId);
        networkManager.get("abodeapi/appguardian/member/userDetail", params,
                UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // The views are filled on the UI thread; a null bean leaves the form empty
                        // and save stays disabled.
                        EditUserInfoActivity.this.runOnUiThread(() -> {
                            if (bean != null) {
                                configWithData(bean);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    // 设置成员信息
    private void configWithData(UserBean user) {
        // Storing the bean is what makes the save button active.
        this.userBean = user;

        AppUtil.loadHeader(this, user.getAvatar(), binding.ivAvatar);

        // Only the user sees their own username row.
        if (isMe()) {
            binding.llXb.setVisibility(View.VISIBLE);
            binding.vLineXb.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getUsername())) {
                binding.tvXbId.setText(user.getUsername());
            }
        }
        // The phone row and its divider appear only when a mobile number is present.
        if (!TextUtils.isEmpty(user.getMobile())) {
            binding.tvPhone.setText(user.getMobile());
            binding.llPhone.setVisibility(View.VISIBLE);
            binding.vLinePhone.setVisibility(View.VISIBLE);
        }

        binding.etNickName.setText(user.getNickname());

        // Gender 1 maps to 男, 0 to an empty field, and any other value to 女. updateUserInfo
        // reverses this with 男→1, 女→2 and anything else→0.
        String sex = user.getGender() == 1 ? "男" : "女";
        if (user.getGender() == 0) sex = "";
        binding.tvSex.setText(sex);

        binding.tvBirthday.setText(user.getBirthday());

        // The note is filled only for other members, so the user's own field keeps the 本人 hint.
        if (!isMe()) {
            binding.etRelation.setText(user.getRelation());
        }

        // 填充成员数据
        illnessList.clear();
        // A null history leaves the grid empty.
        List<AuthorItem> medicalHistoryList = user.getMedicalHistory();
        if (medicalHistoryList != null) {
            illnessList.addAll(medicalHistoryList);
        }
        illnessAdapter.notifyDataSetChanged();
        // 更新布局
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.gridView.getLayoutParams();
        // The grid height is set by hand for four columns. For 6 items, line = 6/4 = 1, plus 1 for
        // the remainder, giving 2 rows; the height is then 2×24dp + 1×12dp = 60dp in pixels.
        int itemHeight = AppUtil.dpI(this, 24.0F);
        int gap = AppUtil.dpI(this, 12.0F);
        int line = illnessList.size() / 4;
        if (illnessList.size() % 4 != 0) {
            line += 1;
        }
        int gridViewHeight = (line * (itemHeight) + (line - 1) * gap);
        // With no items the formula gives −12dp, so the height is clamped to 0.
        layoutParams.height = Math.max(0, gridViewHeight);

        // 通知权限
        if (isMe()) {
            authorList.clear();
            List<AuthorItem> permissionList = user.getNotifyPermissions();
            if (permissionList != null && !permissionList.isEmpty()) {
                // Sorts the bean's own list in place, so ai_health items come first and guardian
                // items second.
                permissionList.sort(Comparator.comparingInt(p -> {
                    if ("ai_health".equals(p.getCategoryCode())) return 0;
                    if ("guardian".equals(p.getCategoryCode())) return 1;
                    return 2; // 其他保持原顺序
                }));
                // Only the first item of each group gets a title. The adapter shows a title only
                // when it is non-null, so that title acts as a header for the group.
                permissionList.stream()
                        .filter(p -> "ai_health".equals(p.getCategoryCode()))
                        .findFirst()
                        .ifPresent(p -> p.setTitle("爱健康"));

                permissionList.stream()
                        .filter(p -> "guardian".equals(p.getCategoryCode()))
                        .findFirst()
                        .ifPresent(p -> p.setTitle("亲守护"));
                authorList.addAll(permissionList);
            }
            // Notified even when no permissions came back, so rows from an earlier load are
            // cleared.
            authorAdapter.notifyDataSetChanged();
        }
    }

    // 保存数据
    private void updateUserInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        String nickname = binding.etNickName.getText().toString().trim();
        String sex = binding.tvSex.getText().toString().trim();
        String birthday = binding.tvBirthday.getText().toString().trim();
        String relation = binding.etRelation.getText().toString().trim();

        // Any text other than 男 or 女, including an empty field, is sent as 0.
        int gender = 0;
        if (sex.equals("男")) {
            gender = 1;
        } else if (sex.equals("女")) {
            gender = 2;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("nickname", nickname);
        // Left out unless a new photo was picked in this session.
        if (!TextUtils.isEmpty(avatarUploadUrl))
            params.put("avatar", avatarUploadUrl);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("relation", relation);
        params.put("familyId", familyId);
        List<HashMap<String, Object>> medicalHistoryList = new ArrayList<>();
        // Only items flagged 1 are sent, and unflagged ones are left out instead of being sent as
        // 0. For example, flags 1, 0, 1 produce two entries.
        for (AuthorItem item : illnessList) {
            if (item.getHasHistory() == 1) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", item.getId());
                hashMap.put("hasHistory", item.getHasHistory());
                medicalHistoryList.add(hashMap);
            }
        }
        params.put("medicalHistory", medicalHistoryList);
        // Notification permissions are sent only for the user's own profile, and only those
        // switched on.
        if (isMe()) {
            List<HashMap<String, Object>> permissionList = new ArrayList<>();
            for (AuthorItem item : authorList) {
                if (item.getPermission() == 1) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", item.getId());
                    hashMap.put("permission", item.getPermission());
                    permissionList.add(hashMap);
                }
            }
            params.put("notifyPermissions", permissionList);
        }

        // Each of the three callbacks below closes this dialog.
        showLoadDialog("更新中...");

        networkManager.post("abodeapi/appguardian/member/updateUserDetail", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                EditUserInfoActivity.this.runOnUiThread(() -> {
                    dismissLoadDialog();
                    AppUtil.toastMessage("修改成功");
                    // Two events let listeners refresh the member list and other data before this
                    // screen closes.
                    EventBus.getDefault().post(new MessageEvent("update_member_list"));
                    EventBus.getDefault().post(new MessageEvent("update_data"));
                    finish();
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 移出家庭群组
    private void showExitDialog() {
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContent("确定要将该成员移出家庭群组？");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        // Only the confirm button leads to the removal request.
        dialog.setOnConfirmClickListener(this::exitFamily);
        dialog.show();
    }

    // 移出
    private void exitFamily() {
        // Uses the same familyId and targetUserId pair as the detail request.
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", userId);
        NetworkManager.getInstance().post("abodeapi/appguardian/member/remove", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                EditUserInfoActivity.this.runOnUiThread(() -> {
                    AppUtil.toastMessage("移出成功");
                    // goBack starts activities, so it runs inside the UI-thread block.
                    goBack();
                });
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * A raw-typed adapter that reads authorList directly, so any change to that list must be
     * followed by a notify call.
     */
    RecyclerView.Adapter authorAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_author_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            AuthorItem item = authorList.get(position);
            // Reset first because a recycled holder may still show a previous item's title.
            itemHolder.tv_title.setVisibility(View.GONE);
            if (item.getTitle() != null) {
                itemHolder.tv_title.setText(item.getTitle());
                itemHolder.tv_title.setVisibility(View.VISIBLE);
            }
            itemHolder.tv_name.setText(item.getName());
            itemHolder.tv_desc.setText(item.getRemark());
            // The old listener is detached before setChecked. Otherwise a recycled view's listener
            // would write this value into the item it was last bound to.
            itemHolder.s_author.setOnCheckedChangeListener(null);
            itemHolder.s_author.setChecked((item.getPermission() == 1));
            // Toggling stores 1 or 0 on the item, which is where save reads it from.
            itemHolder.s_author.setOnCheckedChangeListener((compoundButton, isOn) -> item.setPermission(isOn ? 1 : 0));
        }

        @Override
        public int getItemCount() {
            return authorList.size();
        }

        // Caches the four row views so binding does not repeat findViewById.
        class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_title;
            public TextView tv_name;
            public TextView tv_desc;
            public Switch s_author;

            public ItemViewHolder(View view) {
                super(view);
                tv_title = view.findViewById(R.id.tv_title);
                tv_name = view.findViewById(R.id.tv_name);
                tv_desc = view.findViewById(R.id.tv_desc);
                s_author = view.findViewById(R.id.s_author);
            }
        }
    };

    /**
     * Flips hasHistory on the tapped item: 1 becomes 0, and any other value becomes 1. Every other
     * item is left as it was, and the whole grid is then refreshed.
     */
    private void changeIllnessStatus(int position) {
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

    private void goBack() {
        // After the user leaves the family, MainActivity is brought forward, and CLEAR_TOP with
        // SINGLE_TOP reuses the existing instance and closes the screens above it. When another
        // member is removed, only the list is refreshed and this screen closes.
        if (userId == DataCache.getInstance().getUserId()) {
            EventBus.getDefault().post(new MessageEvent("update_data"));
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            EventBus.getDefault().post(new MessageEvent("update_member_list"));
            EventBus.getDefault().post(new MessageEvent("update_data"));
            finish();
        }
    }
}
