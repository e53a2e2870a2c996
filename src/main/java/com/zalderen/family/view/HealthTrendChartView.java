/*
 * Draws a daily or monthly trend chart in which a primary ("today") series is plotted over a
 * comparison ("yesterday") series on one time axis, behind one or two shaded reference bands, a
 * dashed grid, axis labels and an optional legend. Public setters only store configuration and
 * call invalidate(); onDraw recomputes the plot rectangle on every frame and caches its left edge
 * and width in computedChartL/computedChartW. onTouchEvent and notifyTouchData read that cache to
 * turn a finger X into a timestamp, so touch mapping only works after a frame has been drawn. The
 * selection snaps to the nearest primary point, and the comparison value shown for it is accepted
 * only within 2% of the X range.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.zalderen.family.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Values map to pixels linearly: x = chartL + (t - xStart) / (xEnd - xStart) * chartW, and y =
 * chartB - (v - yMin) / (yMax - yMin) * chartH, so larger values sit higher.
 */
public class HealthTrendChartView extends View {

    /**
     * X 轴精度：以日为单位
     */
    public static final int PRECISION_DAY = 0;
    /**
     * X 轴精度：以时间为单位（当日）
     */
    public static final int PRECISION_TIME = 1;

    /**
     * 图表样式：散点图
     */
    public static final int STYLE_SCATTER = 0;

    /**
     * 图表样式：连线图（折线）
     */
    public static final int STYLE_LINE = 1;

    // --- 颜色常量 ---
    private static final int COLOR_TODAY = 0xFFB2BC12;
    private static final int COLOR_YESTERDAY = 0xFF888E11;
    private static final int COLOR_REF_FILL = 0xFFE9F1E6;

    private static final int COLOR_MAX_LABEL = 0xFFFF9E00;
    private static final int COLOR_MIN_LABEL = 0xFFD62C2C;
    private static final int COLOR_GRID = 0xFFE8E8E8;
    private static final int COLOR_TEXT_GRAY = 0xFF999999;
    private static final int COLOR_TEXT_DARK = 0xFF333333;
    private static final int COLOR_LEGEND_REF = 0xFFE9F1E6;
    private static final int COLOR_INDICATOR = 0xFFAAAAAA;

    /**
     * Six ticks give five intervals, which matches alignYMax rounding the Y span up to a multiple
     * of 5 steps.
     */
    private static final int Y_TICK_COUNT = 6;
    private static final long DAY_MS = 24L * 3600 * 1000;

    // --- 数据范围 ---
    private float yMin = 0f;
    /**
     * With the defaults the step is ceil(15 / 5) = 3, giving ticks at 0, 3, 6, 9, 12 and 15.
     */
    private float yMax = 15f;
    /**
     * Both start at 0, so the X range is 0 and the grid, series and touch lookups are all skipped
     * until a range is set.
     */
    private long xStartTimestamp = 0;
    private long xEndTimestamp = 0;
    private float yTickInterval = 3f;

    // --- Y 轴标题 ---
    private String yAxisLabel = "";
    /**
     * Label 1 and label 2 are drawn in the tooltip before the primary and comparison values.
     * yAxisLabel is the unit text drawn after each of them.
     */
    private String yAxisLabel1 = "";
    private String yAxisLabel2 = "";

    // --- 参照范围 ---
    private float refMin = 3.9f;
    /**
     * The float limits place the band. The label strings are what gets drawn at the right edge;
     * both come from the same input in setReferenceRange.
     */
    private float refMax = 10.0f;
    private String refMinLabel = "3.9";
    private String refMaxLabel = "10";
    private int refFillColor = COLOR_REF_FILL;

    // --- 第二组参照范围（双范围时使用） ---
    private float refMin2 = Float.NaN;
    /**
     * NaN means there is no second band. Both limits must be non-NaN before the second band is
     * filled and before drawExtremumLabels switches to its four-label path.
     */
    private float refMax2 = Float.NaN;
    private String refMin2Label = "";
    private String refMax2Label = "";
    private int refFill2Color = 0xFFEAEDC9;

    // --- 极值标签颜色 ---
    private int maxLabelColor = 0xFF71BD26;
    private int minLabelColor = 0xFF71BD26;

    // --- 数据 ---
    private final List<DataPoint> todayData = new ArrayList<>();
    private final List<DataPoint> yesterdayData = new ArrayList<>();

    // --- 颜色 ---
    private int todayColor = COLOR_TODAY;
    private int yesterdayColor = COLOR_YESTERDAY;

    // --- 昨日数据时间偏移：用于将对比数据对齐到当前时间轴 ---
    private long yesterdayTimeOffsetMs = 0;

    // --- 触控状态 ---
    private boolean isTouching = true;
    /**
     * -1 is the sentinel for "not placed yet". onDraw then puts the indicator on the last primary
     * point, and setTodayData resets the field to -1.
     */
    private float touchX = -1f;
    private DataPoint touchNearestPoint;

    // --- 布局常量（运行时通过 dp 计算） ---
    private float chartPadL;
    private float chartPadR;
    private float chartPadT;
    private float chartPadB;
    private float dotRadius;

    /**
     * Written by onDraw on every frame and read by the touch code. Before the first draw both are
     * 0, so ACTION_DOWN at any positive X falls outside the plot and is not claimed.
     */
    private float computedChartL;
    private float computedChartW;

    // --- 标签 ---
    private String todayLabel = "今日";
    private String yesterdayLabel = "昨日";
    private String refLabel = "参考范围";
    private boolean showLegend = false;

    // --- X 轴精度模式 ---
    private int xPrecisionMode = PRECISION_TIME;

    // --- 图表样式 ---
    private int chartStyle = STYLE_SCATTER;

    // --- Paint / Path / RectF 对象（避免 onDraw 中创建） ---
    private Paint gridPaint;
    private Paint axisLabelPaint;
    private Paint refFillPaint;
    private Paint refFill2Paint;
    private Paint refLabelPaint;
    private Paint todayDotPaint;
    private Paint yesterdayDotPaint;
    private Paint yAxisLabelPaint;
    private Paint todayLinePaint;
    private Paint yesterdayLinePaint;
    private Paint indicatorPaint;

    // --- 触控悬浮标签 ---
    private Paint tooltipBgPaint;
    private Paint tooltipTimePaint;
    private Paint tooltipValuePaint;
    private Paint tooltipUnitPaint;
    private Paint tooltipTextPaint;
    private Drawable tooltipArrowDrawable;

    /**
     * Reused for every grid line and band so that drawing does not allocate them on each frame.
     */
    private final Path dashPath = new Path();
    private final RectF refRect = new RectF();

    // --- 图例 ---
    private float legendH;
    private Paint legendDotPaint;
    private Paint legendTextPaint;

    // --- 触控回调 ---
    private OnTouchDataListener touchDataListener;

    /**
     * 触控数据回调，用于通知外部当前触控点的数据
     */
    public interface OnTouchDataListener {
        /**
         * @param timeText       时间文字（当日: "HH:mm", 历史: "MM/dd"）
         * @param todayValue     今日数值
         * @param yesterdayValue 昨日数值，-1 表示无数据
         */
        void onTouchData(String timeText, float todayValue, float yesterdayValue);
    }

    /**
     * 健康趋势对比图表数据点
     */
    public static class DataPoint {
        /** 时间戳（毫秒） */
        public long timestamp;
        /** 数据值 */
        public float value;

        public DataPoint(long timestamp, float value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }

    // --- 构造器 ---

    /**
     * @param context 上下文
     */
    public HealthTrendChartView(Context context) {
        this(context, null);
    }

    /**
     * @param context 上下文
     * @param attrs   属性集合
     */
    public HealthTrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context      上下文
     * @param attrs        属性集合
     * @param defStyleAttr 默认样式属性
     */
    public HealthTrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Paints and sizes are built once here and reused by onDraw. Only the setters that take a
        // colour or radius change them later.
        super(context, attrs, defStyleAttr);
        initDimens();
        initPaints();
    }

    // --- 初始化 ---

    private void initDimens() {
        chartPadL = dp(16);
        chartPadR = dp(24);
        // The top padding leaves space above the plot, where drawTouchTooltip stacks the arrow and
        // the tooltip box.
        chartPadT = dp(56);
        chartPadB = dp(24);
        legendH = dp(30);
        dotRadius = dp(2);
    }

    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(COLOR_GRID);
        // Grid lines are dashed: 4dp drawn, then 3dp skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));

        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setTextSize(sp(10));
        axisLabelPaint.setColor(COLOR_TEXT_GRAY);

        yAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yAxisLabelPaint.setTextSize(sp(11));
        yAxisLabelPaint.setColor(COLOR_TEXT_DARK);

        refFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refFillPaint.setStyle(Paint.Style.FILL);
        refFillPaint.setColor(refFillColor);

        refFill2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refFill2Paint.setStyle(Paint.Style.FILL);
        refFill2Paint.setColor(refFill2Color);

        refLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refLabelPaint.setTextSize(sp(11));
        refLabelPaint.setFakeBoldText(true);

        todayDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayDotPaint.setStyle(Paint.Style.FILL);
        todayDotPaint.setColor(todayColor);

        yesterdayDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesterdayDotPaint.setStyle(Paint.Style.FILL);
        yesterdayDotPaint.setColor(yesterdayColor);

        todayLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayLinePaint.setStyle(Paint.Style.STROKE);
        todayLinePaint.setStrokeWidth(dp(2));
        todayLinePaint.setColor(todayColor);

        yesterdayLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesterdayLinePaint.setStyle(Paint.Style.STROKE);
        yesterdayLinePaint.setStrokeWidth(dp(2));
        yesterdayLinePaint.setColor(yesterdayColor);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(dp(0.8f));
        indicatorPaint.setColor(COLOR_INDICATOR);

        legendDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendDotPaint.setStyle(Paint.Style.FILL);

        legendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setTextSize(sp(11));
        legendTextPaint.setColor(COLOR_TEXT_GRAY);

        tooltipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipBgPaint.setStyle(Paint.Style.FILL);
        tooltipBgPaint.setColor(0xFFE7E7E7);

        tooltipTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipTimePaint.setTextSize(sp(10));
        tooltipTimePaint.setColor(0xFF000000);

        tooltipValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipValuePaint.setTextSize(sp(14));
        tooltipValuePaint.setColor(0xFF000000);

        tooltipUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipUnitPaint.setTextSize(sp(9));
        tooltipUnitPaint.setColor(0xFF000000);

        tooltipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipTextPaint.setTextSize(sp(11));
        tooltipTextPaint.setColor(COLOR_TEXT_DARK);

        // These bounds are only initial, because drawTouchTooltip moves the bounds on each draw.
        // If the drawable cannot be loaded, the tooltip is drawn without an arrow and its arrow
        // size counts as 0.
        tooltipArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_top_grey);
        if (tooltipArrowDrawable != null) {
            tooltipArrowDrawable.setBounds(0, 0, (int) dp(12.8f), (int) dp(10.4f));
        }
    }

    // --- 公开 API ---

    /**
     * 设置 Y 范围（最大值按 5 等分对齐，共 Y_TICK_COUNT 个刻度）。
     * @param min 最小值
     * @param max 最大值
     */
    public void setYRange(float min, float max) {
        this.yMin = min;
        // Example: min 0, max 13 gives a span of 13 and a step of ceil(13 / 5) = 3, so yMax
        // becomes 15.
        this.yMax = alignYMax(min, max);
        invalidate();
    }

    /**
     * 对齐 Y 最大值，使 Y 范围为 5 的整数倍，6 个刻度的间隔均为整数。
     * 思路：将范围 (max-min) 除以 5 向上取整得到步长，再乘 5 加 min。
     */
    private float alignYMax(float min, float max) {
        // When max <= min, max is returned unchanged. The Y range is then <= 0, and the band,
        // grid, label and series drawing all return early.
        if (max <= min) return max;
        float range = max - min;
        // The step is at least 1 and always whole. Example: min 2, max 4 gives a span of 2,
        // ceil(0.4) = 1, and yMax = 7. A span of 0.3 also becomes yMax = min + 5.
        float step = Math.max(1f, (float) Math.ceil(range / 5f)); // 最小 1，对齐 5 的倍数
        return min + step * 5f;
    }

    /**
     * 设置 Y 轴刻度间隔（备用，实际刻度由 yMax 对齐决定）。
     * @param interval 刻度间隔
     */
    public void setYTickInterval(float interval) {
        this.yTickInterval = interval;
        invalidate();
    }

    /**
     * 设置 Y 轴标题
     */
    public void setYAxisLabel(String label) {
        this.yAxisLabel = label != null ? label : "";
        invalidate();
    }

    /**
     * 设置第一组数据的 Y 轴标签（用于 tooltip，如"收缩压"）
     */
    public void setYAxisLabel1(String label) {
        // Does not invalidate; the tooltip picks up the new label on the next redraw.
        this.yAxisLabel1 = label != null ? label : "";
    }

    /**
     * 设置第二组数据的 Y 轴标签（用于 tooltip，如"舒张压"）
     */
    public void setYAxisLabel2(String label) {
        this.yAxisLabel2 = label != null ? label : "";
    }

    /**
     * 设置 X 轴时间范围（时间戳）
     * @param start X 轴起始时间戳（毫秒）
     * @param end   X 轴结束时间戳（毫秒）
     */
    public void setXTimeRange(long start, long end) {
        // Not validated. If end <= start, the X range is <= 0 and the grid and series are not
        // drawn.
        this.xStartTimestamp = start;
        this.xEndTimestamp = end;
        invalidate();
    }

    /**
     * 根据时间戳与精度模式自动计算 X 轴范围。
     * <ul>
     *   <li>{@link #PRECISION_DAY} → 该月 1 日至末日</li>
     *   <li>{@link #PRECISION_TIME} → 当天 0:00 至次日 0:00</li>
     * </ul>
     * @param timestamp 参考时间戳（毫秒），精度模式决定取其月或日
     */
    public void setXRange(long timestamp) {
        // Calendar uses the default time zone, so the month or day boundaries are local ones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // Reads the current precision mode, so setXPrecisionMode must be called before this method
        // for the new mode to apply.
        if (xPrecisionMode == PRECISION_DAY) {
            // 日模式：取该月 1 日 0:00 至该月最后一毫秒
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            xStartTimestamp = cal.getTimeInMillis();
            // Moving to the 1st of the next month at 00:00 and then back 1 ms gives the last
            // millisecond of the current month, so month length and leap years come from Calendar.
            cal.add(Calendar.MONTH, 1);
            cal.add(Calendar.MILLISECOND, -1);
            xEndTimestamp = cal.getTimeInMillis();
        } else {
            // 时间模式：取当天 0:00 至次日 0:00
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            xStartTimestamp = cal.getTimeInMillis();
            // The end is the start plus a fixed 24 hours of milliseconds, not the next calendar
            // midnight.
            xEndTimestamp = xStartTimestamp + DAY_MS;
        }
        invalidate();
    }

    /**
     * 设置参照范围（Y 轴值）
     * @param minLabel 参照最小值标签
     * @param maxLabel 参照最大值标签
     */
    public void setReferenceRange(String minLabel, String maxLabel) {
        // The display text is normalised while the value is parsed from the raw string. For
        // example, "10.00" is shown as "10" and placed at 10. An empty or unparsable limit becomes
        // 0 here but NaN for the second band, and NaN disables that band.
        this.refMinLabel = normalizeRefLabel(minLabel);
        this.refMaxLabel = normalizeRefLabel(maxLabel);
        this.refMin = parseRefValue(minLabel, 0f);
        this.refMax = parseRefValue(maxLabel, 0f);
        invalidate();
    }

    /**
     * 设置第二组参照范围（用于双范围场景）
     */
    public void setReferenceRange2(String minLabel, String maxLabel) {
        this.refMin2Label = normalizeRefLabel(minLabel);
        this.refMax2Label = normalizeRefLabel(maxLabel);
        this.refMin2 = parseRefValue(minLabel, Float.NaN);
        this.refMax2 = parseRefValue(maxLabel, Float.NaN);
        invalidate();
    }

    /**
     * 设置第二组参照范围填充色
     */
    public void setReferenceFill2Color(int color) {
        this.refFill2Color = color;
        // The paint's colour was captured in initPaints, so the paint itself must be updated for
        // the change to show.
        refFill2Paint.setColor(color);
        invalidate();
    }

    /**
     * 设置参照范围填充色
     */
    public void setReferenceFillColor(int color) {
        this.refFillColor = color;
        refFillPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置最大值标签颜色
     */
    public void setMaxLabelColor(int color) {
        this.maxLabelColor = color;
        invalidate();
    }

    /**
     * 设置最小值标签颜色
     */
    public void setMinLabelColor(int color) {
        this.minLabelColor = color;
        invalidate();
    }

    /**
     * 设置今日数据
     * @param data 数据点列表
     */
    public void setTodayData(List<DataPoint> data) {
        todayData.clear();
        if (data != null) {
            todayData.addAll(data);
        }
        // Clearing the touch state makes the next onDraw re-select the last point of the new data.
        touchX = -1f;
        touchNearestPoint = null;
        // In time mode, the X range is reset to the local calendar day of the first point. This
        // overrides an earlier setXRange or setXTimeRange, so set a custom range after calling
        // this method.
        if (!todayData.isEmpty() && xPrecisionMode == PRECISION_TIME) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(todayData.get(0).timestamp);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            xStartTimestamp = cal.getTimeInMillis();
            xEndTimestamp = xStartTimestamp + DAY_MS;
        }
        invalidate();
    }

    /**
     * 设置昨日数据
     * @param data 数据点列表
     */
    public void setYesterdayData(List<DataPoint> data) {
        // Unlike setTodayData, this changes neither the touch selection nor the X range.
        yesterdayData.clear();
        if (data != null) {
            yesterdayData.addAll(data);
        }
        invalidate();
    }

    /**
     * 设置今日数据颜色（散点与连线）
     * @param color 颜色值
     */
    public void setTodayColor(int color) {
        this.todayColor = color;
        todayDotPaint.setColor(color);
        todayLinePaint.setColor(color);
        invalidate();
    }

    /**
     * 设置昨日数据颜色（散点与连线）
     * @param color 颜色值
     */
    public void setYesterdayColor(int color) {
        this.yesterdayColor = color;
        yesterdayDotPaint.setColor(color);
        yesterdayLinePaint.setColor(color);
        invalidate();
    }

    /**
     * 设置昨日数据的时间偏移量（毫秒），用于将对比数据对齐到当前时间轴。
     * @param offsetMs 时间偏移量
     */
    public void setYesterdayTimeOffset(long offsetMs) {
        this.yesterdayTimeOffsetMs = offsetMs;
        invalidate();
    }

    /**
     * 设置图例标签
     * @param todayLabel     今日标签文本
     * @param yesterdayLabel 昨日标签文本
     * @param refLabel       参考范围标签文本
     */
    public void setLegendLabels(String todayLabel, String yesterdayLabel, String refLabel) {
        this.todayLabel = todayLabel != null ? todayLabel : "";
        this.yesterdayLabel = yesterdayLabel != null ? yesterdayLabel : "";
        this.refLabel = refLabel != null ? refLabel : "";
        invalidate();
    }

    /**
     * 设置是否显示图例
     * @param show true 显示图例
     */
    public void setShowLegend(boolean show) {
        this.showLegend = show;
        // The legend space (legendH) is taken out of the view's height inside onDraw, so turning
        // it on shrinks the plot rather than making the view taller.
        requestLayout();
        invalidate();
    }

    /**
     * 设置散点半径（dp）
     * @param radiusDp 半径值（dp）
     */
    public void setDotRadius(float radiusDp) {
        // Converted to pixels at call time with the current display metrics.
        this.dotRadius = dp(radiusDp);
        invalidate();
    }

    /**
     * 设置 X 轴精度模式（会影响网格和标签格式）。
     * @param mode {@link #PRECISION_DAY} 或 {@link #PRECISION_TIME}
     */
    public void setXPrecisionMode(int mode) {
        // Does not recompute the X range; call setXRange afterwards to get the window that matches
        // the new mode.
        this.xPrecisionMode = mode;
        invalidate();
    }

    /**
     * 设置图表样式（散点 / 连线）。
     * @param style {@link #STYLE_SCATTER} 或 {@link #STYLE_LINE}
     */
    public void setChartStyle(int style) {
        this.chartStyle = style;
        invalidate();
    }

    /**
     * 设置触控数据回调
     * @param listener 回调监听器，传 null 取消
     */
    public void setOnTouchDataListener(OnTouchDataListener listener) {
        this.touchDataListener = listener;
    }

    // --- 测量 ---

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as offered. The height is kept under EXACTLY, becomes min(220dp,
        // offered) under AT_MOST, and is 220dp under UNSPECIFIED. For example, AT_MOST 150dp gives
        // 150dp.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int defaultH = (int) dp(220);
        if (heightMode != MeasureSpec.EXACTLY) {
            h = heightMode == MeasureSpec.AT_MOST ? Math.min(defaultH, h) : defaultH;
        }
        setMeasuredDimension(w, h);
    }

    // --- 触控 ---

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are the bounds from the most recent onDraw, not from the current size.
        final float chartL = computedChartL;
        final float chartW = computedChartW;
        final float chartR = chartL + chartW;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the plot's horizontal span is not claimed, so the parent still
                // receives it.
                if (event.getX() < chartL || event.getX() > chartR) {
                    return false;
                }
                isTouching = true;
                touchX = event.getX();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over a horizontal drag across the
                    // chart.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                notifyTouchData();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // Clamped into the plot first; notifyTouchData then snaps touchX to the
                    // nearest primary point.
                    touchX = Math.max(chartL, Math.min(chartR, event.getX()));
                    notifyTouchData();
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchX is left unchanged, so after release the indicator and tooltip stay on the
                // last selected point.
                if (isTouching) {
                    ViewParent upParent = getParent();
                    if (upParent != null) {
                        upParent.requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyTouchData() {
        // With no data or no laid-out width, the selection is cleared and the listener is not
        // called.
        if (computedChartW <= 0 || todayData.isEmpty()) {
            touchNearestPoint = null;
            return;
        }
        // A range <= 0 returns early and leaves the previous selection in place.
        long range = xEndTimestamp - xStartTimestamp;
        if (range <= 0) return;

        // 将触控 X 位置反算为时间戳
        float ratio = (touchX - computedChartL) / computedChartW;
        long touchTimestamp = xStartTimestamp + (long) (ratio * range);

        // 查找最近的今日数据点
        touchNearestPoint = findNearestDataPoint(todayData, touchTimestamp, 0);
        if (touchNearestPoint != null) {
            // 将指示线吸附到最近数据点的位置
            touchX = computedChartL + (float) (touchNearestPoint.timestamp - xStartTimestamp) / range * computedChartW;
        }

        if (touchDataListener != null && touchNearestPoint != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(touchNearestPoint.timestamp);
            String timeText;
            if (xPrecisionMode == PRECISION_DAY) {
                // The date is formatted in the default time zone, using the same pattern as the
                // day-mode axis labels.
                timeText = new SimpleDateFormat("MM/dd", Locale.getDefault())
                        .format(cal.getTime());
            } else {
                timeText = String.format(Locale.getDefault(), "%02d:%02d",
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            }
            // Matches the comparison series against the unsnapped touch time, whereas
            // drawTouchTooltip matches it against the snapped point's timestamp.
            float yesterdayVal = findNearestValue(yesterdayData, touchTimestamp, yesterdayTimeOffsetMs);
            touchDataListener.onTouchData(timeText, touchNearestPoint.value, yesterdayVal);
        }
    }

    /**
     * 从数据列表中查找距离 touchTimestamp 最近的数据点（无条件返回最近点）。
     */
    private DataPoint findNearestDataPoint(List<DataPoint> data, long touchTimestamp, long offsetMs) {
        if (data.isEmpty()) return null;
        long bestDist = Long.MAX_VALUE;
        DataPoint nearest = null;
        for (DataPoint dp : data) {
            long dist = Math.abs((dp.timestamp + offsetMs) - touchTimestamp);
            // The strict < keeps the earliest list entry when two points are equally distant.
            if (dist < bestDist) {
                bestDist = dist;
                nearest = dp;
            }
        }
        return nearest;
    }

    /**
     * 从数据列表中查找距离 touchTimestamp 最近的点的值。
     * @param offsetMs 应用到每个数据点时间戳上的偏移，用于将历史数据对齐到当前视图
     * @return 匹配值；最近距离超过 X 轴总范围 2% 时返回 -1
     */
    private float findNearestValue(List<DataPoint> data, long touchTimestamp, long offsetMs) {
        if (data.isEmpty()) return -1f;
        // The tolerance is 2% of the X span. For a 24 h range it is 86,400,000 × 0.02 = 1,728,000
        // ms (28.8 minutes); a comparison point further away than that counts as no data.
        long threshold = (long) ((xEndTimestamp - xStartTimestamp) * 0.02f);
        long bestDist = Long.MAX_VALUE;
        float bestVal = -1f;
        for (DataPoint dp : data) {
            long dist = Math.abs((dp.timestamp + offsetMs) - touchTimestamp);
            if (dist < bestDist) {
                bestDist = dist;
                bestVal = dp.value;
            }
        }
        // 距离超过 2% 总范围时返回 -1 表示该系列"无数据"
        return bestDist <= threshold ? bestVal : -1f;
    }

    // --- 绘制 ---

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Nothing can be drawn before the view has a size.
        if (w == 0 || h == 0) return;

        float legendReserved = showLegend ? legendH : 0f;

        float chartT = chartPadT;
        float extremeLabelW = measureMaxRefLabelWidth();
        // The right edge leaves room for the widest reference label plus 8dp, and never less than
        // chartPadR. For example, a 20px label on a 400px view at 1x density gives chartR = 400 -
        // max(24, 28) = 372.
        float chartR = w - Math.max(chartPadR, extremeLabelW + dp(8));
        float chartB = h - chartPadB - legendReserved;

        // 预估 Y 刻度标签宽度
        float yStep = yMax - yMin > 0 ? Math.max(1f, (float) Math.ceil((yMax - yMin) / 5f)) : 1f;
        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        float maxYLabelW = 0f;
        for (int i = 0; i < Y_TICK_COUNT; i++) {
            float yVal = yMin + i * yStep;
            if (yVal > yMax) yVal = yMax;
            String lbl = formatValue(yVal);
            float lw = axisLabelPaint.measureText(lbl);
            if (lw > maxYLabelW) maxYLabelW = lw;
        }
        float gap = dp(8);
        // The plot starts just right of the widest Y label. drawGrid right-aligns the labels at
        // chartL - 4dp, leaving a 4dp margin.
        float chartL = maxYLabelW + gap;
        float chartW = chartR - chartL;
        float chartH = chartB - chartT;
        // Cached for onTouchEvent and notifyTouchData, which have no layout pass of their own.
        computedChartL = chartL;
        computedChartW = chartW;

        if (chartW <= 0 || chartH <= 0) return;

        // 默认触控位置：今日数据最后一个点
        if (touchX == -1f && !todayData.isEmpty()) {
            touchNearestPoint = todayData.get(todayData.size() - 1);
            long range = xEndTimestamp - xStartTimestamp;
            if (range > 0) {
                touchX = chartL + (float) (touchNearestPoint.timestamp - xStartTimestamp) / range * chartW;
            }
        }

        // Order matters: the bands go first so the grid and data draw over them, the comparison
        // series is drawn before the primary one so the primary stays on top, and the tooltip is
        // drawn last.
        drawReferenceRange(canvas, chartL, chartT, chartR, chartB, chartW, chartH);
        drawGrid(canvas, chartL, chartT, chartR, chartB, chartW, chartH);
        drawExtremumLabels(canvas, chartR, chartT, chartH, chartB);
        drawDataSeries(canvas, yesterdayData, yesterdayDotPaint, yesterdayLinePaint,
                chartL, chartT, chartW, chartH, chartB, yesterdayTimeOffsetMs);
        drawDataSeries(canvas, todayData, todayDotPaint, todayLinePaint,
                chartL, chartT, chartW, chartH, chartB, 0);

        if (isTouching) {
            drawIndicatorLine(canvas, chartT, chartB);
            drawTouchTooltip(canvas, chartL, chartT, chartR, chartW, chartH, chartB);
        }

        if (showLegend) {
            // chartB + chartPadB equals h - legendH, so the legend fills the bottom strip reserved
            // above.
            drawLegend(canvas, w, chartB + chartPadB);
        }
    }

    private void drawYAxisTitle(Canvas canvas, float chartL) {
        if (yAxisLabel == null || yAxisLabel.isEmpty()) return;
        yAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(yAxisLabel, chartL, chartPadT - dp(8), yAxisLabelPaint);
    }

    /**
     * 绘制参照范围填充
     */
    private void drawReferenceRange(Canvas canvas, float chartL, float chartT,
                                    float chartR, float chartB,
                                    float chartW, float chartH) {
        // A Y range <= 0 would divide by zero in the mapping below, so the bands are skipped.
        float yRange = yMax - yMin;
        if (yRange <= 0) return;

        // Y 轴向上为大值，窗口坐标系向下为大值
        float minRefY = chartB - ((refMin - yMin) / yRange) * chartH;
        float maxRefY = chartB - ((refMax - yMin) / yRange) * chartH;
        minRefY = Math.max(chartT, Math.min(chartB, minRefY));
        maxRefY = Math.max(chartT, Math.min(chartB, maxRefY));

        refRect.set(chartL, maxRefY, chartR, minRefY);
        canvas.drawRect(refRect, refFillPaint);

        // 绘制第二组参照范围（双范围时）
        if (!Float.isNaN(refMin2) && !Float.isNaN(refMax2)) {
            float minRefY2 = chartB - ((refMin2 - yMin) / yRange) * chartH;
            float maxRefY2 = chartB - ((refMax2 - yMin) / yRange) * chartH;
            minRefY2 = Math.max(chartT, Math.min(chartB, minRefY2));
            maxRefY2 = Math.max(chartT, Math.min(chartB, maxRefY2));
            refRect.set(chartL, maxRefY2, chartR, minRefY2);
            canvas.drawRect(refRect, refFill2Paint);
        }
    }

    /**
     * 绘制网格线（虚线）与轴标签。
     * <p>Y 轴：最多 {@link #Y_TICK_COUNT} 个刻度，步长为 Y 范围的 1/5（向上取整）。
     * <p>X 轴（{@link #PRECISION_DAY}）：5 个等分刻度，标签 MM/dd，第一个左对齐（避免超出图表左边界），
     * 后续居中对齐。
     * <p>X 轴（{@link #PRECISION_TIME}）：7 个刻度 00:00-24:00，每 4 小时一个，
     * 第一个左对齐，后续居中对齐。
     */
    private void drawGrid(Canvas canvas, float chartL, float chartT,
                          float chartR, float chartB,
                          float chartW, float chartH) {
        float yRange = yMax - yMin;
        long xRange = xEndTimestamp - xStartTimestamp;

        if (yRange <= 0 || xRange <= 0) return;

        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);

        // The loop stops at the first tick above yMax. With a yMax aligned by setYRange all six
        // ticks fit; otherwise fewer lines may be drawn.
        float yStep = Math.max(1f, (float) Math.ceil(yRange / 5f));
        for (int i = 0; i < Y_TICK_COUNT; i++) {
            float yVal = yMin + i * yStep;
            if (yVal > yMax) break;
            float yPos = chartB - ((yVal - yMin) / yRange) * chartH;
            dashPath.reset();
            dashPath.moveTo(chartL, yPos);
            dashPath.lineTo(chartR, yPos);
            canvas.drawPath(dashPath, gridPaint);
            // The 3.5sp drop roughly centres the 10sp text on its grid line.
            canvas.drawText(formatValue(yVal), chartL - dp(4), yPos + sp(3.5f), axisLabelPaint);
        }

        // X 轴标签
        axisLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (xPrecisionMode == PRECISION_DAY) {
            // 日模式：X 范围 4 等分，共 5 个刻度（第一个左对齐）
            drawDayPrecisionGrid(canvas, chartL, chartT, chartR, chartB, chartW, chartH, xRange);
        } else {
            // 时间模式：7 个固定刻度 00:00-24:00，
            // 即 xStart + 4h*k for k in 0~6，第一个左对齐
            drawTimePrecisionGrid(canvas, chartL, chartT, chartR, chartB, chartW, chartH, xRange);
        }
    }

    private void drawDayPrecisionGrid(Canvas canvas, float chartL, float chartT,
                                      float chartR, float chartB,
                                      float chartW, float chartH, long xRange) {
        // Integer division spreads five ticks across the range. For a 30-day month the range is
        // 2,591,999,999 ms and the interval 647,999,999 ms, so, without a clock change, the labels
        // read the 1st, 8th, 15th, 23rd and 30th.
        long interval = xRange / 4; // 5 ticks
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd", Locale.getDefault());

        for (int k = 0; k <= 4; k++) {
            long tsMs = xStartTimestamp + k * interval;
            float xPos = chartL + ((float) (tsMs - xStartTimestamp) / xRange) * chartW;
            // The 1px tolerance keeps the end ticks when float rounding lands them just outside
            // the plot.
            if (xPos < chartL - 1 || xPos > chartR + 1) continue;

            dashPath.reset();
            dashPath.moveTo(xPos, chartT);
            dashPath.lineTo(xPos, chartB);
            canvas.drawPath(dashPath, gridPaint);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tsMs);
            String label = dateFmt.format(cal.getTime());

            // The first label is left-aligned so it does not reach past the plot's left edge; the
            // others are centred on their line.
            Paint.Align align = (k == 0) ? Paint.Align.LEFT : Paint.Align.CENTER;
            axisLabelPaint.setTextAlign(align);
            canvas.drawText(label, xPos, chartB + dp(14), axisLabelPaint);
        }
    }

    private void drawTimePrecisionGrid(Canvas canvas, float chartL, float chartT,
                                       float chartR, float chartB,
                                       float chartW, float chartH, long xRange) {
        // 每 4 小时一个刻度：
        // xStart(0:00) + k * 4h 表示 k=0..6 → 0:00, 4:00, 8:00, 12:00, 16:00, 20:00, 24:00
        long FOUR_HOURS = 4L * 3600 * 1000;
        for (int k = 0; k < 7; k++) {
            // Ticks are always 4 h apart from the start and labelled 00:00 to 24:00 whatever the
            // start's time of day. With a range other than 24 h, ticks past the right edge are
            // skipped.
            long tickMs = xStartTimestamp + k * FOUR_HOURS;
            float xPos = chartL + ((float) (tickMs - xStartTimestamp) / xRange) * chartW;
            if (xPos < chartL - 1 || xPos > chartR + 1) continue;

            dashPath.reset();
            dashPath.moveTo(xPos, chartT);
            dashPath.lineTo(xPos, chartB);
            canvas.drawPath(dashPath, gridPaint);

            int hour = k * 4;
            String label;
            if (hour >= 24) {
                label = "24:00";
            } else {
                label = String.format(Locale.getDefault(), "%02d:00", hour);
            }
            Paint.Align align = (k == 0) ? Paint.Align.LEFT : Paint.Align.CENTER;
            axisLabelPaint.setTextAlign(align);
            canvas.drawText(label, xPos, chartB + dp(14), axisLabelPaint);
        }
    }

    /**
     * 在图表右侧绘制参照范围的上下限标签（彩色粗体）。
     * 当存在第二组参照范围时，按参照值排序绘制，每个标签使用所属范围的颜色。
     */
    private void drawExtremumLabels(Canvas canvas, float chartR, float chartT,
                                    float chartH, float chartB) {
        float yRange = yMax - yMin;
        if (yRange <= 0) return;
        // The labels sit in the right margin that onDraw reserved with measureMaxRefLabelWidth.
        float labelR = chartR + dp(4);
        refLabelPaint.setTextAlign(Paint.Align.LEFT);

        if (!Float.isNaN(refMin2) && !Float.isNaN(refMax2)) {
            // 双范围：按 refValue 排序（从小到大），每个标签绑定颜色
            TreeMap<Float, String[]> sortedRef = new TreeMap<>();
            sortedRef.put(refMax, new String[]{refMaxLabel, "#71BD26"});
            sortedRef.put(refMin, new String[]{refMinLabel, "#71BD26"});
            sortedRef.put(refMax2, new String[]{refMax2Label, "#888E11"});
            sortedRef.put(refMin2, new String[]{refMin2Label, "#888E11"});
            List<Map.Entry<Float, String[]>> entries = new ArrayList<>(sortedRef.entrySet());
            for (int i = 0; i < entries.size(); i++) {
                float val = entries.get(i).getKey();
                String[] info = entries.get(i).getValue();
                float yPos = chartB - ((val - yMin) / yRange) * chartH;
                yPos = Math.max(chartT, Math.min(chartB, yPos));
                // Each label takes the colour string stored with its value, so a label keeps its
                // range's colour after sorting.
                refLabelPaint.setColor(Color.parseColor(info[1]));
                canvas.drawText(info[0], labelR, yPos + sp(3.5f), refLabelPaint);
            }
        } else {
            // 单范围：max label 使用 maxLabelColor，min label 使用 minLabelColor（默认均为 #71BD26）
            refLabelPaint.setColor(maxLabelColor);
            float maxYPos = chartB - ((refMax - yMin) / yRange) * chartH;
            maxYPos = Math.max(chartT, Math.min(chartB, maxYPos));
            canvas.drawText(refMaxLabel, labelR, maxYPos + sp(3.5f), refLabelPaint);
            refLabelPaint.setColor(minLabelColor);

            float minYPos = chartB - ((refMin - yMin) / yRange) * chartH;
            minYPos = Math.max(chartT, Math.min(chartB, minYPos));
            canvas.drawText(refMinLabel, labelR, minYPos + sp(3.5f), refLabelPaint);
        }
    }

    /**
     * 绘制数据散点或连线（可配置颜色和时间偏移）。
     */
    private void drawDataSeries(Canvas canvas, List<DataPoint> data,
                                Paint dotPaint, Paint linePaint,
                                float chartL, float chartT,
                                float chartW, float chartH, float chartB,
                                long timeOffsetMs) {
        if (data.isEmpty()) return;
        float yRange = yMax - yMin;
        long xRange = xEndTimestamp - xStartTimestamp;
        if (yRange <= 0 || xRange <= 0) return;

        if (chartStyle == STYLE_LINE) {
            drawLineSeries(canvas, data, dotPaint, linePaint,
                    chartL, chartW, chartH, chartB, timeOffsetMs);
        } else {
            for (DataPoint dp : data) {
                long adjustedTs = dp.timestamp + timeOffsetMs;
                // Points outside the time window are skipped. Values outside the Y range are
                // clamped, so a 22 with yMax 15 is drawn on the top edge at chartT.
                if (adjustedTs < xStartTimestamp || adjustedTs > xEndTimestamp) continue;

                float xPos = chartL + ((float) (adjustedTs - xStartTimestamp) / xRange) * chartW;
                float clampedVal = Math.max(yMin, Math.min(yMax, dp.value));
                float yPos = chartB - ((clampedVal - yMin) / yRange) * chartH;

                canvas.drawCircle(xPos, yPos, dotRadius, dotPaint);
            }
        }
    }

    /**
     * 使用折线依次连接数据点（连线图样式）。
     */
    private void drawLineSeries(Canvas canvas, List<DataPoint> data, Paint dotPaint, Paint linePaint,
                                float chartL, float chartW, float chartH, float chartB,
                                long timeOffsetMs) {
        long xRange = xEndTimestamp - xStartTimestamp;
        float yRange = yMax - yMin;

        // 收集窗口坐标系的点位
        List<float[]> validPoints = new ArrayList<>();
        for (DataPoint dp : data) {
            long adjustedTs = dp.timestamp + timeOffsetMs;
            if (adjustedTs < xStartTimestamp || adjustedTs > xEndTimestamp) continue;
            float xPos = chartL + ((float) (adjustedTs - xStartTimestamp) / xRange) * chartW;
            float clampedVal = Math.max(yMin, Math.min(yMax, dp.value));
            float yPos = chartB - ((clampedVal - yMin) / yRange) * chartH;
            validPoints.add(new float[]{xPos, yPos});
        }

        // Line mode draws no dots; only a lone visible point is drawn as a dot, so it does not
        // disappear.
        if (validPoints.size() < 2) {
            // 数据点不足两个时用散点兜底
            if (validPoints.size() == 1) {
                canvas.drawCircle(validPoints.get(0)[0], validPoints.get(0)[1], dotRadius, dotPaint);
            }
            return;
        }

        Path linePath = new Path();
        linePath.moveTo(validPoints.get(0)[0], validPoints.get(0)[1]);

        // Points are connected in list order, so data must be sorted by timestamp for the line to
        // run left to right.
        for (int i = 1; i < validPoints.size(); i++) {
            linePath.lineTo(validPoints.get(i)[0], validPoints.get(i)[1]);
        }
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * 绘制触控指示竖线。
     */
    private void drawIndicatorLine(Canvas canvas, float chartT, float chartB) {
        canvas.drawLine(touchX, chartT, touchX, chartB, indicatorPaint);
    }

    /**
     * 绘制触控悬浮标签：
     *   - 水平内边距 8dp，垂直内边距 6dp，圆角 8dp
     *   - 字号 10sp (time) / 14sp (value) / 9sp (unit)
     *   - 灰色背景 #E7E7E7
     *   - 位于图表区域上方，箭头位于标签下方并对准指示线
     */
    private void drawTouchTooltip(Canvas canvas, float chartL, float chartT,
                                  float chartR, float chartW, float chartH, float chartB) {
        DataPoint nearest = touchNearestPoint;
        // With no selected point, for example when there is no primary data, no tooltip is drawn.
        if (nearest == null) return;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nearest.timestamp);
        String timeText;
        if (xPrecisionMode == PRECISION_DAY) {
            timeText = new SimpleDateFormat("MM/dd", Locale.getDefault())
                    .format(cal.getTime());
        } else {
            timeText = String.format(Locale.getDefault(), "%02d:%02d",
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }
        String dataStr = formatValue(nearest.value);

        // 昨日数据 —— 用偏移后的时间戳与当前点做最近邻匹配
        float prevVal = findNearestValue(yesterdayData, nearest.timestamp, yesterdayTimeOffsetMs);

        // 布局尺寸
        float pad = dp(8);
        float vPad = dp(6);
        float radius = dp(8);
        float arrowGap = dp(4);

        // 用 time/value/unit 三种字号分别测量对应的呈现文本。
        float timePartW = tooltipTimePaint.measureText(timeText);
        float valuePartW = tooltipValuePaint.measureText(dataStr);
        float unitW = tooltipUnitPaint.measureText(yAxisLabel);
        float gap = dp(4);

        String prevDataStr = (prevVal != -1f) ? formatValue(prevVal) : "--";
        float prevValueW = tooltipValuePaint.measureText(prevDataStr);
        // Both series labels are measured with the time paint because they are drawn with it.
        float unit1Width = tooltipTimePaint.measureText(yAxisLabel1);
        float unit2Width = tooltipTimePaint.measureText(yAxisLabel2);

        // 第一组 (今日): time [· unit1] + dataStr + · + yAxisLabel
        float timeSlotW = !yAxisLabel1.isEmpty() ? gap + unit1Width + timePartW : timePartW;
        float valueSlot = valuePartW + gap;
        float contentW = timeSlotW + (valueSlot + gap + unitW);

        // 第二组 (昨日)
        if (prevVal != -1f) {
            if (!yAxisLabel2.isEmpty()) contentW += gap + unit2Width;
            contentW += gap + prevValueW + gap + unitW;
        }
        float tipW = contentW + pad * 2;

        float arrowW = tooltipArrowDrawable != null ? dp(12.8f) : 0f;
        float arrowH = tooltipArrowDrawable != null ? dp(10.4f) : 0f;

        float timeH = tooltipTimePaint.descent() - tooltipTimePaint.ascent();
        float valueH = tooltipValuePaint.descent() - tooltipValuePaint.ascent();
        float unitH = tooltipUnitPaint.descent() - tooltipUnitPaint.ascent();
        // The box is as tall as the tallest of the three text sizes, plus 6dp above and below.
        float tipH = vPad * 2 + Math.max(Math.max(timeH, valueH), unitH);

        // 自下而上：图表顶部 → 间距 → 箭头 → 间距 → 标签背景
        float bottomMargin = dp(4);
        float arrowBottom = chartT - bottomMargin;
        float arrowTop = arrowBottom - arrowH;
        float tipBottom = arrowTop - arrowGap;
        float tipTop = tipBottom - tipH;

        // The box is centred on the indicator and then pushed inside the plot. The right clamp
        // runs last, so a box wider than the plot stays flush right.
        float tipLeft = touchX - tipW / 2f;
        if (tipLeft < chartL) tipLeft = chartL;
        if (tipLeft + tipW > chartR) tipLeft = chartR - tipW;

        // 悬浮标签背景 —— #E7E7E7
        RectF bgRect = new RectF(tipLeft, tipTop, tipLeft + tipW, tipBottom);
        canvas.drawRoundRect(bgRect, radius, radius, tooltipBgPaint);

        // 底部箭头 —— 使用 drawable
        if (tooltipArrowDrawable != null) {
            // The arrow follows touchX, not the clamped box, so it stays on the indicator line
            // even when the box is shifted.
            float arrowLeft = touchX - arrowW / 2f;
            tooltipArrowDrawable.setBounds((int) arrowLeft, (int) arrowTop,
                    (int) (arrowLeft + arrowW), (int) arrowBottom);
            tooltipArrowDrawable.draw(canvas);
        }

        // 文字 —— 在 bg 区域内垂直居中
        float textY = tipTop + tipH / 2;
        float startX = tipLeft + pad;

        // Time
        tooltipTimePaint.setTextAlign(Paint.Align.LEFT);
        // ascent is negative, so subtracting half of (ascent + descent) from the centre gives the
        // baseline that centres the glyphs vertically.
        float timeBaseline = textY - (tooltipTimePaint.ascent() + tooltipTimePaint.descent()) / 2;
        canvas.drawText(timeText, startX, timeBaseline, tooltipTimePaint);
        startX += timePartW + gap;

        // 第一组：[unit1 ·]
        if (!yAxisLabel1.isEmpty()) {
            canvas.drawText(yAxisLabel1, startX, timeBaseline, tooltipTimePaint);
            startX += unit1Width + gap;
        }

        // Value1 + gap + unit
        tooltipValuePaint.setTextAlign(Paint.Align.LEFT);
        float valBaseline = textY - (tooltipValuePaint.ascent() + tooltipValuePaint.descent()) / 2;
        canvas.drawText(dataStr, startX, valBaseline, tooltipValuePaint);
        startX += valueSlot;

        tooltipUnitPaint.setTextAlign(Paint.Align.LEFT);
        float unitBaseline = textY - (tooltipUnitPaint.ascent() + tooltipUnitPaint.descent()) / 2;
        // The same unit text follows both values.
        canvas.drawText(yAxisLabel, startX, unitBaseline, tooltipUnitPaint);
        startX += unitW;

        // 第二组：[unit2 ·] Value2 + gap + unit
        if (prevVal != -1f) {
            startX += gap;
            if (!yAxisLabel2.isEmpty()) {
                canvas.drawText(yAxisLabel2, startX, timeBaseline, tooltipTimePaint);
                startX += unit2Width + gap;
            }
            canvas.drawText(prevDataStr, startX, valBaseline, tooltipValuePaint);
            startX += prevValueW + gap;
            canvas.drawText(yAxisLabel, startX, unitBaseline, tooltipUnitPaint);
        }
    }

    private void drawLegend(Canvas canvas, int w, float chartBottom) {
        float legendDotR = dp(4);
        float legendTextGap = dp(6);
        float legendItemGap = dp(20);

        // The baseline centres the text in the legend strip; the dots are centred on the strip's
        // midline.
        float legendY = chartBottom + legendH / 2
                - (legendTextPaint.ascent() + legendTextPaint.descent()) / 2;
        float todayTextW = legendTextPaint.measureText(todayLabel);
        float yestTextW = legendTextPaint.measureText(yesterdayLabel);
        float refTextW = legendTextPaint.measureText(refLabel);

        float todayItemW = legendDotR * 2 + legendTextGap + todayTextW;
        float yestItemW = legendDotR * 2 + legendTextGap + yestTextW;
        float refItemW = legendDotR * 2 + legendTextGap + refTextW;
        float totalW = todayItemW + legendItemGap + yestItemW + legendItemGap + refItemW;
        // The three items are centred as one row, each one a dot, a 6dp gap and its text, with
        // 20dp between items.
        float startX = (w - totalW) / 2;

        float x = startX;
        legendDotPaint.setColor(todayColor);
        canvas.drawCircle(x + legendDotR, chartBottom + legendH / 2, legendDotR, legendDotPaint);
        x += legendDotR * 2 + legendTextGap;
        legendTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(todayLabel, x, legendY, legendTextPaint);
        x += todayTextW + legendItemGap;

        legendDotPaint.setColor(yesterdayColor);
        canvas.drawCircle(x + legendDotR, chartBottom + legendH / 2, legendDotR, legendDotPaint);
        x += legendDotR * 2 + legendTextGap;
        canvas.drawText(yesterdayLabel, x, legendY, legendTextPaint);
        x += yestTextW + legendItemGap;

        // The reference dot uses the fixed COLOR_LEGEND_REF, so setReferenceFillColor does not
        // change it.
        legendDotPaint.setColor(COLOR_LEGEND_REF);
        canvas.drawCircle(x + legendDotR, chartBottom + legendH / 2, legendDotR, legendDotPaint);
        x += legendDotR * 2 + legendTextGap;
        canvas.drawText(refLabel, x, legendY, legendTextPaint);
    }

    // --- 工具方法 ---

    private DataPoint findNearestDataPointWithin(List<DataPoint> data, long ts, long radiusMs) {
        if (data.isEmpty()) return null;
        DataPoint nearest = null;
        long bestDist = Long.MAX_VALUE;
        for (DataPoint dp : data) {
            long dist = Math.abs(dp.timestamp - ts);
            if (dist < bestDist) {
                bestDist = dist;
                nearest = dp;
            }
        }
        return (nearest != null && bestDist <= radiusMs) ? nearest : null;
    }

    private String formatValue(float val) {
        // Rounds half up to one decimal and drops a ".0". For example, 6.25 gives round(62.5) = 63
        // and "6.3", 12.96 gives 130 and "13", and 7.0 gives "7". The decimal separator follows
        // the default locale.
        float rounded = Math.round(val * 10) / 10f;
        if (rounded == (int) rounded) {
            return String.valueOf((int) rounded);
        }
        return String.format(Locale.getDefault(), "%.1f", rounded);
    }

    private String normalizeRefLabel(String label) {
        if (label == null || label.isEmpty()) return "";
        // Cuts to at most two decimals by truncation, then drops trailing zeros and a bare dot.
        // For example, "3.90" becomes "3.9", "10.00" becomes "10" and "5.678" becomes "5.67"; text
        // with no dot is returned unchanged.
        int dotIdx = label.indexOf('.');
        if (dotIdx < 0) return label;
        String trimmed = label.substring(0, Math.min(label.length(), dotIdx + 3));
        while (trimmed.endsWith("0")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.endsWith(".")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    private float parseRefValue(String label, float defaultVal) {
        // Empty text and text that is not a number both give the caller's default: 0 for the first
        // range and NaN for the second.
        if (label == null || label.isEmpty()) return defaultVal;
        try {
            return Float.parseFloat(label);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Measured with the bold 11sp reference paint, the one the labels are drawn with. A
     * second-range label is included only when its value is non-NaN.
     */
    private float measureMaxRefLabelWidth() {
        float maxWidth = Math.max(
                refLabelPaint.measureText(refMinLabel),
                refLabelPaint.measureText(refMaxLabel));
        if (!Float.isNaN(refMin2)) {
            maxWidth = Math.max(maxWidth, refLabelPaint.measureText(refMin2Label));
        }
        if (!Float.isNaN(refMax2)) {
            maxWidth = Math.max(maxWidth, refLabelPaint.measureText(refMax2Label));
        }
        return maxWidth;
    }

    /**
     * Converts dp to pixels for the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Unlike dp, sp also applies the user's font scale, so text-related offsets grow with larger
     * system fonts.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
