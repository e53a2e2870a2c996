/*
 * Draws a semicircular gauge over the upper half of a circle: a grey track, a three-part coloured
 * arc, seven tick marks and a triangular needle with a hub at the circle's centre. Callers set the
 * range, then either jump to a value with setValue or turn the needle with animateToValue. Both
 * clamp into the range and store the target in currentValue, while onDraw reads only displayValue,
 * which the animator moves frame by frame. Layout uses the dp size from setGaugeSize when one is
 * given, and otherwise the parent's width with a height of 60% of it.
 */
package com.zalderen.family.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 半圆仪表盘 View
 * 由三段渐变弧 + 刻度 + 指针 组成
 *
 * 运行时通过 {@link #animateToValue(float, long)} 以动画方式转动指针。
 */
public class GaugeView extends View {

    /** 三段渐变颜色 */
    private static final int COLOR_SEG_1 = 0xFFFF1000;   // 左段：偏红
    private static final int COLOR_SEG_2 = 0xFFFEED00;   // 中段：黄
    private static final int COLOR_SEG_3 = 0xFF8CFE00;   // 右段：明绿

    private static final int COLOR_TRACK = 0xFFEEEEEE;   // 背景轨道
    private static final int COLOR_TEXT_DARK = 0xFF333333;
    private static final int COLOR_TEXT_GRAY = 0xFF999999;
    private static final int COLOR_NEEDLE = 0xFFB9C024;

    /** 半圆从左侧水平起算 */
    private static final float ARC_START = 180f;
    /**
     * Canvas angles run clockwise from the positive x axis with y pointing down, so starting at
     * 180° and sweeping 180° traces the upper half: left end first, the top at 270°, the right end
     * at 360°.
     */
    private static final float ARC_SWEEP = 180f;

    /** 最小值 */
    private float minValue = 0f;
    /** 最大值 */
    private float maxValue = 100f;
    /** 当前数值（数据真实值） */
    private float currentValue = 0f;
    /** 显示数值（用于动画插值） */
    private float displayValue = 0f;
    /** 显示单位 */
    private String unit = "mmol/L";
    /** 单位：dp；大于 0 时按 dp 尺寸 measure，否则取父布局给出的宽度 */
    private int gaugeSizeWDp = 0;
    /**
     * Same rule for height; when it is 0 or less, onMeasure derives the height from the width
     * instead.
     */
    private int gaugeSizeHDp = 0;

    /**
     * Created once in initPaints, which every constructor reaches, so onDraw never sees a null
     * paint; arcPaint's shader and colour are reassigned on every draw.
     */
    private Paint arcPaint;
    private Paint trackPaint;
    private Paint needlePaint;
    private Paint needleDotPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint tickPaint;

    /**
     * Both are reused on every draw instead of being allocated inside onDraw.
     */
    private final RectF arcRect = new RectF();
    private final Path needlePath = new Path();

    private ValueAnimator animator;

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Track and coloured arc share this 10dp width, and onDraw repeats dp(10) as its stroke
        // for padding and tick placement, so changing one without the others misaligns them.
        arcPaint.setStrokeWidth(dp(10));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(dp(10));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(COLOR_TRACK);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setColor(COLOR_NEEDLE);

        needleDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleDotPaint.setStyle(Paint.Style.FILL);
        needleDotPaint.setColor(COLOR_NEEDLE);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(sp(20));
        valuePaint.setColor(COLOR_TEXT_DARK);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextAlign(Paint.Align.LEFT);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(sp(10));
        unitPaint.setColor(COLOR_TEXT_GRAY);
        unitPaint.setTextAlign(Paint.Align.LEFT);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dp(1.5f));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFCCCCCC);
    }

    /** 通过 Java 代码设置画布尺寸（dp） */
    public void setGaugeSize(int wDp, int hDp) {
        // Values of 0 or less fall back to the parent-driven size in onMeasure; requestLayout is
        // needed because the measured size changes, and invalidate alone would only redraw at the
        // old size.
        this.gaugeSizeWDp = wDp;
        this.gaugeSizeHDp = hDp;
        requestLayout();
        invalidate();
    }

    /** 设置展示范围 */
    public void setRange(float min, float max) {
        // Only the bounds change here; drawNeedle clamps its ratio to 0..1 at draw time, so the
        // needle stays on the arc against the new bounds, and a max not above min leaves it at the
        // left end.
        this.minValue = min;
        this.maxValue = max;
        invalidate();
    }

    /** 直接设置数值（不带动画） */
    public void setValue(float value) {
        // Cancelling first stops a running animation's update listener from overwriting
        // displayValue after this jump.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Example: with range 0..100, a value of 130 becomes 100 and -5 becomes 0.
        this.currentValue = clamp(value);
        this.displayValue = this.currentValue;
        invalidate();
    }

    /**
     * 给定数值做一个平滑动画（指针转动到目标值）
     *
     * @param target     目标值
     * @param durationMs 动画时长
     */
    public void animateToValue(float target, long durationMs) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // currentValue takes the target at once while displayValue trails it; starting the
        // animator from displayValue means a retarget in mid-flight continues from where the
        // needle is drawn, not from the old target.
        this.currentValue = clamp(target);
        animator = ValueAnimator.ofFloat(displayValue, currentValue);
        animator.setDuration(durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            displayValue = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        // dpI rounds to the nearest whole pixel, as measured sizes must be integers.
        if (gaugeSizeWDp > 0) {
            w = dpI(gaugeSizeWDp);
        } else {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        int h;
        if (gaugeSizeHDp > 0) {
            h = dpI(gaugeSizeHDp);
        } else {
            // 半圆 + 留一点底部空间
            h = (int) (w * 0.60f);
        }
        // resolveSize keeps the wish unless the spec limits it. Example: with no dp size and a
        // width of 300px the height wish is 180px; an AT_MOST height of 150 cuts it to 150, while
        // an EXACTLY height of 400 replaces it.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        float stroke = dp(10);
        // Half the stroke plus 4dp keeps the round-capped arc ends from being clipped at the view
        // edge.
        float padding = stroke / 2f + dp(4);
        // 半圆直径 = 宽度和高度-底部占位中较小者
        float diameter = Math.min(w - padding * 2f, (h - padding - dp(28)) * 2f);
        float left = (w - diameter) / 2f;
        float top = padding;
        // Example at density 1 for a 300×180 view: padding 9, diameter = min(282, (180−9−28)×2 =
        // 286) = 282, so left is 9 and the centre sits at (150, 150), leaving 30px below it for
        // the hub. arcRect bounds the full circle; its lower half may pass the view's bottom, but
        // only the upper half is drawn.
        arcRect.set(left, top, left + diameter, top + diameter);

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        float radius = diameter / 2f;

        // 1. 背景轨道
        canvas.drawArc(arcRect, ARC_START, ARC_SWEEP, false, trackPaint);

        // 2. 三段渐变弧
        drawThreeSegmentArc(canvas, arcRect);

        // 3. 刻度
        drawTicks(canvas, cx, cy, radius, stroke);

        // 4. 指针
        drawNeedle(canvas, cx, cy, radius - dp(16));

        // 5. 中心小圆
        canvas.drawCircle(cx, cy, dp(5), needlePaint);
        canvas.drawCircle(cx, cy, dp(3), needleDotPaint);

    }

    /** 绘制三段弧：左 红→黄 / 中 黄→绿 / 右 纯绿 */
    private void drawThreeSegmentArc(Canvas canvas, RectF rect) {
        // 第一段：180° ~ 240°
        arcPaint.setShader(createArcShader(rect, 180f, 60f, COLOR_SEG_1, COLOR_SEG_2));
        // The shader is rebuilt on each draw because its end points depend on rect. Round caps
        // make each segment's end overlap the next one, and later draws paint over earlier ones.
        canvas.drawArc(rect, 180f, 60f, false, arcPaint);

        // 第二段：240° ~ 300°
        arcPaint.setShader(createArcShader(rect, 240f, 60f, COLOR_SEG_2, COLOR_SEG_3));
        canvas.drawArc(rect, 240f, 60f, false, arcPaint);

        // 第三段：300° ~ 360°，纯色 COLOR_SEG_3
        arcPaint.setShader(null);
        // The shader must be cleared before setColor, since a paint with a shader draws the shader
        // and ignores its colour.
        arcPaint.setColor(COLOR_SEG_3);
        canvas.drawArc(rect, 300f, 60f, false, arcPaint);
    }

    /** 沿弧线的两端渐变（沿起始角到结束角） */
    private Shader createArcShader(RectF rect, float startAngle, float sweep,
                                   int startColor, int endColor) {
        // The gradient runs in a straight line between the segment's two end points on the circle,
        // and CLAMP fills anything beyond them with the end colours. Example for 180°→240°: from
        // (cx−r, cy) to (cx−0.5r, cy−0.866r).
        float cx = rect.centerX();
        float cy = rect.centerY();
        float r = rect.width() / 2f;
        double startRad = Math.toRadians(startAngle);
        double endRad = Math.toRadians(startAngle + sweep);
        float x1 = cx + (float) Math.cos(startRad) * r;
        float y1 = cy + (float) Math.sin(startRad) * r;
        float x2 = cx + (float) Math.cos(endRad) * r;
        float y2 = cy + (float) Math.sin(endRad) * r;
        return new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.CLAMP);
    }

    /** 7 个刻度（每 30°） */
    private void drawTicks(Canvas canvas, float cx, float cy, float radius, float stroke) {
        int tickCount = 6; // 共 7 个点 => 6 段
        // rInner is the inner edge of the coloured stroke; each tick spans 2dp on either side of
        // it, so it straddles that edge.
        float rInner = radius - stroke / 2f;
        float rOuterInner = rInner - dp(2);
        float rOuterOuter = rInner + dp(2);
        for (int i = 0; i <= tickCount; i++) {
            // The float cast keeps the fraction; integer division would put every tick but the
            // last at 180°.
            float angleDeg = ARC_START + (i / (float) tickCount) * ARC_SWEEP;
            double rad = Math.toRadians(angleDeg);
            float sx = cx + (float) Math.cos(rad) * rOuterInner;
            float sy = cy + (float) Math.sin(rad) * rOuterInner;
            float ex = cx + (float) Math.cos(rad) * rOuterOuter;
            float ey = cy + (float) Math.sin(rad) * rOuterOuter;
            canvas.drawLine(sx, sy, ex, ey, tickPaint);
        }
    }

    /** 绘制三角形指针 */
    private void drawNeedle(Canvas canvas, float cx, float cy, float length) {
        // The ratio maps displayValue linearly onto the arc, and a range of zero or less gives 0
        // to avoid dividing by zero. Example: range 0..100 and value 25 give ratio 0.25, so the
        // angle is 225°.
        float ratio = (maxValue - minValue > 0f)
                ? (displayValue - minValue) / (maxValue - minValue)
                : 0f;
        ratio = Math.max(0f, Math.min(1f, ratio));
        float angleDeg = ARC_START + ratio * ARC_SWEEP;

        canvas.save();
        // The path is built pointing straight up, which is 270°, so rotating by angle+90 lines it
        // up: 225° turns by 315°, and 270° turns by 360° and stays vertical. save and restore keep
        // the rotation out of later draws.
        canvas.rotate(angleDeg + 90f, cx, cy);
        float halfTip = dp(4);
        needlePath.reset();
        // 三角形：底边在圆心，尖端朝外
        needlePath.moveTo(cx - halfTip, cy);
        needlePath.lineTo(cx + halfTip, cy);
        // The tip lies length above the centre, and the base is 8dp wide across the centre.
        needlePath.lineTo(cx, cy - length);
        needlePath.close();
        canvas.drawPath(needlePath, needlePaint);
        canvas.restore();
    }

    /** 中心数字：数值 + 单位并排一行 */
    private void drawValueText(Canvas canvas, float cx, float baselineY) {
        String valStr = formatValue(displayValue);
        float valW = valuePaint.measureText(valStr);
        float unitW = unitPaint.measureText(unit);
        float gap = dp(3);
        float totalW = valW + gap + unitW;
        float startX = cx - totalW / 2f;

        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float valY = baselineY - fm.ascent;
        canvas.drawText(valStr, startX, valY, valuePaint);

        Paint.FontMetrics fmU = unitPaint.getFontMetrics();
        float unitY = valY + fm.descent - fmU.descent;
        canvas.drawText(unit, startX + valW + gap, unitY, unitPaint);
    }

    private String formatValue(float v) {
        // 整数显示不带小数；非整数保留一位
        if (v == (int) v) {
            return String.valueOf((int) v);
        }
        return String.format("%.1f", v);
    }

    private float clamp(float v) {
        // If min exceeds max, this returns min for every input.
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /**
     * Returns float pixels for drawing, while dpI below returns rounded integers for measurement.
     */
    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    private int dpI(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v,
                getResources().getDisplayMetrics());
    }
}
