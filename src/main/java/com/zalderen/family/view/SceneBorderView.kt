/*
 * Draws a thick rounded-rectangle stroke around the picture shown inside an ImageView and reveals
 * it gradually, as a fraction of the outline's length. attachToImageView runs after layout and
 * works out the picture's bounds in this view's coordinates, storing them in targetRect. Each
 * onDraw rebuilds the outline from targetRect and cornerRadius, and strokes only the first
 * progress share of it. startBorderAnimation moves progress from 0 to 1 with a ValueAnimator,
 * while resetBorder and detaching from the window cancel it and, for resetBorder, clear the
 * stroke.
 */
package com.zalderen.family.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import kotlin.math.min

class SceneBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Changing this does not invalidate by itself; the new radius shows at the next draw, when the
     * path is rebuilt.
     */
    var cornerRadius: Float = AppUtil.dip2px(context, 28f).toFloat()
    private val strokeWidthPx: Float = AppUtil.dip2px(context, 8f).toFloat()
    var borderColor: Int = ColorUtil.parseColor("#515501")
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = borderColor
    }

    private var targetRect: RectF? = null
    private val borderPath = Path()
    private val drawPath = Path()
    private val pathMeasure = PathMeasure()

    /**
     * Values are clamped, so 1.3 becomes 1 and -0.2 becomes 0, and each change triggers a redraw.
     */
    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private var animator: ValueAnimator? = null

    fun attachToImageView(imageView: ImageView, baseCornerRadiusPx: Float? = null) {
        // Posting defers the work until the image view has been laid out, so its image matrix and
        // screen position are set. With no drawable, nothing changes.
        imageView.post {
            val drawable = imageView.drawable ?: return@post
            val imageRect = RectF(
                0f,
                0f,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
            // This turns the drawable's intrinsic bounds into the area the picture actually fills
            // inside the image view.
            imageView.imageMatrix.mapRect(imageRect)
            // 圆角跟随缩放（fitCenter 为等比，x/y 缩放一致）
            baseCornerRadiusPx?.let { base ->
                val intrinsicW = drawable.intrinsicWidth
                if (intrinsicW > 0) {
                    // Example: an intrinsic width of 200 shown 100 wide gives a scale of 0.5, so a
                    // base radius of 28 becomes 14.
                    val scale = imageRect.width() / intrinsicW
                    cornerRadius = base * scale
                }
            }
            val iv = IntArray(2)
            val sv = IntArray(2)
            imageView.getLocationOnScreen(iv)
            getLocationOnScreen(sv)
            // The two screen positions convert the rectangle into this view's coordinates. For
            // example, the image view at (100, 300) and this view at (0, 200) shift it by (100,
            // 100).
            imageRect.offset((iv[0] - sv[0]).toFloat(), (iv[1] - sv[1]).toFloat())

            // 略微外扩，使圆角描边紧贴图片（更“胖”的紧致轮廓）
            val outset = strokeWidthPx / 2f - AppUtil.dip2px(context, 2f)
            // A negative inset grows the rectangle. With the 8dp stroke the outset is 4dp minus
            // 2dp, so 2dp on each side.
            imageRect.inset(-outset, -outset)
            targetRect = imageRect
            invalidate()
        }
    }

    private fun buildBorderPath() {
        val rect = targetRect ?: return
        if (rect.width() <= 0 || rect.height() <= 0) return

        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        // The radius is capped at half the shorter side. For example, a 100 by 40 rectangle limits
        // a radius of 28 to 20.
        val r = cornerRadius.coerceAtMost(min((right - left) / 2f, (bottom - top) / 2f))

        val topMidX = (right - left) / 2f + left

        borderPath.reset()
        // The outline starts at the top middle and runs clockwise through the four corner arcs
        // back to its start, so the reveal grows from the top center.
        borderPath.moveTo(topMidX, top)
        borderPath.lineTo(right - r, top)
        borderPath.arcTo(RectF(right - 2f * r, top, right, top + 2f * r), -90f, 90f, false)
        borderPath.lineTo(right, bottom - r)
        borderPath.arcTo(RectF(right - 2f * r, bottom - 2f * r, right, bottom), 0f, 90f, false)
        borderPath.lineTo(left + r, bottom)
        borderPath.arcTo(RectF(left, bottom - 2f * r, left + 2f * r, bottom), 90f, 90f, false)
        borderPath.lineTo(left, top + r)
        borderPath.arcTo(RectF(left, top, left + 2f * r, top + 2f * r), 180f, 90f, false)
        borderPath.lineTo(topMidX, top)
        borderPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        // At zero progress nothing is drawn, and the path is not rebuilt either.
        if (progress <= 0f) return
        if (width == 0 || height == 0) return
        buildBorderPath()
        if (borderPath.isEmpty) return

        pathMeasure.setPath(borderPath, false)
        val totalLength = pathMeasure.length
        drawPath.reset()
        // Only the leading part of the outline is drawn. For example, a length of 1000 at progress
        // 0.25 strokes the first 250 pixels.
        pathMeasure.getSegment(0f, totalLength * progress, drawPath, true)
        canvas.drawPath(drawPath, paint)
    }

    fun startBorderAnimation(durationMillis: Long = 600L, onEnd: (() -> Unit)? = null) {
        // Any running animation is stopped first, so two animators never write progress at the
        // same time.
        cancelAnimation()
        progress = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis
            interpolator = LinearInterpolator()
            addUpdateListener { progress = it.animatedValue as Float }
            if (onEnd != null) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // onAnimationEnd also fires after a cancel. Checking that the value
                        // reached 1 runs onEnd only when the border finished drawing.
                        if ((animation as ValueAnimator).animatedValue as Float >= 1f) onEnd()
                    }
                })
            }
            start()
        }
    }

    fun resetBorder() {
        cancelAnimation()
        progress = 0f
    }

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops the animator from updating progress once the view has left the
        // window.
        cancelAnimation()
        super.onDetachedFromWindow()
    }
}
