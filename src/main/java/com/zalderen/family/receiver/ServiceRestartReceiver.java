/*
 * Restarts location work on demand: onReceive acts only on ACTION_MANUAL_RESTART, starting the
 * location service if permitted and then re-registering the periodic guard job, while
 * buildManualRestartPendingIntent produces the matching broadcast for callers to fire.
 */
package com.zalderen.family.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalderen.family.service.GuardJobService;
import com.zalderen.family.util.LocationServiceManager;

/**
 * 服务重启接收器（仅响应用户手动触发重启）。
 * 
 * 其他任何 Action 的广播都不会触发重启动作。仅当收到 {@link #ACTION_MANUAL_RESTART}
 * 时才启动定位服务，并重新调度守护任务。
 */
public class ServiceRestartReceiver extends BroadcastReceiver {

    private static final String TAG = "ServiceRestartReceiver";

    /** 用户主动触发服务重启的Action */
    public static final String ACTION_MANUAL_RESTART = "com.zalderen.family.action.MANUAL_RESTART";

    /** 用户重启 PendingIntent 请求码 */
    private static final int RC_MANUAL = 1003;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which fails the equality check below and is ignored
        // like any other action.
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onReceive: action=" + action);

        // 仅响应用户手动触发的重启，其他广播一律忽略
        if (!ACTION_MANUAL_RESTART.equals(action)) {
            Log.d(TAG, "非用户手动重启 Action，忽略");
            return;
        }

        // A failed start is only logged, so the job rescheduling below still runs.
        try {
            // 权限就绪时启动定位服务
            LocationServiceManager.startIfPermitted(context);
            Log.d(TAG, "已响应用户手动重启定位请求");
        } catch (Exception e) {
            Log.w(TAG, "手动重启失败: " + e.getMessage());
        }
        // 顺带重新调度兜底JobService
        GuardJobService.schedule(context);
    }

    /**
     * 构建一个触发手动重启的 PendingIntent（由外部调用方使用）。
     */
    public static PendingIntent buildManualRestartPendingIntent(Context context) {
        Intent intent = new Intent(context, ServiceRestartReceiver.class);
        intent.setAction(ACTION_MANUAL_RESTART);
        // The fixed request code with FLAG_UPDATE_CURRENT means every call refers to one
        // PendingIntent; FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
        return PendingIntent.getBroadcast(context, RC_MANUAL, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
