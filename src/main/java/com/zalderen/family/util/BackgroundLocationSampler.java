/*
 * Takes at most one single fresh location fix at a time and, on success, hands it to
 * LocationReportHelper to build report parameters and queue an upload. sampleAndUpload rejects the
 * call if the context is null, a sample is already running, or LocationServiceManager.canRunGuard
 * refuses. Otherwise it sets sSampling, posts a 45-second timeout on the main looper, builds a
 * listener and sends the request. Every ending goes through finish: listener success or failure, a
 * non-zero request code, an exception, the timeout, or cancel. finish is synchronized and checks
 * sSampling, so only the first caller clears the shared static state and runs the callback.
 */
package com.zalderen.family.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Map;

/**
 * 单次兜底定位采样 + 上报。
 * <p>
 * 定位成功后通过 {@link LocationReportHelper} 构造参数并入队上报。
 */
public final class BackgroundLocationSampler {

    private static final String TAG = "BgLocationSampler";

    /**
     * 单次定位的最长等待时长。
     */
    private static final long SAMPLE_TIMEOUT = 45_000L; // 45秒

    /**
     * The manager, listener, timeout handler and task are set only between the start of a sample
     * and its finish; finish sets all four back to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static TencentLocationManager sManager;
    private static TencentLocationListener sListener;
    private static Handler sTimeoutHandler;
    private static Runnable sTimeoutTask;
    /**
     * Read without the class lock at the top of sampleAndUpload, so volatile makes a finish on
     * another thread visible to the next caller.
     */
    private static volatile boolean sSampling = false;

    private BackgroundLocationSampler() {
    }

    /**
     * 发起一次单次定位。定位成功后入队上报，结束本次调用。
     * 定位失败或超时也会立刻释放状态。
     *
     * @param context 用于构造 TencentLocationManager
     * @param onFinished 结束回调，{@code success=true} 表示定位成功；
     *                   即使未成功也会在超时后被调用。
     */
    public static void sampleAndUpload(Context context, OnSampleFinished onFinished) {
        // A null context reports failure through the callback without touching any shared state.
        if (context == null) {
            notifyFinished(onFinished, false);
            return;
        }
        // A second caller is told false at once; the sample already running keeps its own callback
        // and is not disturbed.
        if (sSampling) {
            Log.d(TAG, "已有采样在进行中，跳过本次");
            notifyFinished(onFinished, false);
            return;
        }
        if (!LocationServiceManager.canRunGuard(context)) {
            Log.d(TAG, "登录态或定位权限不满足，跳过采样");
            notifyFinished(onFinished, false);
            return;
        }

        // Set before the timeout is posted and the request is sent, so a finish triggered below
        // (such as a non-zero request code) passes finish's sSampling check and cleans up.
        sSampling = true;
        // The listener captures the application context, not the caller's context, for building
        // report parameters.
        Context appCtx = context.getApplicationContext();

        // 设置超时收尾
        sTimeoutHandler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after SAMPLE_TIMEOUT if nothing has finished the sample; finish
        // removes this task on every other ending, so it fires at most once per sample.
        sTimeoutTask = () -> {
            Log.w(TAG, "定位回调超时，放弃本次采样");
            finish(onFinished, false);
        };
        sTimeoutHandler.postDelayed(sTimeoutTask, SAMPLE_TIMEOUT);

        sListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // Only error 0 with a non-null location counts as success. finish(true) runs right
                // after the upload is queued with a null callback, so success means a fix was
                // obtained, not that the upload completed.
                if (error == 0 && location != null) {
                    Log.d(TAG, "兜底定位成功: lat=" + location.getLatitude()
                            + " lng=" + location.getLongitude());
                    Map<String, Object> params = LocationReportHelper.buildParams(appCtx, location, 0);
                    LocationReportHelper.enqueueAndUpload(params, null);
                    finish(onFinished, true);
                } else {
                    Log.w(TAG, "兜底定位失败: " + reason);
                    finish(onFinished, false);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                Log.d(TAG, "兜底定位状态: " + name + " -> " + status);
            }
        };

        try {
            // Called before getInstance on every sample, ahead of building the manager and
            // request.
            TencentLocationManager.setUserAgreePrivacy(true);
            sManager = TencentLocationManager.getInstance(appCtx);
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3)
                    .setAllowGPS(true)
                    .setLocMode(10)
                    .setGpsFirst(true)
                    .setGpsFirstTimeOut(3000)
                    .setFirstLocationNeedAddress(true)
                    .setLocFirstTimeOut(10L)
                    .setAllowDirection(false);
            // Results are delivered on the main looper, the same thread as the timeout task.
            int rc = sManager.requestSingleFreshLocation(request, sListener, Looper.getMainLooper());
            // A non-zero code means no request is running, so the sample ends now; this also
            // cancels the pending timeout.
            if (rc != 0) {
                Log.e(TAG, "发起兜底定位失败，错误码: " + rc);
                finish(onFinished, false);
            }
        } catch (Throwable t) {
            Log.e(TAG, "兜底定位异常: " + t.getMessage());
            finish(onFinished, false);
        }
    }

    /**
     * The sSampling check makes this run once per sample; a late listener result after a timeout,
     * or a second call, returns without calling any callback.
     */
    private static synchronized void finish(OnSampleFinished onFinished, boolean success) {
        if (!sSampling) {
            return;
        }
        sSampling = false;
        if (sTimeoutHandler != null && sTimeoutTask != null) {
            sTimeoutHandler.removeCallbacks(sTimeoutTask);
        }
        sTimeoutHandler = null;
        sTimeoutTask = null;

        // Exceptions from removeUpdates are swallowed so the references are still cleared and the
        // callback still runs.
        if (sManager != null && sListener != null) {
            try {
                sManager.removeUpdates(sListener);
            } catch (Throwable ignored) {
            }
        }
        sManager = null;
        sListener = null;

        notifyFinished(onFinished, success);
    }

    /**
     * 外部取消当前采样。
     */
    public static synchronized void cancel() {
        if (!sSampling) {
            return;
        }
        Log.d(TAG, "采样被取消");
        // Passes a null callback, so the onFinished given to sampleAndUpload is never called for a
        // cancelled sample; its timeout and listener are removed as well.
        finish(null, false);
    }

    /**
     * Exceptions thrown by the callback are logged and not rethrown into the listener, the timeout
     * handler or sampleAndUpload.
     */
    private static void notifyFinished(OnSampleFinished callback, boolean success) {
        if (callback == null) {
            return;
        }
        try {
            callback.onFinished(success);
        } catch (Exception e) {
            Log.w(TAG, "采样回调异常: " + e.getMessage());
        }
    }

    public interface OnSampleFinished {
        void onFinished(boolean success);
    }
}
