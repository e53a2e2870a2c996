/*
 * A custom Android view that plots one or more time series over a set time window and value range.
 * It draws a shaded reference band, a dashed grid, labels for the band limits to the right of the
 * plot, and an optional centered legend under it. Callers set ranges through the setters and add
 * curves with addCurve; each change invalidates, and onDraw then rebuilds the plot rectangle from
 * the padding fields. Timestamps and values map linearly to pixels through timeToX and valueToY. A
 * touch stores a clamped touchX, which notifyTouchData and drawIndicator each turn back into a
 * timestamp before interpolating every curve.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MultiCurveChartView extends View {

    /**
     * One sample. Timestamps are read as epoch milliseconds through Calendar, and each curve's
     * list must be in ascending timestamp order for interpolateValue to work.
     */
    public static class DataPoint {
        public long timestamp;
        public float value;

        public DataPoint(long timestamp, float value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }

    /**
     * lineWidthDp is converted to pixels in createLinePaint. alpha is applied after color there,
     * so it replaces any alpha in color.
     */
    public static class CurveStyle {
        public int color;
        public float lineWidthDp;
        public int alpha; // 0-255

        public CurveStyle(int color, float lineWidthDp, int alpha) {
            this.color = color;
            this.lineWidthDp = lineWidthDp;
            this.alpha = alpha;
        }

        /**
         * Defaults to a 1.5dp line at full opacity.
         */
        public CurveStyle(int color) {
            this(color, 1.5f, 255);
        }
    }

    /**
     * The constructor copies the caller's list, so later edits to that list do not reach the
     * chart. updateCurveData refills this same copy. The path is reused on every draw, and
     * linePaint is filled in by the caller after construction.
     */
    private static class CurveData {
        CurveStyle style;
        List<DataPoint> points;
        Path path;
        Paint linePaint;

        CurveData(CurveStyle style, List<DataPoint> points) {
            this.style = style;
            this.points = points != null ? new ArrayList<>(points) : new ArrayList<>();
            this.path = new Path();
        }
    }

    /**
     * With the defaults, the y axis runs from 0 to 15 with ticks every 3. Start and end both at 0
     * give a zero time range, so the grid and multi-point curves are skipped until setXTimeRange
     * is called.
     */
    private float yMin = 0;
    private float yMax = 15;
    private long xStartTimestamp = 0;
    private long xEndTimestamp = 0;
    private float yTickInterval = 3;
    private String yAxisLabel = "mmol/L";
    private float refMin = 3.9f;
    private float refMax = 10.0f;

    private final List<CurveData> curves = new ArrayList<>();

    /**
     * Pixel paddings set once in initDimens. The right padding holds the band-limit labels drawn
     * just past the plot, and legendH is reserved at the bottom only while showLegend is true.
     */
    private float chartPadL;
    private float chartPadR;
    private float chartPadT;
    private float chartPadB;
    private float legendH;

    /**
     * isTouching gates both the indicator drawing and the handling of ACTION_MOVE. touchX is in
     * view pixels and always lies inside the horizontal content range while touching.
     */
    private boolean isTouching = false;
    private float touchX = -1;

    private boolean showLegend = true;
    /**
     * Kept parallel to curves by addCurve and clearCurves, so index i labels curve i. An empty
     * string gives that curve no legend entry.
     */
    private final List<String> legendLabels = new ArrayList<>();

    private OnTouchValuesListener touchValuesListener;

    private Paint gridPaint;
    private Paint axisLabelPaint;
    private Paint refFillPaint;
    private Paint yAxisLabelPaint;
    private Paint refLabelPaint;
    private Paint indicatorPaint;
    private Paint legendDotPaint;
    private Paint legendTextPaint;
    private Paint bubblePaint;
    private Paint bubbleTextPaint;

    /**
     * Scratch objects reused during onDraw so drawing does not allocate them each frame.
     */
    private final Path dashPath = new Path();
    private final RectF tempRect = new RectF();

    private static final int COLOR_REF_FILL = 0xFFE1EBF1;
    private static final int COLOR_GRID = 0xFFE8E8E8;
    private static final int COLOR_INDICATOR = 0xFFCCCCCC;
    private static final int COLOR_TEXT_GRAY = 0xFF999999;
    private static final int COLOR_TEXT_DARK = 0xFF333333;
    private static final int COLOR_MAX_LABEL = 0xFFFF9E00;
    private static final int COLOR_MIN_LABEL = 0xFFD62C2C;

    public MultiCurveChartView(Context context) {
        this(context, null);
    }

    public MultiCurveChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiCurveChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
        initPaints();
    }

    private void initDimens() {
        chartPadL = dp(36);
        chartPadR = dp(28);
        chartPadT = dp(24);
        chartPadB = dp(24);
        legendH = dp(30);
    }

    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(COLOR_GRID);
        // Dashes of 4dp drawn with 3dp gaps, for both horizontal and vertical grid lines.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));

        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setTextSize(sp(10));
        axisLabelPaint.setColor(COLOR_TEXT_GRAY);

        yAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yAxisLabelPaint.setTextSize(sp(11));
        yAxisLabelPaint.setColor(COLOR_TEXT_DARK);

        refFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refFillPaint.setStyle(Paint.Style.FILL);
        refFillPaint.setColor(COLOR_REF_FILL);

        refLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        refLabelPaint.setTextSize(sp(11));
        // Its color is set per label in drawExtremumLabels.
        refLabelPaint.setFakeBoldText(true);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(dp(0.8f));
        indicatorPaint.setColor(COLOR_INDICATOR);

        legendDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendDotPaint.setStyle(Paint.Style.FILL);

        legendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setTextSize(sp(11));
        legendTextPaint.setColor(COLOR_TEXT_GRAY);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(0xCC4A4A4A);

        bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint.setTextSize(sp(10));
        bubbleTextPaint.setColor(0xFFFFFFFF);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Not validated. If yMax is not above yMin, the band, grid and extremum labels are skipped and
     * valueToY puts every value on the bottom edge.
     */
    public void setYRange(float yMin, float yMax) {
        this.yMin = yMin;
        this.yMax = yMax;
        invalidate();
    }

    /**
     * An interval of zero or less turns off horizontal grid lines and their labels.
     */
    public void setYTickInterval(float interval) {
        this.yTickInterval = interval;
        invalidate();
    }

    public void setYAxisLabel(String label) {
        // Null is stored as an empty string, which drawYAxisTitle skips.
        this.yAxisLabel = label != null ? label : "";
        invalidate();
    }

    /**
     * An end at or before the start disables the grid and any curve with two or more points.
     */
    public void setXTimeRange(long startTimestamp, long endTimestamp) {
        this.xStartTimestamp = startTimestamp;
        this.xEndTimestamp = endTimestamp;
        invalidate();
    }

    public void setReferenceRange(float min, float max) {
        this.refMin = min;
        this.refMax = max;
        invalidate();
    }

    public void addCurve(CurveStyle style, List<DataPoint> points) {
        addCurve(style, points, null);
    }

    /**
     * The label is added at the same index as the curve so the legend stays aligned with it; null
     * becomes an empty, hidden entry.
     */
    public void addCurve(CurveStyle style, List<DataPoint> points, String legendLabel) {
        CurveData curve = new CurveData(style, points);
        curve.linePaint = createLinePaint(style);
        curves.add(curve);
        legendLabels.add(legendLabel != null ? legendLabel : "");
        invalidate();
    }

    public void clearCurves() {
        curves.clear();
        legendLabels.clear();
        invalidate();
    }

    /**
     * An index out of range is ignored without error. The style is kept, and null empties the
     * curve.
     */
    public void updateCurveData(int index, List<DataPoint> points) {
        if (index >= 0 && index < curves.size()) {
            CurveData curve = curves.get(index);
            curve.points.clear();
            if (points != null) {
                curve.points.addAll(points);
            }
            invalidate();
        }
    }

    /**
     * The style must be non-null because createLinePaint reads its fields; the paint is rebuilt so
     * the new width, color and alpha take effect.
     */
    public void updateCurveStyle(int index, CurveStyle style) {
        if (index >= 0 && index < curves.size()) {
            CurveData curve = curves.get(index);
            curve.style = style;
            curve.linePaint = createLinePaint(style);
            invalidate();
        }
    }

    public void setShowLegend(boolean show) {
        this.showLegend = show;
        // The legend band changes the plot height that onDraw computes, so layout and redraw are
        // both requested.
        requestLayout();
        invalidate();
    }

    /**
     * values has one entry per curve in the order they were added, and it is NaN for a curve with
     * no points.
     */
    public interface OnTouchValuesListener {
        void onTouchValues(String timeLabel, float[] values);
    }

    public void setOnTouchValuesListener(OnTouchValuesListener listener) {
        this.touchValuesListener = listener;
    }

    /**
     * Width is taken as offered. Height defaults to 220dp, capped under AT_MOST; at density 2 that
     * is 440px, so an AT_MOST limit of 400 gives 400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h;
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int defH = (int) dp(220);

        if (hMode == MeasureSpec.EXACTLY) {
            h = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            h = Math.min(defH, hSize);
        } else {
            h = defH;
        }

        setMeasuredDimension(w, h);
    }

    /**
     * A gesture is claimed only when it starts inside the horizontal content range. While it
     * lasts, the parent is asked not to intercept, so drags move the indicator instead of
     * scrolling the container. Releasing on UP or CANCEL hands interception back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float contentLeft = chartPadL;
        float contentRight = getWidth() - chartPadR;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() >= contentLeft && event.getX() <= contentRight) {
                    isTouching = true;
                    touchX = event.getX();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    notifyTouchData(contentLeft, contentRight);
                    invalidate();
                    return true;
                }
                // Returning false for a touch outside the plot leaves the gesture to other
                // handlers.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // Clamped so a finger dragged past either edge pins the indicator to that
                    // edge.
                    touchX = Math.max(contentLeft, Math.min(contentRight, event.getX()));
                    notifyTouchData(contentLeft, contentRight);
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTouching) {
                    isTouching = false;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps touchX linearly onto the time range. For example, a quarter of the way across a range
     * that starts at local midnight and spans 24 hours gives a time six hours in, labelled "06:00"
     * in the device's time zone. Each curve is then sampled at that time.
     */
    private void notifyTouchData(float contentLeft, float contentRight) {
        if (touchValuesListener == null) return;

        float contentW = contentRight - contentLeft;
        if (contentW <= 0) return;

        long timeRange = xEndTimestamp - xStartTimestamp;
        float ratio = (touchX - contentLeft) / contentW;
        // ratio times timeRange is computed in float, so over long ranges the timestamp can be off
        // by a few milliseconds.
        long touchTimestamp = xStartTimestamp + (long) (ratio * timeRange);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(touchTimestamp);
        String timeLabel = String.format(Locale.getDefault(), "%02d:%02d",
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

        float[] values = new float[curves.size()];
        for (int i = 0; i < curves.size(); i++) {
            CurveData curve = curves.get(i);
            values[i] = interpolateValue(curve.points, touchTimestamp);
        }

        touchValuesListener.onTouchValues(timeLabel, values);
    }

    /**
     * Times before the first point or after the last return that end value. Times in between are
     * linear between neighbours: points (1000, 5) and (2000, 7) at 1500 give ratio 0.5 and value
     * 6.
     */
    private float interpolateValue(List<DataPoint> points, long timestamp) {
        if (points == null || points.isEmpty()) return Float.NaN;

        if (timestamp <= points.get(0).timestamp) {
            return points.get(0).value;
        }

        if (timestamp >= points.get(points.size() - 1).timestamp) {
            return points.get(points.size() - 1).value;
        }

        for (int i = 0; i < points.size() - 1; i++) {
            DataPoint p1 = points.get(i);
            DataPoint p2 = points.get(i + 1);

            if (timestamp >= p1.timestamp && timestamp <= p2.timestamp) {
                long timeDiff = p2.timestamp - p1.timestamp;
                // Two points with the same timestamp would divide by zero, so the first one's
                // value is used.
                if (timeDiff == 0) return p1.value;

                float ratio = (float) (timestamp - p1.timestamp) / timeDiff;
                return p1.value + ratio * (p2.value - p1.value);
            }
        }

        // With ascending timestamps the loop always finds a segment, so this is reached only when
        // the list is out of order.
        return Float.NaN;
    }

    /**
     * Order matters, since later layers paint over earlier ones. The band comes first, then the
     * grid over it, then the labels and the curves. The indicator goes on top, and the legend goes
     * in its own band below the plot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;

        float currentLegendH = showLegend ? legendH : 0;

        float contentLeft = chartPadL;
        float contentTop = chartPadT;
        float contentRight = w - chartPadR;
        // The legend band, when shown, is taken off the bottom of the plot as well as the bottom
        // padding, which holds the time labels.
        float contentBottom = h - chartPadB - currentLegendH;
        float contentW = contentRight - contentLeft;
        float contentH = contentBottom - contentTop;
        if (contentW <= 0 || contentH <= 0) return;

        drawYAxisTitle(canvas, contentLeft);
        drawReferenceRange(canvas, contentLeft, contentTop, contentRight, contentBottom, contentH);
        drawGrid(canvas, contentLeft, contentTop, contentRight, contentBottom, contentW, contentH);
        drawExtremumLabels(canvas, contentRight, contentTop, contentH, contentBottom);

        for (CurveData curve : curves) {
            drawSmoothCurve(canvas, curve, contentLeft, contentTop, contentW, contentH, contentBottom);
        }

        if (isTouching) {
            drawIndicator(canvas, contentLeft, contentTop, contentRight, contentBottom, contentW, contentH);
        }

        if (showLegend) {
            // The legend starts below the time-label area, directly under the bottom padding.
            drawLegend(canvas, w, contentBottom + chartPadB);
        }
    }

    private void drawYAxisTitle(Canvas canvas, float contentLeft) {
        if (yAxisLabel == null || yAxisLabel.isEmpty()) return;

        yAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        // The title sits above the plot, with its baseline 8dp above the top edge, left-aligned
        // with the plot.
        canvas.drawText(yAxisLabel, contentLeft, chartPadT - dp(8), yAxisLabelPaint);
    }

    /**
     * Both band edges are clamped into the plot, so limits outside the y range fill only up to the
     * edge. With y 0 to 15, refMax 10 and a 300px plot, the top edge is 200px above the bottom.
     */
    private void drawReferenceRange(Canvas canvas, float contentLeft, float contentTop,
                                    float contentRight, float contentBottom, float contentH) {
        float yRange = yMax - yMin;
        if (yRange <= 0) return;

        float refMaxY = contentBottom - ((refMax - yMin) / yRange) * contentH;
        float refMinY = contentBottom - ((refMin - yMin) / yRange) * contentH;

        refMaxY = Math.max(contentTop, Math.min(contentBottom, refMaxY));
        refMinY = Math.max(contentTop, Math.min(contentBottom, refMinY));

        tempRect.set(contentLeft, refMaxY, contentRight, refMinY);
        canvas.drawRect(tempRect, refFillPaint);
    }

    private void drawGrid(Canvas canvas, float contentLeft, float contentTop,
                          float contentRight, float contentBottom, float contentW, float contentH) {
        float yRange = yMax - yMin;
        long timeRange = xEndTimestamp - xStartTimestamp;
        if (yRange <= 0 || timeRange <= 0) return;

        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);

        if (yTickInterval > 0) {
            // The tolerance of a thousandth of an interval lets float sums that land just past
            // yMax still draw the top line. With 0 to 15 step 3 the lines are 0 to 15; with step 4
            // they are 0, 4, 8 and 12, and 16 stops the loop.
            for (int i = 0; ; i++) {
                float v = yMin + i * yTickInterval;
                if (v > yMax + yTickInterval * 1e-3f) break;
                v = Math.min(v, yMax);
                float y = contentBottom - ((v - yMin) / yRange) * contentH;
                dashPath.reset();
                dashPath.moveTo(contentLeft, y);
                dashPath.lineTo(contentRight, y);
                canvas.drawPath(dashPath, gridPaint);

                String label;
                // Whole values print without decimals, and others print with one decimal in the
                // default locale.
                if (v == (int) v) {
                    label = String.valueOf((int) v);
                } else {
                    label = String.format(Locale.getDefault(), "%.1f", v);
                }
                // The 3.5sp offset roughly centres the label text on its grid line.
                canvas.drawText(label, contentLeft - dp(4), y + sp(3.5f), axisLabelPaint);
            }
        }

        axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Vertical lines are placed every 3 hours from local midnight of the start day, nine in
        // all. Lines that fall more than 1px outside the plot are skipped, so only those inside
        // the window appear.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(xStartTimestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long dayStart = cal.getTimeInMillis();

        for (int i = 0; i <= 8; i++) {
            long t = dayStart + i * 3L * 3600000L;
            float x = contentLeft + ((float) (t - xStartTimestamp) / timeRange) * contentW;
            if (x < contentLeft - 1 || x > contentRight + 1) continue;
            dashPath.reset();
            dashPath.moveTo(x, contentTop);
            dashPath.lineTo(x, contentBottom);
            canvas.drawPath(dashPath, gridPaint);

            String label;
            // The ninth mark would read as 00:00 of the next day through Calendar, so it is
            // written as "24:00".
            if (i == 8) {
                label = "24:00";
            } else {
                cal.setTimeInMillis(t);
                label = String.format(Locale.getDefault(), "%02d:%02d",
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            }
            canvas.drawText(label, x, contentBottom + dp(14), axisLabelPaint);
        }
    }

    /**
     * The band limits are drawn just right of the plot, at the band edges, with refMax and refMin
     * in separate colors. Unlike the band, these positions are not clamped, so a limit outside the
     * y range is drawn beyond the plot.
     */
    private void drawExtremumLabels(Canvas canvas, float contentRight, float contentTop,
                                    float contentH, float contentBottom) {
        float yRange = yMax - yMin;
        if (yRange <= 0) return;

        float labelX = contentRight + dp(4);
        float refMaxY = contentBottom - ((refMax - yMin) / yRange) * contentH;
        refLabelPaint.setColor(COLOR_MAX_LABEL);
        refLabelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatValue(refMax), labelX, refMaxY + sp(3.5f), refLabelPaint);

        float refMinY = contentBottom - ((refMin - yMin) / yRange) * contentH;
        refLabelPaint.setColor(COLOR_MIN_LABEL);
        canvas.drawText(formatValue(refMin), labelX, refMinY + sp(3.5f), refLabelPaint);
    }

    private void drawSmoothCurve(Canvas canvas, CurveData curve, float contentLeft,
                                 float contentTop, float contentW, float contentH, float contentBottom) {
        List<DataPoint> points = curve.points;
        // A lone point is drawn as a 2.5dp circle with the stroke line paint, which gives an
        // outline. An empty curve draws nothing.
        if (points == null || points.size() < 2) {
            if (points != null && points.size() == 1) {
                DataPoint p = points.get(0);
                float x = timeToX(p.timestamp, contentLeft, contentW);
                float y = valueToY(p.value, contentH, contentBottom);
                canvas.drawCircle(x, y, dp(2.5f), curve.linePaint);
            }
            return;
        }
        long timeRange = xEndTimestamp - xStartTimestamp;
        if (timeRange <= 0) return;

        int n = points.size();
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = timeToX(points.get(i).timestamp, contentLeft, contentW);
            ys[i] = valueToY(points.get(i).value, contentH, contentBottom);
        }

        curve.path.reset();
        curve.path.moveTo(xs[0], ys[0]);
        // Each segment is a cubic Bezier with Catmull-Rom style control points, using neighbours
        // that repeat at the ends. For x 0, 60, 120 and y 100, 40, 100, the first segment gets
        // control points (10, 90) and (40, 40). Between samples the curve can bulge slightly past
        // the clamped values.
        for (int i = 0; i < n - 1; i++) {
            float p0x = xs[i > 0 ? i - 1 : 0];
            float p0y = ys[i > 0 ? i - 1 : 0];
            float p1x = xs[i];
            float p1y = ys[i];
            float p2x = xs[i + 1];
            float p2y = ys[i + 1];
            float p3x = xs[i + 2 < n ? i + 2 : n - 1];
            float p3y = ys[i + 2 < n ? i + 2 : n - 1];

            float cp1x = p1x + (p2x - p0x) / 6f;
            float cp1y = p1y + (p2y - p0y) / 6f;
            float cp2x = p2x - (p3x - p1x) / 6f;
            float cp2y = p2y - (p3y - p1y) / 6f;

            curve.path.cubicTo(cp1x, cp1y, cp2x, cp2y, p2x, p2y);
        }
        canvas.drawPath(curve.path, curve.linePaint);
    }

    /**
     * Not clamped: with a range of 0 to 1000 and a width of 800, t = 250 gives contentLeft + 200,
     * and times outside the range fall outside the plot.
     */
    private float timeToX(long timestamp, float contentLeft, float contentW) {
        long timeRange = xEndTimestamp - xStartTimestamp;
        if (timeRange <= 0) return contentLeft;
        return contentLeft + ((float) (timestamp - xStartTimestamp) / timeRange) * contentW;
    }

    private float valueToY(float value, float contentH, float contentBottom) {
        float yRange = yMax - yMin;
        if (yRange <= 0) return contentBottom;
        // Values are clamped so out-of-range samples sit on the top or bottom edge; with y 0 to
        // 15, a value of 20 plots at the top.
        float clampedValue = Math.max(yMin, Math.min(yMax, value));
        return contentBottom - ((clampedValue - yMin) / yRange) * contentH;
    }

    private void drawIndicator(Canvas canvas, float contentLeft, float contentTop,
                               float contentRight, float contentBottom, float contentW, float contentH) {
        canvas.drawLine(touchX, contentTop, touchX, contentBottom, indicatorPaint);

        long timeRange = xEndTimestamp - xStartTimestamp;
        if (timeRange <= 0) return;

        // This uses the same linear mapping as notifyTouchData, so each dot sits at the value
        // reported to the listener.
        long touchTimestamp = xStartTimestamp + (long) ((touchX - contentLeft) / contentW * (float) timeRange);

        float dotRadius = dp(4);

        for (int i = 0; i < curves.size(); i++) {
            CurveData curve = curves.get(i);
            float value = interpolateValue(curve.points, touchTimestamp);
            if (Float.isNaN(value)) continue;

            float dotY = valueToY(value, contentH, contentBottom);

            // The shared line paint is switched to FILL for the inner dot and put back to STROKE
            // afterwards, because the same paint draws the curve paths on the next frame. The 4dp
            // white circle under the 3dp colored one leaves a white ring.
            curve.linePaint.setStyle(Paint.Style.FILL);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(Color.WHITE);
            dotPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(touchX, dotY, dotRadius, dotPaint);

            canvas.drawCircle(touchX, dotY, dp(3), curve.linePaint);
            curve.linePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * The first pass measures the entries with non-empty labels so the row can be centred, and the
     * second pass draws them. With text widths of 40 and 60 at density 1, each entry takes 8 + 6 +
     * text + 20, giving 74 + 94 - 20 = 148 wide.
     */
    private void drawLegend(Canvas canvas, int w, float topY) {
        if (curves.isEmpty()) return;

        float dotR = dp(4);
        float textGap = dp(6);
        float itemSpacing = dp(20);

        float totalW = 0;
        for (int i = 0; i < curves.size(); i++) {
            String label = i < legendLabels.size() ? legendLabels.get(i) : "";
            if (!label.isEmpty()) {
                totalW += dotR * 2 + textGap + legendTextPaint.measureText(label) + itemSpacing;
            }
        }
        totalW -= itemSpacing;

        float startX = (w - totalW) / 2;
        float cy = topY + legendH / 2;
        // ascent is negative, so subtracting half of ascent plus descent puts the text's vertical
        // middle on cy, level with the dots.
        float textY = cy - (legendTextPaint.ascent() + legendTextPaint.descent()) / 2;

        legendTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < curves.size(); i++) {
            String label = i < legendLabels.size() ? legendLabels.get(i) : "";
            if (label.isEmpty()) continue;

            legendDotPaint.setColor(curves.get(i).style.color);
            canvas.drawCircle(startX + dotR, cy, dotR, legendDotPaint);

            startX += dotR * 2 + textGap;
            canvas.drawText(label, startX, textY, legendTextPaint);

            startX += legendTextPaint.measureText(label) + itemSpacing;
        }
    }

    /**
     * Round caps and joins soften curve ends and the joints between Bezier segments. Alpha is set
     * after color so that style.alpha decides the opacity.
     */
    private Paint createLinePaint(CurveStyle style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dp(style.lineWidthDp));
        p.setColor(style.color);
        p.setAlpha(style.alpha);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    private String formatValue(float value) {
        // Uses the same rule as the grid labels: 10.0 becomes "10" and 3.9 becomes "3.9", with the
        // decimal separator following the default locale.
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Converts using the current display density; sp also follows the user's font scale.
     */
    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
