/*
 * Draws a filled center circle with RING_COUNT rings that grow outward from it and fade, looping
 * while startPulse is active. A ValueAnimator sweeps animatedValue from 0 to 1 every ANIM_DURATION
 * ms and invalidates the view. onDraw turns that single value into each ring's radius and alpha,
 * giving each ring its own phase offset. baseRadius comes from the view size in onSizeChanged, and
 * detaching from the window stops the animation.
 */
package com.lorletro.fitcard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 蓝牙连接中的雷达脉冲动画 View
 *
 * 几个同心圆从小到大扩散，同时越来越透明，看起来像声波 / 水波。
 * 使用 ValueAnimator 驱动，连续播放，无需手动管理时序。
 */
public class BlePulseView extends View {

    // ==================== 常量 ====================

    private static final int RING_COUNT  = 3;        // 同时显示几圈波纹
    /**
     * Each ring travels from baseRadius to the maximum radius once per cycle.
     */
    private static final long ANIM_DURATION = 2500;  // 一次动画周期（ms）
    /**
     * With baseRadius equal to the short side divided by 5.2, the largest ring radius is 2.6/5.2,
     * half the short side, so rings just touch the view edge.
     */
    private static final float MAX_SCALE = 2.6f;     // 最外圈最大倍数

    // 颜色
    private static final int COLOR_PULSE  = 0xFFD5DB4C;   // 波纹颜色
    private static final int COLOR_CENTER = 0xFFD5DB4C;   // 中心实心圆颜色

    // ==================== 成员 ====================

    private final Paint pulsePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 动画进度 0f~1f，由 ValueAnimator 驱动 */
    private float animatedValue = 0f;
    /**
     * Null while stopped; a new animator is built on each startPulse after a stop.
     */
    private ValueAnimator animator;

    /** 静止状态下中心圆的半径（px），在 onSizeChanged 里初始化 */
    private float baseRadius = 0f;

    // ==================== 构造 ====================

    public BlePulseView(Context context) {
        super(context);
        init();
    }

    public BlePulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlePulseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pulsePaint.setStyle(Paint.Style.FILL);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(COLOR_CENTER);
    }

    // ==================== 公开方法 ====================

    /** 开始脉冲动画 */
    public void startPulse() {
        // Calls while already running are ignored, so listeners are not stacked.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // Each frame stores the progress and invalidates, which makes onDraw run with the new
        // value.
        animator.addUpdateListener(a -> {
            animatedValue = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** 停止脉冲动画，恢复静止状态 */
    public void stopPulse() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // At progress 0 the rings still draw at fixed phases 0, 1/3 and 2/3, so the stopped view
        // shows a still ripple around the center.
        animatedValue = 0f;
        invalidate();
    }

    public boolean isPulsing() {
        return animator != null && animator.isRunning();
    }

    // ==================== 绘制 ====================

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // A 260 x 200 px view gives baseRadius = 200 / 5.2 ≈ 38.5 px.
        super.onSizeChanged(w, h, oldW, oldH);
        // 中心圆半径 = 短边的 1/5.2，可调节视觉大小
        baseRadius = Math.min(w, h) / 5.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first size change sets baseRadius.
        if (baseRadius <= 0f) return;

        float cx = getWidth()  / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = baseRadius * MAX_SCALE;

        // 每圈相差 1/RING_COUNT 个周期（错开相位，形成连续扩散感）
        for (int i = RING_COUNT - 1; i >= 0; i--) {
            // 每圈的归一化进度（0f~1f，超过 1 取模）
            float t = (animatedValue + (float) i / RING_COUNT) % 1f;
            // With animatedValue 0.5, ring 2 has t = (0.5 + 0.667) % 1 ≈ 0.167, so its radius is
            // about 1.27 × baseRadius and its alpha is 83.
            float radius = baseRadius + (maxRadius - baseRadius) * t;

            // 圈越大越透明：t=0时约40%，t=1时0%（完全消失）
            int alpha = (int) ((1f - t) * 100);
            // Alpha truncates to 0 only very near the end of the cycle; for example, t = 0.995
            // gives (0.005 × 100) → 0, and that ring is skipped.
            if (alpha <= 0) continue;

            // 先设颜色再设透明度
            pulsePaint.setColor(COLOR_PULSE);
            pulsePaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, pulsePaint);
        }

        // 中心常驻实心圆
        canvas.drawCircle(cx, cy, baseRadius, centerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the infinite animator so it stops invalidating a view that is no longer
        // attached.
        stopPulse();
    }
}
