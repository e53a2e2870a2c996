/*
 * Opens driving navigation to a latitude and longitude in one of three map apps, or sends the user
 * to an app store page when that app is missing. Each goTo method checks installation, builds a
 * deep-link URI from the current position to the encoded destination, and hands it to tryOpen:
 * first bound to the app's package, then unbound. Every fallback decision here, including
 * openAppMarket's store chain, rests on tryOpen's boolean result.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class MapNavUtil {

    /* ========================== 高德 ========================== */
    public static void goToAmap(Context ctx, double toLat, double toLng, String toName) {
        if (!isAppInstall(ctx, "com.autonavi.minimap")) {
            openAppMarket(ctx, "com.autonavi.minimap");
            return;
        }
        // A null name becomes empty so the encoded name parameter is blank instead of carrying
        // null into the string concatenation.
        toName = toName == null ? "" : toName;
        String uri = "amapuri://route/plan/?sid=B0FFF&slat=&slon=&sname="
                + Uri.encode("我的位置")
                + "&did=B0FFF&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + Uri.encode(toName)
                + "&dev=0&t=0";
        // The package-bound attempt comes first so another app registered for the same scheme
        // cannot take the intent; the unbound intent is tried only if that one fails.
        if (!tryOpen(ctx, uri, "com.autonavi.minimap")) {
            tryOpen(ctx, uri, null);
        }
    }

    /* =========================   百度   ========================= */
    public static void goToBaiduMap(Context ctx, double toLat, double toLng, String toName) {
        if (!isAppInstall(ctx, "com.baidu.BaiduMap")) {
            openAppMarket(ctx, "com.baidu.BaiduMap");
            return;
        }
        toName = toName == null ? "" : toName;
        // Only the name is encoded, so the pipe and comma stay literal separators in
        // latlng:lat,lng|name:... while a name containing & or | cannot split the query.
        String uri = "baidumap://map/direction?origin="
                + Uri.encode("我的位置")
                + "&destination=latlng:" + toLat + "," + toLng + "|name:" + Uri.encode(toName)
                + "&mode=driving";
        if (!tryOpen(ctx, uri, "com.baidu.BaiduMap")) {
            tryOpen(ctx, uri, null);
        }
    }

    /* =========================   腾讯   ========================= */
    public static void goToTencentMap(Context ctx, double toLat, double toLng, String toName) {
        if (!isAppInstall(ctx, "com.tencent.map")) {
            openAppMarket(ctx, "com.tencent.map");
            return;
        }
        toName = toName == null ? "" : toName;
        String uri = "qqmap://map/routeplan?type=drive&from="
                + Uri.encode("我的位置")
                + "&fromcoord=CurrentLocation"
                + "&to=" + Uri.encode(toName)
                + "&tocoord=" + toLat + "," + toLng
                + "&referer=my_app";
        // Stops at the first step that starts an activity: the app by package, the scheme unbound,
        // the HTTPS route page in any browser, then the store page.
        if (tryOpen(ctx, uri, "com.tencent.map")) return;
        if (tryOpen(ctx, uri, null)) return;
        String web = "https://apis.map.qq.com/uri/v1/routeplan?type=drive&from="
                + Uri.encode("我的位置") + "&fromcoord=CurrentLocation"
                + "&to=" + Uri.encode(toName)
                + "&tocoord=" + toLat + "," + toLng + "&referer=my_app";
        if (tryOpen(ctx, web, null)) return;
        openAppMarket(ctx, "com.tencent.map");
    }

    /* =========================   工具方法   ========================= */
    private static boolean isAppInstall(Context ctx, String pkg) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openAppMarket(Context ctx, String pkg) {
        String m = (Build.MANUFACTURER == null)
                ? ""
                : Build.MANUFACTURER.toLowerCase();

        if ((m.contains("xiaomi") || m.contains("redmi"))
                && tryOpen(ctx, "https://app.mi.com/details?id=" + pkg, null)) return;
        if (m.contains("huawei")
                && (tryOpen(ctx, "appmarket://details?id=" + pkg, "com.huawei.appmarket")
                || tryOpen(ctx, "appmarket://details?id=" + pkg, null))) return;
        if (m.contains("honor")
                && tryOpen(ctx, "market://details?id=" + pkg, "com.hihonor.appmarket")) return;
        if ((m.contains("oppo") || m.contains("realme") || m.contains("oneplus"))
                && (tryOpen(ctx, "oppomarket://details?packagename=" + pkg, null)
                || tryOpen(ctx, "oppomarket://details?id=" + pkg, null))) return;
        if ((m.contains("vivo") || m.contains("iqoo"))
                && tryOpen(ctx, "vivomarket://details?id=" + pkg, null)) return;
        if (m.contains("samsung")
                && tryOpen(ctx, "samsungapps://ProductDetail/" + pkg, null)) return;
        if (tryOpen(ctx, "market://details?id=" + pkg, null)) return;
        tryOpen(ctx, "https://a.app.qq.com/o/simple.jsp?pkgname=" + pkg, null);
    }

    /**
     * True only means startActivity did not throw, for example because no activity resolves the
     * URI; it cannot tell whether the target handled the link. A null or empty pkg leaves the
     * intent unbound.
     */
    private static boolean tryOpen(Context ctx, String uri, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (pkg != null && !pkg.isEmpty()) intent.setPackage(pkg);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
