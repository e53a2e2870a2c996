/*
 * Runs the app's main screen: a four-page pager under a custom bottom tab bar, plus the startup
 * work for a logged-in user. onCreate builds the tab beans and fragments in matching order and
 * wires tab clicks to changeTabStatus. It then routes the launching intent and, when logged in,
 * requests app config, push registration, version info and the family, and schedules a delayed
 * reminder check. selectedPosition is the shared state: tab clicks, EventBus "changeTab" events
 * and push handling set it, changeTabStatus draws it and moves the pager, and refreshData reads it
 * to pick which refresh event to post. Push payloads are routed by type to a tab, a dialog or a
 * detail activity, while share tokens go through verify, membership check and a dialog chain that
 * ends in joining.
 */
package com.zalderen.family.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.jpush.android.api.JPushInterface;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalRealTimeActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalSignsDetailActivity;
import com.zalderen.family.adapter.ViewPagerAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.bean.AppConfigBean;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.PushInfo;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.bean.TabLayoutBean;
import com.zalderen.family.bean.UpdateBean;
import com.zalderen.family.constant.RemindTypes;
import com.zalderen.family.databinding.ActivityMainBinding;
import com.zalderen.family.fragment.AiHealthFragment;
import com.zalderen.family.fragment.FamilyDynamicFragment;
import com.zalderen.family.fragment.HomeFragment;
import com.zalderen.family.fragment.UserCenterFragment;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.service.GuardJobService;
import com.zalderen.family.util.ActivityManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.LocationServiceManager;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.util.ToastUtils;
import com.zalderen.family.util.VibrationHelper;
import com.zalderen.family.util.WeatherManager;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.InviteDialog;
import com.zalderen.family.view.VersionCheckDialog;
import com.zalderen.family.view.dialog.GpsWarningDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Static flag, true between onResume and onPause, so it tells whether this activity is in the
     * foreground without needing a reference to it.
     */
    public static boolean isMapVisible;
    /**
     * Passed to the scanner in startScan and matched again in onActivityResult to pick out the
     * scan result.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    private ViewPagerAdapter adapter;

    /**
     * Index into tabLayoutList and the pager pages; changeTabStatus does nothing when it is past
     * the last tab.
     */
    private int selectedPosition = 0;
    /**
     * Labels read by index in configTabBar, so entry i belongs to tab i.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Per-tab title, the two icons and the badge count; its order must match the fragment order in
     * the adapter because both are addressed by the same index.
     */
    final List<TabLayoutBean> tabLayoutList = new ArrayList<>();

    /**
     * Guards both animations so a repeated hide or show call returns early instead of restarting
     * the animation.
     */
    private boolean isBottomNavHidden = false;

    /**
     * Slides the tab bar down out of view by its own height plus the root's bottom padding. Before
     * the first layout the height is 0, so 80dp is used instead. Example: height 200px and padding
     * 48px give a translation of 248px.
     */
    public void hideBottomNav() {
        if (isBottomNavHidden) return;
        isBottomNavHidden = true;
        int h = binding.tabLayout.getHeight() > 0
                ? binding.tabLayout.getHeight()
                : AppUtil.dip2px(this, 80);
        binding.tabLayout.animate()
                .translationY(h + binding.getRoot().getPaddingBottom())
                .setDuration(300)
                .start();
    }

    /**
     * Returns the tab bar to its laid-out position; does nothing if it was not hidden.
     */
    public void showBottomNav() {
        if (!isBottomNavHidden) return;
        isBottomNavHidden = false;
        binding.tabLayout.animate()
                .translationY(0)
                .setDuration(300)
                .start();
    }

    /**
     * "changeTab" carries the target tab index in the event value and redraws the tabs.
     * "update_data" reloads the family with isRefresh true, which also posts the current tab's
     * refresh event. super runs first so the base handling is kept.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String what = event.identifier;
        if (what.equals("changeTab")) {
            selectedPosition = event.getValue();
            changeTabStatus();
        } else if (what.equals("update_data")) {
            requestFamily(true);
        }
    }

    @Override
    public boolean bottomEnableEdgeToEdge() {
        return true;
    }

    @Override
    protected ActivityMainBinding getViewBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grows the tab bar by the bottom system-bar inset and pads its bottom by the same amount,
        // so the tab icons sit above the navigation bar while the bar's background reaches the
        // screen edge.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.LayoutParams params = binding.tabLayout.getLayoutParams();
            // Only a fixed height is adjusted; MATCH_PARENT and WRAP_CONTENT are negative
            // constants and are left alone.
            if (params.height > 0) {
                // The layout height is cached in a view tag on the first pass, so later inset
                // dispatches add the inset to the base rather than stacking. Example: base 56,
                // inset 48 gives 104 on every pass, not 152 on the second.
                Integer headerTag = (Integer) binding.tabLayout.getTag(R.id.header);
                if (headerTag == null) {
                    headerTag = params.height;
                    binding.tabLayout.setTag(R.id.header, headerTag);
                }
                params.height = headerTag + insets.bottom;
                binding.tabLayout.setLayoutParams(params);
                binding.tabLayout.setPadding(0, 0, 0, insets.bottom);
            }
            // Insets are returned unconsumed so child views still receive them.
            return windowInsets;
        });

        String[] strings = {"亲守护", "爱健康", "悦生活", "我的家"};
        titles.addAll(Arrays.asList(strings));

        // Each bean takes a title, the selected icon and the unselected icon, in tab order.
        tabLayoutList.add(new TabLayoutBean(this,
                "亲守护",
                R.mipmap.icon_tab_jk_s,
                R.mipmap.icon_tab_jk_n
        ));

        tabLayoutList.add(new TabLayoutBean(this,
                "爱健康",
                R.mipmap.icon_tab_sh_s,
                R.mipmap.icon_tab_sh_n
        ));

        tabLayoutList.add(new TabLayoutBean(this,
                "家庭圈",
                R.mipmap.icon_tab_jtq_s,
                R.mipmap.icon_tab_jtq_n
        ));

        tabLayoutList.add(new TabLayoutBean(this,
                "我的家",
                R.mipmap.icon_tab_wd_s,
                R.mipmap.icon_tab_wd_n));

        // Fragments are added in the same order as tabLayoutList, so page i and tab bean i
        // describe the same tab.
        adapter = new ViewPagerAdapter(this);
        adapter.addFragment(new HomeFragment(), "亲守护");              // 首页
        adapter.addFragment(new AiHealthFragment(), "爱健康");
        adapter.addFragment(new FamilyDynamicFragment(), "家庭圈");
        adapter.addFragment(new UserCenterFragment(), "我的家");
        // A limit of 4 keeps all four pages alive, so switching tabs does not recreate fragments.
        binding.viewPager2.setOffscreenPageLimit(4);
        binding.viewPager2.setScanScroll(false);

        binding.viewPager2.setAdapter(adapter);
        // Creates one tab per adapter page. This must happen before configTabBar, which looks tabs
        // up by index.
        binding.tabLayout.setupWithViewPager(binding.viewPager2);
        // Records the new position, redraws every tab and gives click feedback by vibration.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedPosition = tab.getPosition();
                changeTabStatus();
                VibrationHelper.getInstance(getApplicationContext()).startClickVibrator();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        binding.actionButton.setOnClickListener(view -> gotoService());

        // configTabBar must run before changeTabStatus, because changeTabStatus skips any tab that
        // has no custom view yet.
        configTabBar();
        changeTabStatus();
        // 处理可能的Intent
        handleIntent(getIntent());

        // These requests run only for a logged-in user. reminderHandler is created only here,
        // which is why onDestroy checks it for null.
        if (DataCache.getInstance().isLogin()) {
            requestAppConfig();
            pushDeviceId();
            requestVersion();
            requestFamily(true);
            // Handler bound to the main looper; checkGuardReminder runs 20000 ms later and checks
            // the activity's state itself at that time.
            reminderHandler = new Handler(Looper.getMainLooper());
            // 延迟 20 秒检查守护提示
            reminderHandler.postDelayed(this::checkGuardReminder, 20000);
        }

        ShareUtils.systemStr = "system";

        onBackPressedCallback();

        // The tips banner starts hidden and is shown only while isShowTips is false. The close
        // button stores true, so the banner stays hidden on later launches.
        binding.llTips.setVisibility(View.GONE);

        if (!DataCache.getInstance().isShowTips()){
            binding.llTips.setVisibility(View.VISIBLE);
        }

        binding.ivClose.setOnClickListener(v->{
            DataCache.getInstance().setShowTips(true);
            binding.llTips.setVisibility(View.GONE);
        });

    }


    /**
     * Gives each tab the custom layout, makes its background transparent and sets a click listener
     * on the tab's own view. The listener only acts when a different tab is clicked: it redraws
     * the tabs and reloads the family 100 ms later.
     */
    private void configTabBar() {
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            String title = titles.get(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab_layout);
                tab.view.setBackgroundColor(Color.TRANSPARENT);

                // The custom view's parent is the tab's own view; it gets the tab index as its tag
                // and receives the click listener.
                @SuppressLint("RestrictedApi")
                View parent = (View) tab.getCustomView().getParent();
                parent.setTag(i);
                parent.setOnClickListener(v -> {
                    // Position is read from the tab when clicked, not captured from the loop
                    // index.
                    int position = tab.getPosition();
                    String selectedTitle = titles.get(position);

                    switch (selectedTitle) {
                        case "亲守护":
                            break;
                        case "爱健康":
                            break;
                        case "悦生活":
                            break;
                        case "我的家":
                            break;
                    }

                    // Clicking the tab that is already selected changes nothing and sends no
                    // request.
                    if (position != selectedPosition) {
                        selectedPosition = position;
                        changeTabStatus();
                        // Handler created on the click (main) thread, so the reload runs on the
                        // main thread 100 ms after the redraw.
                        new Handler().postDelayed(() -> requestFamily(true), 100);
                    }
                });
            }
        }
    }

    /**
     * Redraws every tab from tabLayoutList. The selected tab gets green text and its checked icon,
     * and the pager jumps to it without a scroll animation; the other tabs get gray text and
     * unchecked icons. Each tab's badge is refreshed from its bean.
     */
    @SuppressLint("SetTextI18n")
    private void changeTabStatus() {
        if (selectedPosition > tabLayoutList.size() - 1) {
            return;
        }
        for (int i = 0; i < tabLayoutList.size(); i++) {
            TabLayoutBean item = tabLayoutList.get(i);
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            // Tabs that do not exist yet, or have no custom view, are skipped, so calling this
            // early is harmless.
            if (tab == null) {
                continue;
            }
            View customView = tab.getCustomView();
            if (customView == null) {
               continue;
            }
            ImageView imageView = customView.findViewById(R.id.iv_icon);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            TextView tvBadge = tab.getCustomView().findViewById(R.id.tv_badge);
            int gray = getResources().getColor(R.color.tab_color, null);
            int green = getResources().getColor(R.color.green, null);
            textView.setText(item.getTabTitle());
            if (i == selectedPosition) {
                // The pager is moved only inside the branch for the selected index, so it stays
                // put when no tab matches.
                binding.viewPager2.setCurrentItem(selectedPosition, false);
                textView.setTextColor(green);
                imageView.setImageResource(item.getCheckTabImgResId());
            } else {
                textView.setTextColor(gray);
                imageView.setImageResource(item.getUnCheckTabImgResId());
            }
            // 更新角标
            updateBadge(tvBadge, item.getBadgeCount());
        }
    }

    /**
     * A zero or negative count hides the badge. Larger counts are shown capped: 7 shows "7", 150
     * shows "99+".
     */
    private void updateBadge(TextView badgeView, int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            if (count > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 对外暴露的设置角标方法
     * @param position 0=亲守护, 1=爱健康, 2=家庭圈, 3=我的家
     * @param count    数量
     */
    public void setTabBadge(int position, int count) {
        // Out-of-range positions are ignored. The count is stored on the bean, and the full redraw
        // then shows it.
        if (position < 0 || position >= tabLayoutList.size()) return;

        tabLayoutList.get(position).setBadgeCount(count);
        changeTabStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the intent that first launched
        // the activity.
        setIntent(intent); // 更新Activity的Intent
        handleIntent(intent);
    }

    public void startScan() {
        // Opens the scanner limited to QR codes; the result comes back through onActivityResult
        // with REQUEST_CODE_SCAN.
        ScanUtil.startScan(this, REQUEST_CODE_SCAN,
                new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
                        .create());
    }

    // 处理扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // A cancelled scan or a missing result intent is ignored with no message.
            if (resultCode == RESULT_OK && data != null) {
                HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
                if (hmsScan != null) {
                    String scanResult = hmsScan.getOriginalValue();
                    Uri uri = Uri.parse(scanResult);
                    // getQueryParameter throws on opaque URIs such as "scheme:text", so those
                    // yield null and fall through to the error toast instead of crashing.
                    String shareToken = uri.isHierarchical() ? uri.getQueryParameter("shareId") : null;
                    if (shareToken != null && !shareToken.isEmpty()) {
                        requestShareData(shareToken);
                    } else {
                        AppUtil.toastMessage("扫码内容不正确");
                    }
                }
            }
        }
    }

    private void pushDeviceId() {
        // The push registration id is empty until JPush has registered the device; in that case
        // nothing is sent.
        String registrationId = JPushInterface.getRegistrationID(this);
        if (registrationId == null || registrationId.isEmpty()) {
            return;
        }
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", registrationId);
        params.put("platform", "Android");
        // The manufacturer string is sent as the push channel, alongside app, OS and model
        // details.
        params.put("pushChannel", Build.MANUFACTURER);
        params.put("appVersion", AppUtil.appVersion(this));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceModel", Build.MODEL);
        // Every callback is empty, so the outcome of the registration has no effect on the screen.
        manager.post("abodeapi/appguardian/device/registerToken", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * 拉取 App 配置
     */
    private void requestAppConfig() {
        // onSuccess is not posted to the UI thread; it only parses a string and calls
        // GuardJobService, and errors are only logged.
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("decorateSn", "appConfig");

        manager.get("abodeapi/appguardian/config/appConfig", params, AppConfigBean.class, new NetworkManager.ApiCallback<AppConfigBean>() {
            @Override
            public void onSuccess(AppConfigBean response) {
                if (response != null) {
                    int serverPeriod = parseAppStartPeriod(response.getData());
                    // Zero means the value was absent or unreadable, so only a positive period is
                    // handed to GuardJobService.
                    if (serverPeriod > 0) {
                        GuardJobService.applyServerPeriod(MainActivity.this, serverPeriod);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                android.util.Log.d("MainActivity", "App 配置获取失败: code=" + code + " " + msg);
            }

            @Override
            public void onFailure(Throwable t) {
                android.util.Log.d("MainActivity", "App 配置获取异常: " + t.getMessage());
            }
        });
    }

    /**
     * 从 appConfig JSON 中解析 appStartPeriod
     * 路径: appConfig.android.appStartPeriod
     *
     * @param configJson AppConfigBean.getData() 返回的原始 JSON 字符串
     * @return appStartPeriod；解析失败返回 0
     */
    private int parseAppStartPeriod(String configJson) {
        // Walks appConfig, then android, then appStartPeriod, returning 0 if any level is missing
        // or the JSON is malformed. Example: {"appConfig":{"android":{"appStartPeriod":30}}} gives
        // 30; a non-numeric value gives 0 through the optInt default.
        if (configJson == null || configJson.isEmpty()) return 0;
        try {
            org.json.JSONObject root = new org.json.JSONObject(configJson);
            org.json.JSONObject appConfig = root.optJSONObject("appConfig");
            if (appConfig == null) return 0;
            org.json.JSONObject android = appConfig.optJSONObject("android");
            if (android == null) return 0;
            return android.optInt("appStartPeriod", 0);
        } catch (org.json.JSONException e) {
            android.util.Log.e("MainActivity", "解析 appStartPeriod 失败: " + e.getMessage());
        }
        return 0;
    }

    private void handleIntent(Intent intent) {
        // An intent with extras is treated as a notification tap. Only an intent with no extras at
        // all checks the stored invite link.
        if (intent != null) {
            if (intent.getExtras() != null) {
                // 处理推送数据
                String jPush = intent.getExtras().getString("JMessageExtra");
                if (jPush != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jPush);
                        // getString throws when "n_extras" is missing; the exception is caught and
                        // printed, and no routing happens.
                        String extras = jsonObject.getString("n_extras");
                        pushNotificationData(extras);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The stored invite link is consumed only when it has a non-empty shareId and
                // shareType "2". It is then cleared so a later intent cannot process it again; any
                // other link is kept.
                String inviteUrl = AppUtil.getInstance().inviteData;
                if (!inviteUrl.isEmpty()) {
                    Uri uri = Uri.parse(inviteUrl);
                    String shareToken = uri.getQueryParameter("shareId");
                    String shareType = uri.getQueryParameter("shareType");
                    if (shareToken != null && !shareToken.isEmpty() && (shareType != null && shareType.equals("2"))) {
                        requestShareData(shareToken);
                        AppUtil.getInstance().inviteData = "";
                    }
                }
            }
        }
    }

    /**
     * Verifies the share token with the server, then checks family membership on the UI thread.
     * Errors show the server message as a toast.
     */
    private void requestShareData(String shareToken) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("token", shareToken);
        manager.get("abodeapi/appguardian/share/verify", params, ShareBean.class, new NetworkManager.ApiCallback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean response) {
                runOnUiThread(() -> {
                    if (response == null) return;
                    check(response);
                });
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());

            }
        });
    }

    /**
     * Picks which dialog to show from the user's current family. If it is the invited family, an
     * info dialog appears. If the current family has more than one member, the user is asked to
     * leave first. Otherwise the invite dialog opens directly. Example: a single-member family 5
     * invited to family 7 goes straight to the invite dialog.
     */
    private void check(ShareBean bean) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        manager.get("abodeapi/appguardian/member/checkFamilyMemberCount", params, FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo response) {
                runOnUiThread(() -> {
                    if (response == null) return;

                    if (response.getFamilyId() == bean.getFamilyId()) {
                        showFamilyDialog();
                        return;
                    }

                    if (response.getMemberCount() > 1) {
                        showChangeGroupDialog(bean);
                        return;
                    }

                    showJointFamilyDialog(bean);
                });
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void showFamilyDialog() {
        // Info-only dialog with the cancel button hidden; confirming only dismisses it.
        DWCustomDialog dialog = new DWCustomDialog(MainActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setTvConfirmTitle("了解");
        dialog.hideCancelButton(true);
        dialog.setContent("您已经在家庭群组中啦，快去看看家人的最新动态吧~");
        dialog.show();
    }

    private void showChangeGroupDialog(ShareBean shareBean) {
        DWCustomDialog dialog = new DWCustomDialog(MainActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setTvCancelTitle("暂不退出");
        dialog.setTvConfirmTitle("退出并加入");
        dialog.setContent("每位用户只能加入一个家庭群组。\n您需要先退出当前所在家庭群组，才能接受新的邀请。");
        // Confirming moves on to the invite dialog; cancelling just closes this one.
        dialog.setOnConfirmClickListener(() -> showJointFamilyDialog(shareBean));
        dialog.show();
    }

    private void showJointFamilyDialog(ShareBean shareBean) {
        InviteDialog dialog = new InviteDialog(MainActivity.this, shareBean);
        // Only confirming the invite dialog sends the join request.
        dialog.setOnConfirmClickListener(() -> jointFamily(shareBean));
        dialog.show();
    }

    /**
     * Joins with the share token. On success it shows a toast and refreshes with the returned
     * family, passing true so the current tab's refresh event is posted.
     */
    private void jointFamily(ShareBean bean) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("shareToken", bean.getShareToken());
        manager.post("abodeapi/appguardian/family/join", params, FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo response) {
                runOnUiThread(() -> {
                    if (response == null) return;
                    AppUtil.toastMessage("恭喜您加入成功");
                    refreshData(response, true);
                });
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);

            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());

            }
        });
    }

    /**
     * Loads the user's families and caches the first entry as the current family. An empty or null
     * list makes createFamily create one, and it then calls this method again to read the new
     * family back.
     */
    private void requestFamily(boolean isRefresh) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        manager.getList("abodeapi/appguardian/family/myFamily", params, FamilyInfo.class, new NetworkManager.ApiCallback<List<FamilyInfo>>() {
            @Override
            public void onSuccess(List<FamilyInfo> response) {
                runOnUiThread(() -> {
                    if (response == null || response.isEmpty()) {
                        createFamily(isRefresh);
                        return;
                    }
                    FamilyInfo familyInfo = response.get(0);
                    DataCache.getInstance().setFamilyInfo(familyInfo);
                    refreshData(familyInfo, isRefresh);
                });
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.show(t.getMessage());

            }
        });
    }

    /**
     * Creates a family with blank names for the current user. onSuccess is not on the UI thread,
     * but requestFamily moves its own work there. A null response stops the chain with no message.
     */
    private void createFamily(boolean isRefresh) {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("creatorUserId", DataCache.getInstance().getUserId());
        params.put("familyName", "");
        params.put("nickname", "");
        manager.post("abodeapi/appguardian/family/create", params, FamilyInfo.class, new NetworkManager.ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo response) {
                if (response == null) return;
                requestFamily(isRefresh);
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);

            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());

            }
        });
    }

    /**
     * Always stores the family id and posts the message-count event. When isRefresh is set it also
     * posts the current tab's refresh event: 0 UPDATE_MEMBER, 1 FAMILY_REPORT, 2 FAMILY_DYNAMIC, 3
     * FAMILY_CENTER; any other position posts nothing.
     */
    private void refreshData(FamilyInfo familyInfo, boolean isRefresh) {
        DataCache.getInstance().setFamilyId(familyInfo.getId());
        EventBus.getDefault().post(new MessageEvent("event_interact_message_count"));

        if (isRefresh) {
            if (selectedPosition == 0) {
                EventBus.getDefault().post(new MessageEvent("UPDATE_MEMBER"));
            } else if (selectedPosition == 1) {
                EventBus.getDefault().post(new MessageEvent("FAMILY_REPORT"));
            } else if (selectedPosition == 2) {
                EventBus.getDefault().post(new MessageEvent("FAMILY_DYNAMIC"));
            } else if (selectedPosition == 3) {
                EventBus.getDefault().post(new MessageEvent("FAMILY_CENTER"));
            }
        }
    }

    private void requestVersion() {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "android");
        params.put("version", AppUtil.appVersion(this));
        // Sends the platform and the current version name; the reply is checked on the UI thread.
        manager.post("api/appVersion/getAppUpdate", params, UpdateBean.class, new NetworkManager.ApiCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean response) {
                runOnUiThread(() -> {
                    if (response == null) return;
                    checkVersion(response);
                });
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);

            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());

            }
        });
    }

    private void checkVersion(UpdateBean data) {
        String currentVersionName = AppUtil.getAppVersion(this);
        // A positive compareVersion result means the server's latest version is newer than the
        // installed one, and only then is the update dialog shown.
        if (AppUtil.compareVersion(data.getLatestVersion(), currentVersionName) > 0) {
            // 需要更新
            showDownloadDialog(data);
        }
    }

    private void showDownloadDialog(UpdateBean data) {
        new VersionCheckDialog(this, data).show();
    }


    /**
     * 启动客服
     */
    @Override
    public void gotoService() {
        if (!AppUtil.isWeChatInstalled(this)) {
            AppUtil.toastMessage("未安装微信, 请先下载安装微信");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_WECHAT_CORP_ID"; // 企业ID
        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
        api.sendReq(req);
    }

    /**
     * Exists only for logged-in sessions; onDestroy clears its pending callbacks and sets it back
     * to null.
     */
    private android.os.Handler reminderHandler;

    /**
     * Runs once, 20 s after onCreate. It is skipped if the activity is finishing, destroyed or not
     * resumed, and a skipped check is not scheduled again.
     */
    private void checkGuardReminder() {
        // 防御性检查：避免 Activity 已销毁时操作
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            android.util.Log.d("MainActivity", "守护提示检查：Activity 不在前台，跳过本次提示");
            return;
        }
        LocationServiceManager.showGentleReminder(this);
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed so checkGuardReminder cannot run after destruction. The
        // null check covers logged-out sessions, where no handler was created.
        super.onDestroy();
        if (reminderHandler != null) {
            reminderHandler.removeCallbacksAndMessages(null);
            reminderHandler = null;
        }
        MobclickAgent.onKillProcess(getApplicationContext());
        EventBus.getDefault().unregister(this);

        // 关闭 WeatherManager
        WeatherManager.getInstance(MyApplication.getInstance()).close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity as in the foreground for readers of the static flag.
        isMapVisible = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause runs.
        isMapVisible = false;
        super.onPause();
    }

    /**
     * A logged-out user is sent to login and the payload is dropped. Otherwise the JSON is parsed
     * with Gson, and a missing data block or missing type stops processing. The type then chooses
     * the target: the guard tab, a GPS warning dialog, a device or report screen, or a RemindTypes
     * lookup for anything else.
     */
    private void pushNotificationData(String data) {
        Log.d("JPushMessageReceiver", data);
        if (!DataCache.getInstance().isLogin()) {
            MyApplication.getInstance().redirectToLogin();
            return;
        }

        if (data == null || data.isEmpty()) {
            return;
        }

        Gson gson = new Gson();
        PushInfo pushInfo = gson.fromJson(data, PushInfo.class);
        PushMessage message = pushInfo.getData();

        if (message == null) {
            return;
        }

        if (pushInfo.getType() == null) {
            return;
        }
        switch (pushInfo.getType()) {
            case "SOS_ALERT":
            // These alert and family-message types all select the first tab and forward the
            // message to it.
            case "PHONE_FALL_ALERT":
            case "MEMBER_JOIN_FAMILY":
            case "MEMBER_DEVICE_ADDED":
            case "HOLIDAY_BLESSING":
            case "TEXT":
            case "EMOJI":
                guardPage(message);
                break;

            case "LOW_BATTERY":
            case "LOCATION_ARRIVE":
            case "LOCATION_LEAVE":
                // Calls ActivityManager.backTargetPage with this class before switching to the
                // guard tab.
                ActivityManager.getInstance().backTargetPage(MainActivity.class);
                guardPage(message);
                break;
            case "LOW_BATTERY_GPS":
                // Both GPS types share one dialog and differ only in title and text.
                showGpsWarningDialog(message, "低电量提示", "定位器电池电量不足，请尽快充电");
                break;
            case "OFFLINE_GPS":
                showGpsWarningDialog(message, "设备连接异常", "定位器设备离线，请检查设备状态");
                break;

            case "DISCONNECT":
                physicalPage(this, message);
                break;

            case "GLUCOSE_REPORT":
                bloodReport(message);
                break;

            case "ECG_REPORT":
                ecgReport(message);
                break;

            case "SLEEP_REPORT":
                sleepReport(message);
                break;

            case "FAMILY_STEPS":
                ActivityManager.getInstance().backTargetPage(MainActivity.class);
                familyCircle(message);
                break;

            case "FACE_SCAN":
                scanReport(message);
                break;

            // Any other type is matched against the RemindTypes push codes in remindMessage.
            default:
                remindMessage(pushInfo.getType(), message);
                break;
        }
    }

    private void showGpsWarningDialog(PushMessage message, String title, String msg) {
        // Fills the dialog from the push message. The confirm action only returns Unit.INSTANCE,
        // so confirming just closes the dialog.
        new GpsWarningDialog(MainActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setName(message.getGpsName())
                .setTime(message.getDateTime())
                .setMemberAvatar(message.getAvatar())
                .setNumber(message.getDeviceSn())
                .setConfirmClick(() -> Unit.INSTANCE)
                .show();
    }

    /**
     * Opens the real-time screen for the current user with the device serial from the message,
     * marked as opened from a push.
     */
    private void physicalPage(Context context, PushMessage message) {
        Intent intent = new Intent(context, PhysicalRealTimeActivity.class);
        intent.putExtra("userId", DataCache.getInstance().getUserId());
        intent.putExtra("isPush", true);
        intent.putExtra("deviceSn", message.getDeviceSn());
        context.startActivity(intent);
    }

    /**
     * Finds the first RemindTypes entry whose push code equals the type. Types with no match, and
     * entries without a case here, leave intent null, so nothing opens. isDeviceBound is "0" for
     * the check reminders and "1" for the auth and bind ones.
     */
    private void remindMessage(String type, PushMessage message) {
        if (type == null || type.isEmpty()) {
            return;
        }

        if (message == null) {
            return;
        }

        Intent intent = null;
        Optional<RemindTypes> remindType = RemindTypes.getEntries().stream()
                .filter(remindTypes -> remindTypes.getPushCode().equals(type))
                .findFirst();

        if (remindType.isPresent()) {
            switch (remindType.get()) {
                case FACE_SCAN:
                    intent = new Intent(this, QuickScanActivity.class);
                    break;

                case ECG:
                    intent = new Intent(this, EcgActivity.class);
                    break;

                case GLUCOSE_DEVICE_CHECK:
                    intent = new Intent(this, BloodActivity.class);
                    intent.putExtra("isDeviceBound", "0");
                    break;

                case SLEEP_DEVICE_CHECK:
                    intent = new Intent(this, SleepNewActivity.class);
                    intent.putExtra("isDeviceBound", "0");
                    break;

                case GLUCOSE_DEVICE_AUTH:
                    intent = new Intent(this, BloodActivity.class);
                    intent.putExtra("isDeviceBound", "1");
                    break;

                case SLEEP_DEVICE_BIND:
                    intent = new Intent(this, SleepNewActivity.class);
                    intent.putExtra("isDeviceBound", "1");
                    break;

                case SINO_VITALS_BIND:
                    intent = new Intent(this, PhysicalSignsDetailActivity.class);
                    intent.putExtra("isDeviceBound", "1");
                    break;
            }

            // Every reminder screen also gets the current user's id and nickname, the current time
            // and "day" as the default tab.
            if (intent != null) {
                intent.putExtra("userId", DataCache.getInstance().getUserId());
                intent.putExtra("date", System.currentTimeMillis());
                intent.putExtra("defaultTab", "day");
                intent.putExtra("name", DataCache.getInstance().getUserInfo().getNickname());
                startActivity(intent);
            }
        }
    }

    /**
     * Selects the first tab and redraws, without posting the message.
     */
    private void familyCircle(PushMessage message) {
        selectedPosition = 0;
        changeTabStatus();
    }

    /**
     * Selects the first tab, then posts PUSH_MESSAGE with the message 1000 ms later, after the tab
     * switch has been applied. The Handler uses the calling thread's looper, which is main here
     * because handleIntent runs from onCreate and onNewIntent.
     */
    private void guardPage(PushMessage message) {
        selectedPosition = 0;
        changeTabStatus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent("PUSH_MESSAGE").setValue(message));
            }
        }, 1000);

    }

    /**
     * The record id is passed as detectId with the target user's id; unlike the other report
     * screens, no isPush flag is set.
     */
    private void scanReport(PushMessage message) {
        Intent intent = new Intent(this, DataCloudActivity.class);
        intent.putExtra("detectId", message.getRecId());
        intent.putExtra("userId", message.getTargetUserId());
        startActivity(intent);
    }

    /**
     * Opens the glucose report for the message's record and target user, marked as opened from a
     * push.
     */
    private void bloodReport(PushMessage message) {
        Intent intent = new Intent(this, BloodGlucoseReportActivity.class);
        intent.putExtra("detectId", message.getRecId());
        intent.putExtra("userId", message.getTargetUserId());
        intent.putExtra("isPush", true);
        startActivity(intent);
    }

    /**
     * Opens the ECG report for the message's record and target user, marked as opened from a push.
     */
    private void ecgReport(PushMessage message) {
        Intent intent = new Intent(this, EcgReportActivity.class);
        intent.putExtra("detectId", message.getRecId());
        intent.putExtra("userId", message.getTargetUserId());
        intent.putExtra("isPush", true);
        startActivity(intent);
    }

    /**
     * Opens the sleep report for the message's record and target user, marked as opened from a
     * push.
     */
    private void sleepReport(PushMessage message) {
        Intent intent = new Intent(this, SleepReportActivity.class);
        intent.putExtra("detectId", message.getRecId());
        intent.putExtra("userId", message.getTargetUserId());
        intent.putExtra("isPush", true);
        startActivity(intent);
    }

}
