/*
 * Supplies the Chinese explanation texts shown before background location guarding is enabled, and
 * static helpers that open standard Android settings screens or request exemption from battery
 * optimization. Each navigation helper starts one settings activity in a new task and returns true
 * only if startActivity did not throw. On failure it falls back to another screen, most often the
 * app details page. The helpers are stateless, share only the log tag, and can be called in any
 * order.
 */
package com.zalderen.family.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

/**
 * 后台位置守护相关说明文案与设置页跳转。
 * 仅跳转标准设置页，不引入厂商专有协议。
 */
public class BackgroundGuardHelper {
    /**
     * Tag used by every Log call in this class, so all messages from these helpers can be filtered
     * together.
     */
    private static final String TAG = "BackgroundGuardHelper";

    /**
     * Private constructor: the class holds only static members and is not meant to be
     * instantiated.
     */
    private BackgroundGuardHelper() {
    }

    /** 后台位置守护说明：用途 / 运行方式 / 您的控制权 / 自启动与关联启动明示 / 关于轨迹中断 */
    public static String getBackgroundGuardMessage(Context context) {
        // Returns a fixed string. It describes an hourly scheduled task and START_STICKY service
        // recreation, so it needs updating if that scheduling or service behaviour changes.
        return "家人位置守护需要在后台持续获取位置信息，现向您说明如下：\n\n"
                + "【用途】位置信息仅用于向您已授权的家庭成员展示实时位置与历史轨迹，不会用于其他目的，不会提供给无关第三方。\n\n"
                + "【运行方式】通过系统前台服务运行，通知栏会常驻显示「正在更新位置」通知，您可随时查看运行状态。\n\n"
                + "【您的控制权】您可在权限设置页随时关闭位置守护；也可在通知栏点击「重启定位」手动恢复；关闭后不影响 App 其他功能的正常使用。\n\n"
                + "【自启动与关联启动明示】\n"
                + "· 周期守护任务：仅在您主动开启「后台位置守护」后注册，由系统任务\n" +
                "  调度机制每 1 小时唤醒一次以补记位置，关闭开关即立即注销\n"
                + "· 前台服务被系统重建：服务被系统回收后，系统可能自行重建它\n" +
                "  （Android 官方的 START_STICKY 机制）\n"
                + "· 本应用不在设备开机时自动启动，不因收到推送消息而自动启动定位服务，\n" +
                "  不由其他应用唤醒后拉起自身，也不使用充电、解锁屏幕等与定位业务\n" +
                "  无关的系统广播唤醒自身\n\n"
                + "【关于轨迹中断】若发现轨迹出现中断，通常由系统后台省电策略导致。您可自行前往系统设置查看以下标准设置项：\n"
                + "  · 通知：保持本应用通知开启（前台服务依赖常驻通知）\n"
                + "  · 电池：查看本应用的电池优化策略\n"
                + "  · 权限：查看位置权限的允许范围\n\n"
                + "是否调整由您自行决定，本应用不会自动修改任何系统设置。";
    }

    /** 开启周期守护前的授权说明文案 */
    public static String getGuardAuthorizeMessage(Context context) {
        // Also a fixed string. It promises that the task is unregistered on logout, on permission
        // revocation or when the switch is turned off, and that a settings explanation page is
        // shown once.
        return "开启后，本应用将：\n\n"
                + "· 通过系统的后台任务调度机制，每 1 小时执行一次位置守护检查\n"
                + "· 每次检查会补记一次当前位置并上传，确保守护被系统清理后轨迹不会长时间中断\n"
                + "· 同时尝试恢复前台服务；恢复成功后回到实时轨迹记录，通知栏常驻「正在更新位置」\n"
                + "· 仅在您已登录且已授予位置权限时执行；您登出、撤销权限或关闭本开关后，守护任务会被立即注销\n\n"
                + "【自启动与关联启动明示】本应用存在以下会在您未主动打开应用时\n"
                + "唤醒自身的行为：\n"
                + "· 周期守护任务：仅在您主动开启本开关后注册，由系统任务调度机制\n"
                + "  每 1 小时唤醒一次，补记并上传当前位置，用于家人位置守护与\n"
                + "  SOS/跌倒告警。您关闭本开关、登出或撤销位置权限后立即注销\n"
                + "· 前台服务被系统重建：位置记录服务被系统回收后，系统可能自行重建它\n"
                + "  （Android 官方的 START_STICKY 机制），重建后通知栏会重新出现常驻通知\n"
                + "· 本应用不实施以下行为：不在设备开机时自动启动、不因收到推送消息而\n"
                + "  自动启动定位服务、不由其他应用唤醒后拉起自身、不使用充电或解锁屏幕\n"
                + "  等与定位业务无关的系统广播唤醒自身\n\n"
                + "【为何需要】家人位置守护与 SOS、跌倒告警依赖持续定位。部分系统在应用退到后台一段时间后会自动清理，导致轨迹中断、告警延迟。\n\n"
                + "【需要您知晓的代价与限制】\n"
                + "· 周期任务会增加少量耗电\n"
                + "· 任务由系统调度，系统可能为省电而延后执行；若系统限制了本应用的后台运行，任务可能长时间不执行，本应用无法保证一定生效\n"
                + "· 受系统后台限制，前台服务可能无法被重新拉起，此时位置仅能按 1 小时粒度补记，而非实时轨迹\n"
                + "· 若您在系统设置中对本应用执行「强行停止」，系统将注销全部后台任务，守护会完全失效，需要您重新打开应用才能恢复\n"
                + "· 您可随时关闭本开关，关闭后立即注销全部周期任务\n"
                + "· 开启后本应用会向您展示一次系统设置说明页，其中每一项都由您自行\n"
                + "  决定是否调整，跳过不影响本开关生效\n\n"
                + "是否开启？";
    }

    /**
     * Receives the result of requestIgnoreBatteryOptimizations: true if the app was already exempt
     * or the request reported no denial, false if the request threw.
     */
    public interface Callback {
        /** @param granted 是否已在电池优化白名单中 */
        void onResult(boolean granted);
    }

    /**
     * Base fallback for the other navigation helpers. A null activity returns false without
     * logging.
     */
    public static boolean goToAppDetailSetting(@Nullable Activity activity) {
        if (activity == null) return false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's own details page instead of the list of all
            // apps.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d(TAG, "已跳转应用详情页");
            return true;
        } catch (Exception e) {
            // Any exception is caught, for example when no activity handles the intent; the
            // failure is only logged and reported as false.
            Log.w(TAG, "跳转应用详情页失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 电池优化列表页（标准设置页），不尝试静默加白；失败时回退到应用详情页。
     */
    public static boolean goToBatteryOptimizationList(@Nullable Activity activity) {
        if (activity == null) return false;
        try {
            // This action opens the system list of all apps' battery optimization settings, so no
            // package URI is attached.
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d(TAG, "已跳转电池优化列表页");
            return true;
        } catch (Exception e) {
            Log.w(TAG, "跳转电池优化列表页失败: " + e.getMessage());
            // The result of the fallback is returned, so true here means the app details page
            // opened instead.
            return goToAppDetailSetting(activity);
        }
    }

    /**
     * 高于列表页的精确定位：进入本应用电池用量/优化条目。
     * <ul>
     *   <li>Android 12+（API 31+）：{@code android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL}，带 {@code package:} Data URI</li>
     *   <li>Android 12 以下或上述跳转失败：先应用详情页，再回退列表页</li>
     * </ul>
     */
    public static boolean goToBatteryUsageDetail(@Nullable Activity activity) {
        if (activity == null) return false;
        // VERSION_CODES.S is API 31; below it the detail page is skipped and the fallback chain
        // below runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // Raw action string rather than a Settings constant; it targets this app's battery
                // usage entry through the package URI.
                Intent intent = new Intent("android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                Log.d(TAG, "已跳转应用电池用量详情页");
                return true;
            } catch (Exception e) {
                // No return here: execution falls through to the same fallback chain used on older
                // versions.
                Log.w(TAG, "跳转电池用量详情页失败，回退到应用详情页: " + e.getMessage());
            }
        }
        // App details is tried first and the list page only if that fails. The list page falls
        // back to app details again on failure, so app details can be attempted twice.
        if (goToAppDetailSetting(activity)) return true;
        return goToBatteryOptimizationList(activity);
    }

    /** 读取电池优化白名单状态，无跳转副作用。 */
    public static boolean isIgnoringBatteryOptimizations(@Nullable Context context) {
        // A null context or a missing PowerManager returns false, which callers treat as "not
        // exempt" and may prompt again.
        if (context == null) return false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return false;
        try {
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        } catch (Exception e) {
            Log.w(TAG, "读取电池优化白名单状态失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 显式一键申请电池优化白名单（直接触发系统弹窗）。
     * <p>使用库内特殊权限 {@link PermissionLists#getRequestIgnoreBatteryOptimizationsPermission()}；
     * 申请异常时回退到跳页引导。
     */
    public static void requestIgnoreBatteryOptimizations(@Nullable Activity activity, @Nullable Callback callback) {
        // A null or finishing activity returns without ever invoking the callback, so callers must
        // not rely on receiving a result.
        if (activity == null || activity.isFinishing()) return;
        // If the app is already exempt, no system dialog appears and the callback gets true
        // immediately.
        if (isIgnoringBatteryOptimizations(activity)) {
            Log.d(TAG, "电池优化白名单已生效，无需重复申请");
            if (callback != null) callback.onResult(true);
            return;
        }
        try {
            XXPermissions.with(activity)
                    .permission(PermissionLists.getRequestIgnoreBatteryOptimizationsPermission())
                    .interceptor(new PermissionInterceptor())
                    .description(new PermissionDescription())
                    .request((grantedList, deniedList) -> {
                        // Only one permission is requested, so an empty denied list means that
                        // permission was granted.
                        boolean addedToWhitelist = deniedList.isEmpty();
                        Log.d(TAG, "电池优化白名单申请结果: " + addedToWhitelist);
                        if (callback != null) callback.onResult(addedToWhitelist);
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request are caught. The user
            // is sent to the battery usage page, but false is reported at once, even if they later
            // change the setting there.
            Log.w(TAG, "一键申请电池优化白名单失败，回退到跳页引导: " + e.getMessage());
            goToBatteryUsageDetail(activity);
            if (callback != null) callback.onResult(false);
        }
    }

    public static boolean goToNotificationSetting(@Nullable Activity activity) {
        if (activity == null) return false;
        try {
            // EXTRA_APP_PACKAGE tells the notification settings screen which app to show; on
            // failure the app details page is used.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d(TAG, "已跳转通知设置页");
            return true;
        } catch (Exception e) {
            Log.w(TAG, "跳转通知设置页失败: " + e.getMessage());
            return goToAppDetailSetting(activity);
        }
    }

    /**
     * No dedicated location permission screen is opened; location permissions are reached through
     * the app details page.
     */
    public static boolean goToLocationPermissionSetting(@Nullable Activity activity) {
        return goToAppDetailSetting(activity);
    }
}
