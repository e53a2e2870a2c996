/*
 * Loads one detection record named by the "detectId" extra and shows its vital signs as text. It
 * then sends those values for an AI analysis and reveals the returned text with a typing
 * animation. Calls run in a chain: requestData, then configWithData, which starts
 * analyzeHealthData, which passes the text to startTypingAnimation and stores it in resultContent.
 * The audio button asks for speech for that text once, caches audioUrl, and on later taps switches
 * play and pause through the shared MediaPlayerUtils player. The activity registers as that
 * player's observer so the button icon follows playback, and it deregisters in onDestroy.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.HealthAudioInfo;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.databinding.ActivityOnlineAnalyseBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.TypingAnimation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlineAnalyseActivity extends BaseActivity<ActivityOnlineAnalyseBinding> implements MediaPlayerUtils.AudioObserver {

    /**
     * getStringExtra returns null when the extra is missing, so this field can become null after
     * onCreate.
     */
    private String detectId = "";

    private TypingAnimation typingAnimation;

    /**
     * Stays empty until the analysis text arrives; textToAudioUrl returns at once while it is
     * empty, so tapping the audio button earlier does nothing.
     */
    private String resultContent = "";
    /**
     * Once filled by the speech request, later taps skip the network and only toggle playback.
     */
    private String audioUrl = "";
    @Override
    protected ActivityOnlineAnalyseBinding getViewBinding(LayoutInflater inflater) {
        return ActivityOnlineAnalyseBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("AI健康分析");
        detectId = getIntent().getStringExtra("detectId");

        binding.llAudio.setOnClickListener(v -> {
            // A null or empty URL both mean no speech has been fetched yet.
            if (audioUrl == null || audioUrl.isEmpty()) {
                textToAudioUrl();
            } else {
                startPlay();
            }

        });

        initAudioPlay();
        requestData();
    }





    private void initAudioPlay() {
        MediaPlayerUtils.getInstance().addObserver(this);
    }

    @Override
    public void onPrepared() {
        // changeStatus in startPlay reads the player state right after the call; these callbacks
        // read it again when the player reports it is ready or has finished, so the icon follows
        // the real state.
        changeStatus();
    }

    @Override
    public void onCompletion() {
        changeStatus();
    }

    private void startPlay() {
        // If the player does not hold audioUrl yet, playback starts from audioUrl.
        // Otherwise that audio is paused or resumed.
        if (!MediaPlayerUtils.getInstance().getCurrentUrl().equals(audioUrl)) {
            // A different URL in the player means this text's audio has not been loaded yet, so
            // playback starts from the beginning.
            MediaPlayerUtils.getInstance().play(audioUrl);
        } else {
            if (MediaPlayerUtils.getInstance().isPlaying()) {
                MediaPlayerUtils.getInstance().pause();
            } else {
                MediaPlayerUtils.getInstance().resume();
            }
        }
        changeStatus();
    }

    /**
     * The stop icon is shown while audio plays and the audio icon at every other time, including
     * after completion.
     */
    private void changeStatus() {
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            binding.ivAudio.setImageResource(R.drawable.icon_stop);
        } else {
            binding.ivAudio.setImageResource(R.mipmap.icon_audio);
        }
    }

    private void textToAudioUrl() {
        if (resultContent.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("detectId", detectId);
        params.put("text", resultContent);
        params.put("type", 2);
        showLoadDialog("加载中...");
        NetworkManager.getInstance().post("audio/doubao-tts/text-to-speech", params, HealthAudioInfo.class, new NetworkManager.ApiCallback<HealthAudioInfo>() {
            @Override
            public void onSuccess(HealthAudioInfo result) {
                dismissLoadDialog();
                OnlineAnalyseActivity.this.runOnUiThread(() -> {
                    // Stored before startPlay so its URL check sees the new address and starts
                    // playback.
                    audioUrl = result.getAudioUrl();
                    startPlay();
                });

            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoadDialog();
            }
        });
    }

    private void requestData() {
        Map dicParam = new HashMap<String,Object>();
        dicParam.put("detectId", detectId);
        // detectId is sent both in the query string and in the body map.
        NetworkManager.getInstance().post("api/face/detect/getFaceDetectById?detectId="+detectId, dicParam, HealthData.class, new NetworkManager.ApiCallback<HealthData>() {
            @Override
            public void onSuccess(HealthData result) {

                OnlineAnalyseActivity.this.runOnUiThread(() -> {
                    configWithData(result);
                });

            }

            @Override
            public void onError(int code, String message) {
                // On failure only a toast is shown and no analysis is requested.
                OnlineAnalyseActivity.this.runOnUiThread(() ->
                        Toast.makeText(OnlineAnalyseActivity.this, "加载失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onFailure(Throwable e) {
                OnlineAnalyseActivity.this.runOnUiThread(() ->
                        Toast.makeText(OnlineAnalyseActivity.this, "加载失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void configWithData(HealthData healthData) {
        String content = "监测日期："+healthData.getCreateTime()+"\n\n"
                        +"心率："+healthData.getHeartRate()+"bpm \n"
                        +"心率变化性："+healthData.getHeartRateVariability()+"ms \n"
                        +"呼吸频率："+healthData.getRespirationRate()+"bpm \n"
                        +"血氧："+healthData.getOxygenSaturation()+"% \n"
                        +"收缩压："+healthData.getSystolicBloodPressure()+"mmHg \n"
                        +"舒张压："+healthData.getDiastolicBloodPressure()+"mmHg \n"
                        +"\n"
                        + "帮我分析以上" + "六项指标";

        binding.tvData.setText(content);

        // The analysis is requested only after the vital signs are on screen.
        analyzeHealthData(healthData);
    }

    private void analyzeHealthData(HealthData healthData) {
        Map<String, Object> params = getAnalyzeParams(healthData);
        NetworkManager.getInstance().post("api/face/detect/analyzeHealth", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    // The reply must be a JSON object with an "output" string; if parsing fails,
                    // the exception is caught and the result view and resultContent stay as they
                    // were.
                    jsonObject = new JSONObject(result);
                    String resultData = jsonObject.getString("output");

                    OnlineAnalyseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTypingAnimation(resultData);

                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Sends stressHrv as well, which does not appear in the displayed text.
     */
    private Map<String, Object> getAnalyzeParams(HealthData healthData) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("detectId", detectId);
        params.put("heartRate", healthData.getHeartRate());
        params.put("heartRateVariability", healthData.getHeartRateVariability());
        params.put("respirationRate", healthData.getRespirationRate());
        params.put("oxygenSaturation", healthData.getOxygenSaturation());
        params.put("stressHrv", healthData.getStressHrv());
        params.put("systolicBloodPressure", healthData.getSystolicBloodPressure());
        params.put("diastolicBloodPressure", healthData.getDiastolicBloodPressure());
        return params;
    }

    private void startTypingAnimation(String resultData) {
        // Set at the start of the animation, so speech can be requested before the typing
        // finishes.
        resultContent = resultData;
        typingAnimation = new TypingAnimation(binding.tvResult, resultData, 80, new TypingAnimation.OnTypingListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }
        });

        // Keep the result scrolled to the bottom while text is being typed
        typingAnimation.setOnTextUpdateListener(fullText ->
                binding.scrollView.post(() -> binding.scrollView.fullScroll(View.FOCUS_DOWN)));
        // The listener above scrolls the view to the bottom after each text update, so the newest
        // text stays visible.
        typingAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is a shared singleton, so the observer must be removed; otherwise it would
        // keep calling into this destroyed activity.
        MediaPlayerUtils.getInstance().removeObserver(this);
        if (typingAnimation != null) {
            typingAnimation.stop(false);
        }
    }


}
