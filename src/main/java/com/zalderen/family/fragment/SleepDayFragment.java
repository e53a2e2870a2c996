/*
 * Shows one night's sleep report. It fetches a report from one of three endpoints, chosen by the
 * fragment arguments. It sorts the report's health items into stage durations, grid metrics, a
 * score, an effective-sleep value, onset and wake-up date parts, and a detail list. It then
 * fetches per-minute stage values for that night and draws them as merged segments. The onset and
 * wake-up fields that configWithData fills are read back by requestMoreData and
 * configWithChartData, so the stage chart can only follow an applied report. Separately, a day
 * picker bounded by 2024-01-01 and today steps a Calendar and relabels the date, while the detail
 * list expands and collapses through one shared ValueAnimator.
 */
package com.zalderen.family.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.activity.HealthDescriptionsActivity;
import com.zalderen.family.adapter.SleepAdapter;
import com.zalderen.family.adapter.SleepDataAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.EcgReport;
import com.zalderen.family.bean.HealthLevel;
import com.zalderen.family.bean.SegmentBean;
import com.zalderen.family.databinding.FragmentSleepDayBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.view.SleepStageChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

/**
 * Lifecycle order matters here. onCreateView builds the views and adapters, onViewCreated reads
 * the arguments and starts the request, and results arrive later through activity.runOnUiThread.
 */
public class SleepDayFragment extends Fragment {

    /**
     * Duration in milliseconds, shared by the arrow rotation and both list height animations.
     */
    private static final long EXPAND_ANIM_DURATION = 300;

    /**
     * Null before onCreateView and after onDestroyView; network callbacks check it before touching
     * any view.
     */
    private FragmentSleepDayBinding binding;
    /**
     * Assigned in onViewCreated; the click listeners set up earlier in bindViews only read it when
     * tapped, by which time it is set.
     */
    BaseActivity activity;
    /**
     * Flipped by each tap on llViewDetail; true means the detail list should be shown.
     */
    private boolean isExpand;
    /**
     * When true, detectId holds a receive-log id and requestDataWithLogId is used.
     */
    private boolean isPush;
    /**
     * Holds whichever expand or collapse animation is running, so the next one can cancel it
     * first.
     */
    private ValueAnimator expandAnimator;
    private SleepDataAdapter detailAdapter;
    private SleepAdapter sleepAdapter;

    private SimpleDateFormat dateFormat;
    /**
     * Both bounds are truncated to midnight so that currentCalendar, also kept at midnight, can be
     * compared to them with equals in updateButtonsState.
     */
    private Calendar maxDate;
    private Calendar minDate;
    private Calendar currentCalendar;
    /**
     * Onset and wake-up parts filled by configWithData from the report items. requestMoreData
     * sends nothing while either year is empty, and configWithChartData rebuilds the same date
     * strings from these fields.
     */
    private String startYear = "", endYear = "";
    private int startMonth, startDay, endMonth, endDay;
    private String startSleep = "", endSleep = "";

    /**
     * Set by configWithData; agentData does nothing until it is non-null.
     */
    private EcgReport ecgReport;

    /**
     * Grid metrics shown by sleepAdapter, cleared and refilled in place by configWithData.
     */
    private List<EcgItem> dataList = new ArrayList<>();
    /**
     * Items whose code matched no handled case, handed to detailAdapter.
     */
    private List<EcgItem> bottomList = new ArrayList<>();

    private String detectId;
    /**
     * Comes from the arguments, then is replaced by the report's user id in configWithData before
     * requestMoreData sends it.
     */
    private int userId;

    /**
     * Values go into the arguments Bundle so they survive fragment recreation; onViewCreated reads
     * them back under the same three keys.
     */
    public static SleepDayFragment newInstance(String detectId, int userId, boolean isPush) {
        SleepDayFragment fragment = new SleepDayFragment();
        Bundle args = new Bundle();
        args.putString("detectId", detectId);
        args.putInt("userId", userId);
        args.putBoolean("isPush", isPush);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Order matters. The binding must exist before bindViews, initRecyclerView and initData touch
     * its views, and initRecyclerView must create detailAdapter before configWithData applies any
     * report.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSleepDayBinding.inflate(inflater, container, false);
        bindViews();
        initRecyclerView();
        initData();
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, detectId stays null, isPush false and userId 0, so the latest-detail
        // request runs with user id 0. The DataCache default applies only when the bundle lacks
        // the userId key.
        if (getArguments() != null) {
            detectId = getArguments().getString("detectId");
            isPush = getArguments().getBoolean("isPush", false);
            userId = getArguments().getInt("userId", DataCache.getInstance().getUserId());
        }
        activity = (BaseActivity) requireActivity();

        // Tapping a grid item opens the description screen for that item's health type, read from
        // dataList at the tapped position.
        sleepAdapter = new SleepAdapter(activity, dataList, (view1, pos) -> {
            EcgItem data = dataList.get(pos);
            Intent intent = new Intent(requireActivity(), HealthDescriptionsActivity.class);
            intent.putExtra("title", data.getHealthTypeName());
            intent.putExtra("healthTypeCode", data.getHealthTypeCode());
            startActivity(intent);
        });

        binding.contentView.gridView.setAdapter(sleepAdapter);

        // isPush takes precedence: a push opening looks up by receive-log id. With no id the
        // latest radar sleep report is fetched; otherwise the id is treated as a record id.
        if (isPush) {
            requestDataWithLogId();
        } else if (detectId == null) {
            requestNewData();
        } else {
            requestData();
        }
        binding.contentView.llReportDate.setVisibility(View.VISIBLE);
    }



    private void bindViews() {
        // Each tap flips isExpand and then animates to match, so a tap during an animation cancels
        // it and starts the opposite one.
        binding.contentView.llViewDetail.setOnClickListener(view -> {
            isExpand = !isExpand;
            updateArrowStatus();
        });
        binding.contentView.ivAnalyse.setOnClickListener(view -> activity.runOnUiThread(() -> agentData()));

        // The arrows only move within minDate to maxDate; the bound checks live in previousDay and
        // nextDay.
        binding.contentView.ivLeft.setOnClickListener(view -> previousDay());
        binding.contentView.ivRight.setOnClickListener(view -> nextDay());
    }

    /**
     * Sizes the grid so all rows show without scrolling inside it. Rows are ceil(items / 2): 4
     * items give 2 rows, 5 give 3. Only the first item is measured, at a width of (screen width −
     * 52dp) / 2, and its height is used for every row. With a 200px item, 3 rows and 16dp = 48px
     * spacing, the height is 200·3 + 48·2 = 696px.
     */
    private void updateGridViewHeight() {
        // 检查数据是否为空
        if (binding == null || dataList.isEmpty() || sleepAdapter == null) {
            return;
        }
        int columnCount = 2; // GridView为2列
        int totalItems = dataList.size();
        int rowCount = (totalItems + columnCount - 1) / columnCount; // 向上取整

        // 获取第一个item的视图来测量高度
        View tempView = sleepAdapter.getView(0, null, binding.contentView.gridView);

        // 计算可用宽度（减去左右边距和item间距）
        int totalPadding = AppUtil.dpI(requireActivity(), 52);
        int itemWidth = (AppUtil.getWidth(requireActivity()) - totalPadding) / columnCount;

        // 测量单个item的高度
        tempView.measure(
                View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int itemHeight = tempView.getMeasuredHeight();

        // 计算总高度：每行高度 + 行间距
        int verticalSpacing = AppUtil.dpI(requireActivity(), 16);
        int totalHeight = (itemHeight * rowCount) + (verticalSpacing * (rowCount - 1));

        // 设置高度
        ViewGroup.LayoutParams params = binding.contentView.gridView.getLayoutParams();
        // The height is written to the existing params, which are then reassigned so a new layout
        // pass picks them up.
        params.height = totalHeight;
        binding.contentView.gridView.setLayoutParams(params);

    }

    /**
     * Sets up the day picker. maxDate is today at 00:00 and minDate is 2024-01-01 at 00:00;
     * currentCalendar starts at today and is clamped into that range before the first label is
     * drawn.
     */
    private void initData() {
        // 初始化日期格式化工具
        dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());

        // 设置最大日期：今天
        maxDate = Calendar.getInstance();
        maxDate.set(Calendar.HOUR_OF_DAY, 0);
        maxDate.set(Calendar.MINUTE, 0);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);

        // 设置最小日期：2024年1月1日
        minDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January.
        minDate.set(2024, 0, 1, 0, 0, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        // 初始化当前日期为今天
        currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        // 确保当前日期不超过最大日期（理论上不会，因为就是今天）
        if (currentCalendar.after(maxDate)) {
            currentCalendar = (Calendar) maxDate.clone();
        }

        // 确保当前日期不小于最小日期
        if (currentCalendar.before(minDate)) {
            currentCalendar = (Calendar) minDate.clone();
        }

        // 更新显示
        updateDateDisplay();
    }

    /**
     * 切换到前一天
     */
    private void previousDay() {
        // 复制当前日期并减去一天
        Calendar previousDate = (Calendar) currentCalendar.clone();
        // Works on a clone so currentCalendar stays unchanged when the step is rejected. Landing
        // exactly on minDate is allowed, because only before() is refused.
        previousDate.add(Calendar.DAY_OF_MONTH, -1);

        // 检查是否超过最小日期
        if (!previousDate.before(minDate)) {
            currentCalendar = previousDate;
            updateDateDisplay();
        } else {
            // 已达到最早日期，显示提示
            AppUtil.toastMessage("已达最早日期");
        }
    }

    /**
     * 切换到后一天
     */
    private void nextDay() {
        // 复制当前日期并加一天
        Calendar nextDate = (Calendar) currentCalendar.clone();
        // Landing exactly on maxDate is allowed; only a date after it is refused, with a toast.
        // Stepping only relabels the date and button states; no data is requested here.
        nextDate.add(Calendar.DAY_OF_MONTH, 1);

        // 检查是否超过最大日期
        if (!nextDate.after(maxDate)) {
            currentCalendar = nextDate;
            updateDateDisplay();
        } else {
            // 已达到最晚日期，显示提示
            AppUtil.toastMessage("已达最晚日期");
        }
    }

    /**
     * 更新日期显示
     */
    private void updateDateDisplay() {
        // 获取日期和星期
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
        // The day uses the default locale while the weekday always uses Chinese names, giving text
        // such as "03月05日  星期二" with two spaces between.
        String dateText = dateFormat.format(currentCalendar.getTime()) + "  " + weekFormat.format(currentCalendar.getTime());

        // 更新TextView
        binding.contentView.tvDate.setText(dateText);

        // 更新按钮状态
        updateButtonsState();
    }

    /**
     * 更新按钮状态（启用/禁用）
     */
    private void updateButtonsState() {
        // 判断当前日期是否为最小日期
        boolean isAtMin = currentCalendar.equals(minDate);

        // 判断当前日期是否为最大日期
        boolean isAtMax = currentCalendar.equals(maxDate);

        // 更新ImageView的启用状态
        binding.contentView.ivLeft.setEnabled(!isAtMin);
        // Calendar.equals compares the instant and the calendar settings. All three calendars come
        // from Calendar.getInstance or its clones, so on a bound at midnight the matching arrow is
        // disabled and drawn at 30% opacity.
        binding.contentView.ivRight.setEnabled(!isAtMax);

        // 当按钮被禁用时，降低透明度
        binding.contentView.ivLeft.setAlpha(binding.contentView.ivLeft.isEnabled() ? 1.0f : 0.3f);
        binding.contentView.ivRight.setAlpha(binding.contentView.ivRight.isEnabled() ? 1.0f : 0.3f);
    }

    /**
     * 智能体
     */
    private void agentData() {
        // Needs a loaded report. It passes type 3, the detection day as yyyy-MM-dd, and the
        // report's user and id, and shows the dialog inside rlContainer.
        if (ecgReport == null) {
            return;
        }
        AgentBean bean = new AgentBean();
        bean.setType(3);
        bean.setDate(DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd"));
        bean.setUserId(ecgReport.getUserId());
        bean.setResourceId(ecgReport.getId());
        ((BaseActivity) requireActivity()).showAgentDialog(bean, binding.rlContainer);
    }

    /**
     * 推送消息打开的页面
     */
    private void requestDataWithLogId() {
        // Used when the screen is opened from a push; detectId here carries the receive-log id.
        Map<String, Object> params = new HashMap<>();
        params.put("receiveLogId", detectId);
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail-by-log-id", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport result) {
                // Every callback posts to the UI thread and dismisses the dialog first. Views are
                // touched only if binding still exists, since the view may have been destroyed
                // while the request was in flight.
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding == null) return;
                    // A successful response with no body shows the empty state instead of a
                    // report.
                    if (result != null) {
                        binding.llNoData.setVisibility(View.INVISIBLE);
                        configWithData(result);
                    } else {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Errors and failures both show the empty state and toast the message.
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(message);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /**
     * 雷达睡眠页面
     */
    private void requestNewData() {
        // Fetches the newest report for this user and the radar sleep device type; this path runs
        // when no id was passed.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("deviceTypeCode", "qingling_radar_sleep");
        activity.showLoadDialog("加载中...");
        NetworkManager.getInstance().get("abodeapi/iot/detection/latest-detail", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport result) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding == null) return;
                    if (result != null) {
                        binding.llNoData.setVisibility(View.INVISIBLE);
                        configWithData(result);
                    } else {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(message);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /**
     * 按记录id加载报告
     */
    private void requestData() {
        // Fetches one specific report by its record id, with the same result handling as the other
        // two requests.
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", detectId);
        activity.showLoadDialog("加载中...");
        NetworkManager.getInstance().get("abodeapi/iot/detection/detail", params, EcgReport.class, new NetworkManager.ApiCallback<EcgReport>() {
            @Override
            public void onSuccess(EcgReport result) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding == null) return;
                    if (result != null) {
                        binding.llNoData.setVisibility(View.INVISIBLE);
                        configWithData(result);
                    } else {
                        binding.llNoData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(message);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoadDialog();
                    if (binding != null) binding.llNoData.setVisibility(View.VISIBLE);
                    AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /**
     * Applies a report to the views and fills the fields that the chart request needs. Each item
     * is routed by its health type code. A null code throws in the string switch, and the codes
     * read with Integer.parseInt throw NumberFormatException on non-integer values.
     */
    private void configWithData(EcgReport ecgReport) {
        this.ecgReport = ecgReport;
        // The report's user id replaces the argument, so the stage request asks about the same
        // person.
        userId = ecgReport.getUserId();
        String time = DateUtils.timestampToDate(ecgReport.getDetectionTime(), "yyyy-MM-dd HH:mm");
        // Replaces the day picker's label with the report's own detection time.
        binding.contentView.tvDate.setText("报告时间：" + time);
        List<EcgItem> list = ecgReport.getHealthDataList();
        List<EcgItem> gridItems = new ArrayList<>();
        List<EcgItem> bottomItems = new ArrayList<>();
        float deepTime = 0, lightTime = 0, remTime = 0, awakeTime = 0;
        EcgItem scoreItem = null;
        EcgItem effectiveItem = null;
        for (int i = 0; i < list.size(); i++) {
            EcgItem item = list.get(i);
            switch (item.getHealthTypeCode()) {
                // Each stage duration is shown as formatted time and also kept in seconds for the
                // ring chart.
                case "RS_deepSleepDurationSec": {
                    int seconds = Integer.parseInt(item.getValue());
                    String val = DateUtils.formatTimeFromSeconds(seconds);
                    binding.contentView.tvTime1.setText(val);
                    deepTime = seconds;
                    break;
                }
                case "RS_lightSleepDurationSec": {
                    int seconds = Integer.parseInt(item.getValue());
                    String val = DateUtils.formatTimeFromSeconds(seconds);
                    binding.contentView.tvTime2.setText(val);
                    lightTime = seconds;
                    break;
                }
                case "RS_remDurationSec": {
                    int seconds = Integer.parseInt(item.getValue());
                    String val = DateUtils.formatTimeFromSeconds(seconds);
                    binding.contentView.tvTime3.setText(val);
                    remTime = seconds;
                    break;
                }
                case "RS_awakeDurationSec": {
                    int seconds = Integer.parseInt(item.getValue());
                    String val = DateUtils.formatTimeFromSeconds(seconds);
                    binding.contentView.tvTime4.setText(val);
                    awakeTime = seconds;
                    break;
                }
                case "RS_breathRateAvg":
                case "RS_heartRateAvg":
                case "RS_awakeCount":
                case "RS_bodyMoveCount":
                    gridItems.add(item);
                    break;

                // The score is copied onto the report object itself, and tvValue and tvUnit later
                // read it back from there.
                case "RS_sleepScore": {
                    this.ecgReport.setValue(item.getValue());
                    this.ecgReport.setUnit(item.getUnit());
                    scoreItem = item;
                    break;
                }
                case "RS_effectiveSleepDurationSec": {
                    // ecgReport here is the parameter, which is the same object just stored in
                    // this.ecgReport.
                    ecgReport.setValidValue(item.getValue());
                    effectiveItem = item;
                    break;
                }

                // Onset and wake-up arrive as separate time and date-part items and are kept in
                // fields for later use. A report lacking them leaves the previous values in place.
                case "RS_sleepOnsetTime":
                    startSleep = item.getValue();
                    break;
                case "sleepOnsetDateYear":
                    startYear = item.getValue();
                    break;
                case "sleepOnsetDateMonth":
                    startMonth = Integer.parseInt(item.getValue());
                    break;
                case "sleepOnsetDateDay":
                    startDay = Integer.parseInt(item.getValue());
                    break;

                case "RS_wakeupTime":
                    endSleep = item.getValue();
                    break;
                case "wakeupDateYear":
                    endYear = item.getValue();
                    break;
                case "wakeupDateMonth":
                    endMonth = Integer.parseInt(item.getValue());
                    break;
                case "wakeupDateDay":
                    endDay = Integer.parseInt(item.getValue());
                    break;

                default:
                    bottomItems.add(item);
                    break;
            }
        }
        // The ring total is the sum of the four stages; for example, 3600 + 7200 + 1800 + 600
        // seconds gives 13200, of which deep sleep is 3600.
        binding.contentView.chartView.setTotalValue(deepTime + lightTime + remTime + awakeTime);
        binding.contentView.chartView.setData(deepTime, lightTime, remTime, awakeTime);
        binding.contentView.chartView.setCenterTitle("睡眠\n比例");

        // The list is refilled in place before notifying. The grid is then resized, because
        // updateGridViewHeight fixes its height instead of leaving it to the content.
        dataList.clear();
        dataList.addAll(gridItems);
        sleepAdapter.notifyDataSetChanged();
        // 在数据加载完成后更新GridView高度
        updateGridViewHeight();

        bottomList.clear();
        bottomList.addAll(bottomItems);
        detailAdapter.setData(bottomList);

        binding.contentView.tvValue.setText(this.ecgReport.getValue());
        binding.contentView.tvUnit.setText(this.ecgReport.getUnit());
        applyLevelStyle(binding.contentView.tvValue, binding.contentView.tvUnit, binding.contentView.tvArrow, scoreItem);

        // The effective-time text must be set before applyLevelStyle, because that method appends
        // the arrow to whatever text is already there. If validValue is null or empty, the
        // previous text stays and may receive the arrow.
        String validValue = this.ecgReport.getValidValue();
        if (validValue != null && !validValue.isEmpty()) {
            String value = "有效睡眠:" + DateUtils.formatTimeFromSeconds(Integer.parseInt(validValue));
            binding.contentView.tvSleepTime.setText(value);
        }
        applyLevelStyle(binding.contentView.tvSleepTime, null, null, effectiveItem);
        // Started last so the onset and wake-up fields are already filled from this report.
        requestMoreData();
    }

    /**
     * Colors the value and unit by the item's level and shows a direction arrow. The color is the
     * level's data color, else the item's own color string, else black. The arrow is ↑ for "high",
     * ↓ for "low", and nothing otherwise, and it shows only if the level has an arrow color.
     * Without an arrow view, it is appended to valueView's current text as a colored span, so a
     * call on unchanged text appends another arrow.
     */
    private void applyLevelStyle(TextView valueView, TextView unitView, TextView arrowView, EcgItem item) {
        if (valueView == null || item == null) {
            return;
        }
        HealthLevel healthLevel = HealthLevel.Companion.fromCode(item.getLevelCode());
        Integer dataColor = healthLevel.getDataColor();
        int colorValue = dataColor != null
                ? dataColor
                : parseLevelColor(item.getLevelColor());
        valueView.setTextColor(colorValue);
        if (unitView != null) {
            unitView.setTextColor(colorValue);
        }
        String direction = item.getDeviationDirection();
        String arrowText = "high".equals(direction) ? "↑" : ("low".equals(direction) ? "↓" : "");
        Integer dataArrowColor = healthLevel.getArrowColor();
        if (!arrowText.isEmpty() && dataArrowColor !=null) {
            if (arrowView != null) {
                arrowView.setText(arrowText);
                arrowView.setTextColor(dataArrowColor);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                CharSequence currentText = valueView.getText();
                SpannableString span = new SpannableString(currentText + arrowText);
                span.setSpan(
                        new ForegroundColorSpan(dataArrowColor),
                        currentText.length(),
                        span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                valueView.setText(span);
            }
        } else {
            if (arrowView != null) {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null, empty or unparsable color strings fall back to black instead of throwing.
     */
    private int parseLevelColor(String color) {
        if (color == null || color.isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * 加载睡眠时长图表
     */
    private void requestMoreData() {
        // Requests per-minute sleep stages between onset and wake-up; both years must be present.
        // Months and days are zero-padded, so year "2024", month 3, day 5 and time "23:10:00" give
        // "2024-03-05 23:10:00". That string is converted with the pattern yyyy-MM-dd HH:mm:ss.
        if (startYear.isEmpty() || endYear.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // 获取时分秒
        String startDate = startYear + "-" + String.format("%02d", startMonth) + "-" + String.format("%02d", startDay) + " " + startSleep;
        String endDate = endYear + "-" + String.format("%02d", endMonth) + "-" + String.format("%02d", endDay) + " " + endSleep;
        long startTime = DateUtils.toTimestamp(startDate, "yyyy-MM-dd HH:mm:ss");
        long endTime = DateUtils.toTimestamp(endDate, "yyyy-MM-dd HH:mm:ss");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        List<String> list = new ArrayList<>();
        list.add("RS_stagesPerMinute");
        params.put("healthTypeCodes", list);
        NetworkManager.getInstance().postList("abodeapi/iot/detection/continuous-values", params, EcgItem.class, new NetworkManager.ApiCallback<List<EcgItem>>() {
            @Override
            public void onSuccess(List<EcgItem> result) {
                // Only the first returned item is charted; a null or empty result hides the chart.
                activity.runOnUiThread(() -> {
                    if (binding == null) return;
                    if (result == null || result.isEmpty()) {
                        binding.contentView.llChart.setVisibility(View.GONE);
                    } else {
                        configWithChartData(result.get(0));
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Errors only toast; the chart's visibility is left as it was.
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Turns per-minute stage samples into chart segments. Runs of equal consecutive values merge
     * into one segment that ends at the next differing sample. The last segment ends one sample
     * gap after the last sample, or 60 000 ms after it if there is only one sample. Example:
     * samples 0→"1", 60 000→"1", 120 000→"2", 180 000→"2" give "1" over [0, 120 000) and "2" over
     * [120 000, 240 000). The segments are the input SegmentBean objects, with their end time set.
     */
    private void configWithChartData(EcgItem item) {
        binding.contentView.llChart.setVisibility(View.VISIBLE);


        List<SleepStageChartView.SleepSegment> list = new ArrayList<>();
        // This local list shadows the field dataList that holds grid items.
        List<SegmentBean> dataList = new ArrayList<>();
        List<SegmentBean> values = item.getValues();

        if (values != null && !values.isEmpty()) {
            // 1. 数据合并
            // 初始化第一个需要比较和记录的点
            SegmentBean currentTimePointToRecord = values.get(0);
            // 最后一个被检查的点（用于循环的最后终止时间）
            SegmentBean lastCheckedPoint = currentTimePointToRecord;
            for (int i = 1; i < values.size(); i++) {
                SegmentBean nextTimePoint = values.get(i);
                lastCheckedPoint = nextTimePoint;
                // Sample values must be non-null for this comparison.
                if (!currentTimePointToRecord.getValue().equals(nextTimePoint.getValue())) {
                    currentTimePointToRecord.setEndTime(nextTimePoint.getTestTime());
                    dataList.add(currentTimePointToRecord);
                    currentTimePointToRecord = nextTimePoint;
                }
            }
            // 处理最后一个点
            long lastDuration = 0;
            if (values.size() > 1) {
                lastDuration = values.get(values.size() - 1).getTestTime() - values.get(values.size() - 2).getTestTime();
            } else {
                lastDuration = 60 * 1000L;
            }
            // 设置最后一段的结束时间
            currentTimePointToRecord.setEndTime(lastCheckedPoint.getTestTime() + lastDuration);
            dataList.add(currentTimePointToRecord);
        }
        if (dataList.isEmpty()) {
            binding.contentView.llChart.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                SegmentBean bean = dataList.get(i);
                String value = bean.getValue();
                // Stage codes 1 to 4 map to chart rows 3, 2, 1 and 0. Any other value is dropped,
                // and a null value throws in the switch.
                switch (value) {
                    case "1":
                        list.add(new SleepStageChartView.SleepSegment(3, bean.getTestTime(), bean.getEndTime()));
                        break;
                    case "2":
                        list.add(new SleepStageChartView.SleepSegment(2, bean.getTestTime(), bean.getEndTime()));
                        break;
                    case "3":
                        list.add(new SleepStageChartView.SleepSegment(1, bean.getTestTime(), bean.getEndTime()));
                        break;
                    case "4":
                        list.add(new SleepStageChartView.SleepSegment(0, bean.getTestTime(), bean.getEndTime()));
                        break;
                }
            }

            // Bed and wake times are rebuilt from the same fields and format used in
            // requestMoreData.
            String start = startYear + "-" + String.format("%02d", startMonth) + "-" + String.format("%02d", startDay) + " " + startSleep;
            String end = endYear + "-" + String.format("%02d", endMonth) + "-" + String.format("%02d", endDay) + " " + endSleep;

            binding.contentView.sleepChartView.setBedtime(DateUtils.toTimestamp(start, "yyyy-MM-dd HH:mm:ss"));
            binding.contentView.sleepChartView.setWakeTime(DateUtils.toTimestamp(end, "yyyy-MM-dd HH:mm:ss"));
            binding.contentView.sleepChartView.setData(list);
        }

    }


    /**
     * Rotates the arrow to 180° when expanded and back to 0° when collapsed, sets the matching
     * label text, then runs the list animation.
     */
    private void updateArrowStatus() {
        if (binding == null) return;
        if (isExpand) {
            binding.contentView.tvViewDetail.setText("点击收起详情");
            binding.contentView.ivArrow.animate()
                    .rotation(180f)
                    .setDuration(EXPAND_ANIM_DURATION)
                    .start();
            expandDetailList();
        } else {
            binding.contentView.tvViewDetail.setText("点击展开详情");
            binding.contentView.ivArrow.animate()
                    .rotation(0f)
                    .setDuration(EXPAND_ANIM_DURATION)
                    .start();
            collapseDetailList();
        }
    }


    /**
     * Measures the list at full content height, using its own width or, before first layout when
     * that is 0, its parent's. A zero measure hides it instead of animating. Otherwise height goes
     * from 0 to the measured height, top margin from 0 to 32dp and alpha from 0 to 1. At value 0.5
     * with a 400px target and 32dp = 96px, height is 200px and margin 48px.
     */
    private void expandDetailList() {
        // 获取RecyclerView
        RecyclerView recyclerView = binding.contentView.recyclerView;

        // 取消之前的动画
        cancelExpandAnimator();

        // 计算展开后的高度
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int margin = AppUtil.dpI(requireActivity(), 32);
        // 测量最大高度
        recyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth() > 0 ? recyclerView.getWidth() : ((View) recyclerView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int targetHeight = recyclerView.getMeasuredHeight();

        // 如果测量高度为0，则直接隐藏
        if (targetHeight <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // 设置初始状态
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAlpha(0f);
        params.height = 0;
        params.topMargin = 0;
        recyclerView.setLayoutParams(params);

        // 创建高度动画
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            params.height = (int) (targetHeight * value);
            params.topMargin = (int) (margin * value);
            recyclerView.setLayoutParams(params);
            recyclerView.setAlpha(value);
        });

        // 设置动画结束监听器
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            // At the end, height returns to WRAP_CONTENT instead of keeping the measured pixel
            // height, so later changes to the list still resize it.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后，重置为包裹内容
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.topMargin = margin;
                recyclerView.setLayoutParams(params);
                recyclerView.setAlpha(1f);
            }
        });

        expandAnimator.setDuration(EXPAND_ANIM_DURATION);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.start();
    }


    /**
     * 收缩详细信息列表的动画效果
     * 通过ValueAnimator实现RecyclerView的高度、顶部边距和透明度的平滑过渡
     */
    private void collapseDetailList() {
        // Animates from the list's current height and top margin down to 0. A list that is not
        // visible, or not yet laid out, is hidden at once. At the end it is hidden and reset to
        // WRAP_CONTENT with alpha 1, while the top margin stays 0 until the next expand sets it
        // again.
        RecyclerView recyclerView = binding.contentView.recyclerView;

        // 移除之前的动画
        cancelExpandAnimator();

        // 如果当前不可见或高度为0，直接隐藏
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getHeight() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // 获取布局参数和当前高度、边距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int initialHeight = recyclerView.getHeight();
        int initialMargin = params.topMargin;

        // 创建高度和边距的收缩动画
        expandAnimator = ValueAnimator.ofFloat(1f, 0f);
        expandAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // 动态更新高度和边距
            params.height = (int) (initialHeight * value);
            params.topMargin = (int) (initialMargin * value);
            recyclerView.setLayoutParams(params);
            // 同时更新透明度
            recyclerView.setAlpha(value);
        });

        // 设置动画结束监听器
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后完全隐藏并恢复参数
                recyclerView.setVisibility(View.GONE);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(params);
                recyclerView.setAlpha(1f);
            }
        });

        expandAnimator.setDuration(EXPAND_ANIM_DURATION);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.start();
    }


    /**
     * Listeners are removed before cancel because ValueAnimator.cancel also delivers
     * onAnimationEnd. Otherwise that callback would apply the final state of the animation being
     * replaced, such as hiding the list during an expand.
     */
    private void cancelExpandAnimator() {
        if (expandAnimator != null) {
            expandAnimator.removeAllListeners();
            expandAnimator.cancel();
            expandAnimator = null;
        }
    }

    /**
     * The detail adapter starts empty and receives its items in configWithData. The tips callback
     * returns Unit.INSTANCE because it implements a Kotlin function type.
     */
    private void initRecyclerView() {
        // 设置RecyclerView
        // 使用LinearLayoutManager，vertical布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        detailAdapter = new SleepDataAdapter(Collections.emptyList());
        binding.contentView.recyclerView.setLayoutManager(layoutManager);
        binding.contentView.recyclerView.setAdapter(detailAdapter);
        // 点击tips
        detailAdapter.setTipsClickListener((data) -> {
            Intent intent = new Intent(requireActivity(), HealthDescriptionsActivity.class);
            intent.putExtra("title", data.getHealthTypeName());
            intent.putExtra("healthTypeCode", data.getHealthTypeCode());
            startActivity(intent);
            return Unit.INSTANCE;
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The animator is cancelled while the views still exist. Clearing binding afterwards makes
     * pending network callbacks and updateGridViewHeight skip their view work.
     */
    @Override
    public void onDestroyView() {
        cancelExpandAnimator();
        super.onDestroyView();
        binding = null;
    }

}
