/*
 * Coordinates the LocationService lifecycle with the location permission, the guard switch stored
 * in DataCache and the periodic GuardJobService job. Each start path ends in startIfPermitted,
 * which checks permission and running state, records lastStartRequestTime and starts the service
 * in the foreground. That timestamp is the class's only mutable state; isServiceAbnormallyStopped
 * reads it to stay silent before any start in this process and for 15 seconds after one. The guard
 * dialog changes state only when its positive button is pressed, and showGentleReminder only shows
 * toasts. The two stop methods differ in how much state they reset.
 */
package com.zalderen.family.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalderen.family.service.GuardJobService;
import com.zalderen.family.service.LocationService;

/**
 * 位置服务管理类
 * <p>
 * 职责：
 * - 集中处理定位服务的权限检查、启动、停止、后台引导弹窗；
 * - 后台守护开关的提示与开启引导（请求开关时均会弹出说明并需用户确认）；
 * - 通过 {@link DataCache#isGuardEnabled()} 读取“后台位置守护”开关状态。
 *
 * 使用示例：
 * <pre>
 * // 1. 检查权限并在服务未运行时启动定位
 * LocationServiceManager.startWithChecks(this);
 *
 * // 2. 定位权限已授予且服务未运行时启动服务
 * LocationServiceManager.startIfPermitted(this);
 *
 * // 3. 点击“开启后台位置守护”开关 → 统一说明并由用户确认开启
 * LocationServiceManager.requestEnableGuard(this, result -> { ... });
 *
 * // 4. 关闭后台位置守护 → 修改开关状态并取消周期守护任务
 * LocationServiceManager.disableGuard(this);
 *
 * // 5. 应用返回前台时的温和提示（不启动服务）
 * LocationServiceManager.showGentleReminder(this);
 *
 * // 6. 需要手动查看后台守护说明时（并包含系统后台权限建议）
 * LocationServiceManager.showBackgroundGuardDialog(this);
 *
 * // 7. 用户主动停止定位服务
 * LocationServiceManager.stop(this);
 * </pre>
 */
public class LocationServiceManager {

    private static final String TAG = "LocationServiceManager";

    /** 异常检查延迟（毫秒） */
    public static final long ABNORMAL_CHECK_DELAY = 20_000L;

    /**
     * 发起服务启动后的宽限期（毫秒）。
     *
     * <p>在该窗口内 {@link #isServiceAbnormallyStopped} 始终返回 {@code false}，
     * 避免服务仍在异步启动时被误判为异常停止。
     */
    private static final long START_GRACE_PERIOD = 15_000L;

    /** 本进程内最后一次发起 {@link #startIfPermitted} 启动服务的时刻（毫秒），0 表示本进程尚未启动过服务 */
    private static volatile long lastStartRequestTime = 0L;

    /**
     * 请求通知权限的 requestCode（Android 13+）。
     */
    private static final int REQUEST_CODE_NOTIFICATION = 2001;

    /**
     * 开启后台位置守护弹窗的结果回调。
     *
     * <p>用户在"后台位置守护"说明弹窗中点击"同意并开启"后回传 true，
     * 拒绝/关闭弹窗传 false。</p>
     */
    public interface OnGuardToggleListener {
        /**
         * Each outcome of requestEnableGuard calls this once: true on consent, false on decline,
         * on cancel, or when the activity is null or finishing.
         */
        void onToggleResult(boolean enabled);
    }

    // ================================================================
    // 核心服务管理
    // ================================================================

    /**
     * 带权限检查的服务启动逻辑：
     * <p>
     * 1. 未授予定位权限时记录日志并直接返回；
     * 2. Android 11+ 若未授予后台定位权限，给出说明提示；
     * 3. Android 13+ 缺少通知权限时主动发起权限申请；
     * 4. 最后调用 {@link #startIfPermitted(Context)}，服务尚未运行时启动 LocationService。
     */
    public static void startWithChecks(Activity activity) {
        // A null or finishing activity cannot host permission requests, so nothing is checked or
        // started.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This method never requests location permission itself; without it the whole start is
        // skipped.
        if (!hasLocationPermission(activity)) {
            Log.d(TAG, "定位权限未授予，暂不启动定位服务");
            return;
        }

        // Android 11+ 后台定位权限提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Missing background location permission only produces a toast; it does not block the
            // start.
            boolean hasBackground = ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasBackground) {
                AppUtil.toastMessage("建议将定位权限设为\"始终允许\"，否则退后台后轨迹可能中断");
            }
        }

        // Android 13+ 通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, and startIfPermitted below runs at once without
                // waiting for the user's answer; the request code lets the host activity recognise
                // the result.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_CODE_NOTIFICATION);
            }
        }

        startIfPermitted(activity);
    }

    /**
     * 仅在定位权限已授予时，按服务运行状态决定是否启动 LocationService。
     * <ul>
     *     <li>未授予定位权限：记录日志，不启动服务；</li>
     *     <li>服务已经在运行：直接返回，避免重复启动；</li>
     *     <li>否则以前台服务方式启动 LocationService。</li>
     * </ul>
     */
    public static void startIfPermitted(Context context) {
        // Only ACCESS_FINE_LOCATION counts, so a coarse-only grant is treated as no permission.
        if (!hasLocationPermission(context)) {
            Log.d(TAG, "定位权限未授予，跳过启动");
            return;
        }
        // When the service is already running, lastStartRequestTime is left unchanged.
        if (LocationService.isRunning()) {
            return;
        }
        try {
            // 记录发起启动的时刻，供 isServiceAbnormallyStopped 在宽限期内跳过误报
            lastStartRequestTime = System.currentTimeMillis();
            // The timestamp above is set before the start call, so it stays set even if the call
            // throws, and the grace period then applies anyway.
            Intent intent = new Intent(context, LocationService.class);
            // A foreground start requires LocationService to call startForeground shortly after it
            // starts.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            // Start failures are only logged; callers receive no signal.
            Log.w(TAG, "启动定位服务失败: " + e.getMessage());
        }
    }

    // ================================================================
    // 状态 / 权限判断
    // ================================================================

    /**
     * 检查定位权限是否已授予（不依赖开关状态）。
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationServiceEnabled(Context context) {
        try {
            // Reads the system location mode; an error while reading is treated as location being
            // on, so callers are not blocked by an unreadable setting.
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Exception e) {
            return true;
        }
    }

    public static void stop(Context context) {
        // Marking the manual stop first makes isServiceAbnormallyStopped report false from here
        // on; the switch is then turned off, the job cancelled, the service stopped, and cached
        // unsent records dropped.
        LocationService.markManuallyStopped();
        DataCache.getInstance().setGuardEnabled(false);
        GuardJobService.cancel(context);
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
        OfflineLocationCache.clear();
    }

    /**
     * 仅停止定位服务，保留离线缓存。
     * <p>
     * 区别于 {@link #stop(Context)}：后者会关闭守护开关、取消 JobService、清空缓存，
     * 本方法只标记手动停止并执行 stopService，其他状态保持不变。
     */
    public static void stopServiceOnly(Context context) {
        // Leaves the guard switch, the scheduled job and OfflineLocationCache untouched.
        LocationService.markManuallyStopped();
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    // ================================================================
    // 提示 / 引导（仅做提示、不触发 startIfPermitted）
    // ================================================================

    /**
     * 弹窗：后台位置守护说明 + 前往系统设置。
     * <p>
     * 调用方不需要判空，该方法会自己判断 activity 是否有效。
     */
    public static void showBackgroundGuardDialog(Activity activity) {
        // Returns silently for a null or finishing activity.
        if (activity == null || activity.isFinishing()) return;

        // The positive button only opens the app's settings page; no guard state changes here.
        new AlertDialog.Builder(activity)
                .setTitle("后台守护说明")
                .setMessage(BackgroundGuardHelper.getBackgroundGuardMessage(activity))
                .setPositiveButton("前往系统设置", (dialog, which) ->
                        BackgroundGuardHelper.goToAppDetailSetting(activity))
                .setNegativeButton("知道了", null)
                .setCancelable(true)
                .show();

        Log.d(TAG, "用户主动查看后台守护说明");
    }

    // ================================================================
    // 守护开关相关
    // ================================================================

    /**
     * 是否"可以运行守护"的前置条件。
     * <p>
     * 只依赖登录状态和定位权限 —— 与当前服务是否真正运行无关。
     */
    public static boolean canRunGuard(Context context) {
        // Independent of the guard switch and of whether the service runs.
        if (context == null) return false;
        if (!DataCache.getInstance().isLogin()) return false;
        return hasLocationPermission(context);
    }

    /**
     * 用户开启「后台位置守护」开关时使用的统一入口。
     * <p>
     * - 任何场景下：先弹出后台位置说明文案，由用户确认后才执行开启；
     * - 用户点击「同意并开启」后：写入守护开关、尝试立即启动定位服务、注册
     *   {@link com.zalderen.family.service.GuardJobService} 周期守护任务，并回调结果；
     * - 用户点击「暂不开启」或取消弹窗：只回调 false，不改变守护开关；
     * - activity 无效时：直接回调 false。
     * <p>
     * 说明：本方法不做「是否已授予定位权限或登录」的预判，具体执行阶段会在
     * {@link #startIfPermitted(Context)} 中再次执行权限检查。
     *
     * @param activity 当前宿主 Activity
     * @param listener 弹窗操作结果回调，为 {@code null} 时仅执行各类逻辑、不回传结果
     */
    public static void requestEnableGuard(Activity activity, OnGuardToggleListener listener) {
        // No dialog is shown for an invalid activity; the listener still gets false.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onToggleResult(false);
            }
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("开启后台位置守护")
                .setMessage(BackgroundGuardHelper.getGuardAuthorizeMessage(activity))
                .setPositiveButton("同意并开启", (dialog, which) -> {
                    // The switch is written before the start attempt. If startIfPermitted skips
                    // for lack of permission, the switch stays on, the job is still scheduled and
                    // the listener still receives true.
                    DataCache.getInstance().setGuardEnabled(true);
                    startIfPermitted(activity);
                    GuardJobService.schedule(activity);
                    if (listener != null) {
                        listener.onToggleResult(true);
                    }
                    Log.d(TAG, "用户已同意开启后台位置守护");
                })
                .setNegativeButton("暂不开启", (dialog, which) -> {
                    // Declining and cancelling both report false and leave the guard switch as it
                    // was.
                    if (listener != null) {
                        listener.onToggleResult(false);
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onToggleResult(false);
                    }
                })
                .show();
    }

    /**
     * 用户主动关闭守护开关时的收尾逻辑。
     * <p>
     * 关闭后：守护开关立即失效，
     * {@link com.zalderen.family.service.GuardJobService} 的周期任务也会被取消。
     */
    public static void disableGuard(Context context) {
        if (context == null) return;
        // The running service is not stopped here; only the switch and the periodic job change.
        DataCache.getInstance().setGuardEnabled(false);
        GuardJobService.cancel(context);
        Log.d(TAG, "用户已关闭后台位置守护，周期守护任务已注销");
    }

    /**
     * 判断"定位守护已开启但服务确实未运行"这一状态。
     * <p>
     * 注意：仅做状态判断、不做任何定位服务启动操作。
     */
    public static boolean isServiceAbnormallyStopped(Context context) {
        // The guard switch is not read here; showGentleReminder checks it before calling. Each
        // early return below means the state cannot be called abnormal.
        if (context == null) return false;
        if (!DataCache.getInstance().isLogin()) return false;
        if (!hasLocationPermission(context)) return false;
        if (LocationService.isRunning()) return false;
        if (LocationService.isManuallyStopped()) return false;

        // 本进程从未调用过 startIfPermitted 启动服务 → 没有可靠依据判定"异常"，不应提前告警
        if (lastStartRequestTime == 0L) {
            Log.d(TAG, "本进程尚未发起过服务启动，状态无法可靠判定，不做异常判定");
            return false;
        }

        // 宽限期检查：服务刚被拉起时 isRunning() 可能还是 false（Service 初始化需要时间），
        // 不应在此刻立即告警；等待宽限期过后再判断。
        if (System.currentTimeMillis() - lastStartRequestTime < START_GRACE_PERIOD) {
            // E.g. a start requested at time t gives false for a check at t+10 s and true at t+20
            // s if the service is still not running.
            Log.d(TAG, "服务正在异步启动中，不做异常判定");
            return false;
        }

        // The logged figure is whole seconds since the last start request.
        Log.d(TAG, "守护已开启但服务确实未运行，距上次发起启动 "
                + (System.currentTimeMillis() - lastStartRequestTime) / 1000 + " 秒");
        return true;
    }

    /**
     * 应用返回前台时调用的"温和提示"入口。
     * <p>
     * 无论开关开启与否，都不在此触发 {@link #startIfPermitted(Context)}：
     * <ul>
     *   <li>未登录/无权限：no-op</li>
     *   <li>开关关闭：每天最多提示一次开启守护</li>
     *   <li>开关已打开但服务异常未运行：弹温和提示</li>
     * </ul>
     */
    public static void showGentleReminder(Context context) {
        // Without a context, login or fine location permission the method does nothing.
        if (context == null) return;
        if (!DataCache.getInstance().isLogin()) return;
        if (!hasLocationPermission(context)) return;

        // With the switch off, only the once-per-day reminder can appear; the abnormal-stop check
        // is skipped.
        if (!DataCache.getInstance().isGuardEnabled()) {
            // 开关关闭：温和引导开启，不在此拉起定位服务
            remindGuardDisabledOncePerDay();
            return;
        }

        // 开关已打开但服务确实未运行：弹温和提示，不启动服务
        if (isServiceAbnormallyStopped(context)) {
            // This only informs; no start is attempted.
            AppUtil.toastMessage("位置守护当前未运行，将在下次守护任务时尝试恢复");
        }
    }

    /**
     * 后台守护未开启时的「每天最多只提示一次」处理。
     * <p>
     * - 通过 {@link DataCache#getGuardRemindDate()} 记录上一次提示日期；<br/>
     * - 若当前日期与记录不一致，才弹一次温和提示并更新记录日期，避免频繁打扰用户。
     */
    private static void remindGuardDisabledOncePerDay() {
        String today = DateUtils.getCurrentDate();
        DataCache cache = DataCache.getInstance();
        // Exact string comparison; a stored null or differing value counts as a new day, so the
        // reminder is shown.
        if (today.equals(cache.getGuardRemindDate())) {
            Log.d(TAG, "守护未开启，本日已提示过，不重复打扰");
            return;
        }
        // The date is stored before the toast, so further calls on the same day return early.
        cache.setGuardRemindDate(today);
        AppUtil.toastMessage("开启「后台位置守护」可在应用被清理后继续记录位置，是否开启由您决定，可在权限设置中随时开关");
        Log.d(TAG, "守护未开启，已做本日一次的温和引导");
    }

}
