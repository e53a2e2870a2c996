/*
 * Draws a compact battery icon followed by a percentage label, with all sizes given in dp and
 * converted to pixels at construction. The constructor sets the dimensions first, then the paints,
 * then caches the label text and its width. That order matters because the cache measures with
 * textPaint. setBatteryPercent clamps the value, refreshes the cache and recolors the stroke,
 * fill, cap and text paints together. onMeasure and onDraw read the same dimension fields and
 * cached width, so the measured width matches what is drawn.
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
 * 电池电量显示控件。
 * <pre>
 * 布局（从左到右）：
 * ┌──白色背景──────────────────────────────────┐
 * │  ┌─电池主体─────────────┐┃  50%           │
 * │  │  ░░░░░░░░░ 电量填充  │┃                │
 * │  └────────────────────┘┃                │
 * └────────────────────────────────────────────┘
 * </pre>
 * <p>
 * 颜色规则：
 * <ul>
 *   <li>电量 ≥ 20%：边框、电池填充、正极、百分比文字均为 {@link #normalColor}（默认深灰 #333333）</li>
 *   <li>电量 < 20%：边框、电池填充、正极、百分比文字均变为红色 {@code #F44336}</li>
 * </ul>
 * 电量范围 0-100。
 * <p>
 * 用法：
 * <pre>
 *   &lt;com.zalderen.family.view.BatteryIndicatorView
 *       android:id="@+id/battery"
 *       android:layout_width="wrap_content"
 *       android:layout_height="wrap_content"
 *       app:layout_constraintBottom_toBottomOf="parent"
 *       app:layout_constraintRight_toRightOf="parent"
 *       app:layout_constraintTop_toTopOf="parent" /&gt;
 * </pre>
 * <pre>
 *   binding.battery.setBatteryPercent(75);   // 更新电池百分比，自动改变颜色
 *   binding.battery.setNormalColor(0xFF333333); // 自定义正常颜色（可选）
 * </pre>
 */
public class BatteryIndicatorView extends View {

    /** 电量阈值，低于此值变红 */
    private static final int LOW_BATTERY_THRESHOLD = 20;
    /** 低电量颜色（醒目红）*/
    private static final int COLOR_LOW = 0xFFF44336;
    /** 底色白（外层背景与电池内侧）*/
    private static final int COLOR_BG_WHITE = 0xFFFFFFFF;
    /** 默认电池填充/边框/文字色（深灰 #333333）*/
    private static final int COLOR_NORMAL = 0xFF333333;
    /** 默认电池填充色（深灰 #333333）*/
    private static final int COLOR_FILL_NORMAL = 0xFF333333;

    // 尺寸参数（dp，初始化时转 px）
    /** 电池主体宽度 */
    private float batteryW;
    /** 电池主体高度 */
    private float batteryH;
    /** 电池主体圆角 */
    private float cornerR;
    /** 电池边框宽度（并入主体，不额外占用布局）*/
    private float strokeW;
    /** 电池正极宽度 */
    private float capW;
    /** 电池正极高度 */
    private float capH;
    /** 电池正极圆角 */
    private float capCornerR;
    /** 填充内缩边距（挖空后的可见背景间隙）*/
    private float fillPadding;
    /** 电池与文字之间的水平间距 */
    private float gapIconText;

    // 画笔
    private Paint bgPaint;       // 白色背景（挖空内侧）
    private Paint strokePaint;   // 边框描边（深色或红色）
    private Paint fillPaint;     // 电池电量填充（深色或红色）
    private Paint capPaint;      // 电池正极（与边框同色）
    private Paint outerBgPaint;  // 外层包裹白色背景（纯色，不裁剪）
    private Paint textPaint;     // 百分比文字

    /** 0-100 电量百分比 */
    private int batteryPercent = 50;
    /** 正常状态颜色（默认深灰 #333333）*/
    private int normalColor = COLOR_NORMAL;

    /**
     * Reused for every rounded rectangle in onDraw so drawing allocates no RectF; each drawing
     * step overwrites all four edges before using it.
     */
    private final RectF tempRect = new RectF();
    /** 缓存百分比字符串，避免 onDraw 频繁分配 */
    private String cachedText = "50%";
    /** 缓存文字宽度，避免频繁调用 measureText */
    private float cachedTextW;

    public BatteryIndicatorView(Context context) {
        this(context, null);
    }

    public BatteryIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
        initPaints();
        // Must run after initPaints, because measuring the label needs textPaint with its text
        // size already set.
        updateCachedMeasurements();
        // The 8dp horizontal and 4dp vertical default is applied only when all four sides are
        // zero, so padding set in XML on even one side is kept as given.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0
                && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            int hPad = (int) dp(8);
            int vPad = (int) dp(4);
            setPadding(hPad, vPad, hPad, vPad);
        }
    }

    // ---------- 初始化 ----------

    private void initDimens() {
        // 电池主体 14×8 dp
        batteryW = dp(14);
        batteryH = dp(8);
        // With the default 8dp height this radius is half the body height, which gives fully
        // rounded ends; onDraw also reuses it for the corners of the outer background.
        cornerR = dp(4);
        strokeW = dp(1);       // 边框 1dp
        capW = dp(1.5f);       // 正极宽 1.5dp（边框 1dp，紧凑）
        capH = dp(3.5f);       // 正极高 3.5dp
        capCornerR = dp(0.8f);
        // 填充在半个边框宽度之外再内缩 1.2dp
        fillPadding = dp(1.2f);
        gapIconText = dp(4);
    }

    private void initPaints() {
        // 外层白色背景（绘制在最底层，无内缩）
        outerBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerBgPaint.setStyle(Paint.Style.FILL);
        outerBgPaint.setColor(COLOR_BG_WHITE);

        // 边框描边
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeW);
        // The paints start in normalColor without consulting the percent; the initial 50% is above
        // the threshold, so this matches what applyColors would choose.
        strokePaint.setColor(normalColor);

        // 白色背景（挖空电池内侧）
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(COLOR_BG_WHITE);

        // 电量填充（按百分比绘制宽度）
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_FILL_NORMAL);

        // 电池正极：与边框同色
        capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        capPaint.setStyle(Paint.Style.FILL);
        capPaint.setColor(normalColor);

        // 百分比文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(sp(10));
        textPaint.setColor(normalColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** 更新缓存的文字和测量（百分比变化时调用）*/
    private void updateCachedMeasurements() {
        cachedText = batteryPercent + "%";
        // The width changes with the digit count ("5%" versus "100%"), which is why
        // setBatteryPercent requests a new layout.
        cachedTextW = textPaint.measureText(cachedText);
    }

    // ---------- 公开 API ----------

    /**
     * 设置电池百分比（0-100），自动改变颜色。
     */
    public void setBatteryPercent(int percent) {
        // Out-of-range input is clamped rather than rejected, e.g. 150 becomes 100 and -5 becomes
        // 0.
        batteryPercent = Math.max(0, Math.min(100, percent));
        updateCachedMeasurements();
        applyColors();
        // The cached text width feeds onMeasure, so a change in digit count can change the view's
        // width.
        requestLayout();
        invalidate();
    }

    /** 获取当前电池百分比 */
    public int getBatteryPercent() {
        return batteryPercent;
    }

    /** 设置正常状态颜色（默认深灰 #333333），同时更新边框/填充/文字 */
    public void setNormalColor(int color) {
        this.normalColor = color;
        // While the percent is below the threshold, the new color is stored but the paints stay
        // red until the percent reaches 20 or more.
        applyColors();
        invalidate();
    }

    /**
     * 设置电池尺寸（dp），宽度为电池主体宽度（不含正极），高度为主体高度
     */
    public void setBatterySize(float widthDp, float heightDp) {
        // Only the body changes; the cap, corner radius and fill padding keep their sizes, and a
        // relayout is needed because batteryW and batteryH are part of the measured size.
        batteryW = dp(widthDp);
        batteryH = dp(heightDp);
        requestLayout();
        invalidate();
    }

    /** 设置电池圆角（dp） */
    public void setCornerRadius(float cornerDp) {
        // The radius does not enter onMeasure, so a redraw is enough.
        cornerR = dp(cornerDp);
        invalidate();
    }

    /** 根据百分比统一设置边框、填充、文字颜色 */
    private void applyColors() {
        // The comparison is strict: 19 draws red, while 20 uses normalColor.
        int color = batteryPercent < LOW_BATTERY_THRESHOLD ? COLOR_LOW : normalColor;
        strokePaint.setColor(color);
        fillPaint.setColor(color);
        capPaint.setColor(color);
        textPaint.setColor(color);
    }

    // ---------- 测量 ----------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 百分比文字宽度已缓存
        float totalW = batteryW + capW + gapIconText + cachedTextW;
        // The text size in pixels stands in for the label height. At density 1, 10sp is 10px,
        // which exceeds the 8px body, so the content height is 10 and the measured height is 10 +
        // 4 + 4 = 18 with the default padding.
        float totalH = Math.max(batteryH, textPaint.getTextSize());

        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 41.6 becomes 42;
        // resolveSize then fits the result to the parent's spec.
        int desiredWidth = (int) (totalW + getPaddingLeft() + getPaddingRight() + 0.5f);
        int desiredHeight = (int) (totalH + getPaddingTop() + getPaddingBottom() + 0.5f);

        setMeasuredDimension(
                resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec)
        );
    }

    // ---------- 绘制 ----------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = getPaddingLeft();
        // The vertical midpoint of the area between top and bottom padding; the body, cap and text
        // are all centered on it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // 1. 外层白色背景：覆盖整个控件区域的圆角白底
        tempRect.set(0, 0, getWidth(), getHeight());
        // Covers the whole view, padding included, and uses the body's corner radius for its own
        // corners.
        canvas.drawRoundRect(tempRect, cornerR, cornerR, outerBgPaint);

        // 2. 白色底（挖空内侧，作为电量区容器）
        float battLeft = startX;
        float battTop = centerY - batteryH / 2f;
        float battRight = battLeft + batteryW;
        float battBottom = centerY + batteryH / 2f;
        tempRect.set(battLeft, battTop, battRight, battBottom);
        canvas.drawRoundRect(tempRect, cornerR, cornerR, bgPaint);

        // 2.1 边框描边（并入电池主体，不额外占用布局边距）
        float strokeHalf = strokeW / 2f;
        // A stroke is centered on its path, so insetting by half the stroke width keeps the 1dp
        // border inside the body's bounds instead of spilling outward.
        tempRect.set(battLeft + strokeHalf, battTop + strokeHalf,
                battRight - strokeHalf, battBottom - strokeHalf);
        canvas.drawRoundRect(tempRect, cornerR, cornerR, strokePaint);

        // 2.2 电量填充（百分比越高填充区域越大）
        // 内缩 = fillPadding + 半个边框宽度
        float fillInset = fillPadding + strokeHalf;
        float fillLeft = battLeft + fillInset;
        float fillTop = battTop + fillInset;
        float fillRight = battRight - fillInset;
        float fillBottom = battBottom - fillInset;
        float fillMaxW = fillRight - fillLeft;
        // At density 1: the inset is 1.2 + 0.5 = 1.7, so the maximum width is 14 - 3.4 = 10.6 and
        // 50% fills 5.3px; at 0% the rectangle has zero width.
        float fillW = fillMaxW * batteryPercent / 100f;
        // The fill's corners follow the body's curve by shrinking the radius by the padding, e.g.
        // 4 - 1.2 = 2.8dp, and the result is floored at 0 for small body radii.
        float fillCornerR = Math.max(0, cornerR - fillPadding);
        tempRect.set(fillLeft, fillTop, fillLeft + fillW, fillBottom);
        canvas.drawRoundRect(tempRect, fillCornerR, fillCornerR, fillPaint);

        // 3. 电池正极（紧贴主体右侧的小竖块，垂直居中）
        float capTop = centerY - capH / 2f;
        // The cap starts at the body's outer right edge; its width is the capW term counted in
        // onMeasure.
        float capLeft = battRight;
        float capRight = capLeft + capW;
        float capBottom = centerY + capH / 2f;
        tempRect.set(capLeft, capTop, capRight, capBottom);
        canvas.drawRoundRect(tempRect, capCornerR, capCornerR, capPaint);

        // 4. 百分比文字（正极右侧留出 gapIconText，垂直居中）
        float textX = capRight + gapIconText;
        // Ascent is negative and descent positive, so subtracting their average places the glyphs'
        // vertical middle on centerY rather than their baseline.
        float textY = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(cachedText, textX, textY, textPaint);

    }

    // ---------- 辅助 ----------

    private float dp(float dp) {
        // Uses the current display metrics, which makes the pixel size depend on the device
        // density at the time of the call.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
