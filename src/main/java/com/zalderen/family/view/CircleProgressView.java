/*
 * Draws a circular progress ring: a full background circle plus an arc that starts at the top and
 * sweeps clockwise by progress/maxProgress × 360 degrees. Styled attributes are read in the
 * constructor before the paints are created, so the paints start with those values; each setter
 * updates both the field and its paint and redraws. Geometry is set in onSizeChanged, with the
 * radius pulled in by half the stroke width so the stroke stays inside the view.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalderen.family.R;

public class CircleProgressView extends View {

    private Paint bgPaint, progressPaint;
    private RectF ovalRect;

    // 默认属性
    private float progress = 0f;
    private float maxProgress = 100f;
    private int bgColor = Color.parseColor("#E0E0E0");
    private int progressColor = Color.parseColor("#FF5722");
    /**
     * The default 12 is treated as dp and converted in initAttr only when the attribute is absent.
     */
    private float strokeWidth = 12f;
    private float centerX, centerY, radius;
    private boolean roundCap = true;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initPaints();
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        bgColor = typedArray.getColor(R.styleable.CircleProgressView_cpvBgColor, bgColor);
        progressColor = typedArray.getColor(R.styleable.CircleProgressView_cpvProgressColor, progressColor);
        // getDimension returns px; the 12dp default becomes 36 px at density 3.
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressView_cpvStrokeWidth, dpToPx(strokeWidth));
        progress = typedArray.getFloat(R.styleable.CircleProgressView_cpvProgress, progress);
        maxProgress = typedArray.getFloat(R.styleable.CircleProgressView_cpvMaxProgress, maxProgress);
        roundCap = typedArray.getBoolean(R.styleable.CircleProgressView_cpvRoundCap, roundCap);
        typedArray.recycle();
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        if (roundCap) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Example: a 200×150 view with a 36 px stroke gives radius 75 − 18 = 57.
        radius = Math.min(centerX, centerY) - strokeWidth / 2;
        ovalRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景圆环
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        // 画进度弧形
        float sweepAngle = (progress / maxProgress) * 360f;
        canvas.drawArc(ovalRect, -90, sweepAngle, false, progressPaint);
    }

    // 外部接口：设置进度（不超过最大进度）
    public void setProgress(float progress) {
        // Clamped only against the current maxProgress and only at set time; values below zero are
        // kept as they are.
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    // 设置最大进度
    public void setMaxProgress(int max) {
        // The int is stored as a float; progress already set is not re-clamped to the new maximum.
        maxProgress = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    // 外部接口：设置进度颜色
    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    // 外部接口：设置背景环颜色
    @Override
    public void setBackgroundColor(int color) {
        this.bgColor = color;
        bgPaint.setColor(color);
        invalidate();
    }

    // 外部接口：设置环的粗细
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        bgPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        // Geometry is recomputed here because requestLayout does not call onSizeChanged when the
        // size stays the same.
        radius = Math.min(centerX, centerY) - strokeWidth / 2;
        ovalRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        requestLayout();
        invalidate();
    }

    private float dpToPx(float dp) {
        // Multiplies by screen density; the result is a float and is not rounded.
        return dp * getResources().getDisplayMetrics().density;
    }
}
