/*
 * Shows one user's blood-glucose data for one month: a chart that switches between daily mean
 * glucose and daily time-in-range percentages, and a paged list of detection records that open a
 * report screen. The date selector's range callback drives everything: it stores
 * startTime/endTime, resets paging, bumps dataGeneration and then fires both the chart and list
 * requests. Each request captures the generation (the chart also captures the tab index), and its
 * callbacks drop any reply whose captured values no longer match. That way a late answer for an
 * older month or tab cannot overwrite newer data. onDestroyView nulls binding, and the success
 * callbacks check binding before touching views.
 */
package com.zalderen.family.fragment.health;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.BloodMonthChartRateBean;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.StatisticsBean;
import com.zalderen.family.bean.StatisticsDayStatistics;
import com.zalderen.family.bean.StatisticsValues;
import com.zalderen.family.constant.HealthTypeCodess;
import com.zalderen.family.databinding.FragmentBloodMonthBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.view.HealthTrendChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BloodMonthFragment extends BaseFragment<FragmentBloodMonthBinding> {
    /**
     * date is the month to preselect, read from the arguments. startTime and endTime are
     * millisecond bounds set only in the date selector callback, and every request reads them.
     */
    private long date,startTime,endTime;
    private int userId;
    /**
     * Index into codeNameList that requestChartData branches on: 0 requests daily mean glucose, 1
     * requests the three in-range, above-range and below-range percentage series.
     */
    private int labelIndex=0;
    private List<String> codeNameList = Arrays.asList("平均血糖","血糖时间占比");
    /**
     * One-based page number: the request offset is (page - 1) * pageSize, so page 3 asks for
     * offset 20 with limit 10.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Incremented on every date range change; requests remember the value they started with so
     * replies for an earlier range can be recognised and ignored.
     */
    private int dataGeneration = 0;

    /**
     * Arguments are read back in initView; absent keys fall back to the current time and the
     * cached user id there.
     */
    public static BloodMonthFragment newInstance(int userId ,long date) {
        BloodMonthFragment fragment = new BloodMonthFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected FragmentBloodMonthBinding getViewBinding(LayoutInflater layoutInflater) {
        return FragmentBloodMonthBinding.inflate(layoutInflater);
    }
    private AiHealthModuleAdapter adapter;
    private PageShimmerUtil mPageShimmerUtil;

    @Override protected void initView() {
        // The original bottom padding is captured once so each insets pass sets base plus
        // navigation bar height, instead of adding the bar height again on every pass.
        final int initialPaddingBottom = binding.llContent.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent, (v, insets) -> {
            int navigationHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v
                    .getPaddingRight(), initialPaddingBottom + navigationHeight);
            return insets;
        });

        // Switches among the empty view, the loading view and the content container; requestData
        // and handleListRequestError decide which one is shown.
        mPageShimmerUtil = new PageShimmerUtil(binding.llEmpty, binding.getRoot().findViewById(R.id.loading_view), binding.llContent);

        // Without an arguments bundle, date and userId both stay 0.
        if(getArguments()!=null){
            date=getArguments().getLong("date", new Date().getTime());
            userId=getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }

        // The empty-state title depends on whether the viewed user is the logged-in user or a
        // family member.
        if(userId==DataCache.getInstance().getUserId()){
            binding.tvEmptyTitle.setText("健康，从关爱自己开始");
        }else{
            binding.tvEmptyTitle.setText("健康，从关心家人开始");
        }

        adapter = new AiHealthModuleAdapter(new ArrayList<>());

        // Opens the report for the tapped record, passing the record id and this fragment's
        // userId; the listener's signature requires a return value, hence null.
        adapter.setOnItemClick((v, entity) -> {
            Intent intent = new Intent(requireActivity(), BloodGlucoseReportActivity.class);
            intent.putExtra("detectId", entity.getId());
            intent.putExtra("userId", userId);
            startActivity(intent);
            return null;
        });
        binding.recyclerView.setAdapter(adapter);
        // The page is advanced before the request; if the request fails, handleListRequestError
        // steps it back.
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            requestData();
        });

        binding.tagSelector.setItems(codeNameList);
        // Switching tabs only reloads the chart and leaves dataGeneration unchanged, so chart
        // staleness also relies on comparing labelIndex.
        binding.tagSelector.setOnItemSelectedListener((itemCodeIndex, itemCode) -> {
            labelIndex =itemCodeIndex;
            requestChartData();
        });

        binding.dateSelector.setPrecision(0);
        binding.dateSelector.init();
        //月份
        binding.dateSelector.setOnDateRangeChangedListener((start, end) -> {
            startTime=start;
            endTime=end;
            page = 1;
            dataGeneration++;
            requestChartData();
            requestData();
        });

        binding.dateSelector.setSelectedDate(date);
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> ((BaseActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=11"));
    }

    /**
     * The loading shimmer is shown only for page 1, so a load-more keeps the existing rows on
     * screen. requestPage is captured so the reply still knows whether to replace or append even
     * if page changes in the meantime.
     */
    private void requestData() {
        if (page == 1) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);
        }
        final int requestGeneration = dataGeneration;
        final int requestPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", HealthTypeCodess.Glucose.BLOOD_GLUCOSE_DETECTION.getCode());
        params.put("userId", userId);
        params.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        params.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        params.put("offset", (page - 1) * pageSize);
        params.put("limit", pageSize);
        NetworkManager.getInstance().postList("abodeapi/iot/detection/list-by-source-type", params, EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(List<EcgReport> data) {
                // The reply can arrive after the view is gone, so the fragment and binding are
                // checked before anything is posted to the UI thread.
                if (!isAdded() || getActivity() == null || binding == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // Staleness is checked inside the posted runnable, against dataGeneration as
                    // it is when the runnable runs.
                    if (isStaleResponse(requestGeneration)) {
                        return;
                    }
                    boolean self = userId == DataCache.getInstance().getUserId();
                    if (requestPage == 1) {
                        adapter.updateWithRecords(data, self, false, null, null);
                    } else {
                        adapter.addWithRecords(data, self, false,null,null);
                    }
                    binding.refreshLayout.finishLoadMore();

                    // A null reply or a short page ends paging: for example, 7 rows with pageSize
                    // 10 disables further load-more, while exactly 10 rows keeps it enabled.
                    if(data==null||data.size()<pageSize){
                        binding.refreshLayout.setNoMoreData(true);
                    }else{
                        binding.refreshLayout.setNoMoreData(false);
                    }

                    // Empty versus content is judged on the adapter's total data, so an empty
                    // later page still leaves the content view showing.
                    if (adapter.getData().isEmpty()) {
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                    }else{
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // An error for an outdated range is dropped silently, with no toast and no paging
                // rollback.
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(message);
                handleListRequestError();
            }

            @Override
            public void onFailure(Throwable t) {
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(t.getMessage());
                handleListRequestError();
            }
        });
    }

    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != dataGeneration;
    }

    /**
     * Also compares the tab index, so a mean-glucose reply that arrives after the user switched to
     * the percentage tab is dropped.
     */
    private boolean isStaleChartResponse(int requestGeneration, int requestLabelIndex) {
        return requestGeneration != dataGeneration || requestLabelIndex != labelIndex;
    }

    /**
     * Guards against a destroyed view, rolls back a failed load-more, then shows content if
     * earlier pages are still in the adapter and the empty view otherwise.
     */
    private void handleListRequestError() {
        if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
            return;
        }
        if (page > 1) {
            // A failed load-more steps the page back, so the next pull asks for the same rows.
            page--;
            // Ends the load-more indicator and reports it as unsuccessful.
            binding.refreshLayout.finishLoadMore(false);
        }
        if (adapter != null && !adapter.getData().isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
        } else {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
        }
    }

    /**
     * The two tabs call different endpoints with different parameter shapes: tab 0 sends startTime
     * and endTime as raw milliseconds, while tab 1 sends yyyyMMdd date strings and a list of three
     * health type codes.
     */
    private void requestChartData(){
        final int requestGeneration = dataGeneration;
        final int requestLabelIndex = labelIndex;
        NetworkManager instance = NetworkManager.getInstance();
        if (requestLabelIndex==0){
            Map<String, Object> params = new HashMap<>();
            params.put("healthTypeCode", HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.getCode());
            params.put("userId", userId);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            instance.postList("abodeapi/iot/detection/health-values-daily-statistics", params, StatisticsBean.class,
                    new NetworkManager.ApiCallback<List<StatisticsBean>>() {
                        @Override
                        public void onSuccess(List<StatisticsBean> data) {
                            if (!isAdded() || getActivity() == null || binding == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                    return;
                                }
                                // Only one of the two chart views is visible at a time; each
                                // success callback shows its own chart and hides the other.
                                binding.chartView.setVisibility(View.VISIBLE);
                                binding.chartViewRate.setVisibility(View.GONE);
                                initChart(data);
                            });

                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                return;
                            }
                            AppUtil.toastMessage(errorMessage);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                return;
                            }
                            AppUtil.toastMessage(throwable.getMessage());
                        }
                    });

        }else if (requestLabelIndex==1){
            Map<String, Object> params = new HashMap<>();
            params.put("healthTypeCodes", Arrays.asList(HealthTypeCodess.Glucose.DAILY_TIR.getCode(),  // 目标范围内血糖占比 (%)
                    HealthTypeCodess.Glucose.DAILY_TAR.getCode(),   // 过高血糖占比 (%)
                    HealthTypeCodess.Glucose.DAILY_TBR.getCode())
            );
            params.put("userId", userId);
            // This endpoint takes day strings rather than timestamps, so the range bounds are
            // formatted here.
            params.put("startDate", DateUtils.timestampToDate(startTime, "yyyyMMdd"));
            params.put("endDate", DateUtils.timestampToDate(endTime,"yyyyMMdd"));
            instance.postList("abodeapi/iot/detection/daily-health-values", params, BloodMonthChartRateBean.class,
                    new NetworkManager.ApiCallback<List<BloodMonthChartRateBean>>() {
                        @Override
                        public void onSuccess(List<BloodMonthChartRateBean> data) {
                            if (!isAdded() || getActivity() == null || binding == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                    return;
                                }
                                binding.chartView.setVisibility(View.GONE);
                                binding.chartViewRate.setVisibility(View.VISIBLE);
                                // The x axis is anchored at the start of the selected month before
                                // the data is set.
                                binding.chartViewRate.setXRange(startTime);
                                binding.chartViewRate.setData(data);
                            });
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                return;
                            }
                            AppUtil.toastMessage(errorMessage);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                                return;
                            }
                            AppUtil.toastMessage(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Builds the mean-glucose chart from the first StatisticsBean only, plotting each day's last
     * value at that day's timestamp. The x range is set before the empty checks, so a month with
     * no data still shows the correct axis with no points.
     */
    private void initChart(List<StatisticsBean> data){
        binding.chartView.setXPrecisionMode(0);
        binding.chartView.setXRange(startTime);
        if(data==null||data.isEmpty()){
            binding.chartView.setTodayData(new ArrayList<>());
            return;
        }

        StatisticsBean statisticsBean = data.get(0);
        List<StatisticsDayStatistics> dayStatistics = statisticsBean.getDayStatistics();
        List<StatisticsValues> valuesList=new ArrayList<>();
        if(dayStatistics!=null&&!dayStatistics.isEmpty()){
            for (StatisticsDayStatistics dayStatistic : dayStatistics) {
                long timestamp = parseDateToTimestamp(dayStatistic.getDate());

                // parseDateToTimestamp returns 0 for a missing or unparsable date, so those days
                // are skipped rather than plotted at the epoch.
                if(timestamp > 0){
                    // The value is turned into text here and checked again with isFloat below, so
                    // a value that does not parse as a float is left out of the chart.
                    StatisticsValues value=new StatisticsValues(String.valueOf(dayStatistic.getLastValue()),timestamp);
                    valuesList.add(value);
                }
            }
        }
        if (valuesList.isEmpty()) {
            binding.chartView.setTodayData(new ArrayList<>());
            return;
        }

        //纵轴范围
        binding.chartView.setYRange( 0f,  15f);// 范围：0 到 15
        //参考范围
        binding.chartView.setReferenceRange( statisticsBean.getNormalMin(),  statisticsBean.getNormalMax());
        //纵轴单位
        binding.chartView.setYAxisLabel(statisticsBean.getUnit());

        List<HealthTrendChartView.DataPoint> dataPoints = new ArrayList<>();
        for (int i = 0; i < valuesList.size(); i++) {
            StatisticsValues value = valuesList.get(i);
            if (isFloat(value.getValue())){
                float floatValue= Float.parseFloat(value.getValue());
                HealthTrendChartView.DataPoint point = new HealthTrendChartView.DataPoint(value.getTestTime(), floatValue);
                dataPoints.add(point);
            }
        }
        // This list can still be empty if every value failed isFloat; in that case the axes and
        // reference band are configured but no points are drawn.
        binding.chartView.setTodayData(dataPoints);
    }

    /**
     * Parses yyyy-MM-dd in the default time zone, giving local midnight of that day in
     * milliseconds; null, empty or unparsable input yields 0, which initChart treats as invalid.
     */
    private long parseDateToTimestamp(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) {
            return 0;
        }
        try {
            // Format: yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            java.util.Date date = sdf.parse(dateStr);
            return date != null ? date.getTime() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Accepts anything Float.parseFloat accepts, including surrounding whitespace and "NaN"; null
     * or empty input is rejected before parsing.
     */
    private boolean isFloat(String value) {
        if (value == null || value.isEmpty()) return false;
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Nulling binding makes in-flight success callbacks and handleListRequestError return early
     * instead of touching destroyed views; the shimmer helper is released after that.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
    }

}
