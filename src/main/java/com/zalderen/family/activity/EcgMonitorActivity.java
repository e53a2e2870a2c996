package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityEcgMonitorBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.google.gson.Gson;
import com.lorletro.fitcard.EcgDataManager;
import com.lorletro.fitcard.EcgDeviceManager;
import com.lorletro.fitcard.EcgReportView;
import com.lorletro.fitcard.EcgSdk;
import com.lorletro.fitcard.EcgWaveView;
import com.lorletro.fitcard.HeartRateChartView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ECG measuring screen, started by EcgActivity with the card connected (extras detection_mode
 * "standard" or "family", device_mac, ble_connected). The card's packets come through
 * EcgDeviceManager into EcgDataManager, whose heart rate and wave feed the live views for
 * MEASURE_SECONDS. Then the ECG paper is drawn to a PNG: a standard test uploads it with the average
 * heart rate and EcgDataAnalyseActivity polls for the report by the returned receiveLogId; a family
 * test is only shown, so its report is built here; without a heart rate the report carries the
 * error instead.
 */
public class EcgMonitorActivity extends BaseActivity<ActivityEcgMonitorBinding>
        implements EcgDeviceManager.BleDataListener, EcgDataManager.Callback {

    private static final int MEASURE_SECONDS = 60;

    private final EcgDataManager dataManager = new EcgDataManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = this::finishMeasure;
    private EcgWaveView waveView;
    private HeartRateChartView heartRateChart;
    private String detectionMode;
    private String deviceMac;

    @Override
    protected ActivityEcgMonitorBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgMonitorBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("心电监测");

        detectionMode = getIntent().getStringExtra("detection_mode");
        deviceMac = getIntent().getStringExtra("device_mac");
        // No measurement without the card.
        if (!getIntent().getBooleanExtra("ble_connected", false)) {
            AppUtil.toastMessage("请先连接心电设备");
            finish();
            return;
        }

        waveView = new EcgWaveView(this);
        waveView.setSampleRate(dataManager.getSampleRate());
        heartRateChart = new HeartRateChartView(this);
        binding.main.addView(waveView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpI(this, 200f)));
        binding.main.addView(heartRateChart, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpI(this, 220f)));

        dataManager.setCallback(this);
        dataManager.start();
        heartRateChart.startRecord();
        EcgDeviceManager.getInstance().setBleDataListener(this);
        handler.postDelayed(finishRunnable, MEASURE_SECONDS * 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMeasure();
    }

    // ========== EcgDeviceManager.BleDataListener ==========

    @Override
    public void onBleDataReceived(byte[] data) {
        dataManager.onBleDataReceived(data);
    }

    @Override
    public void onBleDisconnected() {
        stopMeasure();
        AppUtil.toastMessage("设备已断开，请重新连接后监测");
        finish();
    }

    // ========== EcgDataManager.Callback ==========

    @Override
    public void onHeartRateUpdate(float heartRate) {
        heartRateChart.addHeartRate(heartRate);
    }

    @Override
    public void onEcgWaveData(int[] ecgData, int length) {
        waveView.addSamples(ecgData, 0, length);
    }

    @Override
    public void onSignalQuality(int quality) {
        if (quality == EcgSdk.SIGNAL_HANDS_OFF) {
            AppUtil.toastMessage("信号不稳定，请检查双手是否脱离电极");
        }
    }

    private void stopMeasure() {
        handler.removeCallbacks(finishRunnable);
        dataManager.stop();
        EcgDeviceManager.getInstance().setBleDataListener(null);
    }

    private void finishMeasure() {
        stopMeasure();
        int heartRate = Math.round(dataManager.getAverageHeartRate());
        File chart = drawReport(heartRate);
        if (chart == null && heartRate > 0) {
            finish();
            return;
        }
        if (heartRate > 0 && !"family".equals(detectionMode)) {
            upload(chart, heartRate);
        } else {
            startAnalyse(null, localReport(heartRate, chart));
        }
    }

    /** The recorded wave on ECG paper, as a PNG in the cache folder. */
    private File drawReport(int heartRate) {
        UserBean user = DataCache.getInstance().getUserInfo();
        EcgReportView reportView = new EcgReportView(this);
        reportView.setEcgData(dataManager.getAllEcgData(), dataManager.getSampleRate());
        reportView.setHeartRate(heartRate);
        reportView.setPatientInfo(user != null ? user.getNickname() : "",
                user != null && user.getGender() == 1 ? "男" : "女", age(user),
                DateUtils.timestampToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        Bitmap bitmap = reportView.generateReportBitmap(AppUtil.getWidth(this));
        File file = new File(getCacheDir(), "ecg_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written");
            }
        } catch (IOException e) {
            AppUtil.toastMessage("心电图保存失败");
            file.delete();
            return null;
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    private static int age(UserBean user) {
        String birthday = user != null ? user.getBirthday() : null;
        try {
            return DateUtils.getCurrentYear() - Integer.parseInt(birthday.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void upload(File chart, int heartRate) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceCode", deviceMac);
        params.put("averageHeartRate", heartRate);
        NetworkManager.getInstance().postFile("abodeapi/iot/detection/ecg-upload", params, chart, "file",
                EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
                    @Override
                    public void onSuccess(EcgReport report) {
                        runOnUiThread(() -> startAnalyse(String.valueOf(report.getReceiveLogId()), null));
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage("网络连接失败，请检查网络");
                        finish();
                    }
                });
    }

    /** A family test's report, shown and not kept; without a heart rate it holds the error. */
    private EcgReport localReport(int heartRate, File chart) {
        EcgReport report = new EcgReport();
        report.setUserId(DataCache.getInstance().getUserId());
        report.setDetectionTime(System.currentTimeMillis());
        List<EcgItem> items = new ArrayList<>();
        if (heartRate > 0) {
            items.add(item("averageHeartRate", "平均心率", String.valueOf(heartRate), "次/分"));
            items.add(item("ecg_filepath", "心电图", chart.getAbsolutePath(), ""));
        } else {
            report.setParseErrorMessage("未检测到有效心电信号，请双手握紧电极后重新监测");
        }
        report.setHealthDataList(items);
        return report;
    }

    private static EcgItem item(String code, String name, String value, String unit) {
        EcgItem item = new EcgItem();
        item.setHealthTypeCode(code);
        item.setHealthTypeName(name);
        item.setValue(value);
        item.setUnit(unit);
        return item;
    }

    private void startAnalyse(String detectId, EcgReport report) {
        Intent intent = new Intent(this, EcgDataAnalyseActivity.class);
        intent.putExtra("detectId", detectId);
        intent.putExtra("detectionMode", detectionMode);
        if (report != null) {
            intent.putExtra("report", new Gson().toJson(report));
        }
        startActivity(intent);
        finish();
    }
}
