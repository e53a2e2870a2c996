/*
 * Shows one month or one day between a lower bound and the current time, with left and right
 * arrows that step backward or forward. init() or setSelectedDate() sets the period and navigate()
 * moves it on arrow taps. Every path ends in updateDisplay(), which rewrites the label, dims
 * arrows whose next step would leave the bounds, and reports the period's start and end to the
 * listener. Precision must be set before init(), because values are snapped with whatever
 * precision is current at that moment and are not re-snapped if it changes later.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;

import java.util.Calendar;

/**
 * 日期范围选择器：支持按月或按天前后翻页。
 */
public class DateRangeSelectorView extends LinearLayout {

    /* ---------- 精度 ---------- */
    private int precision;
    /**
     * Every snapping and display branch tests only for PRECISION_MONTH, so any other precision
     * value takes the day branches.
     */
    public static final int PRECISION_MONTH = 0;
    public static final int PRECISION_DAY   = 1;

    /* ---------- 业务字段 ---------- */
    private long currentMillis;   // 当前选中时间（当月第一天 00:00 或 当天 00:00）
    private long minMillis;       // 可选最小时间（含）
    /**
     * Set to the exact instant init() runs, not to a period start, so a period can be reached only
     * if its start is at or before that instant.
     */
    private long maxMillis;       // 可选最大时间（含）

    /* ---------- 回调 ---------- */
    public interface OnDateRangeChangedListener {
        /** 返回选中时间区间（毫秒） */
        void onDateRangeChanged(long startMillis, long endMillis);
    }
    /**
     * Stays null until set, and notifyRangeChanged() returns early while it is null, so a listener
     * set after init() misses the first range.
     */
    private OnDateRangeChangedListener listener;

    /* ---------- 样式常量 ---------- */
    private static final int ARROW_SIZE_DP  = 24;    // 箭头边长
    private static final int ARROW_MARGIN_DP = 16;   // 箭头与文字的间距
    private static final int TEXT_SIZE_SP   = 16;
    private static final int TEXT_COLOR     = 0xFF8C8C8C;

    /* ---------- 子视图 ---------- */
    private final ImageView ivLeft;
    private final ImageView ivRight;
    private final TextView tvDate;

    /**
     * Adds the children in left arrow, label, right arrow order, each arrow a fixed dp square with
     * its margin facing the label; taps call navigate with -1 or +1. No period is shown until
     * init() or setSelectedDate() runs.
     */
    public DateRangeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER);

        /* ---------- 左箭头 ---------- */
        ivLeft = new ImageView(context);
        ivLeft.setImageResource(R.mipmap.icon_arrow_left_grey);
        LayoutParams lpLeft = new LayoutParams(dp(ARROW_SIZE_DP), dp(ARROW_SIZE_DP));
        lpLeft.rightMargin = dp(ARROW_MARGIN_DP);
        ivLeft.setLayoutParams(lpLeft);
        ivLeft.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivLeft);

        /* ---------- 中间文字 ---------- */
        tvDate = new TextView(context);
        tvDate.setTextColor(TEXT_COLOR);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tvDate.setTypeface(null, Typeface.BOLD);
        tvDate.setGravity(android.view.Gravity.CENTER);
        tvDate.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        addView(tvDate);

        /* ---------- 右箭头 ---------- */
        ivRight = new ImageView(context);
        ivRight.setImageResource(R.mipmap.icon_arrow_right_grey);
        LayoutParams lpRight = new LayoutParams(dp(ARROW_SIZE_DP), dp(ARROW_SIZE_DP));
        lpRight.leftMargin = dp(ARROW_MARGIN_DP);
        ivRight.setLayoutParams(lpRight);
        ivRight.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivRight);

        /* ---------- 点击事件 ---------- */
        ivLeft.setOnClickListener(v -> navigate(-1));
        ivRight.setOnClickListener(v -> navigate(1));
    }

    /** 只能在代码中调用 */
    public DateRangeSelectorView(Context context) {
        this(context, null);
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /* ---------- 对外 API ---------- */
    public void setOnDateRangeChangedListener(OnDateRangeChangedListener listener) {
        this.listener = listener;
    }

    /** 初始化范围：从固定起始时间至当前系统时间，默认选中当前月或当天 */
    public void init() {
        DataCache.getInstance().getUserInfo().getRegisterTime();
        // 最小可选时间为固定值
        minMillis = DateUtils.toTimestamp("2026-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        // The selected period is the month or day containing this instant, so its start is always
        // at or below maxMillis.
        maxMillis = System.currentTimeMillis();
        currentMillis = precision == PRECISION_MONTH
                ? getMonthStart(maxMillis)
                : DateUtils.getStartTimeOfDay(maxMillis);
        updateDisplay();
    }

    /** 设置选中日期，并限制在可选范围内 */
    public void setSelectedDate(long millis) {
        currentMillis = precision == PRECISION_MONTH
                ? getMonthStart(millis)
                : DateUtils.getStartTimeOfDay(millis);
        if (currentMillis < minMillis) currentMillis = minMillis;
        // Example in month mode: a future date clamps to the first day of the current month at
        // 00:00 rather than to the current instant.
        if (currentMillis > maxMillis) currentMillis = precision == PRECISION_MONTH
                ? getMonthStart(maxMillis)
                : DateUtils.getStartTimeOfDay(maxMillis);
        updateDisplay();
    }

    /* ---------- 内部逻辑 ---------- */
    private void navigate(int delta) {
        long nextMillis = precision == PRECISION_MONTH
                ? getMonthStart(getAddMonths(currentMillis, delta))
                : DateUtils.getStartTimeOfDay(getAddDays(currentMillis, delta));

        if (nextMillis >= minMillis && nextMillis <= maxMillis) {
            currentMillis = nextMillis;
            updateDisplay();
        }
    }

    /**
     * Formats in the default time zone and adds 1 because Calendar.MONTH is 0-based; arrows and
     * listener are refreshed afterwards so they always match the label just set.
     */
    private void updateDisplay() {
        if (precision == PRECISION_MONTH) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentMillis);
            String text = cal.get(Calendar.YEAR) + "年"
                    + (cal.get(Calendar.MONTH) + 1) + "月";
            tvDate.setText(text);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentMillis);
            String text = cal.get(Calendar.YEAR) + "年"
                    + (cal.get(Calendar.MONTH) + 1) + "月"
                    + cal.get(Calendar.DAY_OF_MONTH) + "日";
            tvDate.setText(text);
        }
        updateArrowVisibility();
        notifyRangeChanged();
    }

    /**
     * Uses the same step-and-snap as navigate(), so an arrow is dimmed to 0.3 alpha and disabled
     * exactly when a tap on it would be rejected.
     */
    private void updateArrowVisibility() {
        long leftBound, rightBound;
        if (precision == PRECISION_MONTH) {
            leftBound  = getMonthStart(getAddMonths(currentMillis, -1));
            rightBound = getMonthStart(getAddMonths(currentMillis, 1));
        } else {
            leftBound  = DateUtils.getStartTimeOfDay(getAddDays(currentMillis, -1));
            rightBound = DateUtils.getStartTimeOfDay(getAddDays(currentMillis, 1));
        }
        ivLeft.setAlpha(leftBound < minMillis ? 0.3f : 1f);
        ivLeft.setEnabled(leftBound >= minMillis);
        ivRight.setAlpha(rightBound > maxMillis ? 0.3f : 1f);
        ivRight.setEnabled(rightBound <= maxMillis);
    }

    /**
     * Reports an inclusive range; for months the end is the last day at 23:59:59.999, found
     * through getActualMaximum so months of 28, 29, 30 and 31 days all end correctly.
     */
    private void notifyRangeChanged() {
        if (listener == null) return;
        long end;
        if (precision == PRECISION_MONTH) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentMillis);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            end = cal.getTimeInMillis();
        } else {
            end = DateUtils.getEndTimeOfDay(currentMillis);
        }
        // The start is always currentMillis, which is a period start.
        listener.onDateRangeChanged(currentMillis, end);
    }

    /* ---------- 时间工具 ---------- */
    private static long getMonthStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Calendar.add clamps the day when the target month is shorter (the 31st plus one month lands
     * on the 30th); callers snap the result to a period start anyway.
     */
    private static long getAddMonths(long millis, int delta) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.add(Calendar.MONTH, delta);
        return cal.getTimeInMillis();
    }

    /**
     * Adding calendar days rather than a fixed 24 hours keeps the step on the right date across
     * daylight-saving changes before the day start is recomputed.
     */
    private static long getAddDays(long millis, int delta) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.add(Calendar.DAY_OF_MONTH, delta);
        return cal.getTimeInMillis();
    }

    /**
     * Scales by display density and truncates toward zero.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
