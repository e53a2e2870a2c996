/*
 * Draws three concentric rounded-square glows around a movable center, each filled with a radial
 * gradient of one base color, and pulses their size over a repeating 2-second cycle. onSizeChanged
 * sets the center, the maximum radius and the avatar metrics, then builds the shaders; setColor
 * and setCenterOffset rebuild them. start() runs an animator that writes phase and invalidates,
 * and onDraw turns phase into a scale for each ring. Nothing is drawn before layout; stop() or
 * detaching cancels the animator, and start() must be called again to resume.
 */
package com.zalderen.family.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 三层渐变光晕，从头像往外扩散，同心呼吸。
 *
 * <p>三层大小与相位差让扩散呼吸更连续。
 */
public class BreatheView extends View {

    /** 三层半径比例（相对 maxRadius）。*/
    private static final float[] RING_SIZE_RATIO = {0.62f, 0.73f, 0.85f};
    /** 三层 alpha 系数。*/
    private static final float[] RING_ALPHA = {1.0f, 0.25f, 0.15f};

    /** 径向渐变的色标位置 */
    private static final float[] GRADIENT_POSITIONS = {0f, 0.55f, 0.88f, 1f};

    /** 头像边长 dp */
    private static final float AVATAR_SIZE_DP = 68f;
    /** 头像圆角 dp */
    private static final float AVATAR_CORNER_DP = 24f;
    /** 三圈呼吸相位差：让"扩散浪"更自然 */
    private static final float[] RING_PHASE_OFFSET = {0.22f, 0.11f, 0.0f};
    /** 最小 scale：缩到 0.86 倍尺寸 */
    private static final float MIN_SCALE = 0.86f;

    private static final int RING_COUNT = 3;
    private static final long BREATHE_DURATION = 2000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Shader[] ringShaders = new Shader[RING_COUNT];
    private final RectF ringRect = new RectF();

    private ValueAnimator animator;

    private float centerX;
    private float centerY;
    /** 视图最大可渲染半径：取 min(w,h)/2 */
    private float maxRadius;
    /**
     * Animated from 0 to 1 each cycle; read by onDraw.
     */
    private float phase;
    /** 头像半宽（px），由 onSizeChanged 计算 */
    private float avatarHalf;
    /** 头像圆角（px），由 onSizeChanged 计算 */
    private float avatarCorner;
    /** 光晕中心相对视图中心的偏移（px） */
    private float offsetX;
    private float offsetY;

    /**
     * Only the RGB part is used; argb() supplies the alpha.
     */
    private int baseColor = 0xFFA5CB5C; // 默认基色

    public BreatheView(Context context) {
        this(context, null);
    }

    public BreatheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置光基色（ARGB int）。alpha 通道会被覆盖，这里只取 RGB。
     */
    public void setColor(int color) {
        // An unchanged color skips the shader rebuild and the redraw.
        if (this.baseColor == color) return;
        this.baseColor = color;
        buildShaders();
        invalidate();
    }

    /**
     * 设置头像中心相对视图中心的偏移（dp）：dx 右正、dy 下正。
     */
    public void setCenterOffset(float dx_dp, float dy_dp) {
        float density = getResources().getDisplayMetrics().density;
        this.offsetX = dx_dp * density;
        // Stored in px and added to the center both in buildShaders and in onDraw, so the two stay
        // aligned.
        this.offsetY = dy_dp * density;
        buildShaders();
        invalidate();
    }

    /** 外部在绑定 / 状态切换时调用 */
    public void start() {
        // Built once and reused. The isStarted check keeps a second start() call from restarting
        // the cycle and jumping the phase.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(BREATHE_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(anim -> {
                phase = (float) anim.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isStarted()) animator.start();
    }

    public void stop() {
        // Cancelling leaves phase at its last value, so the view keeps showing that frame.
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // 取 min(视图边) 作为最大渲染半径
        maxRadius = Math.min(w, h) / 2f;
        // 头像实际渲染尺寸，用来算圆角等比缩放
        float density = getResources().getDisplayMetrics().density;
        // At density 3 this gives avatarHalf 102 px and avatarCorner 72 px.
        avatarHalf = AVATAR_SIZE_DP * density / 2f;
        avatarCorner = AVATAR_CORNER_DP * density;
        buildShaders();
    }

    /** 重建三层 RadialGradient（尺寸、偏移或基色改变时） */
    private void buildShaders() {
        // Before the first layout maxRadius is 0, so color or offset set earlier are only stored
        // and take effect when onSizeChanged builds the shaders.
        if (maxRadius <= 0f) return;
        float shaderCx = centerX + offsetX;
        float shaderCy = centerY + offsetY;
        for (int k = 0; k < RING_COUNT; k++) {
            // With maxRadius 100 the rings reach 62, 73 and 85 px.
            float r = maxRadius * RING_SIZE_RATIO[k];
            // For the middle ring a0 is 0.25, so the four stops get alphas of about 10, 29, 54 and
            // 64 out of 255.
            float a0 = RING_ALPHA[k];
            // 由内到外 alpha：15%/45%/85%/100%
            int[] colors = {
                    argb(a0 * 0.15f),
                    argb(a0 * 0.45f),
                    argb(a0 * 0.85f),
                    argb(a0)
            };
            ringShaders[k] = new RadialGradient(shaderCx, shaderCy, r, colors, GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        }
    }

    private int argb(float alpha) {
        // Clamped to 0..255 and placed in the top byte; for example 0.25 becomes 64 (0x40) over
        // the base color's RGB.
        int a = Math.min(255, Math.max(0, Math.round(alpha * 255f)));
        return (a << 24) | (baseColor & 0x00FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0f || avatarHalf <= 0f) return;

        float shaderCx = centerX + offsetX;
        float shaderCy = centerY + offsetY;

        for (int k = 0; k < RING_COUNT; k++) {
            // cos ping-pong：MIN→MAX→MIN
            float p = (phase + RING_PHASE_OFFSET[k]) % 1f;
            float cos = (float) Math.cos(p * 2f * Math.PI);
            // When p is 0, cos is 1 and scale is 0.86; when p is 0.5, cos is -1 and scale is 1.0.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (0.5f - cos * 0.5f);

            canvas.save();
            // The scale is about the gradient center, so the shader and the rectangle shrink
            // together around the same point.
            canvas.scale(scale, scale, shaderCx, shaderCy);
            ringPaint.setShader(ringShaders[k]);

            // 圆角矩形：按光晕外半径线性放大头像圆角，最大不超过光晕半径（保持整体圆/圆角矩形视觉统一）
            float outerHalf = maxRadius * RING_SIZE_RATIO[k];
            // For ring 0 with the numbers above: 72 × 62 / 102 ≈ 43.8, which is below 62, so 43.8
            // is used.
            float ringCorner = Math.min(avatarCorner * (outerHalf / avatarHalf), outerHalf);
            ringRect.set(shaderCx - outerHalf, shaderCy - outerHalf, shaderCx + outerHalf, shaderCy + outerHalf);
            canvas.drawRoundRect(ringRect, ringCorner, ringCorner, ringPaint);

            // Undoes this ring's scale before the next ring is drawn.
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it no longer invalidates a detached view.
        stop();
        super.onDetachedFromWindow();
    }
}
