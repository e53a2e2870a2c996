/*
 * Draws a stacked bar chart with up to three values per x position, drawn bottom to top as
 * in-range, high and low. It also draws dashed grid lines with y tick labels, an optional y title
 * and an optional centered legend. Setters store configuration and invalidate. setData copies
 * entries into dataList and, while autoYMax is on, rounds yMax up to a multiple of yTickInterval.
 * onDraw builds a plot area from fixed dp paddings and a reserved legend strip, then draws the
 * title, grid, bars, x labels and legend in that order, so bars paint over grid lines. Bars and x
 * labels use the same slot arithmetic, which keeps each label under its bar.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 血糖堆叠柱状图（Stacked Bar Chart）。
 * <p>
 * 以自定义 View 绘制，无第三方依赖。支持：
 * <ul>
 *   <li>每个 X 位置堆叠 3 种指标值（达标 / 高血糖 / 低血糖），同时存在时全部堆叠展示</li>
 *   <li>3 色柱子：黄绿(达标) / 橙(高血糖) / 红(低血糖)</li>
 *   <li>X 轴标签取自数据（如时间刻度）</li>
 *   <li>Y 轴带刻度和网格线，支持整数/小数刻度、自定义单位标题（如"分钟"或"次"）</li>
 *   <li>底部图例</li>
 * </ul>
 * <p>
 * 用法：
 * <pre>
 *   List&lt;BarData&gt; data = new ArrayList&lt;&gt;();
 *   // 同一 X 位置可同时存在 3 种指标（堆叠显示）
 *   data.add(new BarData("00:00", 30f, 0f, 0f));
 *   data.add(new BarData("01:00", 15f, 5f, 0f));
 *   data.add(new BarData("02:00", 20f, 0f, 10f));
 *   chart.setTimeInterval(1);            // 1/2/3 小时间隔
 *   chart.setData(data);
 *   chart.setYRange(0, 120);
 *   chart.setYTickInterval(30);           // 30 分钟 / 1 次一个刻度，决定了显示几位小数
 *   chart.setYAxisLabel("分钟");          // 在 Y 轴上方绘制"分钟"或"次"
 *   chart.setLegendLabels("达标时间", "高血糖时间", "低血糖时间");
 * </pre>
 */
public class BloodSugarBarChartView extends View {

    // ---------- 颜色 ----------
    private static final int COLOR_IN_RANGE   = 0xFFD6DC67;  // 黄绿（达标）
    private static final int COLOR_HIGH       = 0xFFFF9E00;  // 橙（高血糖）
    private static final int COLOR_LOW        = 0xFFD62C2C;  // 红（低血糖）
    private static final int COLOR_GRID       = 0xFFE8E8E8;  // 网格线
    private static final int COLOR_TEXT_GRAY  = 0xFF999999;  // 坐标轴文字/图例文字
    private static final int COLOR_TEXT_DARK  = 0xFF333333;  // Y 轴标题

    // ---------- 尺寸 ----------
    private float chartPadL, chartPadR, chartPadT, chartPadB;
    /**
     * Height of the bottom strip reserved for the legend; onDraw subtracts it from the plot area
     * only while showLegend is true.
     */
    private float legendH;

    // ---------- 画笔 ----------
    private Paint gridPaint;
    private Paint axisLabelPaint;
    private Paint yAxisLabelPaint;
    private Paint barInRangePaint;
    private Paint barHighPaint;
    private Paint barLowPaint;
    private Paint legendDotPaint;
    private Paint legendTextPaint;

    // ---------- 数据 ----------
    private final List<BarData> dataList = new ArrayList<>();
    private int timeIntervalHours = 1;    // X 轴时间间隔（1/2/3 等小时），由 setTimeInterval 配置

    // ---------- 配置 ----------
    private float yMin = 0, yMax = 60;
    private float yTickInterval = 15;   // Y 轴刻度间隔，支持小数（0.2/0.3 等次刻度）
    private String yAxisLabel = "分钟";  // Y 轴标题（显示在左上角附近，如"分钟"/"次"）
    /**
     * Stays true until setYRange is called; while true, setData and setAutoYMax(true) overwrite
     * yMax.
     */
    private boolean autoYMax = true;

    // 图例标签（默认中文，Activity 可覆盖）
    private String inRangeLabel = "达标时间";
    private String highLabel   = "高血糖时间";
    private String lowLabel    = "低血糖时间";

    private boolean showLegend = true;

    // ---------- 复用 ----------
    private final Path dashPath = new Path();
    private final RectF barRect = new RectF();

    // ---------- 构造 ----------

    public BloodSugarBarChartView(Context context) {
        this(context, null);
    }

    public BloodSugarBarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodSugarBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
        initPaints();
    }

    private void initDimens() {
        chartPadL = dp(36);
        chartPadR = dp(16);
        chartPadT = dp(24);
        chartPadB = dp(24);
        legendH   = dp(30);
        // Assigned here during construction even though the field is declared further down; a
        // value of 0 or less makes drawSingleBar draw square corners.
        barCornerRadius = dp(3);
    }

    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(COLOR_GRID);
        // Alternates 4dp dashes with 3dp gaps, starting at phase 0 on each line.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));

        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setTextSize(sp(10));
        axisLabelPaint.setColor(COLOR_TEXT_GRAY);

        yAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yAxisLabelPaint.setTextSize(sp(11));
        yAxisLabelPaint.setColor(COLOR_TEXT_DARK);

        barInRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barInRangePaint.setStyle(Paint.Style.FILL);
        barInRangePaint.setColor(COLOR_IN_RANGE);

        barHighPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barHighPaint.setStyle(Paint.Style.FILL);
        barHighPaint.setColor(COLOR_HIGH);

        barLowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barLowPaint.setStyle(Paint.Style.FILL);
        barLowPaint.setColor(COLOR_LOW);

        legendDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendDotPaint.setStyle(Paint.Style.FILL);

        legendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setTextSize(sp(11));
        legendTextPaint.setColor(COLOR_TEXT_GRAY);
    }

    // ---------- 公开 API ----------

    /** 设置柱状图数据 */
    public void setData(List<BarData> data) {
        // The list is cleared and refilled, so later changes to the caller's list do not reach the
        // chart, but the BarData objects are shared and their public fields can still change what
        // is drawn. A null argument leaves an empty chart.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        if (autoYMax) calculateAutoYMax();
        invalidate();
    }

    /**
     * 设置 X 轴刻度的时间间隔（单位：小时），由使用方配置。
     * @param hours 1/2/3 等小时间隔，最小为 1
     */
    public void setTimeInterval(int hours) {
        // Values below 1 are raised to 1.
        this.timeIntervalHours = Math.max(1, hours);
        invalidate();
    }

    /** 设置 Y 轴范围 */
    public void setYRange(float min, float max) {
        this.yMin = min;
        this.yMax = max;
        // An explicit range turns off auto scaling, so later setData calls keep this yMax.
        autoYMax = false;
        invalidate();
    }

    /** 设置 Y 轴刻度间隔（支持小数，如 0.2 一个刻度） */
    public void setYTickInterval(float interval) {
        // An interval of 0 or less makes drawGrid draw no grid lines or tick labels.
        this.yTickInterval = interval;
        invalidate();
    }

    /**
     * 设置 Y 轴标题（显示在 Y 轴上方，如"分钟"/"次"）。
     * @param label 标题文字，传 null 或空字符串则不显示
     */
    public void setYAxisLabel(String label) {
        // Stored as an empty string so drawYAxisTitle can skip drawing without a null check on the
        // caller's side.
        this.yAxisLabel = label == null ? "" : label;
        invalidate();
    }

    /** 设置是否自动计算 yMax */
    public void setAutoYMax(boolean auto) {
        this.autoYMax = auto;
        // Recomputes from the data already loaded, using the current tick interval.
        if (auto) calculateAutoYMax();
        invalidate();
    }

    /** 设置图例标签 */
    public void setLegendLabels(String inRange, String high, String low) {
        this.inRangeLabel = inRange == null ? "" : inRange;
        this.highLabel   = high   == null ? "" : high;
        this.lowLabel    = low    == null ? "" : low;
        invalidate();
    }

    /** 设置是否显示图例 */
    public void setShowLegend(boolean show) {
        this.showLegend = show;
        // onDraw subtracts the legend strip from the plot height, so hiding the legend gives that
        // space to the bars.
        requestLayout();
        invalidate();
    }

    /** 设置柱子圆角 */
    public void setBarCornerRadius(float radiusDp) {
        this.barCornerRadius = dp(radiusDp);
        invalidate();
    }

    /**
     * Corner radius in pixels, applied only to the top corners of the topmost segment of each bar.
     */
    private float barCornerRadius;

    /** 根据数据自动计算 Y 轴上限：将最大 total 向上取整到 yTickInterval 的整数倍 */
    private void calculateAutoYMax() {
        // Scans for the largest stacked total. For example, a maximum of 35 with an interval of 15
        // gives ceil(2.33) × 15 = 45.
        float maxV = 0;
        for (BarData d : dataList) {
            float total = d.total();
            if (total > maxV) {
                maxV = total;
            }
        }
        // Also covers an empty list, or one whose totals are all zero or negative.
        if (maxV <= 0) {
            yMax = 60;
        } else {
            // 向上取整到下一个 yTickInterval 的整数倍，兼容小数刻度，数据不会超出 yMax
            yMax = (float) (Math.ceil(maxV / yTickInterval) * yTickInterval);
        }
        // 保证 yMax > yMin
        if (yMax <= yMin) {
            // Keeps the range positive. For example, yMin 100 with an auto-computed yMax of 60
            // becomes 100 + 15 = 115.
            yMax = yMin + yTickInterval;
        }
    }

    // ---------- 生命周期 ----------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as is in every mode, so the chart fills whatever width
        // it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredHeight = (int) dp(220);
        // EXACTLY uses the given height, AT_MOST caps 220dp at the available size, and UNSPECIFIED
        // uses 220dp.
        if (modeH != MeasureSpec.EXACTLY) {
            if (modeH == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }

        setMeasuredDimension(width, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();
        // Nothing is drawn before the first layout gives the view a size.
        if (w == 0 || h == 0) return;

        final float legendSlot = showLegend ? legendH : 0;
        final float chartL = chartPadL;
        final float chartT = chartPadT;
        final float chartR = w - chartPadR;
        // Below the plot bottom sit the x-label band (chartPadB) and then, if shown, the legend
        // strip.
        final float chartB = h - chartPadB - legendSlot;
        final float chartW = chartR - chartL;
        final float chartH = chartB - chartT;

        // Stops when the paddings and legend strip leave no room for a plot.
        if (chartW <= 0 || chartH <= 0) return;

        // 1. Y 轴标题（显示在 Y 轴刻度区左上角，如"分钟"/"次"）
        drawYAxisTitle(canvas, chartL);

        // 2. 网格 + Y 轴刻度
        drawGrid(canvas, chartL, chartT, chartR, chartB, chartW, chartH);

        // 3. 柱子
        drawBars(canvas, chartL, chartT, chartR, chartB, chartW, chartH);

        // 4. X 轴刻度
        drawXLabels(canvas, chartL, chartB, chartW);

        // 5. 图例
        if (showLegend) {
            // chartB + chartPadB equals h - legendH, so the legend occupies the very bottom strip
            // of the view.
            drawLegend(canvas, w, chartB + chartPadB);
        }
    }

    // ---------- 绘制辅助 ----------

    /** 绘制 Y 轴标题（"分钟"/"次"），位于图表左上角、Y 轴刻度上方 */
    private void drawYAxisTitle(Canvas canvas, float chartL) {
        if (yAxisLabel == null || yAxisLabel.isEmpty()) return;
        yAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        // 略微上移（chartPadT 上方留出空间），不与第一个刻度数字重叠
        float titleY = chartPadT - dp(8);
        canvas.drawText(yAxisLabel, chartL, titleY, yAxisLabelPaint);
    }

    /** 绘制网格线 + Y 轴刻度值 */
    private void drawGrid(Canvas canvas, float chartL, float chartT,
                          float chartR, float chartB, float chartW, float chartH) {
        final float yRange = yMax - yMin;
        if (yRange <= 0) return;

        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        if (yTickInterval <= 0) return;

        // Each tick is computed as yMin + i × interval rather than by repeated addition, so
        // rounding error does not build up. With yMin 0, yMax 50 and interval 15, ticks are drawn
        // at 0, 15, 30 and 45, and 60 ends the loop, so no line is drawn at 50.
        for (int i = 0; ; i++) {
            float v = yMin + i * yTickInterval;
            // The 0.1%-of-interval tolerance keeps a tick that float rounding puts just above
            // yMax, e.g. 5 × 0.2 coming out slightly over 1.0.
            if (v > yMax + yTickInterval * 1e-3f) break;
            // A tick kept by the tolerance is snapped to yMax, so its line lies exactly on the
            // plot top.
            v = Math.min(v, yMax);
            // Maps the value linearly so that yMin lands on chartB and yMax on chartT; with chartH
            // 200 and a range of 0 to 60, the value 30 sits 100px above the bottom.
            float y = chartB - ((v - yMin) / yRange) * chartH;

            dashPath.reset();
            dashPath.moveTo(chartL, y);
            dashPath.lineTo(chartR, y);
            canvas.drawPath(dashPath, gridPaint);

            String label;
            // Whole values print without decimals (30 gives "30"); others print with one decimal
            // ("0.2"), using the default locale's decimal separator.
            if (v == (int) v) {
                label = String.valueOf((int) v);
            } else {
                label = String.format(Locale.getDefault(), "%.1f", v);
            }
            // Right-aligned 4dp left of the plot; the 3.5sp drop roughly centers the digits on the
            // grid line.
            canvas.drawText(label, chartL - dp(4), y + sp(3.5f), axisLabelPaint);
        }
    }

    /** 绘制堆叠柱子 */
    private void drawBars(Canvas canvas, float chartL, float chartT,
                          float chartR, float chartB, float chartW, float chartH) {
        if (dataList.isEmpty()) return;

        final float yRange = yMax - yMin;
        if (yRange <= 0) return;

        final int count = dataList.size();
        // Each entry gets an equal slot with a bar half as wide, centered in it. For example, a
        // width of 300 and 6 entries give 50px slots and 25px bars.
        final float slotW = chartW / count;
        final float barW = slotW * 0.5f;

        for (int i = 0; i < count; i++) {
            BarData data = dataList.get(i);
            float cx = chartL + i * slotW + slotW / 2;
            float barLeft = cx - barW / 2;
            float barRight = cx + barW / 2;

            // Segments stack upward from the plot bottom, and each drawn segment moves the cursor
            // to its own top.
            float cursorY = chartB;

            // 达标（底部）
            if (data.inRangeValue > 0) {
                // Segment heights scale by value over the y range and do not subtract yMin. For
                // example, with chartH 200 and range 60, an in-range value of 30 is 100px and a
                // high value of 15 stacks 50px above it.
                float barH = (data.inRangeValue / yRange) * chartH;
                float barTop = cursorY - barH;
                drawSingleBar(canvas, barLeft, barTop, barRight, cursorY, barInRangePaint,
                        data.highValue <= 0 && data.lowValue <= 0); // 上方还有柱子时不画圆角
                cursorY = barTop;
            }

            // 高血糖（中间）
            if (data.highValue > 0) {
                float barH = (data.highValue / yRange) * chartH;
                float barTop = cursorY - barH;
                drawSingleBar(canvas, barLeft, barTop, barRight, cursorY, barHighPaint,
                        data.lowValue <= 0); // 上方有低血糖柱子时不画圆角
                cursorY = barTop;
            }

            // 低血糖（顶部）
            if (data.lowValue > 0) {
                float barH = (data.lowValue / yRange) * chartH;
                float barTop = cursorY - barH;
                // The low segment is always the top of its stack, so it always asks for rounded
                // corners.
                drawSingleBar(canvas, barLeft, barTop, barRight, cursorY, barLowPaint,
                        true);
            }
        }
    }

    /**
     * 绘制单个柱子（可选圆角）。
     * @param roundTop true 表示顶部圆角（该柱子在最上方）；false 表示不画圆角
     */
    private void drawSingleBar(Canvas canvas, float left, float top,
                               float right, float bottom, Paint paint, boolean roundTop) {
        // Skips zero-height or inverted rectangles.
        if (top >= bottom) return;

        if (!roundTop || barCornerRadius <= 0) {
            // 不需要圆角
            barRect.set(left, top, right, bottom);
            canvas.drawRect(barRect, paint);
        } else {
            // 只有顶部圆角：用 Path 绘制
            float r = barCornerRadius;
            // The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the two top corners are rounded.
            float[] radii = new float[]{r, r, r, r, 0, 0, 0, 0};
            Path barPath = new Path();
            barRect.set(left, top, right, bottom);
            barPath.addRoundRect(barRect, radii, Path.Direction.CW);
            canvas.drawPath(barPath, paint);
        }
    }

    /** 绘制 X 轴标签 */
    private void drawXLabels(Canvas canvas, float chartL, float chartB, float chartW) {
        if (dataList.isEmpty()) return;

        final int count = dataList.size();
        final float slotW = chartW / count;
        axisLabelPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < count; i++) {
            BarData data = dataList.get(i);
            // An entry with a null label still takes up its slot; only its text is skipped.
            if (data.label == null) continue;

            float cx = chartL + i * slotW + slotW / 2;
            // The baseline sits 14dp below the plot bottom, inside the chartPadB band.
            canvas.drawText(data.label, cx, chartB + dp(14), axisLabelPaint);
        }
    }

    /** 绘制图例（3 个圆点 + 文字标签） */
    private void drawLegend(Canvas canvas, int w, float legendTop) {
        float dotR = dp(4);
        float dotGap = dp(6);
        float itemGap = dp(20);

        // 计算三项总宽（圆点+间距，文本紧跟圆点）
        float centerY = legendTop + legendH / 2 - (legendTextPaint.ascent() + legendTextPaint.descent()) / 2;

        float t1 = legendTextPaint.measureText(inRangeLabel);
        float t2 = legendTextPaint.measureText(highLabel);
        float t3 = legendTextPaint.measureText(lowLabel);

        float w1 = dotR * 2 + dotGap + t1;
        float w2 = dotR * 2 + dotGap + t2;
        float w3 = dotR * 2 + dotGap + t3;
        float totalW = w1 + itemGap + w2 + itemGap + w3;

        // Centers the row of three items horizontally; if the labels are wider than the view, x
        // starts negative and the row runs past both edges.
        float x = (w - totalW) / 2;

        // 达标
        legendDotPaint.setColor(COLOR_IN_RANGE);
        // Each dot's left edge is at the current x; its label starts after the diameter plus
        // dotGap.
        canvas.drawCircle(x + dotR, legendTop + legendH / 2, dotR, legendDotPaint);
        x += dotR * 2 + dotGap;
        legendTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(inRangeLabel, x, centerY, legendTextPaint);
        x += t1 + itemGap;

        // 高血糖
        legendDotPaint.setColor(COLOR_HIGH);
        canvas.drawCircle(x + dotR, legendTop + legendH / 2, dotR, legendDotPaint);
        x += dotR * 2 + dotGap;
        canvas.drawText(highLabel, x, centerY, legendTextPaint);
        x += t2 + itemGap;

        // 低血糖
        legendDotPaint.setColor(COLOR_LOW);
        canvas.drawCircle(x + dotR, legendTop + legendH / 2, dotR, legendDotPaint);
        x += dotR * 2 + dotGap;
        canvas.drawText(lowLabel, x, centerY, legendTextPaint);
    }

    // ---------- 时间标签辅助 ----------

    /**
     * 生成 24 小时默认时间标签。interval 为间隔小时数。
     * 如 interval=1 → ["00:00", "01:00", ..., "23:00"]
     *      interval=2 → ["00:00", "02:00", ..., "22:00"]
     *      interval=3 → ["00:00", "03:00", ..., "21:00"]
     */
    public static List<String> generateTimeLabels(int interval) {
        List<String> labels = new ArrayList<>();
        // The list holds ceil(24 / interval) labels; for example, an interval of 5 gives 00:00,
        // 05:00, 10:00, 15:00 and 20:00.
        for (int h = 0; h < 24; h += interval) {
            labels.add(String.format(Locale.getDefault(), "%02d:00", h));
        }
        return labels;
    }

    // ---------- dp / sp ----------

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    // ---------- 数据模型 ----------

    /**
     * 柱状图数据项。同一 X 位置可同时有 3 种指标值，在堆叠柱状图中依次展示。
     */
    public static class BarData {
        public String label;       // X 轴标签（如 "08:00"）
        /**
         * Only values greater than 0 are drawn; zero or negative values produce no segment.
         */
        public float inRangeValue; // 达标（0 表示不展示）
        public float highValue;    // 高血糖（0 表示不展示）
        public float lowValue;     // 低血糖（0 表示不展示）

        public BarData(String label, float inRangeValue, float highValue, float lowValue) {
            this.label = label;
            this.inRangeValue = inRangeValue;
            this.highValue = highValue;
            this.lowValue = lowValue;
        }

        /** 该位置所有指标的总和 */
        public float total() {
            // calculateAutoYMax uses this sum to size the y axis to the tallest stack.
            return inRangeValue + highValue + lowValue;
        }
    }
}
