/*
 * Returns the SSID of the connected Wi-Fi network, or "" when it cannot be read. On Android 12+ it
 * first reads WifiInfo from the active network's capabilities, and it falls back to
 * WifiManager.getConnectionInfo when that gives nothing usable. Each raw SSID passes through
 * formatSsid.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class WifiHelper {
    /**
     * Internal marker for an SSID not yet found; callers never receive it, because the final check
     * maps it to "".
     */
    public static final String UNKNOWN_SSID = "unknown";

    /**
     * 获取当前连接的Wi-Fi名称（适配Android 12+）
     * @param context 应用上下文
     * @return Wi-Fi SSID，失败返回空字符串
     */
    public static String getCurrentWifiSsid(Context context) {
        String ssid = UNKNOWN_SSID;
        // 方法1：Android 12+ 专用API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    // Read only when the active network's transport is Wi-Fi; for example, active
                    // mobile data leaves ssid unknown and moves on to the fallback.
                    if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        WifiInfo wifiInfo = (WifiInfo) nc.getTransportInfo();
                        ssid = (wifiInfo != null) ? formatSsid(wifiInfo.getSSID()) : UNKNOWN_SSID;
                    }
                }
            }
        }
        // The fallback runs on older versions and whenever the first path produced nothing,
        // including the platform's "<unknown ssid>" value.
        if (UNKNOWN_SSID.equals(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            WifiManager wifiManager = (WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = formatSsid(wifiInfo.getSSID());
                }
            }
        }
        // contains rather than equals, so "<unknown ssid>" and any name with "unknown" in it, such
        // as "unknown_net", both yield "".
        if (ssid.contains(UNKNOWN_SSID)) {
            return "";
        } else {
            return ssid;
        }
    }

    /**
     * 格式化SSID（去除双引号）
     */
    private static String formatSsid(String rawSsid) {
        if (TextUtils.isEmpty(rawSsid) || UNKNOWN_SSID.equals(rawSsid)) {
            return UNKNOWN_SSID;
        }
        // Only an SSID wrapped in double quotes is stripped: "\"HomeNet\"" becomes HomeNet, and
        // unquoted names pass through unchanged.
        if (rawSsid.startsWith("\"") && rawSsid.endsWith("\"")) {
            return rawSsid.substring(1, rawSsid.length() - 1);
        }
        return rawSsid;
    }
}
