/*
 * Draws a horizontal row of numbered step circles joined by connecting lines, styling steps before
 * currentStep as completed, currentStep as current and the rest as pending. Setting totalSteps or
 * currentStep triggers a redraw, and onMeasure asks for one circle's height plus padding and a
 * default width of 200dp. onDraw spaces the circle centres evenly between the padded edges and
 * colours each line by whether the step on its left is finished. It hands the numbers to
 * drawStepText, which centres them using one shared Paint and one shared Rect.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.zalderen.family.util.ColorUtil

class StepProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Sizes are converted from dp once, at construction, using the display density. circleRadius
     * also sets the measured height and the horizontal spacing.
     */
    private val circleRadius = dp2px(18f)
    private val strokeWidth = dp2px(2f)
    private val lineThickness = dp2px(2f)
    private val textSize = dp2px(16f)

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = lineThickness
        strokeCap = Paint.Cap.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = this@StepProgressView.textSize
        textAlign = Paint.Align.CENTER
    }

    var totalSteps: Int = 3
        set(value) {
            field = value
            invalidate()
        }

    var currentStep: Int = 1
        set(value) {
            // Values below 1 are clamped to 1. There is no upper clamp, so a value above
            // totalSteps draws every circle as completed.
            field = value.coerceAtLeast(1)
            invalidate()
        }

    var activeColor: Int = ColorUtil.parseColor("#D6DC67")
    var inactiveColor: Int = ColorUtil.parseColor("#E7E7E7")
    var activeTextColor: Int = ColorUtil.parseColor("#000000")
    var inactiveTextColor: Int = ColorUtil.parseColor("#000000")

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height fits one circle diameter plus vertical padding. resolveSize lets an exact or
        // at-most spec from the parent override both desired sizes.
        val desiredHeight = (circleRadius * 2 + paddingTop + paddingBottom).toInt()
        val finalHeight = resolveSize(desiredHeight, heightMeasureSpec)

        val desiredWidth = dp2px(200f).toInt()
        val finalWidth = resolveSize(desiredWidth, widthMeasureSpec)

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalSteps <= 0) return

        val viewWidth = width - paddingLeft - paddingRight
        val usableWidth = viewWidth - circleRadius * 2
        // Centres are spread evenly across the width left after one diameter. Example at density 1
        // with 400px width, no padding and three steps: usableWidth is 364, the interval is 182,
        // and the centres fall at 18, 200 and 382. With a single step the interval is 0 and no
        // lines are drawn.
        val stepInterval = if (totalSteps > 1) usableWidth.toFloat() / (totalSteps - 1) else 0f

        // Lines and circles share this vertical centre of the padded area.
        val lineY = paddingTop + (height - paddingTop - paddingBottom) / 2f

        // 1. Draw lines
        for (i in 0 until totalSteps - 1) {
            val startX = paddingLeft + circleRadius + i * stepInterval + circleRadius
            val endX = paddingLeft + circleRadius + (i + 1) * stepInterval - circleRadius

            // Segment i joins step i+1 to step i+2 and turns active once step i+1 is completed.
            // With currentStep 2, segment 0 is active and segment 1 is not.
            if (currentStep > i + 1) {
                linePaint.color = activeColor
            } else {
                linePaint.color = inactiveColor
            }
            // The endpoints start at the circle edges and are pulled in a further 12dp, which
            // leaves a gap beside each circle. In the example above, segment 0 runs from 48 to
            // 170.
            canvas.drawLine(startX + dp2px(12f), lineY, endX - dp2px(12f), lineY, linePaint)
        }

        // 2. Draw circles
        for (i in 1..totalSteps) {
            val cx = paddingLeft + circleRadius + (i - 1) * stepInterval
            val cy = lineY

            when {
                i < currentStep -> {
                    // Completed step: filled active circle, active text color
                    circlePaint.style = Paint.Style.FILL
                    circlePaint.color = activeColor
                    canvas.drawCircle(cx, cy, circleRadius, circlePaint)
                    drawStepText(canvas, i.toString(), cx, cy, activeTextColor, true)
                }
                i == currentStep -> {
                    // Current step: white circle, active stroke, active text color
                    circlePaint.style = Paint.Style.FILL
                    circlePaint.color = Color.WHITE
                    canvas.drawCircle(cx, cy, circleRadius, circlePaint)

                    circlePaint.style = Paint.Style.STROKE
                    circlePaint.strokeWidth = strokeWidth
                    circlePaint.color = activeColor
                    // The white fill is drawn first. The ring radius is shrunk by half the stroke
                    // width so the stroke's outer edge lines up with the filled circle's edge.
                    canvas.drawCircle(cx, cy, circleRadius - strokeWidth / 2f, circlePaint)

                    drawStepText(canvas, i.toString(), cx, cy, activeTextColor, true)
                }
                else -> {
                    // Inactive step: filled inactive circle, inactive text color
                    circlePaint.style = Paint.Style.FILL
                    circlePaint.color = inactiveColor
                    canvas.drawCircle(cx, cy, circleRadius, circlePaint)
                    drawStepText(canvas, i.toString(), cx, cy, inactiveTextColor, false)
                }
            }
        }
    }

    /**
     * Reused by every drawStepText call, which overwrites it each time.
     */
    private val textBounds = Rect()

    private fun drawStepText(canvas: Canvas, text: String, cx: Float, cy: Float, color: Int, isBold: Boolean) {
        textPaint.color = color
        textPaint.isFakeBoldText = isBold

        // Calculate text baseline to vertically center it
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Text bounds are measured relative to the baseline, so top is negative. Shifting by half
        // the height minus bottom centres the glyph box on cy. Example: bounds with top -12 and
        // bottom 0 give a baseline of cy + 6, so the glyphs span cy - 6 to cy + 6.
        val baseline = cy + textBounds.height() / 2f - textBounds.bottom

        canvas.drawText(text, cx, baseline, textPaint)
    }

    private fun dp2px(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
