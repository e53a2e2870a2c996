/*
 * Draws a static strip: three faint horizontal grid lines at quarter heights and three identical
 * stylised heartbeat cycles spread across the width. Every point is a fraction of the current
 * width and height, so the drawing scales with the view. Only the wave colour can be changed from
 * outside.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class EcgMiniWaveView extends View {

    private Paint wavePaint;
    private Paint gridPaint;

    public EcgMiniWaveView(Context context) {
        this(context, null);
    }

    public EcgMiniWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgMiniWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2f);
        wavePaint.setColor(0xFFFF7043); // 珊瑚红色调
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.5f);
        gridPaint.setColor(0x15000000); // 低不透明度黑色
    }

    /**
     * invalidate() makes the new colour show on the next draw.
     */
    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // Returns before drawing when the view has not been laid out yet or has zero size.
        if (width <= 0 || height <= 0) return;

        float centerY = height / 2f;

        // 绘制基础网格线
        for (int i = 1; i < 4; i++) {
            // i runs from 1 to 3, giving lines at 25%, 50% and 75% of the height and none at the
            // edges.
            float y = height * i / 4;
            canvas.drawLine(0, y, width, y, gridPaint);
        }

        // 绘制心电波形
        Path path = new Path();
        // Example: at 300 px wide each cycle is 100 px, so cycle 2 starts at x = 200 and its R
        // peak sits at 200 + 100 × 0.36 = 236.
        float unitWidth = width / 3f; // 将宽度分为3等份，每份显示一个完整波形

        for (int i = 0; i < 3; i++) {
            float startX = unitWidth * i;

            // 每个波形从基线开始
            if (i == 0) {
                // Only the first cycle moves to the baseline; later cycles draw a line to the
                // point where the previous one ended, keeping one continuous path.
                path.moveTo(startX, centerY);
            } else {
                path.lineTo(startX, centerY);
            }

            // P波
            path.lineTo(startX + unitWidth * 0.1f, centerY);
            // Canvas y grows downward, so subtracting from centerY raises the P wave by 8% of the
            // height.
            path.lineTo(startX + unitWidth * 0.15f, centerY - height * 0.08f);
            path.lineTo(startX + unitWidth * 0.2f, centerY);

            // QRS波群
            path.lineTo(startX + unitWidth * 0.3f, centerY);
            path.lineTo(startX + unitWidth * 0.32f, centerY + height * 0.08f);
            // The R peak rises 35% of the height above the baseline, between dips of 8% and 12%
            // below it.
            path.lineTo(startX + unitWidth * 0.36f, centerY - height * 0.35f); // R峰
            path.lineTo(startX + unitWidth * 0.4f, centerY + height * 0.12f);
            path.lineTo(startX + unitWidth * 0.44f, centerY);

            // T波
            path.lineTo(startX + unitWidth * 0.55f, centerY);
            path.lineTo(startX + unitWidth * 0.62f, centerY - height * 0.12f);
            path.lineTo(startX + unitWidth * 0.7f, centerY);
            // Ends on the baseline at the cycle's right edge, where the next cycle begins.
            path.lineTo(startX + unitWidth, centerY);
        }

        canvas.drawPath(path, wavePaint);
    }
}
