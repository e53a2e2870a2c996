/*
 * Draws a square donut chart of four sleep stages, each arc sized by its share of a denominator.
 * The setters clamp their inputs and invalidate. onMeasure makes the view square and no larger
 * than a 140dp default unless sizes are exact. onDraw insets the ring by half the stroke, draws a
 * grey track when the stages leave empty space, then draws colored arcs clockwise from twelve
 * o'clock, and finally centers a multi-line title.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 睡眠各阶段圆环图（无系统图表依赖）。
 * 顺序：深睡 → 浅睡 → REM → 清醒。
 */
public class SleepRingChartView extends View {

    private static final int COLOR_DEEP = 0xFF888E11;
    private static final int COLOR_LIGHT = 0xFFC6CD57;
    private static final int COLOR_REM = 0xFFEEF3A7;
    private static final int COLOR_AWAKE = 0xFFFDC122;

    /**
     * In Canvas angles, -90 degrees is twelve o'clock, and positive sweeps run clockwise from
     * there.
     */
    private static final float START_ANGLE = -90f;

    private float deepValue;
    private float lightValue;
    private float remValue;
    private float awakeValue;
    /**
     * Optional denominator; 0, the default, means the sum of the four stages is used.
     */
    private float totalValue;

    private Paint ringPaint;
    private Paint bgRingPaint;
    private Paint titlePaint;
    private String centerTitle = "";
    /**
     * Stroke width as a fraction of the radius. setRingWidthRatio keeps it within 0.05 to 0.5.
     */
    private float ringWidthRatio = 0.22f;

    private final RectF arcRect = new RectF();

    public SleepRingChartView(Context context) {
        this(context, null);
    }

    public SleepRingChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepRingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);

        bgRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgRingPaint.setStyle(Paint.Style.STROKE);
        bgRingPaint.setColor(0xFFE8E8E8);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFF000000);
        titlePaint.setTextSize(sp(14));
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param deepHours  深睡
     * @param lightHours 浅睡
     * @param remHours   REM
     * @param awakeHours 清醒
     */
    public void setData(float deepHours, float lightHours, float remHours, float awakeHours) {
        // Negative inputs become 0, so they draw nothing and do not reduce the sum.
        this.deepValue = Math.max(0, deepHours);
        this.lightValue = Math.max(0, lightHours);
        this.remValue = Math.max(0, remHours);
        this.awakeValue = Math.max(0, awakeHours);
        invalidate();
    }

    public void setCenterTitle(String title) {
        // Null is stored as an empty string, so drawCenterTitle can call isEmpty safely on the
        // value.
        this.centerTitle = title == null ? "" : title;
        invalidate();
    }

    /** 环图分母（默认 = 各分项之和）。 */
    public void setTotalValue(float totalValue) {
        this.totalValue = Math.max(0, totalValue);
        invalidate();
    }

    public void setRingWidthRatio(float ratio) {
        // Example: 0.8 becomes 0.5 and 0.01 becomes 0.05.
        this.ringWidthRatio = Math.max(0.05f, Math.min(0.5f, ratio));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY uses the given size, AT_MOST caps the 140dp default, and UNSPECIFIED uses the
        // default; the smaller side is then used for both. Example: exact width 300 with AT_MOST
        // height 200 gives 140 by 140 at density 1.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int defSize = (int) dp(140);
        int w = wMode == MeasureSpec.EXACTLY ? wSize
                : (wMode == MeasureSpec.AT_MOST ? Math.min(defSize, wSize) : defSize);
        int h = hMode == MeasureSpec.EXACTLY ? hSize
                : (hMode == MeasureSpec.AT_MOST ? Math.min(defSize, hSize) : defSize);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }

        float cx = w / 2f;
        float cy = h / 2f;
        // The radius comes from the smaller half, since a parent may still lay the view out as
        // non-square.
        float radius = Math.min(cx, cy);
        float ringW = radius * ringWidthRatio;
        float halfStroke = ringW / 2f;

        // Insetting by half the stroke keeps the stroke's outer edge on the view bounds instead of
        // partly outside them.
        arcRect.set(cx - radius + halfStroke, cy - radius + halfStroke,
                cx + radius - halfStroke, cy + radius - halfStroke);

        ringPaint.setStrokeWidth(ringW);
        bgRingPaint.setStrokeWidth(ringW);

        final float sum = deepValue + lightValue + remValue + awakeValue;
        final float denom = totalValue > 0 ? totalValue : sum;

        // With no stage data, only the empty grey track is drawn.
        if (sum <= 0) {
            canvas.drawArc(arcRect, 0, 360, false, bgRingPaint);
        } else {
            // The track is drawn only when the stages fill less than the denominator, so a full
            // ring has no grey under it.
            if (sum < denom) {
                canvas.drawArc(arcRect, 0, 360, false, bgRingPaint);
            }

            float start = START_ANGLE;
            final float[] values = {deepValue, lightValue, remValue, awakeValue};
            final int[] colors = {COLOR_DEEP, COLOR_LIGHT, COLOR_REM, COLOR_AWAKE};

            for (int i = 0; i < values.length; i++) {
                // Zero stages are skipped and leave the start angle unchanged.
                if (values[i] <= 0) {
                    continue;
                }
                // Each stage's sweep is its share of denom. Example: deep 2, light 3,
                // rem 1, total 8 gives 90°, 135° and 45°, with 90° of grey track left.
                float sweep = (values[i] / denom) * 360f;
                ringPaint.setColor(colors[i]);
                canvas.drawArc(arcRect, start, sweep, false, ringPaint);
                start += sweep;
            }
        }

        // The title is drawn last, on top of the ring.
        drawCenterTitle(canvas, cx, cy);
    }

    private void drawCenterTitle(Canvas canvas, float cx, float cy) {
        if (centerTitle.isEmpty()) {
            return;
        }
        // The lines are stacked and centered as one block. Example: two lines of height 20 give
        // totalH 40, and subtracting ascent puts the first line's top at cy - 20.
        String[] lines = centerTitle.split("\n");
        float lineH = titlePaint.descent() - titlePaint.ascent();
        float totalH = lines.length * lineH;
        float textY = cy - totalH / 2f - titlePaint.ascent();

        for (String line : lines) {
            canvas.drawText(line, cx, textY, titlePaint);
            textY += lineH;
        }
    }

    /**
     * Converts dp to pixels for the current display density.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
