/*
 * Draws a white rounded-square bubble with a downward tip, a pre-blurred shadow under it, and an
 * inset rounded avatar image on top. The view ignores the parent's size and always measures to a
 * size built from the dp constants plus room for the shadow. onSizeChanged builds the bubble path
 * first and then the shadow bitmap from that path. Selection uses two separate animators: one
 * drives ringProgress so onDraw strokes a growing part of the bubble outline, and the other
 * rotates the whole view about the tip. cancelSelectAnimation resets both so they can play again,
 * and detaching cancels them and frees the bitmap.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalderen.family.util.AppUtil;

/**
 * 头像气泡：圆角正方形白底卡片 + 底部居中向下的尖角 + 下方模糊阴影。
 * 头像采用圆角方形（NiceImageView 圆角 20）以贴合气泡圆角。
 * 被选中后会从气泡顶部中点开始沿描边 1 秒闭合进度圈；左右轻微晃动由单独的抖动动画完成。
 */
public class AvatarBubbleView extends FrameLayout {

    /** 气泡尺寸（dp）。 */
    private static final int BUBBLE_SIZE_DP = 68;
    /** 气泡圆角（dp）。 */
    private static final int CORNER_RADIUS_DP = 24;
    /** 头像相对气泡的内边距（dp）。 */
    private static final int AVATAR_INSET_DP = 5;
    /** 头像圆角。 */
    private static final int AVATAR_CORNER_DP = 20;
    /** 尖角底边宽度（dp）。 */
    private static final int TRIANGLE_WIDTH_DP = 13;
    /** 尖角高度（dp）。 */
    private static final int TRIANGLE_HEIGHT_DP = 7;

    /** 阴影模糊半径（dp）。 */
    private static final int SHADOW_BLUR_DP = 12;
    /** 阴影相对气泡的向下偏移（dp）。 */
    private static final int SHADOW_OFFSET_Y_DP = 4;
    /** 阴影颜色（约 15% 黑）。 */
    private static final int SHADOW_COLOR = 0x26000000;
    /** 选中描边进度颜色。 */
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF4A4E01;
    /** 描边额外放大（每侧加粗 4dp）。 */
    private static final int RING_EXTRA_DP = 4;
    /** 进度圈动画时长（毫秒）。 */
    private static final long SELECT_RING_DURATION_MS = 1000L;
    /** 被选中后的抖动时长（毫秒）。 */
    private static final long SHAKE_DURATION_MS = 500L;
    /** 被选中后左右晃动角度（度）。 */
    private static final float SHAKE_MAX_DEGREES = 4f;
    /** 左右晃动次数。 */
    private static final int SHAKE_CYCLES = 2;

    /** 空头像底色。 */
    private static final int PLACEHOLDER_COLOR = 0xFFE3D6F6;

    /** 气泡前景色。 */
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bubble outline in view coordinates, shared by the white fill, the ring clip, the shadow copy
     * and pathMeasure; only buildBubblePath rewrites it.
     */
    private final Path bubblePath = new Path();
    /** 描边进度画笔。 */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path refilled on each ring frame with the visible part of the outline.
     */
    private final Path ringPath = new Path();
    /**
     * Measures bubblePath once it is built; before that its length is 0 and drawProgressRing draws
     * nothing.
     */
    private final PathMeasure pathMeasure = new PathMeasure();
    /** 进度圈颜色。 */
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private final NiceImageView ivAvatar;

    /**
     * Pixel sizes converted once from the dp constants; all layout, path and measure math uses
     * these.
     */
    private final int bubbleSize;
    private final int cornerRadius;
    private final int avatarInset;
    private final int triangleWidth;
    private final int triangleHeight;
    private final int shadowBlur;
    private final int shadowOffsetY;
    /** 阴影两侧预留空间，避免裁切。 */
    private final int shadowPadX;
    /**
     * Top padding only needs the blur radius, while the bottom also needs room for the shadow's
     * downward offset.
     */
    private final int shadowPadTop;
    private final int shadowPadBottom;
    /** 0~1，描边圈已闭合的进度。 */
    private float ringProgress = 0f;
    /** 选中动画（从 0 平滑过渡到 1）。 */
    private ValueAnimator ringAnimator;
    private ValueAnimator shakeAnimator;
    /**
     * Set by the first shake and cleared only by cancelSelectAnimation, so each selection shakes
     * once.
     */
    private boolean shakePlayed;
    /** 预渲染的阴影位图（在尺寸变化或重新附加到窗口时重建）。 */
    private Bitmap shadowBitmap;

    public AvatarBubbleView(Context context) {
        this(context, null);
    }

    public AvatarBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the shadow, bubble and ring would
        // never be painted.
        setWillNotDraw(false);

        bubbleSize = dp(BUBBLE_SIZE_DP);
        cornerRadius = dp(CORNER_RADIUS_DP);
        avatarInset = dp(AVATAR_INSET_DP);
        triangleWidth = dp(TRIANGLE_WIDTH_DP);
        triangleHeight = dp(TRIANGLE_HEIGHT_DP);
        shadowBlur = dp(SHADOW_BLUR_DP);
        shadowOffsetY = dp(SHADOW_OFFSET_Y_DP);
        shadowPadX = shadowBlur;
        shadowPadTop = shadowBlur;
        // At density 2, blur is 24px and offset 8px, so padding is 24px on the sides and top and
        // 32px at the bottom.
        shadowPadBottom = shadowBlur + shadowOffsetY;

        whitePaint.setColor(Color.WHITE);

        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is clipped to the bubble, so only the inner half of this stroke shows; at
        // density 2 that is (8 + 10) * 2 = 36px wide, with 18px visible, covering the 10px inset
        // band and running under the avatar edge.
        ringPaint.setStrokeWidth((dp(RING_EXTRA_DP) + avatarInset) * 2f);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setColor(progressColor);

        // Leaves avatarInset of white bubble on every side, e.g. 136 - 2 * 10 = 116px at density
        // 2.
        int avatarSize = bubbleSize - avatarInset * 2;
        ivAvatar = new NiceImageView(context);
        ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivAvatar.setCornerRadius(AVATAR_CORNER_DP);
        addView(ivAvatar, new LayoutParams(avatarSize, avatarSize));
    }

    /** 加载头像。 */
    public void setAvatarUrl(String avatarUrl) {
        AppUtil.loadHeader(getContext(), avatarUrl, ivAvatar);
    }

    /** 设置进度圈颜色。 */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        ringPaint.setColor(progressColor);
        invalidate();
    }

    /** 开始 1 秒闭合进度圈动画（已播放或正在播放时忽略）。 */
    public void playSelectAnimation() {
        // Skips the call while the ring is running or already closed; only cancelSelectAnimation
        // sets ringProgress back to 0 and allows a replay.
        if ((ringAnimator != null && ringAnimator.isRunning()) || ringProgress >= 1f) {
            return;
        }
        // The animator and its listeners are created once and reused, so later calls do not stack
        // extra listeners.
        if (ringAnimator == null) {
            ringAnimator = ValueAnimator.ofFloat(0f, 1f);
            ringAnimator.setDuration(SELECT_RING_DURATION_MS);
            ringAnimator.setInterpolator(new LinearInterpolator());
            ringAnimator.addUpdateListener(animation -> {
                ringProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            ringAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after cancel, so a cancelled ring is left
                    // fully closed unless the caller resets ringProgress afterwards.
                    ringProgress = 1f;
                    invalidate();
                }
            });
        }
        ringProgress = 0f;
        invalidate();
        ringAnimator.start();
    }

    /**
     * 选中时左右摇一下。
     * 只允许播放一次，进度圈仍保持单独动画，不影响闭合圈。
     */
    public void playShakeAnimation() {
        if ((shakeAnimator != null && shakeAnimator.isRunning()) || shakePlayed) {
            return;
        }
        // Marked before starting, so the guard also blocks repeat calls after the shake has
        // finished.
        shakePlayed = true;
        if (shakeAnimator == null) {
            shakeAnimator = ValueAnimator.ofFloat(0f, 1f);
            shakeAnimator.setDuration(SHAKE_DURATION_MS);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                float attenuation = 1f - progress;
                // Two full sine waves over 500 ms, with amplitude falling linearly to 0; e.g. at
                // progress 0.125 the angle is sin(π/2) * 4 * 0.875 = 3.5°.
                float degree = (float) (Math.sin(progress * Math.PI * 2f * SHAKE_CYCLES) * SHAKE_MAX_DEGREES * attenuation);
                setRotation(degree);
            });
            shakeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs on normal end and on cancel, so the view is always left upright.
                    setRotation(0f);
                }
            });
        }
        shakeAnimator.start();
    }

    /** 取消正在播放的进度圈与抖动动画并复位。 */
    public void cancelSelectAnimation() {
        if (ringAnimator != null) {
            // Cancelling fires the end listener, which sets ringProgress to 1; the reset below
            // must come after it, or the ring would stay fully drawn.
            ringAnimator.cancel();
        }
        ringProgress = 0f;
        invalidate();

        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        // Clearing the flag lets playShakeAnimation run again on the next selection.
        shakePlayed = false;
        setRotation(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size whatever the parent's specs: at density 2, 136 + 2 * 24 = 184px wide and 136
        // + 14 + 24 + 32 = 206px high.
        int width = bubbleSize + shadowPadX * 2;
        int height = bubbleSize + triangleHeight + shadowPadTop + shadowPadBottom;
        setMeasuredDimension(width, height);
        // The avatar's LayoutParams hold an exact size, so it is measured at avatarSize, not
        // bubbleSize.
        measureChildren(
                MeasureSpec.makeMeasureSpec(bubbleSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bubbleSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pivot sits on the tip's point, so the shake swings the bubble around where it
        // points.
        setPivotX(shadowPadX + bubbleSize / 2f);
        setPivotY(shadowPadTop + bubbleSize + triangleHeight);
        // Puts the avatar inside the bubble square, offset by the shadow padding plus the inset.
        int avatarLeft = shadowPadX + avatarInset;
        int avatarTop = shadowPadTop + avatarInset;
        ivAvatar.layout(avatarLeft, avatarTop,
                avatarLeft + ivAvatar.getMeasuredWidth(),
                avatarTop + ivAvatar.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path must exist before buildShadowBitmap, which copies it.
        buildBubblePath();
        buildShadowBitmap(w, h);
    }

    /** 构建圆角正方形 + 底部尖角路径。 */
    private void buildBubblePath() {
        float left = shadowPadX;
        float top = shadowPadTop;
        float right = left + bubbleSize;
        float bottom = top + bubbleSize;
        float r = cornerRadius;
        float cx = left + bubbleSize / 2f;
        float halfTri = triangleWidth / 2f;
        float triLeft = cx - halfTri;
        float triRight = cx + halfTri;
        float triTip = bottom + triangleHeight;
        // 底部尖角顶点处两条斜边各截去一小段，用 quadTo 以顶点为控制点做圆滑过渡
        float slant = (float) Math.sqrt(halfTri * halfTri + triangleHeight * triangleHeight);
        // At density 2, halfTri = 13 and the triangle height is 14, so slant ≈ 19.1, tipLen =
        // min(6, 6.37) = 6, and each slanted edge is cut about 4.1px sideways and 4.4px up from
        // the tip.
        float tipLen = Math.min(dp(TIP_SMOOTH_DP), slant / 3f);
        float nx = halfTri * tipLen / slant;
        float ny = -triangleHeight * tipLen / slant;
        float trRightX = cx + nx;
        float trRightY = triTip + ny;

        bubblePath.reset();
        // The path starts where the top-left arc ends and runs clockwise; drawProgressRing relies
        // on this start to find the top midpoint.
        bubblePath.moveTo(left + r, top);
        bubblePath.lineTo(right - r, top);
        bubblePath.arcTo(right - 2 * r, top, right, top + 2 * r, -90, 90, false);
        bubblePath.lineTo(right, bottom - r);
        bubblePath.arcTo(right - 2 * r, bottom - 2 * r, right, bottom, 0, 90, false);
        bubblePath.lineTo(triRight, bottom);
        bubblePath.lineTo(trRightX, trRightY);
        bubblePath.quadTo(cx, triTip, cx - nx, triTip + ny);
        bubblePath.lineTo(triLeft, bottom);
        bubblePath.lineTo(left + r, bottom);
        bubblePath.arcTo(left, bottom - 2 * r, left + 2 * r, bottom, 90, 90, false);
        bubblePath.lineTo(left, top + r);
        bubblePath.arcTo(left, top, left + 2 * r, top + 2 * r, 180, 90, false);
        bubblePath.close();

        // forceClosed is false because the path is already closed by close().
        pathMeasure.setPath(bubblePath, false);
    }

    /**
     * 预渲染模糊投影。
     * 在 buildBubblePath 之后调用保证有 path。
     */
    private void buildShadowBitmap(int w, int h) {
        // A zero size leaves shadowBitmap null, and onDraw then skips the shadow.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Bitmap covers the whole view and is drawn at (0, 0), so its coordinates match
        // bubblePath's; the padding keeps the blur inside it.
        shadowBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas sc = new Canvas(shadowBitmap);
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
        sp.setColor(SHADOW_COLOR);
        // The blur radius equals the side and top padding, so the blur can spread that far without
        // being cut off at the bitmap edge.
        sp.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
        Path shadowPath = new Path(bubblePath);
        shadowPath.offset(0f, shadowOffsetY);
        sc.drawPath(shadowPath, sp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画阴影位图（自带透明区域），再画白气泡，最后画进度圈（depth 顺序）
        super.onDraw(canvas);
        if (shadowBitmap != null) {
            // The avatar child is drawn after onDraw, so it lies above the shadow, bubble and
            // ring.
            canvas.drawBitmap(shadowBitmap, 0, 0, null);
        }
        canvas.drawPath(bubblePath, whitePaint);
        if (ringProgress > 0f) {
            canvas.save();
            // Clipping to the bubble hides the outer half of the thick stroke, so the ring never
            // goes past the white shape.
            canvas.clipPath(bubblePath);
            drawProgressRing(canvas);
            canvas.restore();
        }
    }

    /** 沿气泡描边从顶部中点开始闭合一个进度圈。 */
    private void drawProgressRing(Canvas canvas) {
        float length = pathMeasure.getLength();
        if (length <= 0) {
            return;
        }

        // A full ring draws the whole path in one pass, with no segment ends meeting at the start
        // point.
        if (ringProgress >= 1f) {
            canvas.drawPath(bubblePath, ringPaint);
            return;
        }

        // The distance along the path from its start, past the top-left arc, to the top midpoint;
        // at density 2 this is 68 - 48 = 20px.
        float start = bubbleSize / 2f - cornerRadius;
        float segmentLength = ringProgress * length;
        float end = start + segmentLength;
        ringPath.reset();
        // While start + progress * length fits in the path, one segment is enough.
        if (end <= length) {
            pathMeasure.getSegment(start, end, ringPath, true);
        } else {
            // Otherwise the segment runs to the path's end and continues from 0; e.g. with start
            // 20 and an 80% ring of length L, it covers 20..L and then 0..(0.8L - L + 20).
            pathMeasure.getSegment(start, length, ringPath, true);
            pathMeasure.getSegment(0f, end - length, ringPath, true);
        }
        canvas.drawPath(ringPath, ringPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the bitmap released at detach when the size has not changed since.
        if (shadowBitmap == null) {
            // Rebuilds the bitmap freed at detach; if the view has no size yet, buildShadowBitmap
            // returns and onSizeChanged builds it later.
            buildShadowBitmap(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling runs the end listeners, so the ring is left at 1 and the rotation at 0.
        if (ringAnimator != null) {
            ringAnimator.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        if (shadowBitmap != null) {
            // Recycled here and set to null, which tells onAttachedToWindow to rebuild it.
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    /** dp 转 px。 */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 13dp at density 2.75 is (int)(35.75 + 0.5) = 36px.
        return (int) (value * density + 0.5f);
    }

    /** 尖角顶点圆滑过渡长度（dp）。 */
    private static final int TIP_SMOOTH_DP = 3;
}
