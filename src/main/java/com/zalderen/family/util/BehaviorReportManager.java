/*
 * Sends a user-behavior report to the backend. On devices whose manufacturer is huawei,
 * startReport first reads the advertising ID through the HMS AdvertisingIdClient on a single
 * background thread, caches it in sCachedOaid and then posts. On other devices it posts at once on
 * the caller's thread with an empty ID. postData builds the request map: push registration ID,
 * platform, behavior type, app and system versions, brand, a nested deviceOperateCode map and the
 * cached user ID. It posts through NetworkManager with callbacks that ignore every outcome. When
 * the ID lookup returns null or throws, only a log line is written and no report is sent.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.zalderen.family.network.NetworkManager;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BehaviorReportManager {
    // 单线程池，串行获取 OAID
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Holds the last advertising ID read on the executor thread.
     */
    private static String sCachedOaid = null;

    /**
     * 判断是否为华为手机
     */
    public static boolean isHuaweiDevice() {
        // Case-insensitive whole-string match, so "HUAWEI" qualifies but any manufacturer string
        // with extra text does not.
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    /**
     * 启动上报流程
     * @param context 上下文
     * @param behaviorType 行为类型，对应接口参数 behaviorType
     */
    public static void startReport(Context context, String behaviorType) {
        if (isHuaweiDevice()) {
            EXECUTOR.execute(() -> {
                try {
                    // 后台异步获取 OAID，不阻塞主线程
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (info != null) {
                        sCachedOaid = info.getId();
                        postData(context, behaviorType, sCachedOaid);
                    } else {
                        // OAID为空也记录一下日志
                        AppUtil.hawksLog("OAID is null", false);
                    }
                } catch (Exception e) {
                    AppUtil.hawksLog("OAID fetch error: " + e.getMessage(), false);
                }
            });
        } else {
            // Runs on the caller's thread, so the posting call happens wherever startReport was
            // invoked.
            postData(context, behaviorType, "");
        }
    }

    /**
     * 执行网络请求，处理数据逻辑
     */
    public static void postData(Context context, String behaviorType, String oaid) {
        // 1. 获取基础信息
        String deviceCode = JPushInterface.getRegistrationID(context);
        NetworkManager networkManager = NetworkManager.getInstance();
        String manufacturer = android.os.Build.MANUFACTURER;

        String url = "iot/operate-data/user-behavior/report";

        // 2. 构造参数
        Map<String, Object> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("platform", "Android");
        params.put("behaviorType", behaviorType);
        params.put("appVersion", AppUtil.appVersion(context));
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        // behaviorCode is sent empty, and behaviorParams is the literal string "{}", not a map.
        params.put("behaviorCode", "");
        params.put("behaviorParams", "{}"); // 若无扩展参数，传 "{}"
        // 构造 deviceOperateCode
        Map<String, String> deviceOperateCode = new HashMap<>();
        // The type string carries the running device's manufacturer, for example "HUAWEI_oaid". On
        // non-Huawei devices it still names that manufacturer while advid is "".
        deviceOperateCode.put("advType", manufacturer+"_oaid");
        deviceOperateCode.put("advid", oaid);
        params.put("deviceOperateCode", deviceOperateCode);

        params.put("userId",DataCache.getInstance().getUserId());

        // 3. 发起请求
        networkManager.post(url, params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override public void onSuccess(String result) { }
            @Override public void onFailure(Throwable throwable) { }
            @Override public void onError(int code, String message) { }
        });
    }
}
