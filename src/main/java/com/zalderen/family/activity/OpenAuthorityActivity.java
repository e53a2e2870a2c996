/*
 * Shows one permission-guide screen chosen by the integer "type" intent extra (1–6). initView
 * fills the title, description, step captions and images for that type, and setListener wires the
 * single action button to the matching settings page or permission request. A missing extra gives
 * type 0, which matches no case, so the layout keeps its default content and the button does
 * nothing. Type 2 closes the screen only when the battery-optimization exemption is reported
 * granted. Type 3 records a flag in DataCache and then closes.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityOpenAuthorityBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.BackgroundGuardHelper;
import com.zalderen.family.util.DataCache;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

public class OpenAuthorityActivity extends BaseActivity<ActivityOpenAuthorityBinding> {

    /**
     * Guide kind taken from the intent; 0 when the extra is absent, and that value matches no case
     * in either switch.
     */
    private int type;
    @Override
    protected ActivityOpenAuthorityBinding getViewBinding(LayoutInflater inflater) {
        return ActivityOpenAuthorityBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(l -> finish());
        // The header title is left empty because tvName carries each guide's heading.
        binding.header.tvTitle.setText("");

        // Must be set before initView, which picks its content from it; the click lambda reads the
        // field later, at click time.
        type = getIntent().getIntExtra("type", 0);

        setListener();

        initView();

    }

    private void setListener() {
        // One button serves every type, and this switch maps each type to its action; any value
        // outside 1–6 falls through with no effect.
        binding.tvSet.setOnClickListener(v -> {
            switch (type){
                case 1: openLocation();break;//定位权限
                case 2: openSleep();break;//防休眠授权
                case 3: openLock();break;//锁屏授权
                case 4: openRestart();break;//应用详情设置
                case 5: openNotification();break;
                case 6: openStep();break;
            }
        });
    }

    private void initView() {
        // Only the views a type needs are made visible: case 2 shows two captioned steps and case
        // 3 shows three, while the other cases leave the extra subtitles and images as the layout
        // defines them.
        switch (type){
            case 1:
                binding.tvName.setText("开启实时定位权限");
                binding.tvDes.setText("想要实时共享您的位置，必须把权限设为「始终允许」这样您即使没有打开亲Ai的，您的好友也能看到最新定位");
                binding.ivPic.setImageResource(R.drawable.icon_author_location);
                break;
            case 2:
                binding.tvName.setText("开启防止程序休眠权限");
                binding.tvDes.setText("亲Ai需要获取后台防休眠权限，保障健康监测不间断、家庭守护不离线");

                binding.tvSubtitle.setVisibility(View.VISIBLE);
                binding.tvSubtitle.setText("1、点击【去开启】，在弹出的系统页面中选择【允许】");

                binding.ivPic.setImageResource(R.drawable.icon_author_sleep_1);

                binding.tvSubtitle1.setVisibility(View.VISIBLE);
                binding.tvSubtitle1.setText("2、若打开的是省电策略页，选择【无限制】");

                binding.ivPic1.setVisibility(View.VISIBLE);
                binding.ivPic1.setImageResource(R.drawable.icon_author_sleep_2);
                break;
            case 3:
                binding.tvName.setText("开启程序锁在后台权限");
                binding.tvDes.setText("亲Ai的需要获取手机的运动健身权限，这样可以识别到您在坐车或走路，避免定位延迟");
                binding.tvSubtitle.setVisibility(View.VISIBLE);
                binding.tvSubtitle.setText("1、返回桌面，从屏幕底部向上缓慢滑动");
                binding.ivPic.setImageResource(R.drawable.icon_author_lock_1);
                binding.tvSubtitle1.setVisibility(View.VISIBLE);
                binding.tvSubtitle1.setText("2、进入后台列表，长按 亲Ai的 窗口，出现四个按钮");
                binding.ivPic1.setVisibility(View.VISIBLE);
                binding.ivPic1.setImageResource(R.drawable.icon_author_lock_2);
                binding.tvSubtitle2.setVisibility(View.VISIBLE);
                binding.tvSubtitle2.setText("3、点击锁定按钮");
                binding.ivPic2.setVisibility(View.VISIBLE);
                binding.ivPic2.setImageResource(R.drawable.icon_author_lock_3);

                // Type 3 opens no system page, so the button is relabelled and, through openLock,
                // only records that the steps were read.
                binding.tvSet.setText("完成");
                break;
            case 4:
                binding.tvName.setText("允许后台恢复运行");
                binding.tvDes.setText("在应用信息页中可查看并调整本应用的后台运行相关设置，是否调整由您决定；不调整不影响应用内其他功能的正常使用");
                binding.ivPic.setImageResource(R.drawable.icon_author_start);
                break;
            case 5:
                binding.tvName.setText("开启消息通知权限");
                binding.tvDes.setText("亲Ai需要获取消息通知权限，及时接收健康异常预警、家人动态通知，不错过重要关怀消息");
                binding.ivPic.setImageResource(R.drawable.icon_author_notification);
                break;
            case 6:
                binding.tvName.setText("开启身体运动权限");
                binding.tvDes.setText("亲Ai的需要获取手机的运动健身权限，这样可以识别到您在坐车或走路，避免定位延迟");
                binding.ivPic.setImageResource(R.drawable.icon_author_step);
                break;
        }
    }

    private void openLocation() {
        // XXPermissions opens the system permission settings page for fine location instead of
        // showing a runtime request dialog, so the screen stays open behind it.
        XXPermissions.startPermissionActivity(this, PermissionLists.getAccessFineLocationPermission());

    }
    private void openSleep() {
        BackgroundGuardHelper.requestIgnoreBatteryOptimizations(this, granted -> {
            // The result can arrive after the activity has started finishing or been destroyed, so
            // it returns before toasting or calling finish on a dead screen.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            AppUtil.toastMessage(granted ? "已放开后台运行限制" : "未开启，轨迹在息屏后可能中断");
            // On refusal the screen stays open with a warning toast, so the user can tap the
            // button again.
            if (granted) {
                finish();
            }
        });
    }
    private void openLock() {
        // Stores "1" under "isLockFinish" as the only record that the user went through the manual
        // lock steps; nothing is checked with the system.
        DataCache.getInstance().setString("isLockFinish","1");
        goback();
    }
    private void openRestart(){
        // Only navigates; without a finish call the user comes back to this guide after leaving
        // settings.
        BackgroundGuardHelper.goToAppDetailSetting(this);
    }
    private void openNotification(){
        BackgroundGuardHelper.goToNotificationSetting(this);
    }

    private void openStep() {//运动健身权限
        // Same hand-off as openLocation, but for the activity-recognition permission.
        XXPermissions.startPermissionActivity(this, PermissionLists.getActivityRecognitionPermission());

    }
    private void goback() {
        finish();
    }
}
