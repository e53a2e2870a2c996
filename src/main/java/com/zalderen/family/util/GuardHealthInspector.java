/*
 * Static, read-only checks of the background guard: whether LocationService reports itself
 * running, whether a job with GuardJobService.JOB_ID is pending in JobScheduler, how many entries
 * OfflineLocationCache holds, and a Chinese summary of why the process last exited. Each call
 * stands alone with no shared state. Lookups that need a Context return false or null for a null
 * Context, and caught exceptions are logged under TAG and mapped to false, 0 or null.
 */
package com.zalderen.family.util;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalderen.family.service.GuardJobService;
import com.zalderen.family.service.LocationService;

import java.util.List;

/**
 * 守护健康检测工具。
 *
 * 汇总“守护服务是否活着 / 是否调度了唤醒任务 / 当前离线积压量 / 上次退出原因”这些状态。
 * 各项查询都做了防御式 try-catch，查询失败时返回默认值。
 */
public class GuardHealthInspector {
    private static final String TAG = "GuardHealthInspector";

    private GuardHealthInspector() {
        // 工具类禁止实例化
    }

    /**
     * LocationService 是否存活。
     */
    public static boolean isServiceRunning() {
        // Delegates to LocationService's own running flag and needs no Context.
        return LocationService.isRunning();
    }

    /**
     * 守护任务（ID 20260903）是否在系统待执行任务中。
     */
    public static boolean isGuardJobScheduled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js == null) {
                return false;
            }
            // Only this app's pending jobs are listed, and they are matched by ID alone; null
            // entries are skipped.
            List<JobInfo> pending = js.getAllPendingJobs();
            if (pending == null) {
                return false;
            }
            for (JobInfo ji : pending) {
                if (ji != null && ji.getId() == GuardJobService.JOB_ID) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "查询守护任务状态失败: " + e.getMessage());
        }
        return false;
    }

    /**
     * 离线队列中当前积压的位置条数，查询失败时返回 0。
     */
    public static int getPendingUploadCount() {
        try {
            return OfflineLocationCache.size();
        } catch (Exception e) {
            Log.w(TAG, "查询离线队列失败: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 读取最近一次进程退出原因并翻译为可读中文。
     *
     * <p>仅 Android 11（API 30）及以上可用，更低版本返回 null。</p>
     *
     * @param context 上下文
     * @return 中文描述；无法识别/低版本/查询失败时返回 null
     */
    public static String getLastExitReasonSummary(Context context) {
        if (context == null) {
            return null;
        }
        // ApplicationExitInfo and getHistoricalProcessExitReasons exist only from API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            // A pid of 0 asks for every process of this package, and a limit of 1 keeps only the
            // most recent record.
            List<ApplicationExitInfo> list = am.getHistoricalProcessExitReasons(
                    context.getPackageName(), 0, 1);
            if (list == null || list.isEmpty() || list.get(0) == null) {
                return null;
            }
            return describeExitReason(list.get(0).getReason());
        } catch (Exception e) {
            Log.w(TAG, "读取进程退出原因失败: " + e.getMessage());
            return null;
        }
    }

    private static String describeExitReason(int reason) {
        // Repeats the API check so this helper returns null on older versions whoever calls it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        // Any reason not listed, such as a normal exit, gives null.
        switch (reason) {
            // Several system reasons share one message, so callers see one of three summaries.
            case ApplicationExitInfo.REASON_SIGNALED:
            case ApplicationExitInfo.REASON_LOW_MEMORY:
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
            case ApplicationExitInfo.REASON_OTHER:
                return "上次被系统回收，建议锁定最近任务并放开后台运行限制";
            case ApplicationExitInfo.REASON_CRASH:
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
            case ApplicationExitInfo.REASON_ANR:
                return "上次因异常退出";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "上次由您手动清理或强行停止";
            default:
                return null;
        }
    }
}
