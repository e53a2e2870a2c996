/*
 * Draws one sleep-stage row: a rounded bar whose width follows percent, the percent label inside
 * the bar's left end, then the title and duration to its right, all on one baseline. Measurement
 * always reserves the widest bar, two thirds of the screen width. As a result, changing percent
 * only redraws, while changing the title or duration also relayouts.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.text.DecimalFormat

class SleepStageProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Clamped to 0..1, and an equal value returns early. Otherwise percentText is rebuilt with up
     * to two decimals, so 0.4567 shows 45.67% and 0.5 shows 50%.
     */
    var percent: Float = 0f
    set(value) {
        val target = value.coerceIn(0f, 1f)
        if (field == target) return
        field = target
        percentText = DecimalFormat("0.##").format(field * 100) + "%"
        invalidate()
    }

    /**
     * Rebuilt on every percent change, so a value assigned here directly is replaced then, and
     * assigning it does not redraw by itself.
     */
    var percentText: String = "0%"
    var titleText: String = ""
    set(value) {
        field = value
        requestLayout()
        invalidate()
    }

    var durationText: String = "0"
    set(value) {
        field = value
        requestLayout()
        invalidate()
    }

    var barBgColor: Int = 0xFFE2E8A6.toInt()
        set(value) {
            field = value
            invalidate()
        }

    var percentTextColor: Int = 0xFF718100.toInt()
        set(value) {
            field = value
            invalidate()
        }

    var titleColor: Int = 0xFF88E811.toInt()
        set(value) {
            field = value
            invalidate()
        }

    var durationColor: Int = 0xFF88E811.toInt()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * These sizes have no setters of their own, so a change shows only on the next measure or
     * draw.
     */
    var minBarWidth: Float = dp2px(45f)
    var barHeight: Float = dp2px(28f)
    var barRadius: Float = dp2px(4f)
    var barPaddingLeft: Float = dp2px(10f)
    var spacingBetween: Float = dp2px(12f)
    var titleDurationGap: Float = dp2px(8f)
    var textSize: Float = sp2px(10f)

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    private fun getMaxBarWidth(): Int = context.resources.displayMetrics.widthPixels * 2 / 3

    private fun getCurrentBarWidth(): Float {
        // Example with a 1080 px wide screen and a 135 px minimum: the maximum is 720 px, so 0.5
        // gives 360 px, and 0.05 gives 36, which is raised to 135.
        return maxOf(minBarWidth, getMaxBarWidth() * percent)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        textPaint.textSize = textSize
        val titleWidth = textPaint.measureText(titleText)
        val durationWidth = textPaint.measureText(durationText)
        val barWidth = getMaxBarWidth().toFloat()
        val contentWidth = barWidth + spacingBetween + titleWidth + titleDurationGap + durationWidth
        val desiredWidth = paddingLeft + paddingRight + contentWidth
        val textHeight = maxOf(barHeight, textSize * 1.5f)
        val desiredHeight = paddingTop + paddingBottom + textHeight

        setMeasuredDimension(
            resolveSize(desiredWidth.toInt(), widthMeasureSpec),
            resolveSize(desiredHeight.toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val availableBarHeight = height - paddingTop - paddingBottom
        val barTop = paddingTop + (availableBarHeight - barHeight) / 2f
        val currentBarWidth = getCurrentBarWidth()

        barRect.set(
            paddingLeft.toFloat(),
            barTop,
            paddingLeft + currentBarWidth,
            barTop + barHeight
        )
        barPaint.color = barBgColor
        canvas.drawRoundRect(barRect, barRadius, barRadius, barPaint)

        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.LEFT
        val fontMetrics = textPaint.fontMetrics
        // Shifts the baseline so the middle of the font's top-to-bottom range sits on the bar's
        // center line, which vertically centers all three texts.
        val baseline = barRect.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2f

        textPaint.color = percentTextColor
        canvas.drawText(percentText, barRect.left + barPaddingLeft, baseline, textPaint)

        textPaint.color = titleColor
        // The title and duration follow the current bar edge, so they move with percent inside the
        // space measured for the widest bar.
        val titleX = barRect.right + spacingBetween
        canvas.drawText(titleText, titleX, baseline, textPaint)

        textPaint.color = durationColor
        val titleWidth = textPaint.measureText(titleText)
        val durationX = titleX + titleWidth + titleDurationGap
        canvas.drawText(durationText, durationX, baseline, textPaint)
    }

    fun setData(percent: Float, title: String, duration: String) {
        titleText = title
        durationText = duration
        // percent is set last. The title and duration setters already request layout and a redraw,
        // so the new text still shows when percent is unchanged.
        this.percent = percent
    }

    private fun dp2px(dp: Float): Float =
        dp * context.resources.displayMetrics.density

    /**
     * Uses scaledDensity, so the text follows the user's font scale as well as the screen density.
     */
    private fun sp2px(sp: Float): Float =
        sp * context.resources.displayMetrics.scaledDensity
}
