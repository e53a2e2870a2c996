/*
 * Shows one month of a user's sleep data as a trend chart for a selectable metric and a paged list
 * of sleep records. A range from the date selector goes through requestAllData, which resets state
 * and starts a chain: requestTrendStatistics loads the chosen metric's daily statistics,
 * dailyHealthValues adds per-day stage values when the returned metric is effective sleep
 * duration, and requestDailyDetails then fills the list, drawing the chart from lastStats and
 * lastDayCodeHours when records arrive. A tab change reruns only the chart part unless a full load
 * is still pending. Requests capture dataGeneration, and chart requests also the selected title,
 * so responses for an older range or tab are dropped.
 */
package com.zalderen.family.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.adapter.AiHealthModuleAdapter;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.DailyHealthValuesBean;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.HealthValuesDailyStatisticsBean;
import com.zalderen.family.constant.HealthTypeCodess;
import com.zalderen.family.databinding.FragmentSleepMonthBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.view.SleepTrendChartView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Registers with the host activity as a bottom sheet listener in initView and unregisters in
 * onDestroyView; the callback itself ignores every state.
 */
public class SleepMonthFragment extends BaseFragment<FragmentSleepMonthBinding> implements SleepNewActivity.OnBottomSheetStateChangeListener {

    /**
     * Rows per list page: the limit sent with each list request and the step that offset moves by
     * on load-more and on its rollback.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Row offset of the next list page; requestAllData resets it to 0.
     */
    private int offset = 0;
    /**
     * Gates every shimmer switch; when false, switchState still clears the chart spinner and
     * fullLoadPending but leaves the page state as it is.
     */
    private static final boolean SKELETON_ENABLED = true;
    /**
     * userId and date come from the arguments set by newInstance; without any arguments both stay
     * 0.
     */
    private int userId;
    private long date;

    /**
     * Insertion order matters: the keys become the tab labels in this order and the first key is
     * the default selection. Each label maps to the metric code sent as healthTypeCode in the
     * trend request.
     */
    private final Map<String, HealthTypeCodess.Sleep> healthTypeCodesMap = new LinkedHashMap<String, HealthTypeCodess.Sleep>() {{
        put("睡眠综合质量", HealthTypeCodess.Sleep.RS_SLEEP_SCORE);
        put("有效睡眠时长", HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC);
        put("平均心率", HealthTypeCodess.Sleep.RS_HEART_RATE_AVG);
        put("平均呼吸率", HealthTypeCodess.Sleep.RS_BREATH_RATE_AVG);
        put("翻身次数", HealthTypeCodess.Sleep.RS_BODY_MOVE_COUNT);
        put("清醒次数", HealthTypeCodess.Sleep.RS_AWAKE_COUNT);
    }};
    /**
     * Sleep stages passed to the chart, each with its color and metric code; dailyHealthValues
     * requests these same codes and keeps only values under them.
     */
    List<SleepTrendChartView.SleepStageConfig> stages = new ArrayList<SleepTrendChartView.SleepStageConfig>() {{
        add(new SleepTrendChartView.SleepStageConfig("深睡", Color.parseColor("#888E11"), HealthTypeCodess.Sleep.RS_DEEP_SLEEP_RATIO.getCode()));
        add(new SleepTrendChartView.SleepStageConfig("浅睡", Color.parseColor("#D6DC67"), HealthTypeCodess.Sleep.RS_LIGHT_SLEEP_RATIO.getCode()));
        add(new SleepTrendChartView.SleepStageConfig("快速眼动", Color.parseColor("#EEF3A7"), HealthTypeCodess.Sleep.RS_REM_RATIO.getCode()));
    }};
    /**
     * Field initializers run top to bottom, so healthTypeCodesMap already holds its entries here
     * and this picks its first key.
     */
    private String selectedSleepTitle = healthTypeCodesMap.keySet().iterator().next();

    /**
     * First element of the last trend response; null after a range change until statistics arrive,
     * which checkShowEmpty treats as nothing to show.
     */
    private HealthValuesDailyStatisticsBean lastStats;
    /**
     * Range of the current month; both stay 0 until the first range arrives, and the tab and
     * load-more handlers check this before requesting.
     */
    private long lastStartTime;
    private long lastEndTime;
    /**
     * Incremented on every range change; requests capture it and their responses are dropped once
     * it has moved on.
     */
    private int dataGeneration = 0;
    /**
     * True while a full range load has not yet reached its first list request or a final page
     * state; a tab change in this window takes over the list and the month notification.
     */
    private boolean fullLoadPending;
    /**
     * Day of month to stage code to summed value, built by dailyHealthValues; null when the metric
     * has no stage data.
     */
    private Map<Integer, Map<String, Float>> lastDayCodeHours;
    private AiHealthModuleAdapter mAdapter;
    private PageShimmerUtil mPageShimmerUtil;

    /**
     * Stores the user and date under the keys that initView reads back.
     */
    public static SleepMonthFragment newInstance(int userId, long date) {
        SleepMonthFragment fragment = new SleepMonthFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentSleepMonthBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSleepMonthBinding.inflate(inflater);
    }

    /**
     * Only wires views and listeners; data loading starts through the date selector's range
     * callback.
     */
    @Override
    protected void initView() {
        // Read once before the listener is installed, so repeated inset dispatches add the bar
        // height to the same base value instead of stacking it.
        int initialPaddingBottom = binding.llContent.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent, (v, insets) -> {
            int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // Adds the navigation bar height to the original bottom padding so the content is not
            // drawn under the bar.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), initialPaddingBottom + navBarHeight);
            return insets;
        });

        // Missing keys fall back to the cached user id and the current time.
        if (getArguments() != null) {
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
            date = getArguments().getLong("date", System.currentTimeMillis());
        }

        // Paired with the removal in onDestroyView.
        if (getActivity() instanceof SleepNewActivity) {
            ((SleepNewActivity) getActivity()).addBottomSheetStateChangeListener(this);
        }

        // Viewing the cached user's own data gets a different empty-state title than viewing
        // another user's.
        if (userId == DataCache.getInstance().getUserId()) {
            binding.llEmpty.setTitle("健康，从关爱自己开始");
        } else {
            binding.llEmpty.setTitle("健康，从关心家人开始");
        }

        // Switches among the empty view, the loading view and the content container.
        mPageShimmerUtil = new PageShimmerUtil(binding.llEmpty, binding.getRoot().findViewById(R.id.loading_view), binding.llContent);

        binding.dateSelectorView.setPrecision(0);
        binding.dateSelectorView.init();
        // The listener is set before setSelectedDate, so a range reported for that date also goes
        // through requestAllData.
        binding.dateSelectorView.setOnDateRangeChangedListener(this::requestAllData);
        binding.dateSelectorView.setSelectedDate(date);

        // Tab labels are the map keys, so the moduleName handed back can be looked up in
        // healthTypeCodesMap when the trend request runs.
        binding.selectTabView.setItems(new ArrayList<>(healthTypeCodesMap.keySet()));
        binding.selectTabView.setOnItemSelectedListener((index, moduleName) -> {
            this.selectedSleepTitle = moduleName;
            // A zero start or end means no range has loaded yet, so the tab change waits for the
            // first range instead of requesting. While a full load is still pending the tab
            // request takes over its list and month state; otherwise they stay untouched.
            if (lastStartTime != 0 && lastEndTime != 0) {
                binding.sleepTrendChart.setLoading(true);
                requestTrendStatistics(lastStartTime, lastEndTime, fullLoadPending);
            }
        });
        binding.sleepTrendChart.setSleepStages(stages);
        binding.sleepTrendChart.setVisibility(View.VISIBLE);

        mAdapter = new AiHealthModuleAdapter(new ArrayList<>());
        // A record with data passes its id along with its report time; one without passes a null
        // id, so the host switches to that day without a specific record.
        mAdapter.setOnItemClick((v, moduleBean) -> {
            if (getActivity() instanceof SleepNewActivity) {
                String dataId = null;
                if (moduleBean.getHasData()) {
                    dataId = moduleBean.getId();
                }
                ((SleepNewActivity) getActivity()).switchToDayTab(moduleBean.getReportTimeMillis(), dataId);
            }
            return null;
        });
        binding.rvSleepMonth.setAdapter(mAdapter);
        binding.rvSleepMonth.setNestedScrollingEnabled(true);

        binding.llEmpty.setOnGoBuyClickListener(v -> {
            if (getActivity() instanceof SleepNewActivity) {
                ((SleepNewActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=10");
            }
        });

        // Pull-to-refresh is off; only load-more paging is used.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Before any range is loaded there is nothing to page, so the spinner stops and
                // offset stays put.
                if (lastStartTime == 0 || lastEndTime == 0) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Offset moves before the request and is rolled back if the page fails: 10 becomes
                // 20, and a failed request sets it back to 10.
                offset += PAGE_SIZE;
                requestDailyDetails(lastStartTime, lastEndTime, true);
            }
        });
    }

    /**
     * Starts a full load for a new range. Clearing the held stats and stage map and bumping
     * dataGeneration makes any in-flight response for the old range stale, and
     * setNoMoreData(false) re-enables paging that an exhausted earlier range turned off.
     */
    private void requestAllData(long startTime, long endTime) {
        this.lastStartTime = startTime;
        this.lastEndTime = endTime;
        lastStats = null;
        lastDayCodeHours = null;
        offset = 0;
        dataGeneration++;
        // Stays true until requestDailyDetails starts the first page or switchState leaves the
        // loading state.
        fullLoadPending = true;
        if (binding != null) {
            binding.refreshLayout.setNoMoreData(false);
        }
        if (SKELETON_ENABLED) {
            switchState(PageShimmerUtil.PageState.LOADING);
        }
        requestTrendStatistics(startTime, endTime, true);
    }

    /**
     * Loads daily statistics for the selected metric. With updateListAndMonthState true it
     * continues the full chain and reports month data to the host; with false, as from a tab
     * change, it only redraws the chart and clears its spinner.
     */
    private void requestTrendStatistics(long startTime, long endTime, boolean updateListAndMonthState) {
        // Generation and title are captured at send time so the response can be compared against
        // the state that asked for it.
        int requestGeneration = dataGeneration;
        String requestedTitle = selectedSleepTitle;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // requireNonNull throws if the title is not a key of healthTypeCodesMap.
        params.put("healthTypeCode", Objects.requireNonNull(healthTypeCodesMap.get(requestedTitle)).getCode());

        NetworkManager.getInstance().postList("abodeapi/iot/detection/health-values-daily-statistics", params, HealthValuesDailyStatisticsBean.class, new NetworkManager.ApiCallback<List<HealthValuesDailyStatisticsBean>>() {
            @Override
            public void onSuccess(@Nullable List<HealthValuesDailyStatisticsBean> data) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (isStaleChartResponse(requestGeneration, requestedTitle)) {
                        return;
                    }
                    // No statistics: a tab-only request clears the chart spinner, a full load
                    // reports no month data, and the page goes empty.
                    if (data == null || data.isEmpty()) {
                        if (!updateListAndMonthState) {
                            binding.sleepTrendChart.setLoading(false);
                        }
                        if (updateListAndMonthState) {
                            notifyMonthDataLoaded(false);
                        }
                        switchState(PageShimmerUtil.PageState.EMPTY);
                        return;
                    }

                    // Only the first statistics entry is used.
                    lastStats = data.get(0);
                    if (updateListAndMonthState) {
                        notifyMonthDataLoaded(true);
                    }
                    // The stage breakdown is fetched only when the returned statistic is effective
                    // sleep duration; the code is read from the response, not from the tab.
                    boolean needDailyValues = HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC.getCode()
                            .equals(lastStats.getHealthTypeCode());
                    if (needDailyValues) {
                        dailyHealthValues(startTime, endTime, updateListAndMonthState);
                    } else {
                        // Other metrics carry no stage map, so one left from an earlier tab is
                        // cleared before drawing.
                        lastDayCodeHours = null;
                        if (updateListAndMonthState) {
                            requestDailyDetails(startTime, endTime, false);
                        } else {
                            tryUpdateChart();
                            binding.sleepTrendChart.setLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Stale errors are dropped before any toast is shown.
                if (isStaleChartResponse(requestGeneration, requestedTitle)) {
                    return;
                }
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    AppUtil.toastMessage(message);
                    if (!updateListAndMonthState) {
                        binding.sleepTrendChart.setLoading(false);
                    }
                    checkShowEmpty();
                });
                if (updateListAndMonthState) {
                    notifyMonthDataLoaded(false);
                }
                switchState(PageShimmerUtil.PageState.EMPTY);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                if (isStaleChartResponse(requestGeneration, requestedTitle)) {
                    return;
                }
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    AppUtil.toastMessage(t.getMessage());
                    if (!updateListAndMonthState) {
                        binding.sleepTrendChart.setLoading(false);
                    }
                    checkShowEmpty();
                });
                if (updateListAndMonthState) {
                    notifyMonthDataLoaded(false);
                }
                switchState(PageShimmerUtil.PageState.EMPTY);
            }
        });
    }

    // 分页拉取睡眠记录列表
    private void requestDailyDetails(long startTime, long endTime, boolean isLoadMore) {
        // Loads one page of sleep records. A first-page request clears fullLoadPending because the
        // full chain has reached its last step; load-more pages use the current offset.
        int requestGeneration = dataGeneration;
        if (!isLoadMore) {
            fullLoadPending = false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", List.of(HealthModuleType.SLEEP.getCode()));
        params.put("userId", userId);
        // Dates go out as yyyyMMdd strings; offset and limit select the page.
        params.put("startDate", DateUtils.timestampToDate(startTime, "yyyyMMdd"));
        params.put("endDate", DateUtils.timestampToDate(endTime, "yyyyMMdd"));
        params.put("offset", offset);
        params.put("limit", PAGE_SIZE);

        NetworkManager.getInstance().postList("abodeapi/iot/detection/list-by-source-type", params, EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(@Nullable List<EcgReport> data) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (binding == null) {
                        return;
                    }
                    // Only the generation is checked, since the list does not depend on the
                    // selected tab; a stale load-more response just stops its spinner.
                    if (isStaleResponse(requestGeneration)) {
                        finishStaleLoadMore(isLoadMore);
                        return;
                    }

                    boolean isSelf = (userId == DataCache.getInstance().getUserId());
                    if (!isLoadMore) {
                        // A first page replaces the list, and the chart is drawn only when records
                        // came back.
                        mAdapter.updateWithRecords(data, isSelf, false, null, null);
                        if (data == null || data.isEmpty()) {
                            switchState(PageShimmerUtil.PageState.EMPTY);
                        } else {
                            if (SKELETON_ENABLED) {
                                switchState(PageShimmerUtil.PageState.CONTENT);
                            }
                            tryUpdateChart();
                        }
                    } else {
                        mAdapter.addWithRecords(data, isSelf, false, null, null);
                        binding.refreshLayout.finishLoadMore();
                        // A null or short page, such as 7 rows when the limit is 10, marks the end
                        // of paging.
                        if (data == null || data.size() < PAGE_SIZE) {
                            binding.refreshLayout.setNoMoreData(true);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (isStaleResponse(requestGeneration)) {
                        finishStaleLoadMore(isLoadMore);
                        return;
                    }
                    if (isLoadMore) {
                        // A failed page rolls offset back, never below 0, and finishes the
                        // load-more as failed.
                        offset = Math.max(0, offset - PAGE_SIZE);
                        if (binding != null) {
                            binding.refreshLayout.finishLoadMore(false);
                        }
                    } else if (binding != null) {
                        switchState(PageShimmerUtil.PageState.EMPTY);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (isStaleResponse(requestGeneration)) {
                        finishStaleLoadMore(isLoadMore);
                        return;
                    }
                    if (isLoadMore) {
                        offset = Math.max(0, offset - PAGE_SIZE);
                        if (binding != null) {
                            binding.refreshLayout.finishLoadMore(false);
                        }
                    } else if (binding != null) {
                        switchState(PageShimmerUtil.PageState.EMPTY);
                    }
                });
            }
        });
    }

    /**
     * Fetches per-day values for every stage code and folds them into lastDayCodeHours, then
     * continues like requestTrendStatistics: the list for a full load, or a chart redraw and
     * spinner clear for a tab-only request.
     */
    private void dailyHealthValues(long startTime, long endTime, boolean updateListAndMonthState) {
        int requestGeneration = dataGeneration;
        String requestedTitle = selectedSleepTitle;
        Map<String, Object> params = new HashMap<>();
        List<String> healthTypeCodes = new ArrayList<>();
        // Request codes come from stages, so the map keys match the codes the chart configs carry.
        for (SleepTrendChartView.SleepStageConfig item : stages) {
            healthTypeCodes.add(item.getHealthTypeCode());
        }
        params.put("healthTypeCodes", healthTypeCodes);
        params.put("userId", userId);
        params.put("startDate", DateUtils.timestampToDate(startTime, "yyyyMMdd"));
        params.put("endDate", DateUtils.timestampToDate(endTime, "yyyyMMdd"));

        NetworkManager.getInstance().postList("abodeapi/iot/detection/daily-health-values", params, DailyHealthValuesBean.class,
                new NetworkManager.ApiCallback<List<DailyHealthValuesBean>>() {
                    @Override
                    public void onSuccess(@Nullable List<DailyHealthValuesBean> data) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(() -> {
                            if (isStaleChartResponse(requestGeneration, requestedTitle))
                                return;

                            // An empty response, like a response with no usable rows below, still
                            // continues the chain with a null stage map so the list or chart is
                            // not left waiting.
                            if (data == null || data.isEmpty()) {
                                lastDayCodeHours = null;
                                if (updateListAndMonthState) {
                                    requestDailyDetails(startTime, endTime, false);
                                } else {
                                    tryUpdateChart();
                                    binding.sleepTrendChart.setLoading(false);
                                }
                                return;
                            }

                            // Rows without a usable day are skipped, malformed values count as 0,
                            // and repeated day and code pairs are summed: values 1.5 and 2 for day
                            // 5 under the same code give 3.5.
                            Map<Integer, Map<String, Float>> dayCodeHours = new HashMap<>();
                            for (DailyHealthValuesBean bean : data) {
                                if (bean == null)
                                    continue;
                                bean.getHealthDataMap();
                                int day = parseDayOfMonth(bean.getDate());
                                if (day <= 0)
                                    continue;
                                for (Map.Entry<String, String> entry : bean.getHealthDataMap().entrySet()) {
                                    String code = entry.getKey();
                                    // Codes outside the stage list are ignored.
                                    if (code != null && healthTypeCodes.contains(code)) {
                                        float value = safeParseFloat(entry.getValue());
                                        dayCodeHours.computeIfAbsent(day, key -> new HashMap<>())
                                                .merge(code, value, Float::sum);
                                    }
                                }
                            }

                            if (dayCodeHours.isEmpty()) {
                                lastDayCodeHours = null;
                                if (updateListAndMonthState) {
                                    requestDailyDetails(startTime, endTime, false);
                                } else {
                                    tryUpdateChart();
                                    binding.sleepTrendChart.setLoading(false);
                                }
                                return;
                            }
                            lastDayCodeHours = dayCodeHours;
                            if (updateListAndMonthState) {
                                requestDailyDetails(startTime, endTime, false);
                            } else {
                                tryUpdateChart();
                                binding.sleepTrendChart.setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            // The view may be gone by the time this runs; switchState below also
                            // clears the chart spinner.
                            if (binding == null || isStaleChartResponse(requestGeneration, requestedTitle)) {
                                return;
                            }
                            switchState(PageShimmerUtil.PageState.EMPTY);
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            if (binding == null || isStaleChartResponse(requestGeneration, requestedTitle)) {
                                return;
                            }
                            switchState(PageShimmerUtil.PageState.EMPTY);
                        });
                    }
                });
    }

    /**
     * True when a range change happened after the request was sent.
     */
    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != dataGeneration;
    }

    /**
     * Chart responses are also stale when the tab changed, since they were fetched for the
     * previous metric.
     */
    private boolean isStaleChartResponse(int requestGeneration, String requestedTitle) {
        return isStaleResponse(requestGeneration) || !Objects.equals(requestedTitle, selectedSleepTitle);
    }

    /**
     * A stale load-more needs no offset rollback because requestAllData already reset it; only the
     * spinner is stopped.
     */
    private void finishStaleLoadMore(boolean isLoadMore) {
        if (isLoadMore && binding != null) {
            binding.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Reports to the host whether the month had statistics; does nothing under any other activity.
     */
    private void notifyMonthDataLoaded(boolean hasData) {
        if (getActivity() instanceof SleepNewActivity) {
            ((SleepNewActivity) getActivity()).notifyMonthDataLoaded(hasData);
        }
    }

    /**
     * Draws only when statistics with at least one day are held. Calendar months start at 0, so a
     * start time in March gives MONTH 2 and month 3. The stage map may be null.
     */
    private void tryUpdateChart() {
        if (lastStats != null && !lastStats.getDayStatistics().isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastStartTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            binding.sleepTrendChart.setData(lastStats, lastDayCodeHours, year, month);
        }
    }

    /**
     * Shows the empty state only when no statistics are held; requestAllData clears lastStats, so
     * a non-null value arrived for the current range.
     */
    private void checkShowEmpty() {
        if (lastStats == null) {
            switchState(PageShimmerUtil.PageState.EMPTY);
        }
    }

    /**
     * Any state other than LOADING ends a pending full load. The chart spinner is cleared in every
     * case, and binding is used directly, so this must run while the view exists.
     */
    private void switchState(PageShimmerUtil.PageState state) {
        if (state != PageShimmerUtil.PageState.LOADING) {
            fullLoadPending = false;
        }
        binding.sleepTrendChart.setLoading(false);
        if (SKELETON_ENABLED) {
            mPageShimmerUtil.switchState(state);
        }
    }

    /**
     * Binding is nulled after super so callbacks arriving later find it null and return through
     * their binding checks.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() instanceof SleepNewActivity) {
            ((SleepNewActivity) getActivity()).removeBottomSheetStateChangeListener(this);
        }
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
        super.onDestroyView();
        binding = null;
    }

    /**
     * Required by the bottom sheet listener; state changes are ignored.
     */
    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Returns 0 for null or unparseable text such as "abc", so one bad value adds nothing to a
     * sum.
     */
    private float safeParseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Reads the day from a dashed date by its third segment, or from a compact yyyyMMdd-style
     * string by characters 6 and 7. Returns 0 for null, empty, too short or non-numeric input, and
     * callers skip such rows.
     */
    private int parseDayOfMonth(String dateStr) {
        if (dateStr == null || dateStr.isEmpty())
            return 0;
        try {
            if (dateStr.contains("-")) {
                String[] parts = dateStr.split("-");
                if (parts.length >= 3)
                    return Integer.parseInt(parts[2]);
            } else if (dateStr.length() >= 8) {
                return Integer.parseInt(dateStr.substring(6, 8));
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
