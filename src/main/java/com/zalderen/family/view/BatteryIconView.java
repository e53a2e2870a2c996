/*
 * Draws a battery icon: an outlined rounded body, a fill whose width follows the percentage, and a
 * solid cap on the right. Its default size is the 23 × 12 dp design plus padding. onSizeChanged
 * scales every part by one factor so the shape keeps its ratio, and onDraw left-aligns the icon
 * and centres it vertically. Below 20% all three paints turn to the low color.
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
 * 设备列表卡片专用电池图标，按设计稿绘制（单位 dp）：
 * 电池主体 = 21 × 12，圆角 = 2
 * 填充电量部分上下左右各内缩 2
 * 描边粗细 = 1.5
 * 右侧电极块 = 2 × 6
 *
 * 默认尺寸 = 设计稿 + padding，可通过 xml 的 padding / layout_width 调整。
 */
public class BatteryIconView extends View {

    /** 设计稿尺寸(dp)。 */
    private static final float DESIGN_BATTERY_W = 21f;
    private static final float DESIGN_BATTERY_H = 12f;
    /** 设计稿圆角(dp)。 */
    private static final float DESIGN_CORNER_R = 2f;
    /** 设计稿描边粗细(dp)。 */
    private static final float DESIGN_STROKE_W = 1.5f;
    /** 设计稿电极块宽高(dp)。 */
    private static final float DESIGN_CAP_W = 2f;
    private static final float DESIGN_CAP_H = 6f;
    private static final float DESIGN_CAP_CORNER_R = 1f;
    /** 设计稿填充矩形相对于电池主体的边距(dp)。 */
    private static final float DESIGN_FILL_PADDING = 2f;

    /** 默认尺寸(px)：主体 21 + 电极块 2 = 23 宽，高 12。 */
    private float designW;
    /**
     * The unscaled pixel size of body plus cap, used as the base for the scale factor in
     * onSizeChanged.
     */
    private float designH;

    /** 按视图尺寸缩放后的实际边距（dp → px）。 */
    private float batteryW;
    /**
     * Scaled values written by applyScale and read by onDraw; until onSizeChanged runs they hold
     * scale 1.
     */
    private float batteryH;
    private float cornerR;
    private float strokeW;
    private float capW;
    private float capH;
    private float capCornerR;
    private float fillPadding;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint capPaint;

    /**
     * Always clamped to 0..100 by setBatteryPercent, so the fill width never goes negative or past
     * the body.
     */
    private int batteryPercent = 50;   // 0-100
    private final RectF tempRect = new RectF();

    private static final int COLOR_NORMAL = 0xFF83C442;
    private static final int COLOR_LOW = 0xFFFF0000;

    private void initDimens() {
        designW = dp(DESIGN_BATTERY_W) + dp(DESIGN_CAP_W);
        designH = dp(DESIGN_BATTERY_H);
        // Starts at scale 1 so onMeasure has the design size before any layout.
        applyScale(1f);
    }

    /** 按缩放比例计算各部分实际尺寸。 */
    private void applyScale(float s) {
        batteryW = dp(DESIGN_BATTERY_W) * s;
        batteryH = dp(DESIGN_BATTERY_H) * s;
        cornerR = dp(DESIGN_CORNER_R) * s;
        strokeW = dp(DESIGN_STROKE_W) * s;
        capW = dp(DESIGN_CAP_W) * s;
        capH = dp(DESIGN_CAP_H) * s;
        capCornerR = dp(DESIGN_CAP_CORNER_R) * s;
        fillPadding = dp(DESIGN_FILL_PADDING) * s;
        // initDimens 早于 initPaints 调用，此时画笔尚未创建
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(strokeW);
        }
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public BatteryIconView(Context context) {
        this(context, null);
    }

    public BatteryIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setColor(COLOR_NORMAL);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_NORMAL);

        capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        capPaint.setStyle(Paint.Style.FILL);
        capPaint.setColor(COLOR_NORMAL);
    }

    public void setBatteryPercent(int percent) {
        // Clamps the input, e.g. 130 becomes 100 and -5 becomes 0.
        this.batteryPercent = Math.max(0, Math.min(100, percent));
        applyColors();
        invalidate();
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    private void applyColors() {
        // The limit is strict: 19 uses COLOR_LOW and 20 uses COLOR_NORMAL.
        int color = batteryPercent < 20 ? COLOR_LOW : COLOR_NORMAL;
        strokePaint.setColor(color);
        fillPaint.setColor(color);
        capPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认尺寸：设计稿宽/高 + padding（与 xml 中设置的 padding 叠加）
        int desiredWidth = (int) (designW + getPaddingLeft() + getPaddingRight() + 0.5f);
        int desiredHeight = (int) (designH + getPaddingTop() + getPaddingBottom() + 0.5f);
        // resolveSize keeps this size unless the parent's spec sets or caps it.
        int w = resolveSize(desiredWidth, widthMeasureSpec);
        int h = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding larger than the view gives 0 here instead of a negative size, which makes the
        // scale 0.
        float innerW = Math.max(0, w - getPaddingLeft() - getPaddingRight());
        float innerH = Math.max(0, h - getPaddingTop() - getPaddingBottom());
        // 保持设计稿宽高比，按比例缩放
        applyScale(Math.min(innerW / designW, innerH / designH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float totalH = batteryH;

        // 水平左对齐、垂直居中
        float startX = getPaddingLeft();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The body is centred in the height left after padding; the cap is centred on the body, so
        // the body sets the icon's height.
        float topY = getPaddingTop() + contentH / 2f - totalH / 2f;

        // 电池主体矩形
        float bodyLeft = startX;
        float bodyRight = startX + batteryW;
        float bodyTop = topY;
        float bodyBottom = topY + totalH;

        // 描边矩形（考虑描边宽度的一半让描边完整露出矩形内）
        float halfStroke = strokeW / 2f;
        tempRect.set(bodyLeft + halfStroke, bodyTop + halfStroke, bodyRight - halfStroke, bodyBottom - halfStroke);
        canvas.drawRoundRect(tempRect, cornerR, cornerR, strokePaint);

        // 填充：上下左右各 inset fillPadding
        float fillLeft = bodyLeft + fillPadding + halfStroke;
        float fillTop = bodyTop + fillPadding + halfStroke;
        float fillBottom = bodyBottom - fillPadding - halfStroke;
        // At scale 1 the usable width is 21 - 2 * 2.75 = 15.5 dp, so 50% gives 7.75 dp.
        float fillWidth = (bodyRight - fillPadding - halfStroke - fillLeft) * batteryPercent / 100f;
        float fillRight = fillLeft + fillWidth;
        // cornerR and fillPadding share one scale factor and both start at 2 dp, so this radius
        // works out to 0 and the fill has square corners.
        float fillR = Math.max(0f, cornerR - fillPadding);
        tempRect.set(fillLeft, fillTop, fillRight, fillBottom);
        canvas.drawRoundRect(tempRect, fillR, fillR, fillPaint);

        // 电极块：在主体右侧，垂直居中，实心圆角矩形
        float capLeft = bodyRight;
        float capTop = topY + (totalH - capH) / 2f;
        float capRightEdge = capLeft + capW;
        tempRect.set(capLeft, capTop, capRightEdge, capTop + capH);
        canvas.drawRoundRect(tempRect, capCornerR, capCornerR, capPaint);
    }
}
