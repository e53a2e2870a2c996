/*
 * Shows one user's ECG results for a selected date range as a paged list of detection records and
 * a daily trend chart for one of four selectable metrics. A range change from the date selector
 * resets paging, bumps `generation` and requests both the list and the chart, while a metric tag
 * change reloads only the chart. Each network callback compares the generation (and, for the
 * chart, the metric index) captured at request time and checks `binding` before touching views.
 * The host activity is cast to `EcgActivity` and `BaseActivity` to drive its bottom sheet and
 * mini-program link.
 */
package com.zalderen.family.fragment.health;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.StatisticsBean;
import com.zalderen.family.bean.StatisticsDayStatistics;
import com.zalderen.family.constant.HealthTypeCodess;
import com.zalderen.family.databinding.FragmentEcgMonthBinding;
import com.zalderen.family.extensionfun.BasicTypesExtensionKt;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.view.HealthTrendChartView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcgMonthFragment extends BaseFragment<FragmentEcgMonthBinding>{

    /**
     * Selected date in epoch milliseconds, handed to the date selector once in `initView`; it
     * defaults to now when the argument key is absent.
     */
    private long date;
    private int userId;
    /**
     * Index into both `codeNameList` and `codeList`, so the two lists must keep the same order.
     */
    private int labelIndex = 0;
    /**
     * Set only by the date range listener; the chart request sends them as milliseconds, while the
     * list request formats them as `yyyyMMdd`.
     */
    private long startTime, endTime;
    private AiHealthModuleAdapter adapter;
    /**
     * One-based page number; the request offset is `(page - 1) * pageSize`, so page 3 asks for
     * records 20 to 29.
     */
    private int page = 1, pageSize = 10;
    private PageShimmerUtil mPageShimmerUtil;

    /**
     * Tag labels shown in the selector; label i describes the metric code at position i of
     * `codeList`.
     */
    private List<String> codeNameList = Arrays.asList("心率", "心率变异性", "心脏压力指数", "神经系统平衡");
    private List<String> codeList = Arrays.asList(
            HealthTypeCodess.Ecg.AVERAGE_HEART_RATE.getCode(),
            HealthTypeCodess.Ecg.HEART_RATEVARI_ABILITY.getCode(),
            HealthTypeCodess.Ecg.STRESS_INDEX.getCode(),
            HealthTypeCodess.Ecg.NEUROLOGICAL_BALANCE.getCode()
    );
    /**
     * Ensures the bottom sheet is force-expanded only for the first non-empty list result in this
     * fragment's lifetime.
     */
    private boolean firstReq = true;
    // Incremented on every date range change so that responses of older requests are ignored
    private int generation = 0;

    /**
     * The arguments stored here are read back in `initView`, which falls back to now and the
     * cached user id if a key is missing.
     */
    public static EcgMonthFragment newInstance(int userId, long date) {
        EcgMonthFragment fragment = new EcgMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putLong("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FragmentEcgMonthBinding getViewBinding(LayoutInflater inflater) {
        return FragmentEcgMonthBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // Switches between the empty view, the shimmer loading view and the content view.
        mPageShimmerUtil = new PageShimmerUtil(binding.llEmpty, binding.getRoot().findViewById(R.id.loading_view), binding.llContent);
        if (getArguments()!= null) {
            date = getArguments().getLong("date", new Date().getTime());
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }
        // The empty-state headline differs between viewing one's own data and a family member's.
        if (userId == DataCache.getInstance().getUserId()) {
            binding.tvEmptyTitle.setText("健康，从关爱自己开始");
        } else {
            binding.tvEmptyTitle.setText("健康，从关心家人开始");
        }
        binding.tagSelector.setItems(codeNameList);
        binding.dateSelector.setPrecision(0);
        binding.dateSelector.init();
        // The listener is attached before `setSelectedDate` is called below, so any range change
        // that call reports already reaches it.
        binding.dateSelector.setOnDateRangeChangedListener((startTime, endTime) -> {
            this.startTime = startTime;
            this.endTime = endTime;
            page = 1;
            // Bumping the generation makes every list and chart response still in flight for the
            // old range stale.
            generation++;
            requestData(false);
            requestChartData();
        });
        binding.dateSelector.setSelectedDate(date);

        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> {
            ((BaseActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=12");
        });

        binding.refreshLayout.setPrimaryColors(Color.parseColor("#E4E8B1"), Color.BLACK);
        // Pull-to-refresh is off; this layout is used only for its load-more footer.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnLoadMoreListener(r -> {
            // The page is advanced before the request; `handleListRequestError` steps it back if
            // that page fails.
            page++;
            requestData(true);
        });
        adapter = new AiHealthModuleAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);

        binding.tagSelector.setItems(codeNameList);
        binding.tagSelector.setOnItemSelectedListener((index, item) -> {
            // Only the chart depends on the metric, so the list is not reloaded; the chart request
            // captures this index so replies for an earlier tag are dropped.
            labelIndex = index;
            requestChartData();
        });

        adapter.setOnItemClick((v, bean) -> {
            Intent intent = new Intent(getActivity(), EcgReportActivity.class);
            // The record id is sent as a string extra.
            intent.putExtra("detectId", "" + bean.getReceiveLogId());
            intent.putExtra("userId", userId);
            intent.putExtra("isPush", true);
            startActivity(intent);
            return null;
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sheet may be dragged only while the list is scrolled to its top, so a
                // downward swipe inside a scrolled list moves the list instead of the sheet.
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                ((EcgActivity) getActivity()).bottomSheetBehavior.setDraggable(!canScrollUp);
            }
        });
    }

    private void requestChartData() {
        // Snapshot of the state this request was made for, compared again when the reply arrives.
        int requestGeneration = generation;
        int requestLabelIndex = labelIndex;
        Map<String, Object> params = new HashMap<>();
        params.put("healthTypeCode", codeList.get(requestLabelIndex));
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        NetworkManager.getInstance().postList("abodeapi/iot/detection/health-values-daily-statistics", params,
                StatisticsBean.class, new NetworkManager.ApiCallback<List<StatisticsBean>>() {
            @Override
            public void onSuccess(List<StatisticsBean> data) {
                // Checked once before posting and again inside the posted block, because the view
                // can be destroyed or the range changed before the block runs.
                if (!isAdded() || getActivity() == null || binding == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (binding == null || isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                        return;
                    }
                    initChart(data);
                });
            }

            @Override
            public void onError(int code, String message) {
                // Errors are not posted to the UI thread; a stale error shows no toast.
                if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                    return;
                }
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                if (isStaleChartResponse(requestGeneration, requestLabelIndex)) {
                    return;
                }
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != generation;
    }

    /**
     * A chart reply is outdated if either the range or the selected metric changed after it was
     * sent.
     */
    private boolean isStaleChartResponse(int requestGeneration, int requestLabelIndex) {
        return requestGeneration != generation || requestLabelIndex != labelIndex;
    }

    /**
     * Plots only the first statistics entry; its daily last values become the points, and its
     * normal range sets the reference band and the Y bounds.
     */
    private void initChart(List<StatisticsBean> data) {
        binding.chartView.setXPrecisionMode(0);
        binding.chartView.setXRange(startTime);
        if (data != null && !data.isEmpty()) {
            List<StatisticsDayStatistics> dayStatistics = data.get(0).getDayStatistics();
            if (dayStatistics == null) {
                dayStatistics = new ArrayList<>();
            }
            // Defaults that remain when there are no daily values: a Y range of 0 to 10.
            float minY = 0f;
            float maxY = 10f;
            if (!dayStatistics.isEmpty()) {
                float maxValue = dayStatistics.get(0).getLastValue();
                for (int i = 1; i < dayStatistics.size(); i++) {
                    float currentValue = dayStatistics.get(i).getLastValue();
                    if (currentValue > maxValue) {
                        maxValue = currentValue;
                    }
                }

                double normalMax = BasicTypesExtensionKt.parseDouble(data.get(0).getNormalMax());
                // Keeps the upper normal limit on screen even when every reading is below it.
                if (maxValue < normalMax) {
                    maxValue = (float) normalMax;
                }
                // Example: readings 72, 85 and 78 with normalMax 100 give maxValue 100 and maxY
                // 120.
                maxY = maxValue *1.2f;

                double normalMin = BasicTypesExtensionKt.parseDouble(data.get(0).getNormalMin());
                // minY starts at 0, so it only drops when normalMin is negative; normalMin 60
                // keeps it at 0, while normalMin -5 gives -5 and then -6 after scaling.
                if (minY > normalMin) {
                    minY = (float) normalMin;
                }
                minY *= 1.2f;
            }
            binding.chartView.setYRange(minY, maxY);
            binding.chartView.setReferenceRange(data.get(0).getNormalMin(), data.get(0).getNormalMax());
            binding.chartView.setYAxisLabel(data.get(0).getUnit());
            binding.chartView.setChartStyle(1);

            List<HealthTrendChartView.DataPoint> todayData = new ArrayList<>();
            for (int i = 0; i < dayStatistics.size(); i++) {
                StatisticsDayStatistics dayStatistic = dayStatistics.get(i);
                // Each day's `yyyy-MM-dd` string becomes the point's X timestamp, and its last
                // value of the day becomes Y.
                long timestamp = DateUtils.toTimestamp(dayStatistic.getDate(), "yyyy-MM-dd");
                todayData.add(new HealthTrendChartView.DataPoint(timestamp, dayStatistic.getLastValue()));
            }
            binding.chartView.setTodayData(todayData);
        } else {
            // No data clears the points but leaves the previous Y range and reference band
            // unchanged.
            binding.chartView.setTodayData(new ArrayList<>());
        }
    }

    private void requestData(boolean isLoadMore) {
        // The loading state is shown only for a first page, so a load-more keeps the current list
        // visible.
        if (!isLoadMore) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);
        }
        int requestGeneration = generation;
        Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", HealthModuleType.ECG.getCode());
        params.put("userId", userId);
        params.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        params.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        params.put("offset", (page - 1) * pageSize);
        params.put("limit", pageSize);
        NetworkManager.getInstance().postList("abodeapi/iot/detection/list-by-source-type", params,
                EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(List<EcgReport> aiDetectionReports) {
                if (!isAdded() || getActivity() == null || binding == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // `isAdded` is checked again here because the fragment can be detached between
                    // posting and running.
                    if (binding == null || !isAdded() || isStaleResponse(requestGeneration)) {
                        return;
                    }
                    boolean isSelf = userId == DataCache.getInstance().getUserId();
                    // Load-more appends to the adapter, while a first page replaces its contents.
                    if (isLoadMore) {
                        adapter.addWithRecords(aiDetectionReports, isSelf, false, null, null);
                    } else {
                        adapter.updateWithRecords(aiDetectionReports, isSelf, false, null, null);
                    }

                    binding.refreshLayout.finishLoadMore();
                    // A short page marks the end; for example, 7 records with `pageSize` 10
                    // disable further loading.
                    if (aiDetectionReports == null || aiDetectionReports.size() < pageSize) {
                        binding.refreshLayout.setNoMoreData(true);
                    } else {
                        binding.refreshLayout.setNoMoreData(false);
                    }

                    // Emptiness is judged on everything the adapter holds, not just this page.
                    if (adapter.getData().isEmpty()) {
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                    } else {
                        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                        // Expands the sheet and sets it to skip the collapsed state, only on the
                        // first non-empty result.
                        if (firstReq) {
                            firstReq = false;
                            ((EcgActivity) getActivity()).bottomSheetBehavior.setSkipCollapsed(true);
                            ((EcgActivity) getActivity()).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(message);
                // Runs only for errors from the current generation, so a stale failure cannot roll
                // back the page number or change the view.
                handleListRequestError(isLoadMore);
            }

            @Override
            public void onFailure(Throwable t) {
                if (isStaleResponse(requestGeneration)) {
                    return;
                }
                AppUtil.toastMessage(t.getMessage());
                handleListRequestError(isLoadMore);
            }
        });
    }

    /**
     * For a first-page failure, this replaces the loading state with the empty view if nothing is
     * loaded, or keeps the existing content.
     */
    private void handleListRequestError(boolean isLoadMore) {
        if (isLoadMore) {
            // A failed load-more undoes the page increment, never going below 1, and finishes
            // the load-more footer.
            page = Math.max(1, page - 1);
            if (binding != null) {
                binding.refreshLayout.finishLoadMore(false);
            }
            return;
        }
        // The failed request may finish after the view was destroyed; nothing is touched then.
        if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
            return;
        }
        if (adapter == null || adapter.getData().isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
            return;
        }
        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing `binding` makes callbacks that arrive after destruction return early through
        // their null checks.
        binding = null;
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // A finished ECG reloads only when the selected range starts in the current year and
        // month. Other ranges would not contain the new record.
        if (event.identifier.equals("HEALTH_ECG_COMPLETE")) {
            Calendar selectedTime = Calendar.getInstance();
            // Compares the range start with the current time in the device's default time zone.
            selectedTime.setTimeInMillis(startTime);
            Calendar currentTime = Calendar.getInstance();
            if (selectedTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                    && selectedTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)) {
                // Resets paging and invalidates pending replies, in the same way a range change
                // does.
                page = 1;
                generation++;
                requestData(false);
                requestChartData();
            }
        }
    }
}
