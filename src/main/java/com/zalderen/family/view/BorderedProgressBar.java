/*
 * Draws a horizontal progress bar as layered rounded rectangles: a filled track, a stroked border
 * on the same rectangle, an inset fill whose width follows getProgress()/getMax(), and optionally
 * a percentage label near the fill's right end. Sizes and colors start from dp defaults, XML
 * attributes override them in init, and setters that call invalidate() can change them later. The
 * paints built in init are shared between the setters, which change them, and onDraw, which only
 * reads them. Every constructor runs init first, so the paints exist before any setter or draw.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalderen.family.R;

public class BorderedProgressBar extends ProgressBar {

    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Reused on every draw instead of being allocated per frame; progressRect keeps the last fill
     * bounds, and the percentage label takes its X position from it.
     */
    private RectF backgroundRect = new RectF();
    private RectF progressRect = new RectF();

    private int borderColor;
    private int backgroundColor;
    private int progressColor;

    /**
     * Both are pixels; borderWidth also sets how far the outer rectangle is inset from the view
     * edges, and cornerRadius minus progressMargin gives the fill's corner radius.
     */
    private float borderWidth;
    private float cornerRadius;

    /** 内缩距离：进度条起始点离边框多远 */
    private float progressMargin;

    /** 是否显示百分比 */
    private boolean showProgressText;

    public BorderedProgressBar(Context context) {
        super(context);
        init(null);
    }

    public BorderedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BorderedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Assigns dp-based defaults first, lets XML attributes override them, then builds the paints
     * from the final values, so this order must be kept.
     */
    private void init(AttributeSet attrs) {

        // 默认值
        borderColor = Color.parseColor("#666666");
        backgroundColor = Color.parseColor("#EEEEEE");
        progressColor = Color.parseColor("#3F51B5");

        borderWidth = dp2px(2);
        cornerRadius = dp2px(6);

        progressMargin = dp2px(4);

        showProgressText = false;

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.BorderedProgressBar);

            borderColor = ta.getColor(
                    R.styleable.BorderedProgressBar_borderColor,
                    borderColor);

            backgroundColor = ta.getColor(
                    R.styleable.BorderedProgressBar_backgroundColor,
                    backgroundColor);

            progressColor = ta.getColor(
                    R.styleable.BorderedProgressBar_progressColor,
                    progressColor);

            borderWidth = ta.getDimension(
                    R.styleable.BorderedProgressBar_borderWidth,
                    borderWidth);

            cornerRadius = ta.getDimension(
                    R.styleable.BorderedProgressBar_cornerRadius,
                    cornerRadius);

            progressMargin = ta.getDimension(
                    R.styleable.BorderedProgressBar_progressMargin,
                    progressMargin);

            showProgressText = ta.getBoolean(
                    R.styleable.BorderedProgressBar_showProgressText,
                    showProgressText);

            ta.recycle();
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        // The stroke is centered on the path, so insetting by half its width keeps the whole
        // border inside the view; without it half the stroke would be clipped at the edges.
        float left = borderWidth / 2;
        float top = borderWidth / 2;
        float right = width - borderWidth / 2;
        float bottom = height - borderWidth / 2;

        // ---------------- 外边框 ----------------
        backgroundRect.set(left, top, right, bottom);

        // Fill first, then stroke on the same rectangle, so the border is painted over the track's
        // edge.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, borderPaint);

        // ---------------- 内部进度区域 ----------------
        int progress = getProgress();
        int max = getMax();
        float progressWidth = 0;

        // Zero progress or a non-positive max draws no fill, which also keeps the division below
        // off zero.
        if (max > 0 && progress > 0) {

            // Example: a 200px-wide view with a 4px border gives a 196px rectangle; with an 8px
            // margin the fill can span 180px, so progress 30 of max 100 yields a 54px fill.
            float innerAvailableWidth =
                    backgroundRect.width()
                            - progressMargin * 2;

            progressWidth =
                    innerAvailableWidth * progress / max;

            float startX = backgroundRect.left + progressMargin;
            float startY = backgroundRect.top + progressMargin;
            float endX = startX + progressWidth;
            float endY = backgroundRect.bottom - progressMargin;

            // Skips the fill when the margin leaves no room, that is, when the inner area has zero
            // or negative width or height.
            if (endX > startX && endY > startY) {

                progressRect.set(
                        startX,
                        startY,
                        endX,
                        endY
                );

                // Shrinking the radius by the margin keeps the fill's corners concentric with the
                // border's; the radius is clamped at zero when the margin exceeds it.
                float radius = Math.max(
                        0,
                        cornerRadius - progressMargin
                );

                canvas.drawRoundRect(
                        progressRect,
                        radius,
                        radius,
                        progressPaint
                );
            }
        }

        // ---------------- 百分比文字 ----------------
        if (showProgressText && max > 0 && progress > 0) {

            Paint textPaint =
                    new Paint(Paint.ANTI_ALIAS_FLAG);

            textPaint.setTextSize(dp2px(12));
            textPaint.setColor(Color.BLACK);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Truncates, so 2 of 3 shows 66% and 999 of 1000 shows 99%.
            int percent = (int) ((progress / (float) max) * 100);

            String text = percent + "%";
            float textWidth = textPaint.measureText(text);

            float innerHeight =
                    backgroundRect.height()
                            - progressMargin * 2;

            // The label is centered on an X that sits innerRadius plus 10dp left of the fill's
            // right end, and its baseline is shifted by half of ascent plus descent so the glyphs
            // sit vertically centered in the inner area.
            float innerRadius = Math.max(
                    0,
                    cornerRadius - progressMargin
            );

            // =========================
            // 文本对齐规则
            // =========================

            float rightSpacing = dp2px(10);

            // 文字中心 X：在右侧圆角内部，再往左偏一点
            float textX =
                    progressRect.right
                            - innerRadius
                            - rightSpacing;

            // 视觉居中
            float textY =
                    progressRect.top + innerHeight / 2
                            - (textPaint.ascent() + textPaint.descent()) / 2;

            // The label is drawn only when the fill is at least as wide as the text plus the right
            // spacing and the inner area is at least as tall as the text size; otherwise it is
            // left out.
            if (progressWidth >= textWidth + rightSpacing
                    && innerHeight >= textPaint.getTextSize()) {

                canvas.drawText(text, textX, textY, textPaint);
            }
        }

        // The base ProgressBar drawing runs after the custom layers, so anything it paints lands
        // on top of them.
        super.onDraw(canvas);
    }

    // ========== 对外可配置 ==========

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor without calling super: the color goes to the track
        // paint drawn inside the border, and the view's own background is left unchanged.
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }


    public void setBorderWidth(float widthPx) {
        borderWidth = widthPx;
        borderPaint.setStrokeWidth(widthPx);
        invalidate();
    }

    public void setCornerRadius(float radiusPx) {
        // No paint holds the radius; onDraw passes it to drawRoundRect each time, so storing the
        // field is enough.
        cornerRadius = radiusPx;
        invalidate();
    }

    /**
     * 设置进度条内缩距离
     * 数值越大，进度条起始点离边框越远
     */
    public void setProgressMargin(float marginPx) {
        progressMargin = marginPx;
        invalidate();
    }

    /**
     * 是否显示百分比文字
     */
    public void setShowProgressText(boolean show) {
        showProgressText = show;
        invalidate();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
}
