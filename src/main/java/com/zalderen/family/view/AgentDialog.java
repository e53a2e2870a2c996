/*
 * Runs a full-screen assistant dialog that, once shown, plays an intro animation, requests an
 * analysis for the AgentBean, types the returned text out as Markdown and plays matching audio.
 * show starts the rotation, scan and breathing animations; after 2 seconds startScale shrinks the
 * animation area and lifts the content, and its end action calls startAnalyse, which after one
 * more second picks the request by agentBean type. Network responses hop to the UI thread through
 * the activity, store analysisResult and then play its audio or ask for speech synthesis first.
 * dismiss clears agentBean and isAgent, which makes pending delayed steps and late responses stop,
 * and resets the layout.
 */
package com.zalderen.family.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.zalderen.family.R;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.AnalysisResult;
import com.zalderen.family.bean.AnalysisResultInfo;
import com.zalderen.family.bean.HealthAudioInfo;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.databinding.ViewAgentLayoutBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.TypingAnimation;
import com.qmdeve.liquidglass.widget.LiquidGlassView;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;

import java.util.HashMap;
import java.util.Map;

public class AgentDialog extends Dialog implements MediaPlayerUtils.AudioObserver {

    /**
     * Kept so stopRotation can cancel the endless rotation; null until startAgent runs.
     */
    private ObjectAnimator rotationAnimator;
    //AI数据智能分析结果
    private AnalysisResult analysisResult;
    //打字动画
    private TypingAnimation typingAnimation;

    //自动滚动
    private boolean autoScroll = true;
    //用户滚动
    private boolean userScrolling = false;

    private ViewAgentLayoutBinding binding;

    /**
     * Source of the request parameters; closeAgent sets it to null, and the delayed steps in
     * startAnalyse return early on null.
     */
    private AgentBean agentBean;
    /**
     * True from startAgent until closeAgent. startAgent returns early while it is set, and the
     * response handlers and the posted layout adjustment check it to drop work that arrives after
     * the dialog closed.
     */
    private boolean isAgent;
    /**
     * Needed for runOnUiThread in the response handlers and for the height and dp helpers in
     * AppUtil.
     */
    private Activity activity;
    //毛玻璃效果
    private LiquidGlassView glassView;
    private Markwon markwon;

    public AgentDialog(Activity activity, AgentBean bean) {
        super(activity, R.style.FullScreenDialog);
        this.agentBean = bean;
        this.activity = activity;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = ViewAgentLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);
        // The table plugin lets Markdown tables in the analysis text render as tables.
        markwon = Markwon.builder(getContext())
                .usePlugin(TablePlugin.create(getContext())) // 添加表格插件
                .build();
        glassView = findViewById(R.id.glass_view);
        // The blur radius is passed raw, while corner radius, refraction height and offset are
        // converted from dp with dip2px.
        glassView.setBlurRadius(40f);
        glassView.setCornerRadius(dip2px(20));
        glassView.setRefractionHeight(dip2px(70));
        glassView.setRefractionOffset(dip2px(30));
        glassView.setDispersion(0.5f);


        binding.ivClose.setOnClickListener(v -> dismiss());
        // An empty listener makes rlAgent clickable, so taps on it are consumed rather than
        // reaching views behind it.
        binding.rlAgent.setOnClickListener(v -> {
        });
        binding.llAudio.setOnClickListener(v -> {
            // Only acts once an analysis with a non-empty audio URL has arrived, since startPlay
            // reads analysisResult without a null check.
            if (analysisResult != null && analysisResult.getAudioUrl() != null && !analysisResult.getAudioUrl().isEmpty()) {
                startPlay();
            }
        });

        // Default tip; type 1 and type 5 replace it, every other type keeps it.
        binding.tvTips.setText("我可以基于监测数据提供详细的解读，一起来关注家庭健康变化吧!");
        if (agentBean.getType() == 1) {
            binding.tvTips.setText("一起来看看行程轨迹，回顾这一路发生的精彩故事吧!");
        } else if (agentBean.getType() == 5) {
            binding.tvTips.setText("一起来回顾家庭中的动态与互动情况，重温那些温暖时刻吧~");
        }

        setupScrollListener();

        // Registered here and removed in dismiss, so onPrepared can refresh the audio icon while
        // the dialog is open.
        MediaPlayerUtils.getInstance().addObserver(AgentDialog.this);
    }


    /**
     * 设置滚动监听
     */
    private void setupScrollListener() {
        // 为NestedScrollView添加滚动监听器
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The listener sits on the view tree observer, so it fires on any scroll change in the
            // tree and rechecks this scroll view's position each time.
            NestedScrollView v = binding.scrollView;
            View view = v.getChildAt(0);
            if (view == null) {
                return;
            }

            // 获取滚动状态
            int scrollY = binding.scrollView.getScrollY();
            int height = binding.scrollView.getHeight();
            int scrollViewMeasuredHeight = view.getHeight();

            // 判断是否滚动到了底部（允许一定的误差范围）
            boolean isAtBottom = (scrollViewMeasuredHeight - (scrollY + height)) <= dip2px(20);

            // 更新自动滚动状态
            autoScroll = isAtBottom;

        });
    }

    /**
     * 应用高斯模糊效果
     *
     * @param rootView 需要应用模糊效果的根视图
     */
    public void applyBlurEffect(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        glassView.bind(rootView);
    }

    @Override
    public void show() {
        // super.show runs first so the dialog is on screen before startAgent starts its
        // animations.
        super.show();
        startAgent();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the dialog is hidden, closeAgent resets state and releases the player, then the
        // dialog stops observing it.
        closeAgent();
        MediaPlayerUtils.getInstance().removeObserver(AgentDialog.this);
    }

    @Override
    public void onPrepared() {
        // Player callback: the icon is refreshed from isPlaying once the player reports it is
        // prepared.
        changeStatus();
    }


    /**
     * 启动智能体
     */
    public void startAgent() {
        // Guard against a second start while the agent is already running.
        if (isAgent) return;
        // Starts together: the rotation, the delayed scale chain that leads to startAnalyse, the
        // scan sweep and, after the flag is set, the breathing fade.
        startRotation();
        startScale(binding.rlAnimation);
        startScanAnimation(binding.ivAgentScan);
        binding.tvStart.setVisibility(View.VISIBLE);
        binding.rlAgent.setVisibility(View.VISIBLE);
        isAgent = true;
        startBreathing(binding.ivAgentBreath);

    }

    /**
     * 关闭智能体
     */
    private void closeAgent() {
        // Cleared first so a pending startAnalyse step finds a null bean and stops.
        agentBean = null;
        isAgent = false;
        stopRotation();
        // Zero-duration restore of scale and position; its end action clears the typed text and
        // hides every content section.
        rescale(binding.rlAnimation);
        retranslationY(binding.llAgentContent);
        stopBreathing(binding.ivAgentBreath);
        binding.rlAgent.setVisibility(View.INVISIBLE);
        MediaPlayerUtils.getInstance().release();
        if (typingAnimation != null) {
            typingAnimation.stop(false);
        }


    }

    /**
     * 扫描动画
     *
     * @param view 控件
     */
    private void startScanAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // 获取高度
        int height = AppUtil.getHeight(activity);
        ViewPropertyAnimator animator = view.animate()
                .translationY(-height)
                .setDuration(2000)
                .setInterpolator(new LinearInterpolator());
        // 设置第一个动画结束动作
        animator.withEndAction(() -> {
            // 启动第二个动画
            view.animate()
                    .translationY(height)
                    .setDuration(0)
                    .setInterpolator(new LinearInterpolator())
                    .withEndAction(() -> {
                        view.setVisibility(View.INVISIBLE);
                    }).start();
        }).start();
    }


    private void startTypingAnimation(String text) {
        // A new animation is created on each call; closeAgent stops the latest instance held in
        // typingAnimation.
        typingAnimation = new TypingAnimation(binding.tvResult, text, 80, new TypingAnimation.OnTypingListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
            }
        });
        // 设置文本设置器
        typingAnimation.setTextSetter((textView, text1) -> {
            // Each partial text is rendered as Markdown, so formatting appears while the text is
            // still being typed.
            markwon.setMarkdown(textView, text1); // 渲染 Markdown
        });

        // 设置回调
        typingAnimation.setOnTextUpdateListener(currentText -> {
            // Follows the typed text only while autoScroll says the reader is at the bottom.
            if (autoScroll && !userScrolling) {
                // 使用post确保在UI线程执行滚动
                binding.llResult.post(() -> {
                    // Posted so the scroll happens after the new text has been laid out and the
                    // content height has grown.
                    binding.scrollView.fullScroll(View.FOCUS_DOWN);
                });
            }
        });
        typingAnimation.start();
    }


    private void startPlay() {
        // If the player does not hold the analysis audio yet, it is started.
        // Otherwise the button toggles pause and resume on it.
        if (!MediaPlayerUtils.getInstance().getCurrentUrl().equals(analysisResult.getAudioUrl())) {
            MediaPlayerUtils.getInstance().play(analysisResult.getAudioUrl());
        } else {
            if (MediaPlayerUtils.getInstance().isPlaying()) {
                MediaPlayerUtils.getInstance().pause();
            } else {
                MediaPlayerUtils.getInstance().resume();
            }
        }
        // The icon is refreshed right away; onPrepared refreshes it again when the player is
        // ready.
        changeStatus();

    }

    private void changeStatus() {
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            binding.ivAudio.setImageResource(R.mipmap.icon_agent_audio_play);
        } else {
            binding.ivAudio.setImageResource(R.mipmap.icon_agent_audio_stop);
        }
    }


    /**
     * 数据智能分析
     */
    public void dataAnalysis() {
        // Builds the request from agentBean; familyId 0 and resourceId 0 count as absent and are
        // omitted, as is a null or empty detectId. The resource id is sent under the key recordId.
        NetworkManager networkManager = NetworkManager.getInstance();
        // 创建请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("userId", agentBean.getUserId());
        params.put("date", agentBean.getDate());
        params.put("type", agentBean.getType());
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId != 0) {
            params.put("familyId", familyId);
        }
        if (agentBean.getResourceId() != 0) {
            params.put("recordId", agentBean.getResourceId());
        }

        if (agentBean.getDetectId() != null && !agentBean.getDetectId().isEmpty()) {
            params.put("detectId", agentBean.getDetectId());
        }

        // onError and onFailure show the message as a toast directly, without the UI thread hop
        // used on success, and leave the analysing view shown.
        networkManager.post("abodeapi/ai/AiAnalysisV2", params, AnalysisResultInfo.class,
                new NetworkManager.ApiCallback<AnalysisResultInfo>() {
                    @Override
                    public void onSuccess(AnalysisResultInfo result) {
                        // The views are touched, so the handler runs on the UI thread via the
                        // activity.
                        activity.runOnUiThread(() -> {
                            if (result == null || result.getResult() == null) {
                                return;
                            }
                            //流动动画结束，切换结果
                            if (!isAgent) return;
                            // Stored for the audio button, startPlay and voiceSynthesis, which
                            // reads its id.
                            analysisResult = result.getResult();
                            binding.llAnalysing.setVisibility(View.GONE);
                            binding.llResult.setVisibility(View.VISIBLE);
                            startTypingAnimation(analysisResult.getResultText());
                            // Audio returned with the analysis is played at once; without it,
                            // speech is requested for this analysis id first.
                            if (analysisResult.getAudioUrl() != null && !analysisResult.getAudioUrl().isEmpty()) {
                                startPlay();
                            } else {
                                //音频为空，进行音频合成
                                voiceSynthesis();
                            }

                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    /**
     * 语音合成（文字转语音）
     */
    public void voiceSynthesis() {
        NetworkManager networkManager = NetworkManager.getInstance();
        // 创建请求参数
        int analysisId = analysisResult.getId();
        Map<String, Object> params = new HashMap<>();
        networkManager.post("abodeapi/ai/textToSpeech/" + analysisId,
                params, AnalysisResult.class, new NetworkManager.ApiCallback<AnalysisResult>() {
                    @Override
                    public void onSuccess(AnalysisResult result) {
                        activity.runOnUiThread(() -> {
                            if (result == null) {
                                return;
                            }
                            // Ignored if the dialog closed while synthesis was pending.
                            if (!isAgent) return;
                            String url = result.getAudioUrl();
                            if (url != null && !url.isEmpty()) {
                                // The URL is written back into analysisResult, so later audio taps
                                // toggle this same track in startPlay.
                                analysisResult.setAudioUrl(url);
                                startPlay();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }


    /**
     * 数据分析
     */
    private void analyzeHealthData(AgentBean bean) {

        Map<String, Object> params = new HashMap<>();
        NetworkManager networkManager = NetworkManager.getInstance();
        // The face detection result is fetched by GET with receiveLogId in the path; the response
        // is handled the same way as in dataAnalysis.
        networkManager.get("abodeapi/ai/faceDetectAnalysis/" + bean.getReceiveLogId(),
                params, AnalysisResultInfo.class, new NetworkManager.ApiCallback<AnalysisResultInfo>() {
                    @Override
                    public void onSuccess(AnalysisResultInfo result) {
                        try {
                            activity.runOnUiThread(() -> {
                                if (result == null || result.getResult() == null) {
                                    return;
                                }
                                //流动动画结束，切换结果
                                if (!isAgent) return;
                                analysisResult = result.getResult();
                                binding.llAnalysing.setVisibility(View.GONE);
                                binding.llResult.setVisibility(View.VISIBLE);
                                startTypingAnimation(analysisResult.getResultText());
                                if (analysisResult.getAudioUrl() != null && !analysisResult.getAudioUrl().isEmpty()) {
                                    startPlay();
                                } else {
                                    //音频为空，进行音频合成
                                    voiceSynthesis();
                                }
                            });
                        } catch (Exception ignore) {

                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }


    private Map<String, Object> getStringObjectMap(HealthData bean) {
        Map<String, Object> params = new HashMap<>();
        // 手动构建表单参数
        params.put("type", 6); // 类型
        params.put("detectId", bean.getDetectId()); // 检测id
        params.put("heartRate", bean.getHeartRate()); // 心率
        params.put("heartRateVariability", bean.getHeartRateVariability()); // 心率变异性
        params.put("respirationRate", bean.getRespirationRate()); // 呼吸频率
        params.put("oxygenSaturation", bean.getOxygenSaturation()); // 血氧饱和度
        params.put("stressHrv", bean.getStressHrv()); // 压力参数
        params.put("systolicBloodPressure", bean.getSystolicBloodPressure()); // 收缩压
        params.put("diastolicBloodPressure", bean.getDiastolicBloodPressure()); // 舒张压
        return params;
    }

    private void textToAudioUrl(HealthData healthData, String text) {
        // 构建请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("detectId", healthData.getDetectId());
        params.put("text", text);
        params.put("type", 2);
        // 发送POST请求到获取音频URL的接口
        NetworkManager.getInstance().post("api/audio/doubao-tts/text-to-speech",
                params, HealthAudioInfo.class, new NetworkManager.ApiCallback<HealthAudioInfo>() {
                    @Override
                    public void onSuccess(HealthAudioInfo result) {
                        activity.runOnUiThread(() -> {
                            if (result == null) {
                                return;
                            }
                            String itemAudioUrl = result.getAudioUrl();
                            if (itemAudioUrl != null && !itemAudioUrl.isEmpty()) {
                                analysisResult.setAudioUrl(itemAudioUrl);
                                startPlay();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());

                    }
                });
    }


    /**
     * 开启动画
     */
    private void startRotation() {
        // 创建ObjectAnimator来控制rotation属性
        rotationAnimator = ObjectAnimator.ofFloat(
                binding.ivCircle,
                "rotation",
                0f,
                360f
        );
        // 3000ms per 360 degrees at a linear rate is a steady 120 degrees per second; RESTART with
        // INFINITE repeats until stopRotation cancels it.
        rotationAnimator.setDuration(3000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);  // 无限循环
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);    // 重启模式
        rotationAnimator.setInterpolator(new LinearInterpolator()); // 线性插值器
        rotationAnimator.start();
    }

    /**
     * 停止动画
     */
    private void stopRotation() {
        // Null before the first startAgent, such as when the dialog is dismissed without being
        // shown.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    /**
     * 缩放上移
     */
    private void startScale(View view) {

        // Waits 2000ms after show, then over 1000ms halves the animation area and moves it up
        // 200dp while the content moves up 260dp; when the content finishes, the area is hidden
        // and analysis begins.
        new Handler().postDelayed(() -> {
            float translationYValue = AppUtil.dip2px(activity, -200f);
            float contentTranslationY = AppUtil.dip2px(activity, -260f);
            // 为动画区域设置缩放
            view.animate()
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .translationYBy(translationYValue)
                    .setDuration(1000)
                    .start();
            // 为LL_agent_content设置translationY
            binding.llAgentContent.animate()
                    .translationYBy(contentTranslationY)
                    .setDuration(1000)
                    .withEndAction(() -> {
                        view.setVisibility(View.INVISIBLE);
                        // 使用 post 确保在布局完成后执行
                        binding.llAgentContent.post(this::adjustContentPosition);
                        startAnalyse();
                    })
                    .start();
        }, 2000);

    }

    private void startAnalyse() {
        // Stops here if the dialog closed during the 3 seconds of intro animation.
        if (agentBean == null) {
            return;
        }
        binding.tvStart.setVisibility(View.GONE);
        binding.llTipContent.setVisibility(View.VISIBLE);
        binding.llAnalysing.setVisibility(View.VISIBLE);
        binding.rlAnimation.setVisibility(View.INVISIBLE);
        // A further 1000ms wait, so the request goes out about 4 seconds after show.
        new Handler().postDelayed(() -> {
            if (null == agentBean) return;
            //显示分析中
            binding.llAnalysing.setVisibility(View.VISIBLE);
            //开始业务逻辑
            switch (agentBean.getType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    dataAnalysis();
                    break;
                case 6:
                    analyzeHealthData(agentBean);
                    break;
                default:
                    break;
            }
        }, 1000);
    }

    /**
     * 还原缩放
     */
    private void rescale(View view) {
        // Zero duration applies the reset at once; translationY(0) sets an absolute position,
        // undoing the upward move from startScale.
        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationY(0f)
                .setDuration(0)
                .withEndAction(() -> {
                    binding.tvResult.setText("");
                    binding.tvStart.setVisibility(View.GONE);
                    binding.llTipContent.setVisibility(View.GONE);
                    binding.llAnalysing.setVisibility(View.GONE);
                    binding.llResult.setVisibility(View.GONE);
                })
                .start();
    }


    /**
     * 设置位置
     *
     * @param view 设置位置控件
     */
    private void retranslationY(View view) {
        // 获取当前布局参数并修改 topMargin

        ViewGroup.LayoutParams layoutParams = binding.llAgentContent.getLayoutParams();
        // Restores the starting margin of 116dp and full height only when the parent is a
        // RelativeLayout, undoing the negative margin set by adjustContentPosition.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = dip2px(116);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.llAgentContent.setLayoutParams(params);
        }

        // Zeroed first so translationYBy lands at exactly 160dp whatever translation was left from
        // startScale.
        view.setTranslationY(0);
        float translationYValue = dip2px(160);
        view.animate()
                .translationYBy(translationYValue)
                .setDuration(0)
                .start();
    }

    /**
     * 透明度动画
     */
    public static void startBreathing(View view) {
        // 创建透明度动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                view,
                "alpha",
                0.3f,
                1f,
                0.3f
        );

        // 设置动画属性
        alphaAnimator.setDuration(3000);
        // Keyframes 0.3, 1, 0.3 over 3000ms fade in and out once per cycle; REVERSE plays the same
        // symmetric path backwards, so the pulse stays seamless.
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // 启动动画
        view.setTag(alphaAnimator);
        // The animator is kept in the view's tag, which stopBreathing reads back to cancel it; any
        // other tag on the view is overwritten.
        alphaAnimator.start();
    }

    /**
     * 停止动画
     */
    public static void stopBreathing(View view) {
        // Only an ObjectAnimator tag is cancelled and cleared, so a tag of another type is left as
        // is; alpha is then forced back to 1.
        Object tag = view.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            view.setTag(null);
        }
        view.animate().cancel();
        view.setAlpha(1.0f);
    }

    /**
     * dip转px
     */
    private int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 70dp at density 2.625 is 183.75, which becomes 184px.
        return Math.round(density * dip);
    }

    /**
     * 调整内容区域位置
     */
    private void adjustContentPosition() {
        if (!isAgent) return;
        // rlAnimation is INVISIBLE, not GONE, so its measured height still counts: a 600px area at
        // density 3 gives 600 + 120 = 720 and a topMargin of -720.
        int adjustPadding = binding.rlAnimation.getHeight() + dip2px(40);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.llAgentContent.getLayoutParams();
        // 设置负的 topMargin（注意这里要取反）
        params.topMargin = -adjustPadding;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.llAgentContent.setLayoutParams(params);

        // 移除任何可能存在的动画效果
        binding.llAgentContent.animate().cancel();
        binding.llAgentContent.setTranslationY(0);
    }

}
