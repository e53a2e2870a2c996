/*
 * Shows today's continuous blood-glucose readings as a trend chart laid over yesterday's, along
 * with the latest value and its time. onCreate resolves the user id, wires the header, the chart's
 * touch readout and pull-to-refresh, then calls reloadData. reloadData sets the chart axes and
 * fires two independent requests to the same continuous-values endpoint, one for today and one for
 * the previous calendar day. Each response is thinned to every seventh sample before it reaches
 * the chart. Today's response also sets the big value and the date string that the share action
 * reads, so userId and date are shared by the request, display and share paths.
 */
package com.zalderen.family.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.SegmentBean;
import com.zalderen.family.databinding.ActivityRealTimeBloodBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.view.HealthTrendChartView;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeBloodActivity extends BaseActivity<ActivityRealTimeBloodBinding> {

    /**
     * Kept as a string so it can go straight into the request maps; the share action parses it as
     * an int.
     */
    private String userId = "";
    /**
     * Formatted time of today's newest sample; stays null until today's data has arrived.
     */
    private String date;

    @Override
    protected ActivityRealTimeBloodBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityRealTimeBloodBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("实时血糖");
        binding.header.ivMore.setImageResource(R.drawable.more_share);
        binding.header.ivMore.setVisibility(View.VISIBLE);
        binding.header.ivMore.setOnClickListener(v -> {
            // Reads userId and date at tap time, so it sees the userId resolved below and the date
            // set later by configTodayData.
            ShareUtils.shareNowBloodGlucoseReport(this, Integer.parseInt(userId), date, binding.llShare);
        });
        // Falls back to the cached logged-in user's id when the launching intent has no userId or
        // an empty one.
        userId = getIntent().getStringExtra("userId");
        if (userId == null || userId.isEmpty()) {
            userId = DataCache.getInstance().getUserId() + "";
        }
        // The chart reports -1 for a day with no value at the touched time, and that is shown as
        // "--" instead of a number.
        binding.chartView.setOnTouchDataListener((slideTime, todayValue, yesterdayValue) -> {
            binding.tvSlideTime.setText(slideTime);
            if (todayValue == -1) {
                binding.tvSlideTodayValue.setText("--");
            } else {
                binding.tvSlideTodayValue.setText(""+todayValue);
            }
            if (yesterdayValue == -1) {
                binding.tvSlideYestodayValue.setText("--");
            } else {
                binding.tvSlideYestodayValue.setText(""+yesterdayValue);
            }
        });
        // Only pull-down refresh is used, and each refresh re-runs reloadData.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            reloadData();
        });
        reloadData();
    }

    private void reloadData() {
        // Y axis spans 0 to 15 with a reference band from 3.9 to 10.0; both are reset on every
        // reload.
        binding.chartView.setYRange(0, 15);
        binding.chartView.setReferenceRange("3.9", "10.0");
        // Both days are recomputed from the current time on each reload, so a refresh after
        // midnight moves the chart to the new day.
        long now = System.currentTimeMillis();
        // X轴范围为当天（毫秒时间戳）
        long dayStart = DateUtils.getStartTimeOfDay(now);
        long dayEnd = DateUtils.getEndTimeOfDay(now);
        binding.chartView.setXTimeRange(dayStart, dayEnd);

        // The two requests run independently and either may finish first. Each one calls
        // finishRefresh, and only today's request shows the loading dialog.
        requestTodayData(dayStart, dayEnd);
        requestYesterdayMoreData(dayStart);
    }

    private void requestTodayData(long startTime, long endTime) {
        // healthTypeCodes is sent as a one-element list holding the continuous glucose code.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        List<String> values = new ArrayList<>();
        values.add("continue_blood_glucose");
        params.put("healthTypeCodes", values);
        showLoadDialog("加载中...");
        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> data) {
                // Only the first item of the response is used; a null or empty list leaves the
                // chart and the value as they were.
                runOnUiThread(() -> {
                    dismissLoadDialog();
                    binding.refreshLayout.finishRefresh();
                    if (data != null && !data.isEmpty()) {
                        EcgItem item = data.get(0);
                        configTodayData(item);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoadDialog();
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void configTodayData(EcgItem item) {
        List<SegmentBean> segmentBeans = item.getValues();
        List<HealthTrendChartView.DataPoint> todayData = new ArrayList<>();
        // Keeps every seventh sample to thin the line: with 20 samples, indices 0, 7 and 14 become
        // three points. Each value string is parsed as a float.
        for (int i = 0; i < segmentBeans.size(); i += 7) {
            SegmentBean model = segmentBeans.get(i);
            todayData.add(new HealthTrendChartView.DataPoint(model.getTestTime(), Float.parseFloat(model.getValue())));
        }
        // The latest sample drives the big value and the update time. That time string is also
        // the date passed to sharing.
        if (!todayData.isEmpty()) {
            // Taken from the full list, not the thinned one, so the newest sample is shown even
            // when its index is not a multiple of seven, e.g. index 19 of 20.
            SegmentBean latest = segmentBeans.get(segmentBeans.size() - 1);
            HealthTrendChartView.DataPoint last = new HealthTrendChartView.DataPoint(latest.getTestTime(), Float.parseFloat(latest.getValue()));
            binding.tvValue.setText(last.value + "");
            date = DateUtils.timestampToDate(last.timestamp, "yyyy-MM-dd HH:mm:ss");
            binding.tvUpdate.setText("更新时间：" + date);
        }
        // Called even when nothing was parsed, in which case the chart receives an empty list.
        binding.chartView.setTodayData(todayData);
    }

    /**
     * todayStart is expected to be today's start. The request covers the whole previous calendar
     * day.
     */
    private void requestYesterdayMoreData(long todayStart) {
        Map<String, Object> params = new HashMap<>();
        // Steps back one day from today's start, then takes that day's start and end, so the query
        // covers exactly yesterday.
        long yesterday = DateUtils.getPreviousDayTimestamp(todayStart);
        long startTime = DateUtils.getStartTimeOfDay(yesterday);
        long endTime = DateUtils.getEndTimeOfDay(yesterday);
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        List<String> values = new ArrayList<>();
        values.add("continue_blood_glucose");
        params.put("healthTypeCodes", values);
        // Same endpoint and type code as today's request, but no loading dialog is shown for this
        // one.
        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> data) {
                runOnUiThread(() -> {
                    binding.refreshLayout.finishRefresh();
                    if (data != null && !data.isEmpty()) {
                        EcgItem item = data.get(0);
                        configYesterdayData(item);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                binding.refreshLayout.finishRefresh();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void configYesterdayData(EcgItem item) {
        List<SegmentBean> segmentBeans = item.getValues();
        List<HealthTrendChartView.DataPoint> yesterdayData = new ArrayList<>();

        // Uses the same step of seven as today's data so both lines are sampled alike. Yesterday's
        // data never touches the big value or the date.
        for (int i = 0; i < segmentBeans.size(); i += 7) {
            SegmentBean model = segmentBeans.get(i);
            yesterdayData.add(new HealthTrendChartView.DataPoint(model.getTestTime(), Float.parseFloat(model.getValue())));
        }

        binding.chartView.setYesterdayData(yesterdayData);
    }
}
