/*
 * Shows one measured value in a result row: it picks the scope range holding the value, fills the
 * texts, and tints the label, marker and bar with that range's colour. It then places the bar and
 * marker along the track. The sizing runs in a posted callback, so the track width it reads comes
 * after layout.
 */
package com.pelronix.app.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.ResultScope
import databinding.LayoutResultItemBinding
import kotlin.math.roundToInt

class ResultItem(private var viewBinding: LayoutResultItemBinding) {

    fun setData(scope: ResultScope, value: Float) {
        // Range containing the value; values outside all ranges fall back to the first or last one
        val range = scope.ranges.firstOrNull { value >= it.valueRange[0] && value < it.valueRange[1] }
            ?: if (value <= scope.ranges.first().valueRange[0]) {
                scope.ranges.first()
            } else if (value >= scope.ranges.last().valueRange[1]) {
                scope.ranges.last()
            } else {
                null
            }
        // A value in a gap between ranges leaves every view unchanged.
        if (range == null) return
        viewBinding.title.text = scope.title
        viewBinding.subtitle.text = scope.subtitle
        viewBinding.value.text = "${value.roundToInt()}"
        viewBinding.label.text = range.labels.joinToString("")
        val color = ColorStateList.valueOf(Color.parseColor(range.color))
        viewBinding.label.setTextColor(color)
        viewBinding.label.backgroundTintList = color
        viewBinding.marker.backgroundTintList = color
        viewBinding.rangeStart.text = "${range.valueRange[0].roundToInt()}"
        viewBinding.rangeEnd.text = "${range.valueRange[1].roundToInt()}"
        // Layout depends on the measured track width, so wait until it is laid out
        viewBinding.track.post {
            val trackWidth = viewBinding.track.width
            val progressWidth = (range.percentRange[1] - range.percentRange[0])
            val barLp = ConstraintLayout.LayoutParams(viewBinding.bar.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = (trackWidth * progressWidth).roundToInt()
                marginStart = (trackWidth * range.percentRange[0]).roundToInt()
            }
            viewBinding.bar.layoutParams = barLp
            viewBinding.bar.backgroundTintList = color

            // Example: a 400 px track with percentRange [0.25, 0.5], valueRange [60, 100] and
            // value 80 gives fraction 0.5, so markerX = 400 × 0.375 = 150. The clamp keeps
            // fallback values at the range edge.
            val markerX = trackWidth * (range.percentRange[0] + ((value - range.valueRange[0]) / (range.valueRange[1] - range.valueRange[0])).coerceIn(0f, 1f) * progressWidth)
            val markerLp = (viewBinding.marker.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Subtracting half the marker width centres it on markerX.
                marginStart = (markerX - viewBinding.marker.width / 2).roundToInt()
            }
            viewBinding.marker.layoutParams = markerLp
        }
    }
}
