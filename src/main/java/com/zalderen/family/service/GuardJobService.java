/*
 * Keeps background location going through a periodic JobScheduler job. schedule, applyServerPeriod
 * and cancel register, re-time or remove the job under one id, sharing the static GUARD_PERIOD
 * resolved from the cached server period. Each run enters onStartJob, then alternates
 * runNextSample with the sampler's callback onSampleResult, which posts the next attempt on a
 * main-thread Handler until shouldStopSampling says stop and finishJob ends the run. The per-run
 * fields are reset in onStartJob and cleared by finishJob or onStopJob, which is how late
 * callbacks learn the run is over.
 */
package com.zalderen.family.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalderen.family.util.BackgroundLocationSampler;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.LocationServiceManager;

/**
 * 守护任务Service。
 *
 * <p>以周期 Job（{@link #JOB_ID}）唤醒，周期默认 1 小时，可由服务端下发的
 * appStartPeriod（秒）覆盖，且不低于 JobScheduler 的最小周期。
 * 每次被唤醒时，若前台定位服务未运行则尝试恢复，随后在主线程 Handler 上串行执行最多
 * {@link #MAX_SAMPLES_PER_WAKE} 次后台补采，每次间隔 {@link #SAMPLE_INTERVAL} 毫秒。
 * 守护开关关闭 / 未登录 / 无定位权限时直接注销任务，不触发补采。
 *
 * <p>提前结束补采的条件：
 * <ul>
 *   <li>{@link #shouldStopSampling()}：补采点数上限、前台服务已恢复、
 *       连续补采失败次数达到上限；</li>
 *   <li>{@link #JOB_WINDOW_BUDGET}：单个 job 执行总预算（8 分钟）；</li>
 *   <li>{@link #onStopJob(JobParameters)}：系统中止 job 时释放
 *       Handler 回调，并通过 {@link BackgroundLocationSampler#cancel()}
 *       取消仍在进行的采样请求。</li>
 * </ul>
 * 结束时调用 {@code jobFinished(params, false)}，不请求重新调度。
 */
public class GuardJobService extends JobService {

    private static final String TAG = "GuardJobService";

    /** 守护任务 jobId */
    public static final int JOB_ID = 20260903;

    /** 默认守护周期（毫秒）= 1 小时，可被服务端 appStartPeriod(秒) 覆盖 */
    private static final long DEFAULT_GUARD_PERIOD = 60L * 60 * 1000;
    /**
     * Written by schedule and applyServerPeriod and read for comparison and logging; volatile so a
     * write from one thread is visible to others.
     */
    private static volatile long GUARD_PERIOD = DEFAULT_GUARD_PERIOD;

    /** 单次唤醒内补采次数上限 */
    private static final int MAX_SAMPLES_PER_WAKE = 5;

    /** 补采间隔 90 秒 */
    private static final long SAMPLE_INTERVAL = 90_000L;

    /** 单次 JobService 执行窗口预算（8 分钟）：超过后本轮补采仍未完成则释放 job */
    private static final long JOB_WINDOW_BUDGET = 8 * 60_000L; // 480s

    /** 连续失败次数上限：达到后提前结束，避免在无 GPS/无权限场景反复补采 */
    private static final int MAX_CONSECUTIVE_FAILURES = 2;

    /**
     * State of one run, valid from onStartJob until finishJob or onStopJob; pending callbacks
     * check jobActive and a non-null jobHandler before continuing.
     */
    private boolean jobActive;
    private int sampleCount;
    private int consecutiveFailures;
    private long jobStartTime;
    private Handler jobHandler;
    private JobParameters currentParams;

    /**
     * 注册/重新调度守护任务。
     */
    public static void schedule(Context context) {
        if (context == null) return;
        if (!DataCache.getInstance().isGuardEnabled()) {
            Log.d(TAG, "守护开关未开启，不注册守护任务");
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Log.w(TAG, "JobScheduler 不可用，无法注册守护任务");
            return;
        }
        // 重新解析周期
        GUARD_PERIOD = resolveGuardPeriod();

        // 【避免重复调度】若已有pending job且当前周期未变则跳过，防止重复注册带来不必要的系统调用
        JobInfo pendingJob = jobScheduler.getPendingJob(JOB_ID);
        // The period was re-resolved from the cache just above and is compared after clamping, so
        // it matches what JobScheduler stored; when it differs, scheduling under the same JOB_ID
        // replaces the existing job instead of adding a second one.
        if (pendingJob != null && pendingJob.getIntervalMillis() == GUARD_PERIOD) {
            Log.d(TAG, "守护任务已在册且周期一致（" + (GUARD_PERIOD / 1000) + " 秒），跳过重复注册");
            return;
        }

        try {
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID,
                    new ComponentName(context, GuardJobService.class))
                    // 按守护周期周期性唤醒
                    .setPeriodic(GUARD_PERIOD)
                    .setPersisted(true)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .build();
            int result = jobScheduler.schedule(jobInfo);
            if (result == JobScheduler.RESULT_SUCCESS) {
                Log.d(TAG, "已注册守护任务，周期 " + (GUARD_PERIOD / 1000) + " 秒");
            } else {
                Log.w(TAG, "守护任务注册未成功，返回值: " + result);
            }
        } catch (Exception e) {
            Log.e(TAG, "守护任务注册失败: " + e.getMessage());
        }
    }

    /**
     * 解析守护周期（毫秒）：仅在缓存的 appStartPeriod（单位：秒）大于 0 时覆盖默认周期。
     */
    private static long resolveGuardPeriod() {
        int startPeriodSec = DataCache.getInstance().getAppStartPeriod();
        long period = DEFAULT_GUARD_PERIOD;
        // Example: a cached 1800 seconds becomes 1 800 000 ms, thirty minutes; zero or a negative
        // value keeps the one-hour default.
        if (startPeriodSec > 0) {
            // 按秒换算为毫秒
            period = startPeriodSec * 1000L;
        }
        // 不低于 JobScheduler 的最小周期
        long minPeriod = JobInfo.getMinPeriodMillis();
        // A short value such as 60 seconds (60 000 ms) is raised to the platform minimum, so the
        // effective period can be longer than the server asked for.
        if (period < minPeriod) {
            Log.w(TAG, "守护周期 " + (period / 1000) + " 秒低于 JobScheduler 下限，实际将按 "
                    + (minPeriod / 1000) + " 秒执行");
            period = minPeriod;
        }
        return period;
    }

    /**
     * 应用服务端下发的守护周期（秒）并按新周期重新调度。
     * 若服务端未下发（<=0）则沿用当前周期，不做重调度。
     */
    public static void applyServerPeriod(Context context, int startPeriodSec) {
        if (startPeriodSec <= 0) {
            Log.d(TAG, "服务端未下发有效 appStartPeriod，沿用当前周期 "
                    + (GUARD_PERIOD / 1000) + " 秒");
            return;
        }
        // Read before the cache write so the log can show the change; schedule is called either
        // way and itself skips registration when the pending job already has this period.
        long oldPeriod = resolveGuardPeriod();
        // 先落盘缓存，再重算周期
        DataCache.getInstance().setAppStartPeriod(startPeriodSec);
        GUARD_PERIOD = resolveGuardPeriod();
        if (GUARD_PERIOD != oldPeriod) {
            Log.d(TAG, "守护周期由 " + (oldPeriod / 1000) + " 秒调整为 "
                    + (GUARD_PERIOD / 1000) + " 秒（服务端下发 " + startPeriodSec + " 秒）");
        }
        // 按新周期重新调度守护任务
        schedule(context);
    }

    public static void cancel(Context context) {
        if (context == null) return;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
            Log.d(TAG, "已注销守护任务");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "守护任务开始执行");
        // 【前置拦截】守护开关未开启 / 未登录 / 无定位权限，均不触发 GPS，直接停止自身
        if (!DataCache.getInstance().isGuardEnabled()
                || !com.zalderen.family.util.LocationServiceManager.canRunGuard(this)) {
            Log.d(TAG, "守护前提已失效（开关关闭/已登出/无定位权限），注销任务");
            // Cancelling removes future periodic runs until schedule is called again, and
            // returning false reports no pending work, so jobFinished is not needed for this run.
            cancel(this);
            return false;
        }
        // 检查前台定位服务是否在运行
        if (LocationService.isRunning()) {
            Log.d(TAG, "前台服务正常运行中");
        } else {
            // 前台服务未运行：尝试由本Job触发前台服务恢复
            try {
                // 若系统限制启动，改由补采兜底
                com.zalderen.family.util.LocationServiceManager.startIfPermitted(this);
            } catch (Exception e) {
                // 启动被拦截不影响本次补采
                Log.w(TAG, "恢复前台服务被系统限制，转入兜底采样: " + e.getMessage());
            }
        }
        // 本次唤醒内有限串行补采
        currentParams = params;
        // Reset on every start so counts and the start time of an earlier run never carry over.
        jobActive = true;
        jobStartTime = System.currentTimeMillis();
        sampleCount = 0;
        consecutiveFailures = 0;
        jobHandler = new Handler(Looper.getMainLooper());
        // The first attempt starts inside onStartJob; later ones are posted 90 s apart, so five
        // attempts need 360 s of gaps, within the 480 s budget unless the samples themselves are
        // slow.
        runNextSample();
        // 返回true表示异步执行，直到jobFinished()
        return true;
    }

    /**
     * 判断是否需要提前结束补采：
     * <ol>
     *   <li>前台定位服务已恢复（在至少一次补采之后）；</li>
     *   <li>达到本轮补采点数上限（{@link #MAX_SAMPLES_PER_WAKE}）；</li>
     *   <li>连续补采失败达到上限；</li>
     *   <li>单轮执行时长已达到 {@link #JOB_WINDOW_BUDGET}。</li>
     * </ol>
     */
    private boolean shouldStopSampling() {
        // Requiring sampleCount > 0 guarantees at least one sample per run, even when the
        // foreground service was already running at job start.
        if (sampleCount > 0 && LocationService.isRunning()) {
            Log.d(TAG, "前台服务已恢复，停止兜底补采并让出执行窗口");
            return true;
        }
        if (sampleCount >= MAX_SAMPLES_PER_WAKE) {
            Log.d(TAG, "本次唤醒已达补采上限 " + MAX_SAMPLES_PER_WAKE + " 点");
            return true;
        }
        if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
            Log.w(TAG, "连续 " + consecutiveFailures + " 次补采失败，提前结束以免耗尽窗口与电量");
            return true;
        }
        long elapsed = System.currentTimeMillis() - jobStartTime;
        // The budget is checked only between samples, so a sample slow to report back can carry
        // the run past 480 s.
        if (elapsed >= JOB_WINDOW_BUDGET) {
            Log.d(TAG, "job 执行窗口预算已用尽（" + (elapsed / 1000) + " 秒），结束本次守护");
            return true;
        }
        return false;
    }

    /** 执行下一次补采 */
    private void runNextSample() {
        if (!jobActive) return;
        if (shouldStopSampling()) {
            finishJob();
            return;
        }
        // sampleCount rises before the result is known, so it counts started attempts; once the
        // fifth attempt reports back, the next check sees 5 and stops the run.
        final int index = ++sampleCount;
        // 后台采点并上报经纬度
        BackgroundLocationSampler.sampleAndUpload(this, success ->
                onSampleResult(index, success));
    }

    private void onSampleResult(int index, boolean success) {
        // 更新连续失败计数；成功则清零
        if (success) {
            // Example: fail, succeed, fail leaves the count at 1, so only two failures in a row
            // end the run early.
            consecutiveFailures = 0;
        } else {
            consecutiveFailures++;
        }
        Log.d(TAG, "第 " + index + "/" + MAX_SAMPLES_PER_WAKE + " 次补采" + (success ? "成功" : "未成功"));
        // A result arriving after finishJob or onStopJob still updates the counter and the log but
        // schedules nothing further.
        if (!jobActive || jobHandler == null) return;
        // 若已满足提前结束条件，直接结束
        if (shouldStopSampling()) {
            finishJob();
            return;
        }
        // 间隔SAMPLE_INTERVAL继续下一次
        jobHandler.postDelayed(this::runNextSample, SAMPLE_INTERVAL);
    }

    /** 结束本次job：只调用一次jobFinished(params, false)，不重新调度 */
    private void finishJob() {
        jobActive = false;
        if (jobHandler != null) {
            jobHandler.removeCallbacksAndMessages(null);
            jobHandler = null;
        }
        // currentParams is taken and cleared first, so jobFinished runs at most once even if
        // finishJob is reached again.
        JobParameters params = currentParams;
        currentParams = null;
        if (params != null) {
            Log.d(TAG, "守护任务结束，本次唤醒共补采 " + sampleCount + " 次");
            jobFinished(params, false);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "守护任务被系统中止，已完成 " + sampleCount + " 次补采");
        jobActive = false;
        if (jobHandler != null) {
            jobHandler.removeCallbacksAndMessages(null);
            jobHandler = null;
        }
        // Clearing currentParams keeps any later finishJob from calling jobFinished for a job the
        // system has already stopped.
        currentParams = null;
        // 取消仍在进行的采样请求，避免系统中止 job 后仍继续采样
        BackgroundLocationSampler.cancel();
        // 返回false：不重新调度，下次周期唤醒重新开始
        return false;
    }
}
