/*
 * Draws a horizontal rounded bar split into three segments, REM, light and deep from left to
 * right, with widths proportional to their hours. Height is barHeight plus vertical padding, and
 * width comes from the parent's spec. Drawing clips to a rounded rectangle, so only the bar's
 * outer corners are rounded.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SleepSegmentBar extends View {

    private static final int COLOR_REM = 0xFFE8ED91;
    private static final int COLOR_LIGHT = 0xFFD1D67A;
    private static final int COLOR_DEEP = 0xFFB9C024;

    /**
     * With these defaults the bar shows a 1:3:3 split until setSegments is called.
     */
    private float remHours = 1f;
    private float lightHours = 3f;
    private float deepHours = 3f;

    private int colorRem = COLOR_REM;
    private int colorLight = COLOR_LIGHT;
    private int colorDeep = COLOR_DEEP;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    /**
     * Both values are stored in pixels; their setters take dp.
     */
    private float barCornerRadius;
    private float barHeight;

    public SleepSegmentBar(Context context) {
        this(context, null);
    }

    public SleepSegmentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepSegmentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barCornerRadius = dp(4);
        barHeight = dp(8);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSegments(float remHours, float lightHours, float deepHours) {
        // Negative hours are clamped to 0.
        this.remHours = Math.max(0f, remHours);
        this.lightHours = Math.max(0f, lightHours);
        this.deepHours = Math.max(0f, deepHours);
        invalidate();
    }

    public void setColors(int colorRem, int colorLight, int colorDeep) {
        this.colorRem = colorRem;
        this.colorLight = colorLight;
        this.colorDeep = colorDeep;
        invalidate();
    }

    public void setCornerRadius(float radiusDp) {
        this.barCornerRadius = dp(radiusDp);
        invalidate();
    }

    public void setBarHeight(float heightDp) {
        this.barHeight = dp(heightDp);
        // Height changes the measured size, so layout is requested; radius and colors only need
        // invalidate.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize respects exact and at-most height limits from the parent. Width is taken as
        // the spec size, so an UNSPECIFIED spec of 0 gives 0.
        int desiredHeight = (int) (barHeight + getPaddingTop() + getPaddingBottom());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float total = remHours + lightHours + deepHours;
        // If all hours are zero, nothing is drawn, not even a background.
        if (total <= 0f) {
            return;
        }

        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        float barW = getWidth() - getPaddingLeft() - getPaddingRight();
        float barH = barHeight;
        float radius = barCornerRadius;

        // Widths are shares of the full bar. Example: barW 700 with 1/3/3 hours gives
        // 100, 300 and 300.
        float remW = (remHours / total) * barW;
        float lightW = (lightHours / total) * barW;
        float deepW = (deepHours / total) * barW;

        // The path is reused across draws. Clipping to it rounds the outer ends of the first and
        // last segments while the inner boundaries stay square.
        path.reset();
        rect.set(startX, startY, startX + barW, startY + barH);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        // save and restore limit the clip to this bar.
        canvas.save();
        canvas.clipPath(path);

        paint.setColor(colorRem);
        float remRight = startX + remW;
        canvas.drawRect(startX, startY, remRight, startY + barH, paint);

        // 后两段左侧各留 6px 间隙
        paint.setColor(colorLight);
        float lightRight = remRight + lightW;
        // The 6 is raw pixels, not dp, and it is taken from the segment's own width rather than
        // added to the bar. Example: with widths 100, 300 and 300, light is drawn from 106 to 400.
        canvas.drawRect(remRight + 6f, startY, lightRight, startY + barH, paint);

        paint.setColor(colorDeep);
        canvas.drawRect(lightRight + 6f, startY, lightRight + deepW, startY + barH, paint);

        canvas.restore();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
