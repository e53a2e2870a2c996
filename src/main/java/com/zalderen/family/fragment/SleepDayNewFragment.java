/*
 * Shows one day's sleep report for a user inside SleepNewActivity. A date-range change from the
 * selector calls requestData, which loads a single record by detectId, reads SleepRecordsCache, or
 * posts a list query. The first report found goes to configWithData, which sorts its health items
 * into stage durations, a grid of summary items and an expandable detail list, then requests
 * per-minute stage values for the stage chart. Every date change increments dataGeneration, each
 * request captures it, and callbacks whose captured value no longer matches are dropped.
 * PageShimmerUtil switches the page between its loading, content and empty views.
 */
package com.zalderen.family.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.HealthDescriptionsActivity;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.adapter.SleepAdapter;
import com.zalderen.family.adapter.SleepDataAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthLevel;
import com.zalderen.family.bean.HealthModuleType;
import com.zalderen.family.bean.SegmentBean;
import com.zalderen.family.databinding.FragmentSleepDayNewBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.PageShimmerUtil;
import com.zalderen.family.util.SleepRecordsCache;
import com.zalderen.family.view.SleepStageChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Registers itself with a hosting SleepNewActivity as a bottom-sheet listener in initView and
 * unregisters in onDestroyView; onStateChanged takes no action.
 */
public class SleepDayNewFragment extends BaseFragment<FragmentSleepDayNewBinding>
        implements SleepNewActivity.OnBottomSheetStateChangeListener {

    private static final boolean SKELETON_ENABLED = true;

    /**
     * Millisecond timestamp of the selected day, read from the arguments (default: now) and
     * replaced by refreshWithDate.
     */
    private long date;
    /**
     * Starts from the arguments, but configWithData overwrites it with the displayed report's user
     * id, which later list and chart requests then use.
     */
    private int userId;
    /**
     * One-shot record id: requestData consumes it and clears it, so only the first load after it
     * is set takes the single-record path.
     */
    private String detectId;
    /**
     * Set by refreshWithDate so the next list load bypasses SleepRecordsCache; both load paths
     * reset it when they start.
     */
    private boolean forceRefresh;
    /** 每次切换日期自增，用于丢弃过期的请求回调 */
    private int dataGeneration = 0;

    /**
     * Passed to SleepAdapter at construction and read by its click listener by position; the
     * fragment clears and refills it in place and then calls notifyDataSetChanged.
     */
    private final List<EcgItem> dataList = new ArrayList<>();
    /**
     * Holds the items that match no known type code; configWithData hands it to detailAdapter
     * through setData.
     */
    private final List<EcgItem> bottomList = new ArrayList<>();
    private SleepAdapter sleepAdapter;
    private SleepDataAdapter detailAdapter;
    /**
     * Date parts parsed from the report; together with startSleep and endSleep they build the bed
     * and wake timestamps. They are not cleared between reports.
     */
    private int startMonth, startDay, endMonth, endDay;
    /**
     * Empty defaults let requestChartData detect a report without year items and skip the chart
     * request.
     */
    private String startSleep = "", endSleep = "", startYear = "", endYear = "";
    /**
     * Report currently shown, or null when the page is empty; agentData does nothing while it is
     * null.
     */
    private EcgReport ecgReport;

    /** 展开动画时长 */
    private static final long EXPAND_ANIM_DURATION = 300;
    /**
     * True while the detail list is expanded; the header click toggles it and refreshWithDate
     * resets it.
     */
    private boolean isExpand;
    /**
     * Single animator shared by expand and collapse so that either one can cancel the other
     * mid-run.
     */
    private ValueAnimator expandAnimator;
    private PageShimmerUtil mPageShimmerUtil;

    /**
     * Stores the arguments that initView reads back; date is in milliseconds.
     */
    public static SleepDayNewFragment newInstance(int userId, long date) {
        SleepDayNewFragment fragment = new SleepDayNewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("date", date);
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 携带具体记录 id 的入口。命中后跳过当日列表查询，
     * 直接通过 {@code /iot/detection/detail} 加载单条报告。
     */
    public static SleepDayNewFragment newInstance(int userId, long date, String detectId) {
        // Reuses the two-argument factory and adds detectId to the same bundle.
        SleepDayNewFragment fragment = newInstance(userId, date);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putString("detectId", detectId);
        }
        return fragment;
    }

    @Override
    protected FragmentSleepDayNewBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSleepDayNewBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // Captured once outside the listener so each insets dispatch adds the navigation-bar
        // height to the original padding instead of stacking it on an earlier result.
        final int initialPaddingBottom = binding.contentView.llContent.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView.llContent, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

            // 将导航栏高度加到内容区域的底部内边距上
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    initialPaddingBottom + insets.bottom // 使用原有边距 + 系统安全区
            );

            return windowInsets;
        });

        // Missing keys fall back to the current time and the cached user id; with no bundle at
        // all, the fields keep 0 and null.
        if (getArguments() != null) {
            date = getArguments().getLong("date", new Date().getTime());
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
            detectId = getArguments().getString("detectId");
        }
        if (getActivity() instanceof SleepNewActivity) {
            ((SleepNewActivity) getActivity()).addBottomSheetStateChangeListener(this);
        }
        // The empty-state title depends on whether the shown user is the logged-in user.
        if (userId == DataCache.getInstance().getUserId()) {
            binding.llEmpty.setTitle("健康，从关爱自己开始");
        } else {
            binding.llEmpty.setTitle("健康，从关心家人开始");
        }
        Activity activity = getActivity();
        // A grid tap opens the description page for the item at that position, passing its name
        // and type code.
        sleepAdapter = new SleepAdapter(activity, dataList, (view1, position) -> {
            EcgItem item = dataList.get(position);
            Intent nextIntent = new Intent(getActivity(), HealthDescriptionsActivity.class);
            nextIntent.putExtra("title", item.getHealthTypeName());
            nextIntent.putExtra("healthTypeCode", item.getHealthTypeCode());
            startActivity(nextIntent);
        });
        binding.contentView.gridView.setAdapter(sleepAdapter);
        // Flips the flag and animates the detail list to match.
        binding.contentView.llViewDetail.setOnClickListener(view1 -> {
            isExpand = !isExpand;
            updateArrowStatus();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // Starts empty; configWithData supplies the real items.
        detailAdapter = new SleepDataAdapter(Collections.emptyList());
        binding.contentView.recyclerView.setLayoutManager(layoutManager);
        binding.contentView.recyclerView.setAdapter(detailAdapter);
        detailAdapter.setTipsClickListener(ecgItem -> {
            Intent nextIntent = new Intent(getActivity(), HealthDescriptionsActivity.class);
            nextIntent.putExtra("title", ecgItem.getHealthTypeName());
            nextIntent.putExtra("healthTypeCode", ecgItem.getHealthTypeCode());
            startActivity(nextIntent);
            return Unit.INSTANCE;
        });
        View contentView = binding.contentView.llContent;
        // Receives the empty, loading and content views; switchState shows one of them.
        mPageShimmerUtil = new PageShimmerUtil(
                binding.llEmpty,
                binding.getRoot().findViewById(R.id.loading_view),
                contentView
        );
        // Delegates to the host activity's gotoWeixinMicroApp with a fixed page path.
        binding.llEmpty.setOnGoBuyClickListener(v -> {
            ((SleepNewActivity) getActivity()).gotoWeixinMicroApp("pages/product/index?id=10");
        });

        // The selector is configured and initialised before the listener and the initial date are
        // set.
        binding.dateSelectorView.setPrecision(1);
        binding.dateSelectorView.init();
        binding.dateSelectorView.setOnDateRangeChangedListener((startTime, endTime) -> {
            // Incrementing before the request means callbacks still in flight for the previous
            // range count as stale.
            dataGeneration++;
            requestData(startTime, endTime);
        });
        binding.dateSelectorView.setSelectedDate(date);
        // Posts agentData to the UI thread.
        binding.contentView.ivAnalyse.setOnClickListener(v -> activity.runOnUiThread(this::agentData));
    }

    /**
     * Builds an AgentBean of type 3 from the loaded report's detection day (yyyy-MM-dd), user id
     * and record id, and shows the agent dialog inside rlContainer.
     */
    private void agentData() {
        if (ecgReport != null) {
            AgentBean bean = new AgentBean();
            bean.setType(3);
            bean.setDate(DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd"));
            bean.setUserId(ecgReport.getUserId());
            bean.setResourceId(ecgReport.getId());
            BaseActivity activity = (BaseActivity) requireActivity();
            activity.showAgentDialog(bean, binding.rlContainer);
        }
    }

    /**
     * Same as the two-argument form, with no record id.
     */
    public void refreshWithDate(long date) {
        refreshWithDate(date, null);
    }

    /**
     * Non-positive dates are ignored. Before the view exists, the new values go into the arguments
     * for initView to read. Afterwards the method forces a cache bypass, reselects the date,
     * scrolls to the top and collapses the details.
     */
    public void refreshWithDate(long date, String detectId) {
        if (date > 0) {
            this.date = date;
            this.detectId = detectId;
            if (binding == null) {
                if (getArguments() != null) {
                    getArguments().putLong("date", date);
                    getArguments().putString("detectId", detectId);
                }
            } else {
                // Set before setSelectedDate so that a reload triggered by the selection does not
                // reuse cached records.
                forceRefresh = true;
                binding.dateSelectorView.setSelectedDate(date);
                binding.contentView.scrollView.scrollTo(0, 0);
                if (isExpand) {
                    isExpand = false;
                    updateArrowStatus();
                }
            }
        }
    }

    /**
     * Tries three sources in order: a pending detectId, then SleepRecordsCache, then the list
     * endpoint. Each path ends in handleRecords, configWithData or handleRequestError.
     */
    private void requestData(long startTime, long endTime) {
        mPageShimmerUtil.switchState(PageShimmerUtil.PageState.LOADING);
        // Snapshot of the generation at request time. A date change before the reply arrives makes
        // the reply stale.
        final int requestGeneration = dataGeneration;
        // 入口参指定了 detectId：跳过列表请求，直接拉单条报告。
        if (detectId != null && !detectId.isEmpty()) {
            String target = detectId;
            detectId = null; // 仅使用一次，避免后续手动刷新反复命中。
            requestDataWithId(target);
            return;
        }
        // The cache is keyed by user id and range start; forceRefresh skips the lookup once and is
        // cleared right after.
        List<EcgReport> cachedRecords = forceRefresh ? null : SleepRecordsCache.get(userId, startTime);
        forceRefresh = false;
        if (cachedRecords != null) {
            handleRecords(cachedRecords);
            return;
        }

        final NetworkManager networkManager = NetworkManager.getInstance();
        final Map<String, Object> params = new HashMap<>();
        params.put("detectionTypeCodes", List.of(HealthModuleType.SLEEP.getCode()));
        params.put("userId", userId);
        params.put("startDate", DateUtils.formatDate(new Date(startTime), "yyyyMMdd"));
        params.put("endDate", DateUtils.formatDate(new Date(endTime), "yyyyMMdd"));
        networkManager.postList("abodeapi/iot/detection/list-by-source-type",
                params, EcgReport.class, new NetworkManager.ApiCallback<List<EcgReport>>() {
            @Override
            public void onSuccess(List<EcgReport> data) {
                // The reply is cached before the staleness check, so a reply that arrives after
                // the user moved on still fills the cache for its own range.
                if (isAdded() && getActivity() != null) {
                    SleepRecordsCache.put(userId, startTime, data);
                    getActivity().runOnUiThread(() -> {
                        // Staleness is checked on the UI thread, just before the records are
                        // applied.
                        if (isStaleResponse(requestGeneration)) {
                            return;
                        }
                        handleRecords(data);
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors from an older generation are dropped without a toast or a state change.
                if (!isStaleResponse(requestGeneration) && isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        AppUtil.toastMessage(message);
                        handleRequestError();
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isStaleResponse(requestGeneration) && isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        AppUtil.toastMessage(t.getMessage());
                        handleRequestError();
                    });
                }
            }
        });
    }

    /**
     * 单条报告加载路径：通过 {@code /iot/detection/detail?recordId=...} 拉取指定记录并刷新视图。
     */
    private void requestDataWithId(String recordId) {
        // Cleared here too, because this path skips the point in requestData that resets the flag.
        forceRefresh = false;
        final int requestGeneration = dataGeneration;
        final Map<String, Object> params = new HashMap<>();
        params.put("recordId", recordId);
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail", params,
                EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
                    @Override
                    public void onSuccess(EcgReport data) {
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // binding is null after onDestroyView, so a late reply must not
                                // touch views.
                                if (binding == null || isStaleResponse(requestGeneration)) return;
                                if (data != null) {
                                    mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
                                    configWithData(data);
                                } else {
                                    // A null body counts as "no record": the grid is cleared, the
                                    // report dropped and the empty view shown.
                                    dataList.clear();
                                    sleepAdapter.notifyDataSetChanged();
                                    ecgReport = null;
                                    mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!isStaleResponse(requestGeneration) && isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                AppUtil.toastMessage(message);
                                handleRequestError();
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (!isStaleResponse(requestGeneration) && isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                AppUtil.toastMessage(t.getMessage());
                                handleRequestError();
                            });
                        }
                    }
                });
    }

    /**
     * Example: a request captures 4, the user picks another date so dataGeneration becomes 5, and
     * the reply for 4 is ignored.
     */
    private boolean isStaleResponse(int requestGeneration) {
        return requestGeneration != dataGeneration;
    }

    /**
     * The grid is not cleared on error, so the previous content stays visible if there is any;
     * otherwise the empty view is shown.
     */
    private void handleRequestError() {
        if (!isAdded() || getActivity() == null || binding == null || mPageShimmerUtil == null) {
            return;
        }
        if (dataList.isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
        } else {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
        }
    }

    /**
     * Only the first report in the list is displayed; a null or empty list clears the grid and
     * shows the empty view.
     */
    private void handleRecords(List<EcgReport> data) {
        if (binding == null) return;

        if (data != null && !data.isEmpty()) {
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.CONTENT);
            configWithData(data.get(0));
        } else {
            dataList.clear();
            sleepAdapter.notifyDataSetChanged();
            ecgReport = null;
            mPageShimmerUtil.switchState(PageShimmerUtil.PageState.EMPTY);
        }
    }

    /**
     * Routes each health item by type code: date parts and times into fields, four stage durations
     * into text and the ring chart, four codes into the grid, score and effective sleep onto the
     * report, and everything else into the detail list.
     */
    private void configWithData(EcgReport ecgReport) {
        this.ecgReport = ecgReport;
        userId = ecgReport.getUserId();
        // The stage chart stays hidden until configWithChartData receives per-minute values.
        binding.contentView.llChart.setVisibility(View.GONE);
        List<EcgItem> allList = ecgReport.getHealthDataList();

        List<EcgItem> tempList = new ArrayList<>();
        List<EcgItem> tempBottomList = new ArrayList<>();

        float deepDuration = 0;
        float lightDuration = 0;
        float remDuration = 0;
        float awakeDuration = 0;
        EcgItem scoreItem = null;
        EcgItem effectiveSleepItem = null;
        // Unrecognised codes fall through to default, so new server-side types appear in the
        // detail list without code changes.
        for (int i = 0; i < allList.size(); i++) {
            EcgItem ecgItem = allList.get(i);
            String code = ecgItem.getHealthTypeCode();
            switch (code) {
                case "wakeupDateYear":
                    endYear = ecgItem.getValue();
                    break;
                case "wakeupDateMonth":
                    endMonth = parseIntSafely(ecgItem.getValue());
                    break;
                case "wakeupDateDay":
                    endDay = parseIntSafely(ecgItem.getValue());
                    break;
                case "sleepOnsetDateYear":
                    startYear = ecgItem.getValue();
                    break;
                case "sleepOnsetDateMonth":
                    startMonth = parseIntSafely(ecgItem.getValue());
                    break;
                case "sleepOnsetDateDay":
                    startDay = parseIntSafely(ecgItem.getValue());
                    break;
                case "RS_sleepOnsetTime":
                    startSleep = ecgItem.getValue();
                    break;
                case "RS_wakeupTime":
                    endSleep = ecgItem.getValue();
                    break;
                case "RS_deepSleepDurationSec":
                    // Durations arrive as second counts in strings; a non-numeric value is treated
                    // as 0 seconds.
                    int deepSeconds = parseIntSafely(ecgItem.getValue());
                    binding.contentView.tvTime1.setText(DateUtils.formatTimeFromSeconds(deepSeconds));
                    deepDuration = deepSeconds;
                    break;
                case "RS_lightSleepDurationSec":
                    int lightSeconds = parseIntSafely(ecgItem.getValue());
                    binding.contentView.tvTime2.setText(DateUtils.formatTimeFromSeconds(lightSeconds));
                    lightDuration = lightSeconds;
                    break;
                case "RS_remDurationSec":
                    int remSeconds = parseIntSafely(ecgItem.getValue());
                    binding.contentView.tvTime3.setText(DateUtils.formatTimeFromSeconds(remSeconds));
                    remDuration = remSeconds;
                    break;
                case "RS_awakeDurationSec":
                    int awakeSeconds = parseIntSafely(ecgItem.getValue());
                    binding.contentView.tvTime4.setText(DateUtils.formatTimeFromSeconds(awakeSeconds));
                    awakeDuration = awakeSeconds;
                    break;
                // These four go to the grid in the order the server lists them.
                case "RS_awakeCount":
                case "RS_breathRateAvg":
                case "RS_heartRateAvg":
                case "RS_bodyMoveCount":
                    tempList.add(ecgItem);
                    break;
                // The score's value and unit are copied onto the report and shown later in tvValue
                // and tvUnit.
                case "RS_sleepScore":
                    this.ecgReport.setValue(ecgItem.getValue());
                    this.ecgReport.setUnit(ecgItem.getUnit());
                    scoreItem = ecgItem;
                    break;
                // Kept as a string of seconds and formatted after the loop.
                case "RS_effectiveSleepDurationSec":
                    this.ecgReport.setValidValue(ecgItem.getValue());
                    effectiveSleepItem = ecgItem;
                    break;
                default:
                    tempBottomList.add(ecgItem);
                    break;
            }
        }

        // The ring total is the sum of the four stages. Example: 3600 + 10800 + 1800 + 600 gives
        // 16800 seconds.
        binding.contentView.chartView.setTotalValue((deepDuration + lightDuration + remDuration + awakeDuration));
        binding.contentView.chartView.setData(deepDuration, lightDuration, remDuration, awakeDuration);
        binding.contentView.chartView.setCenterTitle("睡眠\n比例");
        dataList.clear();
        dataList.addAll(tempList);
        sleepAdapter.notifyDataSetChanged();
        // The grid is resized after the notify, because its height is derived from the item count.
        updateGridViewHeight();

        bottomList.clear();
        bottomList.addAll(tempBottomList);
        detailAdapter.setData(bottomList);

        binding.contentView.tvValue.setText(this.ecgReport.getValue());
        binding.contentView.tvUnit.setText(this.ecgReport.getUnit());

        applyLevelStyle(binding.contentView.tvValue, binding.contentView.tvUnit, binding.contentView.tvArrow, scoreItem);
        // When the report has no effective-sleep value, tvSleepTime keeps whatever text it already
        // had.
        String validValue = this.ecgReport.getValidValue();
        if (validValue != null && !validValue.isEmpty()) {
            String text = "有效睡眠:" + DateUtils.formatTimeFromSeconds(parseIntSafely(validValue));
            binding.contentView.tvSleepTime.setText(text);
        }
        // No unit or arrow view is passed, so any arrow is appended into tvSleepTime's own text.
        applyLevelStyle(binding.contentView.tvSleepTime, null, null, effectiveSleepItem);

        // Runs last because the chart request depends on the date parts parsed above.
        requestChartData();
    }

    /**
     * 应用健康等级样式。
     *
     * @param valueTextView 数值文本框（等级色同时作用于此处）
     * @param unitTextView  单位文本框，可为 null（如有效睡眠不展示单位）
     * @param arrowTextView 偏离箭头文本框，可为 null 时回退到 {@code valueTextView}
     * @param item          健康数据项，item 为 null 时不应用颜色
     */
    private void applyLevelStyle(TextView valueTextView, @Nullable TextView unitTextView,
                                 @Nullable TextView arrowTextView, @Nullable EcgItem item) {
        if (valueTextView == null || item == null) {
            return;
        }
        // The level's fixed data colour wins. Without one, the item's hex levelColor is parsed.
        HealthLevel level = HealthLevel.Companion.fromCode(item.getLevelCode());
        Integer dataColor = level.getDataColor();
        int colorInt = dataColor != null ? dataColor : parseLevelColor(item.getLevelColor());
        valueTextView.setTextColor(colorInt);

        if (unitTextView != null) {
            unitTextView.setTextColor(colorInt);
        }

        // Only "high" and "low" produce an arrow; any other direction, or null, gives none.
        String arrow = "";
        String direction = item.getDeviationDirection();
        if ("high".equals(direction)) {
            arrow = "↑";
        } else if ("low".equals(direction)) {
            arrow = "↓";
        }

        Integer arrowColor = level.getArrowColor();
        // The arrow appears only when there is a direction and the level defines an arrow colour;
        // otherwise a separate arrow view is hidden.
        if (!arrow.isEmpty() && arrowColor != null) {
            if (arrowTextView != null) {
                arrowTextView.setText(arrow);
                arrowTextView.setTextColor(arrowColor);
                arrowTextView.setVisibility(View.VISIBLE);
            } else {
                // Example: the text "85" becomes "85↑", with only the character at index 2 in the
                // arrow colour.
                CharSequence current = valueTextView.getText();
                SpannableString span = new SpannableString(current + arrow);
                span.setSpan(new ForegroundColorSpan(arrowColor),
                        current.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueTextView.setText(span);
            }
        } else if (arrowTextView != null) {
            arrowTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Null, empty or unparseable input gives black; otherwise Color.parseColor accepts forms such
     * as #RRGGBB.
     */
    private int parseLevelColor(@Nullable String hexColor) {
        if (hexColor == null || hexColor.isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(hexColor);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    private void requestChartData() {
        // Without both years the bed and wake times cannot be built, so the chart stays hidden.
        if (startYear.isEmpty() || endYear.isEmpty()) return;

        final int requestGeneration = dataGeneration;
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        // Month 3 and day 7 pad to "03" and "07". The sleep time follows a space, so it must match
        // HH:mm:ss for the parse below.
        String start = startYear + "-" + String.format("%02d", startMonth) + "-"
                + String.format("%02d", startDay) + " " + startSleep;
        String end = endYear + "-" + String.format("%02d", endMonth) + "-"
                + String.format("%02d", endDay) + " " + endSleep;
        long startTimestamp = DateUtils.toTimestamp(start, "yyyy-MM-dd HH:mm:ss");
        long endTimestamp = DateUtils.toTimestamp(end, "yyyy-MM-dd HH:mm:ss");

        params.put("startTime", startTimestamp);
        params.put("endTime", endTimestamp);

        List<String> types = new ArrayList<>();
        // Requests only the per-minute stage series.
        types.add("RS_stagesPerMinute");
        params.put("healthTypeCodes", types);

        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params,
                EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
                    @Override
                    public void onSuccess(List<EcgItem> data) {
                        // Staleness is checked before switching threads; the binding is checked
                        // afterwards, on the UI thread.
                        if (isStaleResponse(requestGeneration) || !isAdded() || getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            if (binding == null) return;
                            if (data != null && !data.isEmpty()) {
                                // Only the first returned series is charted; an empty reply hides
                                // the chart.
                                configWithChartData(data.get(0));
                            } else {
                                binding.contentView.llChart.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Stale chart errors are dropped. Current ones only toast and do not
                        // change the page state.
                        if (isStaleResponse(requestGeneration)) {
                            return;
                        }
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (isStaleResponse(requestGeneration)) {
                            return;
                        }
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    /**
     * Turns per-minute samples into stage segments by merging runs of equal values. Each segment
     * ends where the next value begins.
     */
    private void configWithChartData(EcgItem ecgItem) {
        binding.contentView.llChart.setVisibility(View.VISIBLE);
        List<SegmentBean> values = ecgItem.getValues();
        if (values == null || values.isEmpty()) {
            binding.contentView.llChart.setVisibility(View.GONE);
            return;
        }
        List<SleepStageChartView.SleepSegment> sleepSegments = new ArrayList<>();
        List<SegmentBean> segmentBeans = new ArrayList<>();

        // Example: samples at 0, 60000, 120000 and 180000 ms with values 1, 1, 2, 2. The first
        // segment runs from 0 to 120000, and the open segment starts at 120000.
        SegmentBean item = values.get(0);
        for (int i = 1; i < values.size(); i++) {
            SegmentBean next = values.get(i);
            if (!item.getValue().equals(next.getValue())) {
                item.setEndTime(next.getTestTime());
                segmentBeans.add(item);
                item = next;
            }
        }

        // 设置最后一段的结束时间
        long lastDuration = values.size() > 1
                ? values.get(values.size() - 1).getTestTime() - values.get(values.size() - 2).getTestTime()
                : 60000; // 默认1分钟
        // The final segment is extended by the last sampling gap. In the example that is 180000 +
        // 60000 = 240000; a single sample gets 60000 ms.
        item.setEndTime(values.get(values.size() - 1).getTestTime() + lastDuration);
        segmentBeans.add(item);

        int length = segmentBeans.size();
        for (int i = 0; i < length; i++) {
            SegmentBean bean = segmentBeans.get(i);
            // Values "1" to "4" map to chart levels 3 down to 0; any other value produces no
            // segment.
            switch (bean.getValue()) {
                case "1" ->
                        sleepSegments.add(new SleepStageChartView.SleepSegment(3, bean.getTestTime(), bean.getEndTime()));
                case "2" ->
                        sleepSegments.add(new SleepStageChartView.SleepSegment(2, bean.getTestTime(), bean.getEndTime()));
                case "3" ->
                        sleepSegments.add(new SleepStageChartView.SleepSegment(1, bean.getTestTime(), bean.getEndTime()));
                case "4" ->
                        sleepSegments.add(new SleepStageChartView.SleepSegment(0, bean.getTestTime(), bean.getEndTime()));
            }
        }

        // The same bed and wake strings as in requestChartData, rebuilt from the fields.
        String start = startYear + "-" + String.format("%02d", startMonth) + "-"
                + String.format("%02d", startDay) + " " + startSleep;
        String end = endYear + "-" + String.format("%02d", endMonth) + "-"
                + String.format("%02d", endDay) + " " + endSleep;
        long startTimestamp = DateUtils.toTimestamp(start, "yyyy-MM-dd HH:mm:ss");
        long endTimestamp = DateUtils.toTimestamp(end, "yyyy-MM-dd HH:mm:ss");

        binding.contentView.sleepChartView.setBedtime(startTimestamp);
        binding.contentView.sleepChartView.setWakeTime(endTimestamp);
        binding.contentView.sleepChartView.setData(sleepSegments);
    }

    /**
     * Grid height is set by hand from the row count.
     */
    private void updateGridViewHeight() {
        if (binding == null || dataList.isEmpty() || sleepAdapter == null || getActivity() == null)
            return;

        int columnCount = 2;
        // Example: 5 items in 2 columns give ceil(2.5) = 3 rows.
        int rowCount = (int) Math.ceil((double) dataList.size() / columnCount);
        // The first item is measured as a sample, and every row is assumed to be that tall.
        View tempView = sleepAdapter.getView(0, null, binding.contentView.gridView);
        int columnSpacing = AppUtil.dpI(requireActivity(), 52f);
        // Item width is the screen width minus 52 dp of horizontal spacing, halved.
        int itemWidth = (AppUtil.getWidth(requireActivity()) - columnSpacing) / columnCount;
        tempView.measure(
                View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // With 3 rows of height h, the total is 3h + 2 × 16 dp.
        int height =
                (tempView.getMeasuredHeight() * rowCount) + (rowCount - 1) * AppUtil.dpI(requireActivity(), 16f);

        ViewGroup.LayoutParams layoutParams = binding.contentView.gridView.getLayoutParams();
        layoutParams.height = height;
        binding.contentView.gridView.setLayoutParams(layoutParams);
    }

    /**
     * Rotates the arrow to 180 when expanded and 0 when collapsed, and animates the list the same
     * way.
     */
    private void updateArrowStatus() {
        if (binding == null) return;
        if (isExpand) {
            binding.contentView.tvViewDetail.setText("点击收起详情");
            binding.contentView.ivArrow
                    .animate()
                    .rotation(180)
                    .setDuration(EXPAND_ANIM_DURATION)
                    .start();
            expandDetailList();
        } else {
            binding.contentView.tvViewDetail.setText("点击展开详情");
            binding.contentView.ivArrow
                    .animate()
                    .rotation(0)
                    .setDuration(EXPAND_ANIM_DURATION)
                    .start();
            collapseDetailList();
        }
    }

    /**
     * Measures the list's natural height, then animates height, top margin and alpha from zero up
     * to it.
     */
    private void expandDetailList() {
        RecyclerView recyclerView = binding.contentView.recyclerView;
        cancelExpandAnimator();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int targetTopMargin = AppUtil.dpI(requireActivity(), 32f);

        // 测量 RecyclerView 自然高度（含子项）
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                recyclerView.getWidth() > 0 ? recyclerView.getWidth() : ((View) recyclerView.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An unlaid-out (for example GONE) list has width 0, so the parent's width is used for the
        // exact width spec.
        recyclerView.measure(widthSpec, heightSpec);
        int targetHeight = recyclerView.getMeasuredHeight();

        // With nothing to show, the list stays hidden and no animation runs.
        if (targetHeight <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAlpha(0f);
        // Starts collapsed and transparent so the first frame does not flash at full size.
        lp.height = 0;
        lp.topMargin = 0;
        recyclerView.setLayoutParams(lp);

        // Example: a target of 400 px at fraction 0.5 gives a height of 200 px and a top margin of
        // 16 dp.
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            lp.height = (int) (targetHeight * fraction);
            lp.topMargin = (int) (targetTopMargin * fraction);
            recyclerView.setLayoutParams(lp);
            recyclerView.setAlpha(fraction);
        });
        // At the end, the height returns to WRAP_CONTENT so later data changes can resize the
        // list.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = targetTopMargin;
                recyclerView.setLayoutParams(lp);
                recyclerView.setAlpha(1f);
            }
        });
        expandAnimator.setDuration(EXPAND_ANIM_DURATION);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.start();
    }

    private void collapseDetailList() {
        RecyclerView recyclerView = binding.contentView.recyclerView;
        cancelExpandAnimator();
        // A hidden or zero-height list is just set to GONE, without animating.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getHeight() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int startHeight = recyclerView.getHeight();
        // Shrinks from the current height and margin down to zero.
        final int startTopMargin = lp.topMargin;

        expandAnimator = ValueAnimator.ofFloat(1f, 0f);
        expandAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            lp.height = (int) (startHeight * fraction);
            lp.topMargin = (int) (startTopMargin * fraction);
            recyclerView.setLayoutParams(lp);
            recyclerView.setAlpha(fraction);
        });
        // Ends GONE with WRAP_CONTENT height; expandDetailList resets the margin and height before
        // its next run.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setVisibility(View.GONE);
                // 高度回补为 WRAP_CONTENT 以便后续重新展开
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(lp);
                recyclerView.setAlpha(1f);
            }
        });
        expandAnimator.setDuration(EXPAND_ANIM_DURATION);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.start();
    }

    private void cancelExpandAnimator() {
        if (expandAnimator != null) {
            // Listeners are removed before cancel(), because cancel() also fires onAnimationEnd,
            // which would otherwise apply the interrupted animation's final layout.
            expandAnimator.removeAllListeners();
            expandAnimator.cancel();
            expandAnimator = null;
        }
    }

    /**
     * Unregisters, releases the shimmer and stops animation before nulling binding; late callbacks
     * check for a null binding.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() instanceof SleepNewActivity) {
            ((SleepNewActivity) getActivity()).removeBottomSheetStateChangeListener(this);
        }
        if (mPageShimmerUtil != null) {
            mPageShimmerUtil.release();
        }
        cancelExpandAnimator();
        super.onDestroyView();
        binding = null;
    }

    /**
     * Bottom-sheet state changes are received but not acted on.
     */
    @Override
    public void onStateChanged(int newState) {

    }

    /**
     * Any exception, including one from null or non-numeric input, yields 0.
     */
    private int parseIntSafely(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return 0;
    }
}
