/*
 * Process-wide setup. onCreate stores the singleton and initializes logging and MMKV. It installs
 * the default EventBus with a generated index, which must happen before any EventBus.getDefault()
 * call, and it does the analytics pre-init. It also adds lifecycle callbacks that count started
 * activities and hook one login activity's back handling. The third-party SDKs start only through
 * the one-shot initApp, which onCreate calls only in the main process once DataCache reports
 * acceptance, and which runs them on a background thread. redirectToLogin tears down services,
 * clears the token and restarts at the login screen.
 */
package com.zalderen.family.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import cn.jpush.android.api.JPushInterface;

import com.zalderen.family.MyEventBusIndex;
import com.zalderen.family.activity.LoginActivity;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.HookWindowCallback;
import com.zalderen.family.util.LocationServiceManager;
import com.zalderen.family.util.LogUtil;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.NeverCrash;
import com.zalderen.family.util.VibrationHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static volatile MyApplication application;
    private IWXAPI wxapi;

    /** 防止多次调用 initApp() 重复初始化 SDK */
    private volatile boolean appInitialized = false;

    /** Activities between onStart and onStop, counted from the process start. */
    private int startedActivityCount;

    public static MyApplication getInstance() {
        return application;
    }

    /**
     * Updated by the start and stop callbacks registered in onCreate, e.g. two activities started
     * and then one stopped leaves 1, and 0 means none is currently started.
     */
    public int getStartedActivityCount() {
        return startedActivityCount;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything reached from the following init steps can already use
        // getInstance.
        application = this;

        // 0. LogUtil初始化（必须在所有日志调用之前）
        LogUtil.init(this);

        // 1. MMKV
        initMMKV();

        // 2. EventBus索引
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();

        // 3. UM预初始化，在用户同意隐私协议前调用
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "xiaomi");

        // 4. 拦截LoginAuthActivity的返回键操作
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("onActivityCreated", activity.getClass().getName());
                // The activity is matched by its fully qualified class name string, so no
                // compile-time reference to that class is needed; every other activity is left
                // untouched.
                String authActivityName = "com.mobile.auth.gatewayauth.LoginAuthActivity";
                if (authActivityName.equals(activity.getClass().getName())) {
                    injectLoginAuthActivityBackCallback(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // 5. 只有在隐私政策已同意的情况下才初始化SDK
        if (isMainProcess() && DataCache.getInstance().isAccept()) {
            initApp();
        }
    }

    // 为LoginAuthActivity注入返回键拦截
    private void injectLoginAuthActivityBackCallback(Activity activity) {
        // On Android 13+ back gestures go through OnBackInvokedDispatcher, so a callback is
        // registered there that sends the whole task to the background instead of finishing the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+：注册全屏 BACK OnBackInvokedCallback
            OnBackInvokedCallback callback = () -> activity.moveTaskToBack(true);
            OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
        // 利用 Window Callback 拦截返回键
        final Window window = activity.getWindow();
        // The current callback is read first and handed to HookWindowCallback along with the
        // activity before it replaces the window's callback; this runs on every API level,
        // including 13+, where the dispatcher callback is also registered.
        final Window.Callback originalCallback = window.getCallback();
        window.setCallback(new HookWindowCallback(originalCallback, activity));
    }

    public void initApp() {
        // The flag is set before the thread starts, so a second call returns at once even while
        // the first setup is still running.
        if (appInitialized) return; // 防止多次调用
        appInitialized = true;
        // 将非核心 SDK 初始化放入后台线程，不阻塞首帧
        new Thread(() -> {
            // These steps run in this order on the single sdk-init thread, so crash reporting is
            // set up only after WeChat and push setup have returned.
            registerWx();
            initNotification();
            initCrashReport();
            // 友盟配置
            umConfig();
        }, "sdk-init").start();
    }

    /**
     * 判断当前是否为主进程（所有第三方 SDK 应仅在主进程初始化）
     */
    private boolean isMainProcess() {
        // Android 9.0+ 可以直接使用 Application.getProcessName()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // By default the main process is named after the package, while a process declared as
            // ":remote" is named "package:remote" and so returns false.
            return getPackageName().equals(Application.getProcessName());
        }
        // 低版本使用 ActivityManager，但需处理异常
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info == null) continue;
                        if (info.pid == pid) {
                            return getPackageName().equals(info.processName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ActivityManager 抛出异常时保守认为是主进程
            Log.w("MyApplication", "进程名判断失败: " + e.getMessage());
        }
        // Reached when the lookup throws, the service or list is missing, or no entry matches this
        // pid; each of these cases counts as the main process.
        return true;
    }


    /**
     * 初始化MMKV存储
     */
    private void initMMKV() {
        MMKV.initialize(this);
    }

    /**
     * 微信初始化
     */
    private void registerWx() {
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        boolean registerResult = wxapi.registerApp("YOUR_WX_APP_ID");
        if (registerResult) {
            AppUtil.hawksLog("微信注册成功", false);
        }
    }

    /**
     * Null until registerWx has run on the sdk-init thread, and it stays null if initApp is never
     * called.
     */
    public IWXAPI getWxapi() {
        return wxapi;
    }


    private void initNotification() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initCrashReport() {
        String userId = DataCache.getInstance().getUserId() + "";
        // Bugly初始化
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setDeviceID(userId);
        strategy.setAppChannel("xiaomi");
        strategy.setAppVersion(AppUtil.getAppVersion(getApplicationContext()));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setUserId(userId);
        CrashReport.setDeviceId(getApplicationContext(), userId);
        CrashReport.setDeviceModel(getApplicationContext(), Build.MODEL);
        // 初始化 NeverCrash，捕获的异常上报到 Bugly
        NeverCrash.INSTANCE.init((thread, throwable) -> {
            Log.e("NeverCrash", "捕获到全局异常 [" + thread.getName() + "]:", throwable);
            CrashReport.postCatchedException(throwable);
            return Unit.INSTANCE;
        });
    }

    // 全局跳转登录页面
    public void redirectToLogin() {
        // 1. 清理各种服务和资源
        cleanupOnLogout();

        // 2. 清除Token
        DataCache.getInstance().cleanToken();

        // 3. 关闭所有Activity
        com.zalderen.family.util.ActivityManager.getInstance().finishAllActivities();

        // 4. 直接启动登录Activity
        Intent intent = new Intent(this, LoginActivity.class);
        // The Application is not an Activity context, so NEW_TASK is required to start an
        // activity; CLEAR_TASK makes the login screen the only activity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 登出时的清理工作
     */
    private void cleanupOnLogout() {
        VibrationHelper.getInstance(this).stopVibration();

        MediaPlayerUtils.getInstance().release();

        LocationServiceManager.stop(this) ;
    }

    /**
     * 配置友盟统计
     */
    private void umConfig() {
        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, "");
        // In manual page mode pages are recorded only through explicit onPageStart and onPageEnd
        // calls, such as those in BaseFragment's onResume and onPause.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }


    static {
        // Runs when the class loads, before onCreate, so every SmartRefreshLayout created later
        // gets a classic header and a classic footer with drawable size 20 unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

}
