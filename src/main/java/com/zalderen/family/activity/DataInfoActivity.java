/*
 * Shows one face-detection record as a vertically paged list of health readings, with an option to
 * hear the readings read aloud. onCreate takes the record id from the intent, wires the adapter
 * and snap paging, registers with the shared media player, starts the server request and parses
 * the local range table from assets. When the record arrives, configWithData sorts each of six
 * metrics into its band from that table and fills the list the adapter shows. A play tap either
 * asks the server to turn the readings into speech and then plays the result, or toggles playback
 * of audio already fetched; the player callbacks keep the tapped icon in step.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.adapter.HealthContentAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.Health;
import com.zalderen.family.bean.HealthAudioInfo;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.bean.HealthDataItem;
import com.zalderen.family.bean.HealthItem;
import com.zalderen.family.bean.HealthItemRange;
import com.zalderen.family.databinding.ActivityDataInfoBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.WeChatShareHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the audio observer so the shared player can report preparation and completion, which
 * both refresh the play icon.
 */
public class DataInfoActivity extends BaseActivity<ActivityDataInfoBinding> implements MediaPlayerUtils.AudioObserver {

    /**
     * Set from the intent extra in onCreate, where getStringExtra gives null if the extra is
     * absent; the same id goes to the record request, the speech request and both follow-on
     * screens.
     */
    private String detectId = "";
    private HealthContentAdapter contentAdapter;
    /**
     * The adapter is built with this list, so configWithData clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    private final List<HealthDataItem> dataList = new ArrayList<>();
    /**
     * Range table parsed from health.json; it holds the bands, names and units that dealWithData
     * uses to classify each metric.
     */
    private Health health;
    /**
     * Latest server record; once speech synthesis succeeds it also carries the audio URL, so later
     * taps go straight to startPlay.
     */
    private HealthData healthData;
    /**
     * Icon from the most recent play tap; changeStatus and the player callbacks update this view.
     */
    private ImageView audioImageView;

    @Override
    protected ActivityDataInfoBinding getViewBinding(LayoutInflater inflater) {
        return ActivityDataInfoBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("AI健康监测");
        detectId = getIntent().getStringExtra("detectId");

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        contentAdapter = new HealthContentAdapter(this, dataList);
        binding.content.setLayoutManager(manager);
        binding.content.setAdapter(contentAdapter);
        contentAdapter.setActionListener(new HealthContentAdapter.OnClickActionListener() {
            @Override
            public void onAnalyse() {
                gotoOnlineAnalyse();
            }

            @Override
            public void onViewInfo() {
                gotoDataCloud();
            }

            @Override
            public void onShare() {
                shareAction();
            }

            @Override
            public void onPlay(ImageView imageView) {
                // Kept before any asynchronous work so the icon changes reach the view that was
                // tapped, including after the speech request returns.
                audioImageView = imageView;
                // With no URL yet, synthesis runs first; its success handler stores the URL and
                // then calls startPlay itself.
                if (healthData.getAudioUrl() == null || healthData.getAudioUrl().isEmpty()) {
                    textToAudioUrl();
                } else {
                    startPlay();
                }
            }
        });
        
        // 设置 RecyclerView 滚动监听，实现分页效果
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snapping settles the list on one item at a time, which gives the paged effect.
        snapHelper.attachToRecyclerView(binding.content);
        binding.content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前显示的项
                    androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (centerView != null) {
                        recyclerView.getChildAdapterPosition(centerView);
                    }
                }
            }
        });
        // Registered before any playback can start, so the first onPrepared already reaches this
        // screen.
        initAudioPlay();
        requestData();

        // readJsonFromAssets returns null when the asset cannot be read.
        String json = readJsonFromAssets();
        Gson gson = new Gson();
        //将 JSON 字符串转换为 Health 对象
        health = gson.fromJson(json, Health.class);
    }

    private void initAudioPlay() {
        MediaPlayerUtils.getInstance().addObserver(this);
    }

    private void startPlay() {
        // If the player does not hold this audio yet, a fresh play starts. Otherwise the tap
        // toggles between pause and resume.
        if (!MediaPlayerUtils.getInstance().getCurrentUrl().equals(healthData.getAudioUrl())) {
            MediaPlayerUtils.getInstance().play(healthData.getAudioUrl());
        } else {
            if (MediaPlayerUtils.getInstance().isPlaying()) {
                MediaPlayerUtils.getInstance().pause();
            } else {
                MediaPlayerUtils.getInstance().resume();
            }
        }
        // Refreshes right away for pause and resume; for a fresh play, onPrepared refreshes again
        // once preparation finishes.
        changeStatus();
    }

    @Override
    public void onPrepared() {
        changeStatus();
    }

    @Override
    public void onCompletion() {
        changeStatus();
    }

    /**
     * The stop icon stands for "playing", the audio icon for every other player state.
     */
    private void changeStatus() {
        if (MediaPlayerUtils.getInstance().isPlaying()) {
            audioImageView.setImageResource(R.drawable.icon_stop);
        } else {
            audioImageView.setImageResource(R.mipmap.icon_audio);
        }
    }

    /**
     * 读取 assets 目录下的 JSON 文件内容
     */
    private String readJsonFromAssets() {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = getAssets().open("health.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            // readLine drops line breaks, so lines are joined with no separator; JSON does not
            // depend on them outside string values.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the text sent for speech, one segment per list item; for example name "Heart rate",
     * value 72, unit "bpm" and status "Normal" give "Heart rate:72bpm,Normal;".
     */
    private String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            HealthDataItem item = dataList.get(i);
            stringBuilder.append(item.getName()).append(":").append(item.getValue())
                    .append(item.getUnit()).append(",").append(item.getStatus()).append(";");
        }
        return stringBuilder.toString();
    }

    private void textToAudioUrl() {
        // Nothing to speak before the readings are loaded or when no metric matched a band, so it
        // returns without showing the loader.
        if (dataList.isEmpty()) return;
        Map<String, Object> params = new HashMap<>();
        params.put("detectId", detectId);
        params.put("text", getContent());
        params.put("type", 1);

        // The loader is dismissed in each of the three callback outcomes.
        showLoadDialog("加载中...");
        NetworkManager.getInstance().post("audio/doubao-tts/text-to-speech", params, HealthAudioInfo.class,
                new NetworkManager.ApiCallback<HealthAudioInfo>() {
                    @Override
                    public void onSuccess(HealthAudioInfo data) {
                        dismissLoadDialog();
                        // Hopped to the UI thread because startPlay and changeStatus change the
                        // icon view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                healthData.setAudioUrl(data.getAudioUrl());
                                startPlay();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissLoadDialog();
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("detectId", detectId);
        // The id is sent both in the query string and in the body map.
        NetworkManager.getInstance().post("api/face/detect/getFaceDetectById?detectId=" + detectId, params, HealthData.class, new NetworkManager.ApiCallback<HealthData>() {
            @Override
            public void onSuccess(HealthData data) {
                // Run on the UI thread because configWithData notifies the adapter.
                runOnUiThread(() -> configWithData(data));
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void configWithData(HealthData data) {
        // A null record leaves the list and the stored record as they were.
        if (data != null) {
            dataList.clear();
            this.healthData = data;
            // The six calls below run in fixed order, which sets the order of the items in the
            // list.
            contentAdapter.setHealthData(data);
            // 心率
            dealWithData(health.getHeartRate(), data.getHeartRate(), "heart_rate");
            // 心率变异
            dealWithData(health.getHeartRateVariability(), data.getHeartRateVariability(), "heart_rate_var");
            // 呼吸率
            dealWithData(health.getRespirationRate(), data.getRespirationRate(), "respiratory_rate");
            // 血氧
            dealWithData(health.getOxygenSaturation(), data.getOxygenSaturation(), "blood_oxygen");
            // 收缩压
            dealWithData(health.getSystolicBloodPressure(), data.getSystolicBloodPressure(), "systolic_bp");
            // 舒张压
            dealWithData(health.getDiastolicBloodPressure(), data.getDiastolicBloodPressure(), "diastolic_bp");
            // Each metric adds at most one item, so the list holds between zero and six entries.
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first band with start <= value < end and adds one item built from it; for example,
     * with bands [60,100) and [100,140), value 100 falls in the second band, while a value below
     * the first start or at or above the last end adds nothing and the metric is left out.
     */
    private void dealWithData(HealthItem itemValueObj, Integer value, String type) {
        List<HealthItemRange> range = itemValueObj.getRange();
        // Requires at least one band, since get(0) throws on an empty list.
        HealthItemRange firstRangeObj = range.get(0);
        HealthItemRange lastRangeObj = range.get(range.size() - 1);
        int rangeMin = firstRangeObj.getStart();
        // The scale's upper bound prefers the last band's lineEnd and falls back to its end when
        // lineEnd is 0; a last band with end 140 and lineEnd 0 gives 140.
        int rangeMax = lastRangeObj.getLineEnd() != 0 ? lastRangeObj.getLineEnd() :
                lastRangeObj.getEnd();
        ResourcesCompat.getDrawable(getResources(), R.drawable.bg_health_normal_8, null);
        ResourcesCompat.getDrawable(getResources(), R.drawable.bg_health_abnormal_8, null);

        for (int j = 0; j < range.size(); j++) {
            HealthItemRange itemRange = range.get(j);
            if (value >= itemRange.getStart() && value < itemRange.getEnd()) {
                HealthDataItem dataItem = new HealthDataItem(itemValueObj.getName(), itemValueObj.getUnit(), itemRange.getDesc(), value, itemRange.getColor());
                dataItem.setRangeMin(rangeMin);
                dataItem.setRangeMax(rangeMax);
                dataItem.setNormalMin(itemRange.getStart());
                dataItem.setNormalMax(itemRange.getEnd());
                dataItem.setColor(itemRange.getColor());
                dataItem.setWarning(itemRange.isWarning());
                dataItem.setType(type);
                dataList.add(dataItem);
                break;
            }
        }
    }


    /**
     * Maps a metric type key to its selected or unselected icon resource; any other key yields 0.
     */
    private int getIconByType(String type, boolean isSelected) {
        switch (type) {
            case "heart_rate":
                return isSelected ? R.drawable.icon_xl_u : R.drawable.icon_xl_n; // 心率
            case "blood_oxygen":
                return isSelected ? R.drawable.icon_xy_u : R.drawable.icon_xy_n; // 血氧
            case "systolic_bp":
                return isSelected ? R.drawable.icon_ssy_u : R.drawable.icon_ssy_n; // 收缩压
            case "diastolic_bp":
                return isSelected ? R.drawable.icon_szy_u : R.drawable.icon_szy_n; // 舒张压
            case "heart_rate_var":
                return isSelected ? R.drawable.icon_xlby_u : R.drawable.icon_xlby_n; // 心率变异
            case "respiratory_rate":
                return isSelected ? R.drawable.icon_hx_u : R.drawable.icon_hx_n; // 呼吸率
            default:
                return 0; // 未匹配到的类型
        }
    }

    /**
     * Shows a prompt when the share helper reports that WeChat is not installed.
     */
    private void shareAction() {
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(this);
        if (!weChatShareHelper.isWeChatInstalled()) {
            AppUtil.toastMessage("请先安装微信");
        }
    }

    /**
     * Passes the same record id so the next screen works on this record.
     */
    private void gotoOnlineAnalyse() {
        Intent intent = new Intent(this, OnlineAnalyseActivity.class);
        intent.putExtra("detectId", detectId);
        startActivity(intent);
    }

    /**
     * Passes the same record id so the next screen works on this record.
     */
    private void gotoDataCloud() {
        Intent intent = new Intent(this, DataCloudActivity.class);
        intent.putExtra("detectId", detectId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton player from calling back into this destroyed screen
        // and its views.
        MediaPlayerUtils.getInstance().removeObserver(this);
    }
}
