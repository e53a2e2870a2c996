/*
 * A FrameLayout that paints a 12dp band along each of its four edges with a six-color linear
 * gradient whose start point slides on a repeating 3-second animator, so colors appear to move
 * along the border. The border is painted in onDraw, which runs before child views are drawn, so
 * children appear on top of it. The animator starts at construction and pauses on detach. It
 * resumes on reattach only if the detach stopped it; after stopAnimation() it stays stopped.
 */
package com.zalderen.family.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class BreathingGradientView extends FrameLayout {
    private Paint gradientPaint;
    private ValueAnimator animator;
    private float gradientOffset = 0f;
    /**
     * Set only when a detach cancels a started animator; it tells the next attach to start it
     * again.
     */
    private boolean resumeOnAttach = false;

    private int borderWidth;

    // 边框渐变色
    private int[] gradientColors = new int[]{
            Color.parseColor("#976CFF"),
            Color.parseColor("#6EB2DF"),
            Color.parseColor("#3B8CC2"),
            Color.parseColor("#976CFF"),
            Color.parseColor("#1C70A7"), // 深蓝
            Color.parseColor("#976CFF")
    };

    public BreathingGradientView(Context context) {
        super(context);
        init();
    }

    public BreathingGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ViewGroups skip onDraw by default; without this the border is never painted.
        setWillNotDraw(false);
        borderWidth = dpToPx(12);
        // Runs from construction onward. stopAnimation() cancels it; detaching pauses it until reattached.
        startBreathingAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before the view has a size.
        if (width == 0 || height == 0) return;

        canvas.save();

        // 上边框
        drawTopScanGradient(canvas, width);
        // 下边框
        drawBottomScanGradient(canvas, width, height);
        // 左边框
        drawLeftScanGradient(canvas, height);
        // 右边框
        drawRightScanGradient(canvas, width, height);

        canvas.restore();
    }

    /**
     * 上边框：从左到右扫描
     */
    private void drawTopScanGradient(Canvas canvas, int width) {
        // The gradient runs from -width×offset to 2×width. For width 400 the visible band covers
        // 0–40% of the color ramp at offset 0, 20–60% at offset 0.5, and about 33–67% at offset 1,
        // then jumps back when the animation restarts.
        LinearGradient gradient = new LinearGradient(
                -width * gradientOffset,
                0,
                width * 2,
                0,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
        canvas.drawRect(0, 0, width, borderWidth, gradientPaint);
    }

    /**
     * 下边框：从左到右扫描
     */
    private void drawBottomScanGradient(Canvas canvas, int width, int height) {
        // Uses the same gradient as the top edge, so both edges show the same color at any x.
        LinearGradient gradient = new LinearGradient(
                -width * gradientOffset,
                0,
                width * 2,
                0,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
        canvas.drawRect(0, height - borderWidth, width, height, gradientPaint);
    }

    /**
     * 左边框：从上到下扫描
     */
    private void drawLeftScanGradient(Canvas canvas, int height) {
        // The vertical equivalent of the top gradient, measured along the height instead of the
        // width.
        LinearGradient gradient = new LinearGradient(
                0,
                -height * gradientOffset,
                0,
                height * 2,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
        // The side bands span the full height and are drawn after the top and bottom, so they
        // paint over the corner squares.
        canvas.drawRect(0, 0, borderWidth, height, gradientPaint);
    }

    /**
     * 右边框：从上到下扫描
     */
    private void drawRightScanGradient(Canvas canvas, int width, int height) {
        LinearGradient gradient = new LinearGradient(
                0,
                -height * gradientOffset,
                0,
                height * 2,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
        canvas.drawRect(width - borderWidth, 0, width, height, gradientPaint);
    }

    private void startBreathingAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART makes the offset jump from 1 back to 0 on each loop instead of reversing.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            gradientOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        // Only cancels a running animator and leaves resumeOnAttach unset, so reattaching does not
        // restart it.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when the last detach paused a running animation.
        if (resumeOnAttach && animator != null && !animator.isStarted()) {
            animator.start();
        }
        // Cleared on every attach so a stale pause is not replayed later.
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            // Records that the animation was running, so an animation stopped with stopAnimation()
            // stays stopped after reattach.
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates; for example 12dp at density 2.75 gives 33 px.
        return (int) (dp * density);
    }
}
