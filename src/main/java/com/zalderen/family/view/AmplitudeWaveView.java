/*
 * Draws a bar that rises from the bottom of a rounded clip shape, with its height set by the last
 * amplitude given. updateAmplitude clamps the value to 0–100, stores it and invalidates the view.
 * onDraw then rebuilds the clip from the current size and fills the bar from the bottom up. The
 * bar never drops below 5% of the height. The paints, path and rectangle are created once in the
 * constructor chain and reused on every draw.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 音量波纹效果 View
 *
 * 效果说明：
 * 在圆角裁剪区域内，水平条从底部往上涨；
 * 音量越大，水平条的填充高度越高，类似水缸的水位线效果。
 */
public class AmplitudeWaveView extends View {

    private static final String TAG = "AmplitudeWaveView";

    /**
     * Kept in 0–100 by updateAmplitude. A value of 0 still shows the minimum bar, not an empty
     * view.
     */
    private float currentAmplitude = 0f;
    private int barColor = 0xFFE8FBA1;
    private int containerColor = 0x33000000;

    private Paint barPaint;
    private Paint containerPaint;
    private Path clipPath;
    private RectF rectF;

    /**
     * Every constructor chains to the three-argument one, so initPaints runs on each creation path
     * before any draw.
     */
    public AmplitudeWaveView(Context context) {
        this(context, null);
    }

    public AmplitudeWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmplitudeWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barColor);

        containerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        containerPaint.setStyle(Paint.Style.FILL);
        containerPaint.setColor(containerColor);

        rectF = new RectF();
        clipPath = new Path();
        
        Log.d(TAG, "initPaints: paint initialized, barColor=" + Integer.toHexString(barColor));
    }

    /**
     * The paint is reused across draws, so the colour is changed on it directly and only shows
     * after the invalidate.
     */
    public void setBarColor(int color) {
        barColor = color;
        barPaint.setColor(barColor);
        invalidate();
    }

    /**
     * 更新音量，触发水平条填充高度的变化
     * @param amplitude 音量值，范围 0 ~ 100
     */
    public void updateAmplitude(float amplitude) {
        // Clamps out-of-range input, so 150 draws the same full bar as 100, and -3 the same as 0.
        if (amplitude < 0f) amplitude = 0f;
        if (amplitude > 100f) amplitude = 100f;
        Log.d(TAG, "updateAmplitude: amplitude=" + amplitude +
                ", width=" + getWidth() + ", height=" + getHeight());
        currentAmplitude = amplitude;
        invalidate();
    }

    public void resetAmplitude() {
        currentAmplitude = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w=" + w + ", h=" + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        Log.d(TAG, "onDraw: width=" + width + ", height=" + height + ", amplitude=" + currentAmplitude);

        // Before the first layout, both sizes are 0, and building a clip from them would be
        // meaningless.
        if (width <= 0 || height <= 0) {
            Log.w(TAG, "onDraw: invalid size, skipping draw");
            return;
        }

        // A radius of half the width gives semicircular ends when the view is taller than wide.
        // With width 40 and height 120, radius 20 gives a pill shape.
        float radius = width / 2;

        // 设置圆角裁剪区域
        clipPath.reset();
        rectF.set(0, 0, width, height);
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);

        // 保存画布状态并应用裁剪
        int saveCount = canvas.save();
        // The bar is drawn with square corners, and the clip trims them to the rounded outline.
        // save and restoreToCount keep the clip from affecting later drawing on the same canvas.
        canvas.clipPath(clipPath);

        // 计算水平条的高度
        float fillHeight = (currentAmplitude / 100f) * height;
        // Example: height 200 and amplitude 2 give fillHeight 4, which is raised to 10. top
        // becomes 190, so silence still shows a thin sliver.
        float minHeight = height * 0.05f;
        if (fillHeight < minHeight) {
            fillHeight = minHeight;
        }

        // 水平条从底部开始，向上填充
        // top = height - fillHeight
        float top = height - fillHeight;
        float left = 0;
        float right = width;
        float bottom = height;

        Log.d(TAG, "onDraw: drawing horizontal bar, left=" + left + ", top=" + top +
                ", right=" + right + ", bottom=" + bottom + ", fillHeight=" + fillHeight);

        // 画水平条
        canvas.drawRect(left, top, right, bottom, barPaint);

        // 恢复画布
        canvas.restoreToCount(saveCount);
    }
}
