/*
 * Draws one month of daily glucose rate percentages as stacked bars with rounded tops, plus a
 * dashed percent grid, date labels, a tooltip for the selected day and a tappable legend. setData
 * parses the beans into RateDataPoint entries sorted by time and sets the X range to the calendar
 * month of the earliest point. onDraw lays out the plot, caches its left edge and width, and then
 * draws the grid, bars, indicator, tooltip and legend in that order. onTouchEvent reads the chart
 * bounds and legend hit rects stored by the last draw, so touches only line up with what is on
 * screen after at least one draw. The selection is kept in touchX and touchNearestPoint, and
 * notifyTouchData snaps it to the centre of the nearest day's slot.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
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
import com.zalderen.family.bean.BloodMonthChartRateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 血糖达标率每日柱状图
 *
 * 视图结构（从上到下）：
 * 1. 选中项触摸提示 tooltip（图表上方）
 * 2. 左侧 Y 轴和底部 X 轴
 * 3. 底部图例（TIR / TBR / TAR 及图标）
 *
 * 每根日柱状图 = 对应日期的 TAR + TBR + TIR 自下而上叠加，顶部为圆角胶囊形状
 */
public class BloodGlucoseRateChartView extends View {

    // ---------- 颜色常量 ----------
    private static final int COLOR_TIR = 0xFFD6DC67;   // TIR 颜色
    private static final int COLOR_TBR = 0xFFB1B839;   // TBR 颜色
    private static final int COLOR_TAR = 0xFF888E11;   // TAR 颜色
    private static final int COLOR_GRID = 0xFFE8E8E8;  // 网格线灰色
    private static final int COLOR_TEXT_GRAY = 0xFF999999; // 次要文字灰色
    private static final int COLOR_TEXT_DARK = 0xFF333333; // 深色文字
    private static final int COLOR_TOOLTIP_BG = 0xFFE7E7E7; // tooltip 背景色
    private static final int COLOR_INDICATOR = 0xFFAAAAAA;  // 指示线颜色
    /**
     * Bars that are not selected use 0.3 opacity, which the int casts turn into an alpha of 76
     * (0.3 × 255 = 76.5, truncated).
     */
    private static final float BAR_ALPHA_NORMAL = 0.3f;
    private static final float BAR_ALPHA_SELECTED = 1.0f;

    // ---------- 数据 ----------
    private final List<RateDataPoint> dataList = new ArrayList<>();

    // ---------- X 轴（日级精度） ----------
    private long xStartTimestamp = 0;
    /**
     * With xStartTimestamp, this marks out the displayed month in milliseconds. Every x-to-time
     * mapping divides by the difference, so the methods that use it return early when it is zero
     * or negative.
     */
    private long xEndTimestamp = 0;

    // ---------- 触摸状态 ----------
    private boolean isTouching = true;
    /**
     * -1 means nothing is selected yet, and onDraw then selects the last data point. setData
     * resets it to -1, so new data always starts with its latest day selected. Otherwise it holds
     * the centre of the selected day's slot in view pixels.
     */
    private float touchX = -1;  // 选中 X 坐标（像素）
    /**
     * The selected day's point. drawBars compares timestamps with it to pick the opaque bar, and
     * onDraw shows the indicator and tooltip only while it is non-null.
     */
    private RateDataPoint touchNearestPoint;

    // ---------- 触摸回调 ----------
    public interface OnTouchDataListener {
        /**
         * Receives the selected day formatted as MM/dd and its three raw percentages, on each
         * touch down or move that resolves to a data point.
         */
        void onTouchData(String dateStr, float tir, float tbr, float tar);
    }

    // ---------- 图标按钮点击回调 ----------
    public interface OnExplainIconClickListener {
        /**
         * Both arguments receive the same string: TIR, TBR or TAR.
         */
        void onExplainIconClick(String type, String typeName);
    }

    private OnTouchDataListener touchDataListener;
    private OnExplainIconClickListener explainIconClickListener;

    // ---------- 图标按钮点击区域 ----------
    private Drawable explainIconDrawable;
    /**
     * Three hit rectangles stored as left, top, width, height at offsets 0, 4 and 8. drawLegend
     * rewrites them on every draw, and until the first draw they are all zero-sized at the origin.
     */
    private float[] legendItemRects = new float[12]; // TIR, TBR, TAR 的点击区域 (left, top, width, height)

    // ---------- 画笔 ----------
    private Paint gridPaint;
    private Paint axisLabelPaint;
    private Paint tirBarPaint;
    private Paint tbrBarPaint;
    private Paint tarBarPaint;
    private Paint indicatorPaint;
    private Paint tooltipBgPaint;
    private Paint tooltipTimePaint;
    private Paint tooltipValueSmallPaint;
    private Paint tooltipValueLargePaint;
    private Paint tooltipUnitPaint;
    private Paint legendDotPaint;
    private Paint legendTextPaint;
    private Drawable tooltipArrowDrawable;

    // ---------- 布局计算值 ----------
    private float chartPadL, chartPadR, chartPadT, chartPadB;
    private float legendH;
    /**
     * onTouchEvent uses these values from the most recent onDraw. Both are 0 before the first
     * draw, so an ACTION_DOWN then passes the chart-area check only at x equal to 0.
     */
    private float computedChartL, computedChartW; // 由 onDraw 计算后缓存的图表区域位置
    /**
     * This path is reused for every dashed grid line, and barRect for every stacked segment,
     * instead of allocating a new object per line.
     */
    private final Path dashPath = new Path();
    private final RectF barRect = new RectF();

    public BloodGlucoseRateChartView(Context context) {
        this(context, null);
    }

    public BloodGlucoseRateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodGlucoseRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
        initPaints();
    }

    /**
     * Fixed margins around the plot in dp. The 56 dp top margin is where drawTouchTooltip places
     * the tooltip and arrow above the bars, and legendH is kept below the X labels for the legend
     * row.
     */
    private void initDimens() {
        chartPadL = dp(28);
        chartPadR = dp(8);
        chartPadT = dp(56);
        chartPadB = dp(24);
        legendH = dp(30);
    }

    private void initPaints() {
        // 网格线画笔（灰色虚线）
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(COLOR_GRID);
        // Dash pattern of 4 dp on and 3 dp off from phase 0, shared by the horizontal and vertical
        // grid lines.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));

        // 轴标签画笔
        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setTextSize(sp(10));
        axisLabelPaint.setColor(COLOR_TEXT_GRAY);

        // TIR 柱画笔（带透明度）
        tirBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tirBarPaint.setStyle(Paint.Style.FILL);
        tirBarPaint.setColor(COLOR_TIR);
        // drawBars sets the alpha of all three bar paints before each bar it draws, so this
        // starting value is always replaced before use.
        tirBarPaint.setAlpha((int) (BAR_ALPHA_NORMAL * 255));

        // TBR 柱画笔（带透明度）
        tbrBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tbrBarPaint.setStyle(Paint.Style.FILL);
        tbrBarPaint.setColor(COLOR_TBR);
        tbrBarPaint.setAlpha((int) (BAR_ALPHA_NORMAL * 255));

        // TAR 柱画笔（带透明度）
        tarBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tarBarPaint.setStyle(Paint.Style.FILL);
        tarBarPaint.setColor(COLOR_TAR);
        tarBarPaint.setAlpha((int) (BAR_ALPHA_NORMAL * 255));

        // 触摸指示线画笔
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(dp(0.8f));
        indicatorPaint.setColor(COLOR_INDICATOR);

        // 图例圆点画笔
        legendDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendDotPaint.setStyle(Paint.Style.FILL);

        // 图例文字画笔
        legendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setTextSize(sp(9));
        legendTextPaint.setColor(COLOR_TEXT_DARK);

        // Tooltip 背景画笔
        tooltipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipBgPaint.setStyle(Paint.Style.FILL);
        tooltipBgPaint.setColor(COLOR_TOOLTIP_BG);

        // Tooltip 时间文字画笔
        tooltipTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipTimePaint.setTextSize(sp(10));
        tooltipTimePaint.setColor(COLOR_TEXT_GRAY);

        // Tooltip 数值小文字画笔（TIB, TBR, TAR）
        tooltipValueSmallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipValueSmallPaint.setTextSize(sp(11));
        tooltipValueSmallPaint.setColor(COLOR_TEXT_DARK);

        // Tooltip 大数字画笔（TIR 的百分比值，加粗）
        tooltipValueLargePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipValueLargePaint.setTextSize(sp(13));
        tooltipValueLargePaint.setFakeBoldText(true);
        tooltipValueLargePaint.setColor(COLOR_TEXT_DARK);

        // Tooltip 单位画笔
        tooltipUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipUnitPaint.setTextSize(sp(9));
        tooltipUnitPaint.setColor(COLOR_TEXT_DARK);

        // 加载箭头图标（用于 tooltip 底部指向选中点）
        tooltipArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_top_grey);
        // These bounds are only a starting size; drawTouchTooltip sets new bounds around touchX
        // before every draw.
        if (tooltipArrowDrawable != null) {
            int w = (int) dp(12.8f);
            int h = (int) dp(10.4f);
            tooltipArrowDrawable.setBounds(0, 0, w, h);
        }

        // 加载说明图标（图例文字右侧的图标）
        explainIconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_explain_gray);
        // drawLegend resets these bounds three times per draw, once per legend item; the 9 dp size
        // matches iconSize there.
        if (explainIconDrawable != null) {
            int size = (int) dp(9);
            explainIconDrawable.setBounds(0, 0, size, size);
        }
    }

    // ================================================================
    //  数据注入
    // ================================================================

    /**
     * 设置当月每日达标率数据
     *
     * @param beans 当月每日的日期和血糖达标率数据
     */
    public void setData(List<BloodMonthChartRateBean> beans) {
        // Clears the previous points and selection before parsing. With null or empty input the
        // chart redraws with no bars, and the X range from earlier data is left as it was.
        dataList.clear();
        touchX = -1;  // 重置触摸状态，避免使用陈旧的位置
        touchNearestPoint = null;

        if (beans == null || beans.isEmpty()) {
            invalidate();
            return;
        }

        for (BloodMonthChartRateBean bean : beans) {
            // An empty or unparseable date becomes 0, and an unparseable rate becomes 0, so a bad
            // row still adds a point instead of throwing.
            long timestamp = parseDateToTimestamp(bean.getDate());
            float tir = parseFloatSafe(bean.getHealthDataMap().getDaily_tir());
            float tbr = parseFloatSafe(bean.getHealthDataMap().getDaily_tbr());
            float tar = parseFloatSafe(bean.getHealthDataMap().getDaily_tar());

            dataList.add(new RateDataPoint(timestamp, tir, tbr, tar));
        }

        // 按时间排序
        dataList.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));

        // 按首个数据点所在月份设置 X 轴范围
        if (!dataList.isEmpty()) {
            // After sorting, index 0 is the earliest day, so the axis shows that day's calendar
            // month. drawBars later skips points from other months through its day-offset range
            // check.
            setXRange(dataList.get(0).timestamp);
        }

        invalidate();
    }

    /**
     * 设置 X 轴时间范围
     */
    public void setXTimeRange(long startTimestamp, long endTimestamp) {
        // Unlike setXRange, this takes the bounds exactly as given. Bar slots and touch snapping
        // still use the day count of the month that contains startTimestamp.
        this.xStartTimestamp = startTimestamp;
        this.xEndTimestamp = endTimestamp;
        invalidate();
    }

    /**
     * 根据给定时间戳设置 X 轴范围为该时间戳所在月份的月初-月末
     */
    public void setXRange(long timestamp) {
        // Uses the default time zone. The range runs from local midnight on day 1 to the last
        // millisecond of the month, so a 30-day month spans 30 days minus 1 ms.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        xStartTimestamp = cal.getTimeInMillis();

        // Adding one month and then subtracting 1 ms lands on the month's final instant. This
        // keeps the end inside the same month, so formatting it as MM/dd gives the month's last
        // day.
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.MILLISECOND, -1);
        xEndTimestamp = cal.getTimeInMillis();
        invalidate();
    }

    // ================================================================
    //  回调设置 & 尺寸
    // ================================================================

    public void setOnTouchDataListener(OnTouchDataListener listener) {
        this.touchDataListener = listener;
    }

    public void setOnExplainIconClickListener(OnExplainIconClickListener listener) {
        this.explainIconClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the spec size, whatever its mode. Height is 220 dp unless the parent
        // sets it exactly or caps it lower.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int desired = (int) dp(220);
        int h;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                h = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                h = Math.min(desired, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                h = desired;
        }
        setMeasuredDimension(w, h);
    }

    // ================================================================
    //  触摸处理
    // ================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Bounds come from the last onDraw. The legend icon check runs first, so a tap on a legend
        // item is consumed before the chart-area check is made.
        float left = computedChartL;
        float right = left + computedChartW;

        // 先检查图例区域的图标点击
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A hit on any legend item returns true even when no listener is set, so that down
            // event is always consumed.
            if (handleExplainIconClick(event.getX(), event.getY())) {
                return true;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 仅在图表区域内触摸时才接管事件
                if (event.getX() < left || event.getX() > right) {
                    // Only the horizontal span of the plot is tested. Returning false for a down
                    // outside it turns down the whole gesture, so later events of that gesture are
                    // not delivered here.
                    return false;
                }
                isTouching = true;
                touchX = event.getX();

                // 请求父 View 不拦截触摸事件，防止被父容器的滑动拦截
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops scrolling parents from taking over the drag; ACTION_UP and
                    // ACTION_CANCEL release this lock again.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                notifyTouchData();
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // Clamping keeps the ratio in notifyTouchData within 0..1, so a drag past
                    // either edge selects the nearest day at that edge.
                    touchX = Math.max(left, Math.min(right, event.getX()));
                    notifyTouchData();
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTouching) {
                    // Releases the lock taken on ACTION_DOWN so parents can scroll again. touchX
                    // and touchNearestPoint are left as they are, so the tooltip stays on the last
                    // selected day.
                    ViewParent parent2 = getParent();
                    if (parent2 != null) {
                        parent2.requestDisallowInterceptTouchEvent(false);
                    }
                    // 保持最后一个触摸位置，点击外部不隐藏tooltip
                    invalidate(); // 触发重绘
                    return true;
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void notifyTouchData() {
        // Also clears the selection when the chart has not been laid out or has no data.
        if (computedChartW <= 0 || dataList.isEmpty()) {
            touchNearestPoint = null;
            return;
        }

        // 根据 touchX 反算时间戳，找到最近的一天
        float relativeX = touchX - computedChartL;
        // Maps the pixel back to a time linearly. On a 300 px plot, a touchX 150 px right of the
        // left edge gives ratio 0.5 and a timestamp halfway through the range.
        float ratio = relativeX / computedChartW;
        long timeRange = xEndTimestamp - xStartTimestamp;
        // A zero or negative span returns here, leaving the previous touchNearestPoint and the
        // unsnapped touchX in place.
        if (timeRange <= 0) return;

        long touchTimestamp = xStartTimestamp + (long) (ratio * timeRange);
        RateDataPoint nearest = findNearestDataPoint(touchTimestamp);

        touchNearestPoint = nearest;

        // 将 touchX 吸附到最近数据点的 X 位置，让指示线和tooltip精确对齐
        if (nearest != null) {
            // Snaps touchX to the centre of the day's slot, which is the same centre drawBars uses
            // when the bar width is not clamped. For dayIndex 9 in a 30-day month on a 300 px
            // plot, touchX = computedChartL + 9.5 / 30 × 300 = computedChartL + 95. Rounding
            // absorbs a daylight-saving hour between midnights.
            long dayIndex = Math.round((nearest.timestamp - xStartTimestamp) / 86400000.0);
            float chartW = computedChartW;
            touchX = computedChartL + (dayIndex + 0.5f) / getDaysInMonth() * chartW;
        }

        // The listener is called only when a point was found. The date uses the default time zone
        // and locale with the MM/dd pattern.
        if (touchDataListener != null && nearest != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(nearest.timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
            String dateStr = sdf.format(cal.getTime());
            touchDataListener.onTouchData(dateStr, nearest.tir, nearest.tbr, nearest.tar);
        }
    }

    /**
     * Scans every point in order. On equal distances the strict comparison keeps the first one
     * found, which is the earlier point because the list is sorted by time.
     */
    private RateDataPoint findNearestDataPoint(long touchTimestamp) {
        if (dataList.isEmpty()) return null;

        long minDiff = Long.MAX_VALUE;
        RateDataPoint nearest = null;

        for (RateDataPoint point : dataList) {
            long diff = Math.abs(point.timestamp - touchTimestamp);
            if (diff < minDiff) {
                minDiff = diff;
                nearest = point;
            }
        }

        return nearest;
    }

    // ================================================================
    //  绘制
    // ================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Until the view has a size, nothing is drawn and the cached chart bounds are not updated.
        if (w == 0 || h == 0) return;

        float graphR = w - chartPadR;
        float graphT = chartPadT;
        // The plot bottom leaves chartPadB for the X date labels and legendH for the legend row
        // beneath them.
        float graphB = h - chartPadB - legendH;

        // 根据 Y 轴标签宽度动态确定 graphL，防止标签溢出到控件左边界外
        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        // Measures the six Y labels, 0% to 100% in steps of 20, to size the left margin. Every
        // value is whole, so only the integer branch runs, which matches the labels drawGrid
        // prints.
        float maxLabelWidth = 0;
        for (int i = 0; i < 6; i++) {
            float value = i * 20f;
            String label = (value == (int) value)
                    ? (int) value + "%"
                    : String.format(Locale.getDefault(), "%.0f%%", value);
            float labelW = axisLabelPaint.measureText(label);
            if (labelW > maxLabelWidth) maxLabelWidth = labelW;
        }
        // Labels are drawn right-aligned 4 dp left of graphL, which leaves 4 dp between the widest
        // label and the view's left edge.
        float graphL = maxLabelWidth + dp(8); // 标签宽度 + 间距

        float graphW = graphR - graphL;
        float graphH = graphB - graphT;

        // Cached before the size check, so touch handling sees the current layout even when
        // nothing else is drawn.
        computedChartL = graphL;
        computedChartW = graphW;

        if (graphW <= 0 || graphH <= 0) return;

        // 尚未选中时，自动选中最后一个数据点，让 tooltip 直接显示
        if (touchX == -1 && !dataList.isEmpty()) {
            // dataList is sorted, so the last entry is the latest day. Its X position uses the
            // same slot-centre formula as notifyTouchData.
            touchNearestPoint = dataList.get(dataList.size() - 1);
            long dayIndex = Math.round((touchNearestPoint.timestamp - xStartTimestamp) / 86400000.0);
            touchX = (dayIndex + 0.5f) / getDaysInMonth() * computedChartW + computedChartL;
        }

        // 1. 网格线 + Y 轴标签
        drawGrid(canvas, graphL, graphT, graphR, graphB, graphW, graphH);

        // 2. 绘制每日堆叠柱（TAR 底部、TBR 中间、TIR 顶部）
        drawBars(canvas, graphL, graphT, graphW, graphH, graphB);

        // 3. 触摸指示线 + tooltip
        if (isTouching && touchNearestPoint != null) {
            // isTouching starts true and onTouchEvent only ever sets it to true, so this branch
            // depends on whether a point is selected. The indicator and tooltip are drawn after
            // the bars so they sit on top.
            drawIndicatorLine(canvas, graphT, graphB);
            drawTouchTooltip(canvas, graphL, graphT, graphR, graphW, graphH);
        }

        // 4. 底部图例
        float legendY = graphB + chartPadB;
        // The legend starts chartPadB below the plot bottom, after the date labels, and fills the
        // remaining legendH.
        drawLegend(canvas, w, legendY);
    }

    // ---- 网格线 + Y 轴标签 ----
    private void drawGrid(Canvas canvas, float graphL, float graphT,
                          float graphR, float graphB, float graphW, float graphH) {
        // Y 轴标签：0%, 20%, 40%, 60%, 80%, 100%
        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        // Six lines at 0%, 20%, up to 100%, each at y = graphB − value / 100 × graphH. For
        // example, 60% on a 150 px tall plot sits 90 px above the bottom.
        for (int i = 0; i < 6; i++) {
            float value = i * 20f;
            float ratio = value / 100f;
            float y = graphB - ratio * graphH;

            // 水平网格线（虚线）
            dashPath.reset();
            dashPath.moveTo(graphL, y);
            dashPath.lineTo(graphR, y);
            canvas.drawPath(dashPath, gridPaint);

            // Y 轴标签
            String label = (int) value + "%";
            // The sp(3.5) offset roughly centres the 10 sp text on its line. The right alignment
            // set above puts the end of the label 4 dp left of the plot.
            canvas.drawText(label, graphL - dp(4), y + sp(3.5f), axisLabelPaint);
        }

        // X 轴标签：按天显示（日-精确）
        drawDayPrecisionGrid(canvas, graphL, graphT, graphR, graphB, graphW, graphH);
    }

    // ---- X 轴（日级精度）网格 ----
    private void drawDayPrecisionGrid(Canvas canvas, float graphL, float graphT,
                                      float graphR, float graphB, float graphW, float graphH) {
        long timeRange = xEndTimestamp - xStartTimestamp;
        if (timeRange <= 0) return;

        // 显示 5 个标签点
        int numLabels = 5;
        // Integer division splits the span into four equal steps. In a 30-day month a step is
        // about 7.5 days, which places labels at 0, ¼, ½, ¾ and just under the full width; the
        // last one still formats as the month's final day.
        long step = timeRange / (numLabels - 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());

        for (int i = 0; i < numLabels; i++) {
            long ts = xStartTimestamp + i * step;
            // (ts − start) / timeRange stays within 0..1, so x stays between graphL and graphR.
            // The 1 px tolerance in the check below absorbs float rounding.
            float x = graphL + (float) (ts - xStartTimestamp) / timeRange * graphW;

            if (x < graphL - 1 || x > graphR + 1) continue;

            // 竖直虚线网格
            dashPath.reset();
            dashPath.moveTo(x, graphT);
            dashPath.lineTo(x, graphB);
            canvas.drawPath(dashPath, gridPaint);

            // X 轴标签 - 根据位置调整对齐
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(ts);
            String dateLabel = sdf.format(cal.getTime());
            // The edge labels align left and right so the first and last dates stay inside the
            // plot width; the middle ones centre on their line.
            if (i == 0) {
                axisLabelPaint.setTextAlign(Paint.Align.LEFT);
            } else if (i == numLabels - 1) {
                axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                axisLabelPaint.setTextAlign(Paint.Align.CENTER);
            }
            // The baseline is 14 dp below the plot bottom, inside the 24 dp chartPadB margin.
            canvas.drawText(dateLabel, x, graphB + dp(14), axisLabelPaint);
        }
    }

    // ---- 绘制每日堆叠柱（圆角胶囊形） ----
    private void drawBars(Canvas canvas, float graphL, float graphT,
                          float graphW, float graphH, float graphB) {
        if (dataList.isEmpty()) return;
        if (xEndTimestamp - xStartTimestamp <= 0) return;

        // Each day gets an equal slot of graphW / daysInMonth, with 1 dp of gap on each side. On a
        // 300 px plot with 30 days, each slot is 10 px and each bar 10 px minus 2 dp. The 3 dp
        // minimum lets bars on very narrow plots reach into the gaps.
        int daysInMonth = getDaysInMonth();
        float barGap = dp(2);  // 柱间间距
        float availableWidth = graphW / daysInMonth;
        float barWidth = availableWidth - barGap;
        if (barWidth < dp(3)) barWidth = dp(3);

        for (RateDataPoint point : dataList) {
            // 计算日在月内的天索引 (0-based)
            long dayOffset = Math.round((point.timestamp - xStartTimestamp) / 86400000.0);
            // The offset is the rounded number of days from the month start. Points outside
            // 0..daysInMonth−1 are skipped.
            if (dayOffset < 0 || dayOffset >= daysInMonth) continue;

            float barL = graphL + dayOffset * availableWidth + barGap / 2f;
            float barR = barL + barWidth;

            // 选中状态判断
            boolean isSelected = touchNearestPoint != null
                    && touchNearestPoint.timestamp == point.timestamp;

            // 计算三层堆叠的 Y 坐标
            // 从底部到顶部: TAR → TBR → TIR
            float tarH = point.tar / 100f * graphH;
            // Each share is a fraction of the full plot height, stacked upward from graphB with
            // TAR at the bottom and TIR on top. The stack reaches graphT only when the three
            // shares add up to 100.
            float tbrH = point.tbr / 100f * graphH;
            float tirH = point.tir / 100f * graphH;

            float tarTop = graphB - tarH;
            float tbrTop = tarTop - tbrH;
            // tirTop is the top of the whole stack. When all three shares are 0 it equals graphB,
            // and the check below skips the bar.
            float tirTop = tbrTop - tirH;

            // 总高度为 0 时不渲染
            if (graphB - tirTop <= 0) continue;

            // 构建胶囊形路径（顶部为圆弧，底部为直角）
            float radius = barWidth / 2f;
            // A new Path is built for each bar. Its top is a semicircle with diameter barWidth, so
            // clipping to it rounds whichever segment is highest while the bottom stays square.
            Path capsulePath = new Path();
            // 从左底角开始
            capsulePath.moveTo(barL, graphB);
            // 左侧直线（从底部到圆心高度）
            capsulePath.lineTo(barL, tirTop + radius);
            // 左上角圆弧（圆心在 tirTop + radius，半径=barWidth/2）
            capsulePath.arcTo(
                    barL, tirTop, barL + radius * 2, tirTop + radius * 2,
                    180, 180, false);
            // 右侧直线（与左侧对称）
            capsulePath.lineTo(barR, tirTop + radius);
            // 右上角圆弧
            capsulePath.arcTo(
                    barR - radius * 2, tirTop, barR, tirTop + radius * 2,
                    180, 180, false);
            // 右底角
            capsulePath.lineTo(barR, graphB);
            // 闭合底部
            capsulePath.close();

            // 按胶囊形裁剪后绘制各层矩形
            int saveCount = canvas.save();
            // save and restoreToCount limit the clip to this bar, so it does not affect later
            // bars, the indicator, the tooltip or the legend.
            canvas.clipPath(capsulePath);

            // The three paints are shared by all bars, so their alpha is reset for each bar: 255
            // for the selected day and 76 for the rest.
            float alpha = isSelected ? BAR_ALPHA_SELECTED : BAR_ALPHA_NORMAL;
            tirBarPaint.setAlpha((int) (alpha * 255));
            tbrBarPaint.setAlpha((int) (alpha * 255));
            tarBarPaint.setAlpha((int) (alpha * 255));

            // 绘制 TAR（底部矩形）
            if (point.tar > 0) {
                // Segments with a zero share are skipped. Each rectangle spans the full bar width,
                // and the clip trims its rounded top.
                barRect.set(barL, tarTop, barR, graphB);
                canvas.drawRect(barRect, tarBarPaint);
            }

            // 绘制 TBR（中间矩形）
            if (point.tbr > 0) {
                barRect.set(barL, tbrTop, barR, tarTop);
                canvas.drawRect(barRect, tbrBarPaint);
            }

            // 绘制 TIR（顶部矩形）
            if (point.tir > 0) {
                barRect.set(barL, tirTop, barR, tbrTop);
                canvas.drawRect(barRect, tirBarPaint);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    // ---- 触摸指示线 ----
    private void drawIndicatorLine(Canvas canvas, float graphT, float graphB) {
        // touchX has already been snapped to the selected day's slot centre, so the line passes
        // through the middle of that bar.
        canvas.drawLine(touchX, graphT, touchX, graphB, indicatorPaint);
    }

    // ---- 绘制图表上方的 tooltip ----
    private void drawTouchTooltip(Canvas canvas, float graphL, float graphT,
                                  float graphR, float graphW, float graphH) {
        if (touchNearestPoint == null) return;

        // ---- 数据准备 ----
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(touchNearestPoint.timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        // Like the listener's date, this is MM/dd in the default time zone.
        String timeStr = sdf.format(cal.getTime());

        // formatPercent drops the decimal for whole values, so 43.0 prints as 43% and 24.5 as
        // 24.5%.
        String tirValue = formatPercent(touchNearestPoint.tir);
        String tbrValue = formatPercent(touchNearestPoint.tbr);
        String tarValue = formatPercent(touchNearestPoint.tar);

        // ---- 尺寸参数 ----
        float padH = dp(8);       // 水平内边距
        float padV = dp(6);       // 垂直内边距
        float gapSmall = dp(4);   // 小间距
        float cornerR = dp(8);     // 圆角半径

        // ---- 计算各组成部分宽度 ----
        float timeW = tooltipTimePaint.measureText(timeStr);
        float tibW = tooltipValueSmallPaint.measureText("TIB");
        float tirW = tooltipValueLargePaint.measureText(tirValue);
        float tbrLW = tooltipValueSmallPaint.measureText("TBR");
        float tbrW = tooltipValueSmallPaint.measureText(tbrValue);
        float tarLW = tooltipValueSmallPaint.measureText("TAR");
        float tarW = tooltipValueSmallPaint.measureText(tarValue);

        // The tooltip is a single row. Its width is the sum of the seven text pieces, six 4 dp
        // gaps and 8 dp of padding on each side, all measured with the same paints used to draw
        // them.
        float totalW = padH * 2
                + timeW + gapSmall        // "06/29" + gap
                + tibW + gapSmall         // "TIB" + gap
                + tirW + gapSmall         // "43.0%" + gap
                + tbrLW + gapSmall        // "TBR" + gap
                + tbrW + gapSmall         // "24.5%" + gap
                + tarLW + gapSmall        // "TAR" + gap
                + tarW;                   // "32.5%"

        // ---- 箭头尺寸 ----
        float actualArrowW = tooltipArrowDrawable != null ? dp(12.8f) : 0;
        float actualArrowH = tooltipArrowDrawable != null ? dp(10.4f) : 0;

        // ---- 计算文字行高度 ----
        float lineH = Math.max(
                tooltipValueLargePaint.descent() - tooltipValueLargePaint.ascent(),
                tooltipValueSmallPaint.descent() - tooltipValueSmallPaint.ascent()
        );
        // The height fits the taller of the large and small fonts, plus 6 dp of padding above and
        // below.
        float bgH = lineH + padV * 2;

        // ---- tooltip 位置：位于图表顶部上方，箭头在背景下方 ----
        float arrowBottom = graphT - dp(4);       // 箭头底边（靠近图表顶部）
        // Stacked upward from the plot top: a 4 dp gap, the arrow, another 4 dp gap, then the
        // background, all within the chartPadT margin.
        float arrowTop = arrowBottom - actualArrowH;
        float bgBottom = arrowTop - gapSmall;       // 背景底边
        float bgTop = bgBottom - bgH;               // 背景顶边

        // 水平居中（以 touchX 为中心），有边界收缩
        float bgLeft = touchX - totalW / 2f;
        // The tooltip is clamped into the plot's horizontal span. If it is wider than the plot,
        // the right-edge clamp runs last and wins, so the tooltip extends past graphL on the left.
        if (bgLeft < graphL) bgLeft = graphL;
        if (bgLeft + totalW > graphR) bgLeft = graphR - totalW;

        RectF bgRect = new RectF(bgLeft, bgTop, bgLeft + totalW, bgBottom);

        // ---- 绘制背景 ----
        canvas.drawRoundRect(bgRect, cornerR, cornerR, tooltipBgPaint);

        // ---- 绘制底部箭头 ----
        if (tooltipArrowDrawable != null) {
            // The arrow stays centred on touchX even when the clamps shift the background, so it
            // keeps pointing at the selected bar.
            float arrowLeft = touchX - actualArrowW / 2f;
            tooltipArrowDrawable.setBounds(
                    (int) arrowLeft,
                    (int) arrowTop,
                    (int) (arrowLeft + actualArrowW),
                    (int) arrowBottom
            );
            tooltipArrowDrawable.draw(canvas);
        }

        // ---- 绘制文字（水平单行） ----
        float textY = bgTop + bgH / 2f - (tooltipValueSmallPaint.ascent() + tooltipValueSmallPaint.descent()) / 2f;
        // Each baseline is the background's vertical centre minus half of that paint's ascent +
        // descent. This centres each font's glyph box on the same midline despite the different
        // text sizes.
        float textYLarge = bgTop + bgH / 2f - (tooltipValueLargePaint.ascent() + tooltipValueLargePaint.descent()) / 2f;
        float timeY = bgTop + bgH / 2f - (tooltipTimePaint.ascent() + tooltipTimePaint.descent()) / 2f;
        // cursorX advances by each measured width plus gapSmall, matching the sum in totalW, so
        // the last piece ends padH before the right edge of the background.
        float cursorX = bgLeft + padH;

        // 时间
        tooltipTimePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(timeStr, cursorX, timeY, tooltipTimePaint);
        cursorX += timeW + gapSmall;

        // TIB:
        tooltipValueSmallPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("TIB", cursorX, textY, tooltipValueSmallPaint);
        cursorX += tibW + gapSmall;

        // TIR%
        tooltipValueLargePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(tirValue, cursorX, textYLarge, tooltipValueLargePaint);
        cursorX += tirW + gapSmall;

        // TBR
        canvas.drawText("TBR", cursorX, textY, tooltipValueSmallPaint);
        cursorX += tbrLW + gapSmall;

        // TBR%
        canvas.drawText(tbrValue, cursorX, textY, tooltipValueSmallPaint);
        cursorX += tbrW + gapSmall;

        // TAR
        canvas.drawText("TAR", cursorX, textY, tooltipValueSmallPaint);
        cursorX += tarLW + gapSmall;

        // TAR%
        canvas.drawText(tarValue, cursorX, textY, tooltipValueSmallPaint);
    }

    // ---- 图标按钮点击处理 ----
    private boolean handleExplainIconClick(float x, float y) {
        // Tests the rects from the last drawLegend in the order TIR, TBR, TAR. Each one spans from
        // the item's dot to its icon over the full legend height, so tapping the dot or label also
        // counts.
        String[] types = {"TIR", "TBR", "TAR"};
        for (int i = 0; i < 3; i++) {
            float left = legendItemRects[i * 4];
            float top = legendItemRects[i * 4 + 1];
            float width = legendItemRects[i * 4 + 2];
            float height = legendItemRects[i * 4 + 3];
            if (x >= left && x <= left + width && y >= top && y <= top + height) {
                if (explainIconClickListener != null) {
                    explainIconClickListener.onExplainIconClick(types[i], types[i]);
                }
                return true;
            }
        }
        return false;
    }

    // ---- 底部图例 ----
    private void drawLegend(Canvas canvas, int totalW, float legendY) {
        // All sizes are in dp. Without the drawable, iconSize is 0, so the item widths and hit
        // rects shrink to match.
        float dotR = dp(4);     // 圆点半径
        float dotGap = dp(6);   // 圆点与文字间距
        float itemGap = dp(36); // 图例项间隙
        float textGap = dp(3);  // 文字与图标间距
        float iconSize = explainIconDrawable != null ? dp(9) : 0; // 说明图标尺寸

        // 测量每项宽度（圆点 + 间隙 + 文字 + 间隙 + 图标）
        float tirTextW = legendTextPaint.measureText("TIR");
        float tbrTextW = legendTextPaint.measureText("TBR");
        float tarTextW = legendTextPaint.measureText("TAR");
        float tirW = dotR * 2 + dotGap + tirTextW + textGap + iconSize;
        float tbrW = dotR * 2 + dotGap + tbrTextW + textGap + iconSize;
        float tarW = dotR * 2 + dotGap + tarTextW + textGap + iconSize;

        // The whole row, including the icons and two 36 dp gaps, is centred in the view width
        // rather than the plot width.
        float totalLegendW = tirW + itemGap + tbrW + itemGap + tarW;
        float startX = (totalW - totalLegendW) / 2f;
        float cy = legendY + legendH / 2f;
        // This baseline centres the legend text on cy, the middle of the legend row.
        float fontOff = cy - (legendTextPaint.ascent() + legendTextPaint.descent()) / 2f;
        float iconTop = cy - iconSize / 2f;

        // TIR
        legendDotPaint.setColor(COLOR_TIR);
        float cx = startX + dotR;
        canvas.drawCircle(cx, cy, dotR, legendDotPaint);
        float tx = cx + dotR + dotGap;
        legendTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("TIR", tx, fontOff, legendTextPaint);

        // TIR 图标
        float tiriconLeft = tx + tirTextW + textGap;
        if (explainIconDrawable != null) {
            explainIconDrawable.setBounds(
                    (int) tiriconLeft, (int) iconTop,
                    (int) (tiriconLeft + iconSize), (int) (iconTop + iconSize));
            explainIconDrawable.draw(canvas);
        }
        // Hit rect for this item, from the dot's left edge to the icon's right edge and covering
        // the full legendH band from legendY. The next item starts one itemGap after this icon.
        legendItemRects[0] = startX;
        legendItemRects[1] = legendY;
        legendItemRects[2] = tiriconLeft + iconSize - startX;
        legendItemRects[3] = legendH;

        // TBR
        startX = tiriconLeft + iconSize + itemGap;
        legendDotPaint.setColor(COLOR_TBR);
        cx = startX + dotR;
        canvas.drawCircle(cx, cy, dotR, legendDotPaint);
        tx = cx + dotR + dotGap;
        canvas.drawText("TBR", tx, fontOff, legendTextPaint);

        // TBR 图标
        float tbriconLeft = tx + tbrTextW + textGap;
        if (explainIconDrawable != null) {
            explainIconDrawable.setBounds(
                    (int) tbriconLeft, (int) iconTop,
                    (int) (tbriconLeft + iconSize), (int) (iconTop + iconSize));
            explainIconDrawable.draw(canvas);
        }
        legendItemRects[4] = startX;
        legendItemRects[5] = legendY;
        legendItemRects[6] = tbriconLeft + iconSize - startX;
        legendItemRects[7] = legendH;

        // TAR
        startX = tbriconLeft + iconSize + itemGap;
        legendDotPaint.setColor(COLOR_TAR);
        cx = startX + dotR;
        canvas.drawCircle(cx, cy, dotR, legendDotPaint);
        tx = cx + dotR + dotGap;
        canvas.drawText("TAR", tx, fontOff, legendTextPaint);

        // TAR 图标
        float tariconLeft = tx + tarTextW + textGap;
        if (explainIconDrawable != null) {
            explainIconDrawable.setBounds(
                    (int) tariconLeft, (int) iconTop,
                    (int) (tariconLeft + iconSize), (int) (iconTop + iconSize));
            explainIconDrawable.draw(canvas);
        }
        legendItemRects[8] = startX;
        legendItemRects[9] = legendY;
        legendItemRects[10] = tariconLeft + iconSize - startX;
        legendItemRects[11] = legendH;
    }

    // ================================================================
    //  工具方法
    // ================================================================

    /**
     * 获取当前月份的天数
     */
    private int getDaysInMonth() {
        // Day count of the month that contains xStartTimestamp, in the default time zone. drawBars
        // and touch snapping both divide by it, so they agree on the slot width.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(xStartTimestamp);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns local midnight in milliseconds for yyyy-MM-dd input. Any 8-character string is
     * treated as yyyyMMdd and gets dashes inserted first. Null, empty or unparseable input returns
     * 0.
     */
    private long parseDateToTimestamp(String dateStr) {
        try {
            if (dateStr != null && !dateStr.isEmpty()) {
                // 兼容 yyyyMMdd 格式
                String normalized = dateStr;
                if (dateStr.length() == 8) {
                    normalized = dateStr.substring(0, 4) + "-" +
                            dateStr.substring(4, 6) + "-" +
                            dateStr.substring(6, 8);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return sdf.parse(normalized).getTime();
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * Null, empty and non-numeric strings all read as 0, the same as a real zero share, so such a
     * segment is not drawn.
     */
    private float parseFloatSafe(String str) {
        if (str == null || str.isEmpty()) return 0;
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whole numbers print without decimals; other values use one decimal in the default locale, so
     * 24.5 prints as 24.5% and 33.33 as 33.3%.
     */
    private String formatPercent(float value) {
        if (value == (int) value) {
            return (int) value + "%";
        }
        return String.format(Locale.getDefault(), "%.1f%%", value);
    }

    /**
     * Converts dp to pixels using the current display metrics; sp below does the same for text
     * sizes and also follows the user's font scale.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    // ================================================================
    //  数据结构
    // ================================================================

    public static class RateDataPoint {
        /**
         * Local-midnight milliseconds from parseDateToTimestamp, or 0 when the date could not be
         * parsed. It is the sort key and is compared for equality to find the selected bar.
         */
        public long timestamp;
        public float tir;  // 0-100 百分比
        public float tbr;  // 0-100 百分比
        public float tar;  // 0-100 百分比

        public RateDataPoint(long timestamp, float tir, float tbr, float tar) {
            this.timestamp = timestamp;
            this.tir = tir;
            this.tbr = tbr;
            this.tar = tar;
        }
    }
}
