/*
 * Shows a waiting screen while an ECG analysis finishes, then opens EcgReportActivity with the
 * result. onCreate starts two tasks together: a linear progress animation lasting TOTAL_SECONDS,
 * and a main-thread Handler loop that calls requestData every REQUEST_INTERVAL milliseconds.
 * requestData either takes a report JSON passed in the intent or polls the detail endpoint with
 * detectId. A usable result sets currentState to SUCCESS, and speedUpProgress fills the bar in one
 * second before calling gotoReport. currentState is the shared guard: callbacks check it,
 * showErrorDialog and gotoReport set it before stopping work, and the loop stops once it leaves
 * LOADING.
 */
package com.zalderen.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.databinding.ActivityEcgDataAnalyseBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EcgDataAnalyseActivity extends BaseActivity<ActivityEcgDataAnalyseBinding> {

    /**
     * With the 3-second interval below, the first request runs at once and about 40 polls fit
     * before the 120-second animation ends and reports a timeout.
     */
    private static final int TOTAL_SECONDS = 120; // 总时长 120秒
    private static final int REQUEST_INTERVAL = 3000; // 请求间隔 3秒

    /**
     * Sent as receiveLogId on each poll; used only when the intent carries no report JSON.
     */
    private String detectId = "";
    /**
     * Only the value family changes the layout here; the value is forwarded unchanged to the
     * report screen.
     */
    private String detectionMode = ""; // 检测模式
    private EcgReport ecgReport;
    /**
     * Polling and delayed runnables post to this main-looper Handler, so they run on the UI
     * thread, the same thread that runOnUiThread uses for the network callbacks.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper());
    private ValueAnimator progressAnimator;
    private Runnable dataRequestRunnable;
    /**
     * Kept in a field so the same instance can be removed from the Handler in stopAllTasks.
     */
    private final Runnable speedUpProgressRunnable = this::speedUpProgress;
    // 状态标记
    // 用于解决 120秒定时器 和 接口成功回调 之间的时序冲突
    private enum State {LOADING, SUCCESS, ERROR, COMPLETE}

    /**
     * On the normal path the state moves LOADING -> SUCCESS -> COMPLETE; ERROR can be entered from
     * LOADING or SUCCESS. showErrorDialog returns early once ERROR or COMPLETE is set, and
     * gotoReport returns early once COMPLETE is set.
     */
    private State currentState = State.LOADING;

    @Override
    protected ActivityEcgDataAnalyseBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgDataAnalyseBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("\u751f\u6210\u4e2d");

        detectId = getIntent().getStringExtra("detectId");

        detectionMode = getIntent().getStringExtra("detectionMode"); // 获取检测模式
        if (detectionMode != null && detectionMode.equals("family")) {
            // 家人模式隐藏提示
            binding.llTips.setVisibility(View.GONE);
            binding.tvTips.setVisibility(View.VISIBLE);
        }

        binding.progressBar.setMax(100);

        Glide.with(EcgDataAnalyseActivity.this).load("file:///android_asset/icon_run.gif").into(binding.ivLogo);

        startProgressAnimation(); // 启动 进度条动画
        startDataRequestLoop();   // 启动 接口轮询
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keepLight is switched on in onResume and off in onPause, so it applies only while the
        // activity is in the foreground.
        keepLight(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepLight(false);
    }

    // ==========================================================
    // 核心逻辑一：启动 2 分钟的进度条动画
    // ==========================================================
    private void startProgressAnimation() {
        // 防止重复启动
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        // 创建 0 -> 100 的动画，持续 120秒
        progressAnimator = ValueAnimator.ofInt(0, 100);
        // Linear timing makes progress track elapsed time: after 60 s the bar reads 50.
        progressAnimator.setDuration(TOTAL_SECONDS * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator()); // 匀速运动

        progressAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            binding.progressBar.setProgress(value);
        });

        // 监听动画结束（即时间到头了）
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // If the 120 s run ends while the state is still LOADING, the timeout message is
            // shown. In ERROR or COMPLETE, showErrorDialog returns at once, so a cancel from
            // stopAllTasks, which also delivers onAnimationEnd, does nothing more.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 只有当状态还是 SUCCESS(动画到了且接口也通过了) 时才跳转
                // 通常 speedUpProgress 会在接口返回时调用，直接把进度拉满，所以这里很少会触发
                if (currentState == State.SUCCESS) {
                    gotoReport();
                } else {
                    // 动画结束了，但是接口也没回结果（可能超时）
                    showErrorDialog("\u5206\u6790\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
        progressAnimator.start();
    }

    // ==========================================================
    // 核心逻辑二：每 3秒 请求一次结果
    // ==========================================================
    private void startDataRequestLoop() {
        if (dataRequestRunnable != null) {
            requestHandler.removeCallbacks(dataRequestRunnable);
        }

        // The state is checked before each request, so once it leaves LOADING the runnable stops
        // rescheduling itself.
        dataRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // 如果已经出结果了（SUCCESS）或者报错了（ERROR），就停止循环
                if (currentState == State.SUCCESS || currentState == State.ERROR || currentState == State.COMPLETE) {
                    return;
                }

                // The runnable reschedules itself as soon as requestData returns, without waiting
                // for the response, so a slow network can leave several requests in flight.
                requestData();

                // 3秒后再次执行
                requestHandler.postDelayed(this, REQUEST_INTERVAL);
            }
        };

        // 立即执行第一次
        requestHandler.post(dataRequestRunnable);
    }

    private void requestData() {
        // 先尝试从Intent接收report数据
        String reportJson = getIntent().getStringExtra("report");
        // When a report JSON was passed in, it is parsed instead of making a request. An empty
        // health data list leads to the error dialog with the report's own parse error message.
        // Otherwise the state becomes SUCCESS, and the loop stops on its next tick.
        if (!TextUtils.isEmpty(reportJson)) {
            // 有report数据，不再请求接口
            Gson gson = new Gson();
            ecgReport = gson.fromJson(reportJson, EcgReport.class);

            if (ecgReport.getHealthDataList().isEmpty()){
                showErrorDialog(ecgReport.getParseErrorMessage());
            } else {
                // SUCCESS ends polling. The bar is then filled through speedUpProgressRunnable 3
                // seconds later, and stopAllTasks removes that pending post if an error or
                // completion comes first.
                currentState = State.SUCCESS;
            }

            // 延时3秒后拉满进度
            requestHandler.postDelayed(speedUpProgressRunnable, 3000);

            return;
        }

        // 如果没有report数据，回退到API请求模式
        Map<String, Object> params = new HashMap<>();
        // The endpoint looks up the result by detectId under the key receiveLogId.
        params.put("receiveLogId", detectId);

        NetworkManager.getInstance()
                .get("abodeapi/iot/detection/detail-by-log-id", params, EcgReport.class,
                        new NetworkManager.ApiCallback<EcgReport>() {
                            @Override
                            public void onSuccess(EcgReport ecgReportData) {
                                runOnUiThread(() -> {
                                    // Replies that arrive after success, error or completion are
                                    // dropped, since several polls may be outstanding.
                                    if (currentState != State.LOADING) return;
                                    ecgReport = ecgReportData;
                                    if (ecgReport != null) {
                                        // parseStatus 1 moves to SUCCESS and fills the bar at
                                        // once, and 2 ends with an error dialog. Any other value
                                        // leaves the state LOADING, so the next poll tries again.
                                        int parseStatus = ecgReport.getParseStatus();
                                        // 1: 解析成功, 2: 失败
                                        if (parseStatus == 1) {
                                            // 拿到结果了，标记状态为成功
                                            currentState = State.SUCCESS;
                                            // 关键步骤：拿到结果回到UI，立马调用 speedUp，把进度条推到100%
                                            speedUpProgress();
                                        } else if (parseStatus == 2){
                                            showErrorDialog("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u76d1\u6d4b");
                                        }
                                    } else {
                                        // 数据为空，报错并停止
                                        showErrorDialog("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String error) {
                                // A single error or failure response ends the whole analysis
                                // through showErrorDialog, which also stops polling.
                                runOnUiThread(() -> showErrorDialog("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5"));
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                runOnUiThread(() -> showErrorDialog("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc"));
                            }
                        });
    }

    // ==========================================================
    // 逻辑三：接口成功 -> 进度条拉满 (1秒内)
    // ==========================================================
    private void speedUpProgress() {
        if (progressAnimator == null) return;

        // 获取当前进度
        int currentVal = (int) progressAnimator.getAnimatedValue();
        if (currentVal >= 100) {
            // 如果已经满了，直接跳转
            gotoReport();
            return;
        }

        // 1. 停止原来那个慢速的 2分钟动画
        progressAnimator.removeAllListeners();
        progressAnimator.cancel();

        // 2. 启动一个新的短动画
        // 从 当前进度 -> 100%，时长 1 秒
        ValueAnimator speedAnimator = ValueAnimator.ofInt(currentVal, 100);
        speedAnimator.setDuration(1000); // 1秒内完成
        speedAnimator.setInterpolator(new DecelerateInterpolator());


        speedAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            binding.progressBar.setProgress(value);
        });

        speedAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束，准备跳转
                if (currentState == State.SUCCESS) {
                    gotoReport();
                }
            }
        });

        speedAnimator.start();
        // Stored so that stopAllTasks and onDestroy act on the running fast animator rather than
        // the cancelled one.
        this.progressAnimator = speedAnimator; // 更新引用
    }

    // ==========================================================
    // 逻辑四：错误处理 -> 弹窗并停止任务
    // ==========================================================
    private void showErrorDialog(String msg) {
        // 防止重复弹窗
        if (currentState == State.ERROR || currentState == State.COMPLETE) return;
        // The state is set before stopAllTasks, so the onAnimationEnd delivered when the animator
        // is cancelled sees ERROR and does not open a second dialog.
        currentState = State.ERROR; // 标记为错误

        // 停止所有定时任务
        stopAllTasks();

        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("\u6e29\u99a8\u63d0\u793a");
        dialog.setContent(msg);
        dialog.hideCancelButton(true); // 隐藏取消按钮
        dialog.setTvConfirmTitle("\u786e\u5b9a");

        // Confirming the dialog closes this screen.
        dialog.setOnConfirmClickListener(this::finish); // 点击确定 -> 关闭页面
        dialog.show();
    }

    // ==========================================================
    // 逻辑五：成功 -> 跳转结果页
    // ==========================================================
    private void gotoReport() {
        // 防止重复跳转
        if (currentState == State.COMPLETE) return;
        // COMPLETE is set before stopAllTasks for the same reason as in showErrorDialog: the end
        // listener triggered by the cancel then finds nothing left to do.
        currentState = State.COMPLETE; // 标记为完成

        stopAllTasks();

        // With a report present, the method posts HEALTH_ECG_COMPLETE on EventBus and sets the
        // HEALTH_ECG_DID flag in DataCache. It then passes the report to the next screen as Gson
        // JSON, along with the report id and the detection mode.
        if (ecgReport != null) {
            // 发送事件
            EventBus.getDefault().post(new MessageEvent("HEALTH_ECG_COMPLETE"));
            DataCache.getInstance().setBoolean("HEALTH_ECG_DID", true);

            // 跳转
            Intent intent = new Intent(EcgDataAnalyseActivity.this, EcgReportActivity.class);
            intent.putExtra("detectId", String.valueOf(ecgReport.getId()));
            intent.putExtra("detectionMode", detectionMode); // 传递检测模式
            intent.putExtra("report", new Gson().toJson(ecgReport));
            startActivity(intent);
            finish();
        } else {
            showErrorDialog("\u62a5\u544a\u6570\u636e\u5f02\u5e38");
        }
    }

    // ==========================================================
    // 工具方法：统一停止动画和轮询
    // ==========================================================
    private void stopAllTasks() {
        // The animator is cancelled and cleared only while it is running; both the poll runnable
        // and any pending speed-up post are removed from the Handler.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (requestHandler != null && dataRequestRunnable != null) {
            requestHandler.removeCallbacks(dataRequestRunnable);
        }
        if (requestHandler != null) {
            requestHandler.removeCallbacks(speedUpProgressRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are dropped first so that the cancel inside stopAllTasks cannot call
        // gotoReport or open a dialog on a destroyed activity.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
        }
        stopAllTasks();
        // 彻底释放Handler
        if (requestHandler != null) {
            // Passing null clears every pending message and callback on the Handler, including any
            // that stopAllTasks does not name.
            requestHandler.removeCallbacksAndMessages(null);
        }
    }
}
