/*
 * Custom Android view that draws a title row with the latest heart rate and, below it, a grid with
 * a filled area and a line of heart-rate points over time. Points arrive through addHeartRate,
 * stamped with elapsed seconds once startRecord has run, or all at once through setHeartRates,
 * which spreads them evenly over the span. The parallel heartRates and timestamps lists are shared
 * by these mutators and onDraw, and init must create the paints before any drawing.
 */
package com.lorletro.fitcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率特征折线/面积图
 * - 上方：标题 "心率特征" + "次/分" + 当前心率值
 * - 下方：X轴(0-60s) Y轴(40-120次/分) 心率面积图+折线
 */
public class HeartRateChartView extends View {

    // 心率数据点
    private final List<Float> heartRates = new ArrayList<>();
    // 采样时间（秒）
    private final List<Float> timestamps = new ArrayList<>();
    // 当前心率
    private float currentHeartRate = 0;
    // 总时长（秒）
    private float totalDurationSec = 60f;
    // 录制开始时间
    private long recordStartTime = 0;

    // Y 轴范围
    private float yMin = 40f, yMax = 120f;
    /**
     * Ticks are in data units: Y ticks are heart rates within yMin..yMax, and X ticks are seconds
     * mapped against totalDurationSec, so 60 lands at the right edge.
     */
    private float[] yTicks = {40, 60, 80, 100, 120};
    private float[] xTicks = {0, 10, 20, 30, 40, 50, 60};

    // 画笔
    private Paint titlePaint, valuePaint, unitPaint, axisLabelPaint, gridPaint;
    private Paint areaFillPaint, areaStrokePaint;

    // 面积路径复用
    private final Path areaPath = new Path();

    // 尺寸（px）
    private float titleH = 36f;
    /**
     * These pixel defaults are overwritten in init by dp conversions, so only the values passed
     * there take effect.
     */
    private float chartPadL = 36f;
    private float chartPadR = 12f;
    private float chartPadT = 28f;
    private float chartPadB = 20f;

    // 颜色
    private int titleColor = 0xFF000000;
    private int valueColor = 0xFF000000;
    private int labelColor = 0xFF979797;
    private int gridColor  = 0xFFEEEEEE;
    private int areaFillColor   = 0x55DFE388;  // 半透明填充（面积图）
    private int areaStrokeColor = 0xFFDFE388;  // 折线颜色

    public HeartRateChartView(Context context) {
        super(context);
        init();
    }

    public HeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts layout sizes from dp and text sizes from sp using the display metrics, then builds
     * the paints that onDraw relies on being non-null.
     */
    private void init() {
        titleH = dpF(36);
        chartPadL = dpF(36);
        chartPadR = dpF(12);
        chartPadT = dpF(28);
        chartPadB = dpF(20);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(spF(24));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(spF(24));

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(valueColor);
        unitPaint.setTextSize(spF(14));

        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setColor(labelColor);
        axisLabelPaint.setTextSize(spF(14));

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(dpF(0.5f));

        areaFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaFillPaint.setColor(areaFillColor);
        areaFillPaint.setStyle(Paint.Style.FILL);

        areaStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaStrokePaint.setColor(areaStrokeColor);
        areaStrokePaint.setStyle(Paint.Style.STROKE);
        areaStrokePaint.setStrokeWidth(dpF(1.5f));
    }

    /**
     * 开始录制，清空数据
     */
    public void startRecord() {
        // A nonzero start time makes addHeartRate stamp each new point with elapsed wall-clock
        // seconds.
        recordStartTime = System.currentTimeMillis();
        heartRates.clear();
        timestamps.clear();
        currentHeartRate = 0;
    }

    /**
     * 添加一个心率数据点
     */
    public void addHeartRate(float heartRate) {
        heartRates.add(heartRate);
        // After startRecord, a point added 2500 ms later gets t = 2.5; otherwise t is the new list
        // size times totalDurationSec/60, which is 1 at the default span, so the third point gets
        // 3.
        float t = (recordStartTime > 0)
                ? (System.currentTimeMillis() - recordStartTime) / 1000f
                : heartRates.size() * (totalDurationSec / 60f);
        timestamps.add(t);
        currentHeartRate = heartRate;
        postInvalidate();
    }

    /**
     * 设置当前心率（实时更新标题旁数值，不加入曲线）
     */
    public void setCurrentHeartRate(float heartRate) {
        currentHeartRate = heartRate;
        postInvalidate();
    }

    /**
     * 设置全部心率数据
     */
    public void setHeartRates(List<Float> values) {
        heartRates.clear();
        timestamps.clear();
        heartRates.addAll(values);
        // Spreads points evenly from 0 to totalDurationSec: five values get 0, 15, 30, 45, 60;
        // Math.max keeps a single value from dividing by zero and places it at 0.
        for (int i = 0; i < values.size(); i++) {
            timestamps.add(i * totalDurationSec / Math.max(1, values.size() - 1));
        }
        // An empty list leaves currentHeartRate at its previous value.
        if (!values.isEmpty()) {
            currentHeartRate = values.get(values.size() - 1);
        }
        postInvalidate();
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        heartRates.clear();
        timestamps.clear();
        currentHeartRate = 0;
        // Resetting the start time sends addHeartRate back to index-based timestamps.
        recordStartTime = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;

        drawTitle(canvas, w);
        drawChart(canvas, w, h);
    }

    private void drawTitle(Canvas canvas, int w) {
        float y = titleH * 0.65f;
        float x = dpF(10);
        // 左上角标题 "心率特征"
        canvas.drawText("心率特征", x, y, titlePaint);
        // 右上角 "次/分" + 当前心率值在其左侧
        String unitStr = "次/分";
        // The unit is right-aligned to the same 10 dp margin as the left title, and the value is
        // measured so it ends 4 dp left of the unit and grows leftward.
        float unitW = unitPaint.measureText(unitStr);
        float rightX = w - x;   // 留出一点右边距
        canvas.drawText(unitStr, rightX - unitW, y, unitPaint);
        // 当前心率值
        if (currentHeartRate > 0) {
            // Reached only for positive readings, so the zero set by startRecord and clearData
            // hides the number; one decimal is shown, e.g. 72.5.
            String val = String.format("%.1f", currentHeartRate);
            float valW = valuePaint.measureText(val);
            canvas.drawText(val, rightX - unitW - valW - dpF(4), y, valuePaint);
        }
        // 子标题：心率(次/分钟)
        axisLabelPaint.setColor(labelColor);
        canvas.drawText("心率(次/分钟)", x, titleH + dpF(12), axisLabelPaint);
    }

    private void drawChart(Canvas canvas, int w, int h) {
        float left   = chartPadL;
        float top    = titleH + chartPadT;
        float right  = w - chartPadR;
        float bottom = h - chartPadB;
        float chartW = right - left;
        float chartH = bottom - top;

        // A view too small for the padding gives a non-positive size, so drawing stops before the
        // divisions below.
        if (chartW <= 0 || chartH <= 0) return;

        // 网格 + Y轴刻度
        for (float yv : yTicks) {
            // Linear map with yMin at bottom and yMax at top: in a 200 px tall chart, 80 lands 100
            // px above bottom.
            float py = bottom - (yv - yMin) / (yMax - yMin) * chartH;
            canvas.drawLine(left, py, right, py, gridPaint);
            String label = String.valueOf((int) yv);
            // The label is right-aligned 4 dp left of the plot, with its baseline 3 dp below the
            // grid line.
            canvas.drawText(label,
                    left - axisLabelPaint.measureText(label) - dpF(4),
                    py + dpF(3), axisLabelPaint);
        }

        // X轴刻度
        for (float xv : xTicks) {
            float px = left + xv / totalDurationSec * chartW;
            String label = String.valueOf((int) xv);
            canvas.drawText(label,
                    px - axisLabelPaint.measureText(label) / 2,
                    bottom + dpF(14), axisLabelPaint);
        }

        // 数据点
        if (heartRates.isEmpty() || timestamps.isEmpty()) return;

        // ---- 1. 构建 Area 填充路径 ----
        areaPath.reset();
        // first records whether any point was in range; lastVisPx keeps the x of the last such
        // point for closing the shape.
        boolean first = true;
        float lastVisPx = left;
        for (int i = 0; i < heartRates.size() && i < timestamps.size(); i++) {
            float t = timestamps.get(i);
            // A point past totalDurationSec would fall beyond the right edge, so the loop stops at
            // the first one.
            if (t > totalDurationSec) break;
            float px = left + t / totalDurationSec * chartW;
            lastVisPx = px;
            // Clamping keeps out-of-range readings on the plot edge, so 150 is drawn at the top
            // line.
            float hr = Math.max(yMin, Math.min(yMax, heartRates.get(i)));
            float py = bottom - (hr - yMin) / (yMax - yMin) * chartH;
            if (first) {
                // 从底部开始，再走上来
                areaPath.moveTo(px, bottom);
                areaPath.lineTo(px, py);
                first = false;
            } else {
                areaPath.lineTo(px, py);
            }
        }
        // Dropping to the bottom at the last visible x closes a region under the curve; if no
        // point was in range, neither the fill nor the line is drawn.
        if (!first) {
            // 走到末尾后回到底部，闭合路径
            areaPath.lineTo(lastVisPx, bottom);
            areaPath.close();
            canvas.drawPath(areaPath, areaFillPaint);
        } else {
            return;
        }

        // ---- 2. 折线描边 ----
        Path linePath = new Path();
        boolean lineFirst = true;
        // Repeats the same point mapping for the outline drawn over the fill, starting with moveTo
        // so no vertical edge is stroked.
        for (int i = 0; i < heartRates.size() && i < timestamps.size(); i++) {
            float t = timestamps.get(i);
            if (t > totalDurationSec) break;
            float px = left + t / totalDurationSec * chartW;
            float hr = Math.max(yMin, Math.min(yMax, heartRates.get(i)));
            float py = bottom - (hr - yMin) / (yMax - yMin) * chartH;
            if (lineFirst) {
                linePath.moveTo(px, py);
                lineFirst = false;
            } else {
                linePath.lineTo(px, py);
            }
        }
        canvas.drawPath(linePath, areaStrokePaint);
    }

    /**
     * Converts dp to pixels for the display density; spF does the same for sp, which also follows
     * the user's font scale.
     */
    private float dpF(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float spF(float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
