/*
 * Combines a Tencent location fix with device state (battery, network type, signal level) into an
 * upload map, then posts that map through NetworkManager with an offline-cache round trip.
 * buildParams produces the map that enqueueAndUpload consumes; the familyId, userId and recordTime
 * keys are read back there to gate the upload and to identify the cached entry. Each record is
 * enqueued in OfflineLocationCache before the post. On success it is removed by its recordTime and
 * the cache is drained, while errors and network failures leave it queued. The device helpers
 * return fallback values (-1 or 0) instead of throwing, and the class keeps no state.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalderen.family.network.NetworkManager;
import com.tencent.map.geolocation.TencentLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置上报辅助类（静态工具类，无状态）
 * 负责组装上报数据、发送网络请求、处理断网缓存和上报结果
 */
public final class LocationReportHelper {

    private static final String TAG = "LocationReportHelper";
    private static final String UPLOAD_API = "abodeapi/appguardian/location/upload";

    private LocationReportHelper() {}

    /**
     * 采集设备状态并组装上报 Map
     */
    public static Map<String, Object> buildParams(Context context, TencentLocation location, int stepCount) {
        // The network type is read once and used both as locationType and to choose which signal
        // to sample, so the two fields always describe the same transport.
        int networkType = getNetworkType(context);

        Map<String, Object> params = new HashMap<>();
        // enqueueAndUpload reads these two ids back and skips the whole upload unless both are
        // non-zero Numbers.
        params.put("familyId", DataCache.getInstance().getFamilyId());
        params.put("userId", DataCache.getInstance().getUserId());
        params.put("address", location.getAddress());
        params.put("addressName", location.getName());
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        // -1 here means the battery level could not be read.
        params.put("batteryLevel", getBatteryLevel(context));
        // 混合网络信号强度：传 networkType，内部只采集对应信号（有 WiFi 取 WiFi，否则取蜂窝）
        params.put("appSignal", getNetworkSignalLevel(context, networkType));
        params.put("stepCount", stepCount);
        params.put("locationType", networkType);
        // Epoch seconds; enqueueAndUpload uses this value as the record's identity when removing
        // it from the offline cache after a successful post.
        params.put("recordTime", System.currentTimeMillis() / 1000);
        params.put("deviceModel", Build.MANUFACTURER);
        return params;
    }

    /**
     * 将位置参数放入离线缓存队列并依次上报
     * @param params 位置参数
     * @param onUploadedExtra 上报成功后的额外回调，可为 null
     */
    public static void enqueueAndUpload(Map<String, Object> params, Runnable onUploadedExtra) {
        // A null map is dropped before anything is cached or sent.
        if (params == null) return;

        Object familyObj = params.get("familyId");
        Object userObj = params.get("userId");
        // A missing or non-numeric id counts as 0, so that record is neither cached nor uploaded.
        int fid = familyObj instanceof Number ? ((Number) familyObj).intValue() : 0;
        int uid = userObj instanceof Number ? ((Number) userObj).intValue() : 0;
        if (fid == 0 || uid == 0) {
            Log.w(TAG, "跳过上报: familyId 或 userId 未就绪");
            return;
        }

        // 获取本条记录的唯一标识（recordTime），用于上报成功后精确删除
        long recordTime = 0L;
        // If recordTime is missing or not a Number it stays 0, and a successful upload then skips
        // the targeted remove but still drains the cache.
        Object rtObj = params.get("recordTime");
        if (rtObj instanceof Number) {
            recordTime = ((Number) rtObj).longValue();
        }

        // 离线缓存：先入队，上报成功后再移除（失败时保留在队列中，下次重试）
        OfflineLocationCache.enqueue(params);

        // recordTime is reassigned above, so it is not effectively final; the anonymous callback
        // needs this final copy.
        final long finalRecordTime = recordTime;
        NetworkManager.getInstance()
                .post(UPLOAD_API, params, String.class, new NetworkManager.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "位置上报成功: lat=" + params.get("latitude") + " lng=" + params.get("longitude"));
                        // 上报成功，精确删除本条记录
                        if (finalRecordTime > 0) {
                            // Removing first means the record just sent is no longer queued when
                            // drain() runs.
                            OfflineLocationCache.remove(finalRecordTime);
                        }
                        OfflineLocationCache.drain();
                        if (onUploadedExtra != null) {
                            // The extra callback runs only on success, after the cache has been
                            // updated.
                            onUploadedExtra.run();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // No retry happens here; the record stays queued for a later drain.
                        Log.w(TAG, "位置上报失败: code=" + code + " msg=" + msg);
                        // 上报失败，记录仍保留在离线缓存中
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A transport failure is treated like an API error: logged only, with the
                        // cached record kept.
                        Log.e(TAG, "位置上报网络错误: " + t.getMessage());
                    }
                });
    }

    // ==================== 设备信息采集 ====================

    /**
     * 获取电量百分比
     * 使用 BatteryManager 获取，不需要 root 权限
     */
    public static int getBatteryLevel(Context context) {
        // Returns 0–100 on success and -1 when no context is given, neither source yields a value,
        // or reading throws.
        if (context == null) return -1;
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            // 兜底：使用 Intent
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // registerReceiver with a null receiver registers nothing and returns the current
            // sticky ACTION_BATTERY_CHANGED intent, or null.
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 45 *
                    // 100 / 50 = 90.
                    return (int) (level * 100.0f / scale);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "读取电量失败: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 获取当前网络类型：0=其他，1=WIFI，3=移动网络
     */
    public static int getNetworkType(Context context) {
        if (context == null) return 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return 0;

            // Only the active default network is examined; with no active network or no
            // capabilities the result is 0.
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities caps = activeNetwork != null ? cm.getNetworkCapabilities(activeNetwork) : null;
            if (caps == null) return 0;

            // Cellular is tested before Wi-Fi, so a network reporting both transports yields 3;
            // the value 2 is never returned.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 3;
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            Log.w(TAG, "读取网络类型失败: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取当前网络信号强度（0~4，与 WifiManager.calculateSignalLevel 返回值一致）。
     * 混合网络场景：传入当前网络类型，只采集对应类型的信号。
     *   - WIFI  (networkType=1)：取 WiFi RSSI。
     *   - 蜂窝  (networkType=3)：取蜂窝信号强度。API 28+ 用 TelephonyManager，更低版本返回 0。
     *   - 其他  (networkType=0)：无有效网络，返回 0。
     */
    public static int getNetworkSignalLevel(Context context, int networkType) {
        if (context == null) return 0;
        try {
            // Only types 1 and 3 are sampled; any other value, including 0, falls through to
            // return 0.
            if (networkType == 1) {
                return getWifiSignalLevel(context);
            } else if (networkType == 3) {
                return getCellSignalLevel(context);
            }
        } catch (Exception e) {
            // Exceptions from either helper, such as a missing permission, are logged and turned
            // into level 0.
            Log.w(TAG, "读取信号强度失败: " + e.getMessage());
        }
        return 0;
    }

    private static int getWifiSignalLevel(Context context) {
        // The Wi-Fi service is looked up on the application context rather than the caller's
        // context.
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return 0;
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) return 0;
        int rssi = info.getRssi();
        // A positive RSSI is reported as level 0 instead of being bucketed.
        if (rssi > 0) return 0; // 正值 RSSI 视为无效
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // From API 30 the instance method maps RSSI to the system's own level scale; older
            // releases use the static form with 5 levels, giving 0–4.
            return wm.calculateSignalLevel(rssi);
        }
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    /**
     * Returns 0 below API 28 or when the telephony service or its signal strength is unavailable.
     */
    private static int getCellSignalLevel(Context context) {
        // 蜂窝信号最低支持 API 28（TelephonyManager.getSignalStrength）
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) return 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return 0;
        SignalStrength signalStrength = tm.getSignalStrength();
        if (signalStrength == null) return 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // API 29+：从 CellSignalStrength 列表取最强蜂窝信号（优先 LTE/NR），dBm 映射为 0~4 级 level
            // （排除 Integer.MAX_VALUE 这一无效值）
            List<CellSignalStrength> cells = signalStrength.getCellSignalStrengths();
            if (cells != null && !cells.isEmpty()) {
                // bestDbm tracks only LTE and NR cells, while maxDbm tracks the strongest valid
                // cell of any technology.
                int bestDbm = Integer.MIN_VALUE;
                int maxDbm = Integer.MIN_VALUE;
                for (CellSignalStrength c : cells) {
                    if (c == null) continue;
                    int dbm = c.getDbm();
                    if (dbm == Integer.MAX_VALUE) continue;
                    if (dbm > maxDbm) maxDbm = dbm;
                    // Cells of other technologies only update maxDbm before being skipped.
                    if (!(c instanceof CellSignalStrengthLte)
                            && !(c instanceof CellSignalStrengthNr)) continue;
                    if (dbm > bestDbm) bestDbm = dbm;
                }
                // Falls back to the strongest non-LTE/NR cell; if every entry was invalid both
                // stay MIN_VALUE and the method uses getLevel() below. E.g. LTE at -100 dBm beside
                // another technology at -80 dBm gives bestDbm -100 and level 2.
                if (bestDbm == Integer.MIN_VALUE) bestDbm = maxDbm;
                if (bestDbm != Integer.MIN_VALUE) {
                    int level = dbmToLevel(bestDbm);
                    Log.d(TAG, "蜂窝信号: bestDbm=" + bestDbm + " level=" + level);
                    return level;
                }
            }
        }
        // 兜底：直接使用系统合并信号值（0~4）
        return signalStrength.getLevel();
    }

    /**
     * Lower bounds are inclusive in 10 dB steps: -85 gives 4, -90 gives 3, -105 gives 2, -116
     * gives 0.
     */
    private static int dbmToLevel(int dbm) {
        if (dbm >= -85) return 4;
        if (dbm >= -95) return 3;
        if (dbm >= -105) return 2;
        if (dbm >= -115) return 1;
        return 0;
    }
}
