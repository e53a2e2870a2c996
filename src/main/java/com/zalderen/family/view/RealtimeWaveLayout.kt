/*
 * Wraps an inflated layout holding an icon, title, value and unit text beside a RealtimeWaveView,
 * and sets them up from XML attributes when the view is built. After construction, callers update
 * the texts and colors through the setters, and every chart call is passed straight on to
 * waveView. The init block must inflate before looking up children, because the lookups only
 * succeed once the layout has been added to this view. waveView is public, so callers can also
 * reach the chart directly.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalderen.family.R
import com.zalderen.family.bean.SegmentBean
import com.nirvana.tools.core.AppUtils

class RealtimeWaveLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val ivIcon: AppCompatImageView
    private val tvTitle: AppCompatTextView
    private val tvValue: AppCompatTextView
    private val tvUnit: AppCompatTextView
    val waveView: RealtimeWaveView

    init {
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_realtime_wave, this, true)

        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvValue = findViewById(R.id.tv_value)
        tvUnit = findViewById(R.id.tv_unit)
        waveView = findViewById(R.id.wave_view)

        // When the view is built from code there is no AttributeSet, so the texts and sizes stay
        // as the inflated layout defines them.
        if (attrs != null) {
            initAttributes(context, attrs)
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet) {
        // The typed array must be recycled once read, which the finally block does even if a
        // lookup throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RealtimeWaveLayout)
        try {
            // Icon
            if (ta.hasValue(R.styleable.RealtimeWaveLayout_waveIcon)) {
                // The icon is only replaced when the attribute is present; otherwise the layout's
                // own image stays.
                ivIcon.setImageDrawable(ta.getDrawable(R.styleable.RealtimeWaveLayout_waveIcon))
            }

            // Title
            tvTitle.text = ta.getString(R.styleable.RealtimeWaveLayout_waveTitle)
            // The title, value and unit colors all fall back to the same fixed color when their
            // attribute is missing.
            tvTitle.setTextColor(
                ta.getColor(
                    R.styleable.RealtimeWaveLayout_waveTitleColor,
                    0xFF888E11.toInt()
                )
            )

            // Value
            tvValue.text = ta.getString(R.styleable.RealtimeWaveLayout_waveValue) ?: "--"
            // The value text was set just above and shows "--" when no waveValue attribute is
            // given.
            tvValue.setTextColor(
                ta.getColor(
                    R.styleable.RealtimeWaveLayout_waveValueColor,
                    0xFF888E11.toInt()
                )
            )
            // getDimension already returns pixels, which is why the size is applied with
            // COMPLEX_UNIT_PX instead of being treated as sp a second time.
            if (ta.hasValue(R.styleable.RealtimeWaveLayout_waveValueSize)) {
                tvValue.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimension(R.styleable.RealtimeWaveLayout_waveValueSize, sp2px(32f).toFloat())
                )
            }

            // Unit
            tvUnit.text = ta.getString(R.styleable.RealtimeWaveLayout_waveUnit)
            tvUnit.setTextColor(
                ta.getColor(
                    R.styleable.RealtimeWaveLayout_waveUnitColor,
                    0xFF888E11.toInt()
                )
            )

            // Wave View Height
            if (ta.hasValue(R.styleable.RealtimeWaveLayout_waveChartHeight)) {
                // The chart height is only overridden when the attribute is set; otherwise the
                // inflated layout's height is kept.
                val height =
                    ta.getDimensionPixelSize(R.styleable.RealtimeWaveLayout_waveChartHeight, dp2px(140f))
                val params = waveView.layoutParams
                params.height = height
                // The layout params are assigned back to the view so the changed height is picked
                // up by a new layout pass.
                waveView.layoutParams = params
            }

        } finally {
            ta.recycle()
        }
    }

    fun setIcon(resId: Int) = ivIcon.setImageResource(resId)
    fun setIcon(drawable: Drawable?) = ivIcon.setImageDrawable(drawable)

    fun setTitleText(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setTitleTextColor(color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setValueText(value: CharSequence?) {
        tvValue.text = value
    }

    fun setValueTextColor(color: Int) {
        tvValue.setTextColor(color)
    }

    fun setUnitText(unit: CharSequence?) {
        tvUnit.text = unit
    }


    fun setUnitTextColor(color: Int) {
        tvUnit.setTextColor(color)
    }

    fun setOnDataStatusChangeListener(listener: ((hasData: Boolean) -> Unit)?) {
        waveView.setOnDataStatusChangeListener(listener)
    }

    fun setYAxisConfig(min: Float, max: Float, labels: FloatArray) =
        waveView.setYAxisConfig(min, max, labels)

    fun setMode(mode: RealtimeWaveView.WorkMode) = waveView.setMode(mode)

    fun setStaticData(values: List<Float>) = waveView.setStaticData(values)

    /**
     * yGridCount, then the data and label count, then the time range are applied in that order.
     * Because startTime and endTime come after parameters with defaults, Kotlin callers who leave
     * out defaultYMax or labelCount must pass the times by name.
     */
    fun setStaticData(
        values: List<SegmentBean>,
        yGridCount: Int,
        defaultYMax: Float = RealtimeWaveView.DEFAULT_STATIC_Y_MAX,
        labelCount: Int = RealtimeWaveView.X_LABEL_COUNT,
        startTime: Long,
        endTime: Long
    ) {
        waveView.setYGridCount(yGridCount)
        waveView.setStaticData(values, defaultYMax, labelCount)
        setXAxisTimeRange(startTime, endTime)
    }

    fun setDefaultValue(value: Float) = waveView.setDefaultValue(value)

    fun setMaxVisibleXLabelCount(count: Int) = waveView.setMaxVisibleXLabelCount(count)
    fun setNoDataAxisHalfSpan(span: Float) = waveView.setNoDataAxisHalfSpan(span)

    fun setDrawMode(mode: RealtimeWaveView.DrawMode) = waveView.setDrawMode(mode)

    fun setStatusConfig(labels: List<String>, defaultIndex: Int) =
        waveView.setStatusConfig(labels, defaultIndex)

    fun setYGridCount(count: Int) = waveView.setYGridCount(count)
    fun setYTickCount(count: Int, maxValue: Float? = null) =
        waveView.setYTickCount(count, maxValue)

    fun setXLabels(labels: List<String>) = waveView.setXLabels(labels)
    fun setXAxisTimeRange(startTime: Long, endTime: Long) =
        waveView.setXAxisTimeRange(startTime, endTime)
    fun setShowXLabels(show: Boolean) = waveView.setShowXLabels(show)

    fun addDataPoint(value: Float) = waveView.addDataPoint(value)
    fun addDataPoints(values: List<Float>) = waveView.addDataPoints(values)
    fun addDefaultPoint() = waveView.addDefaultPoint()
    fun setScrollInterval(intervalMs: Long) = waveView.setScrollInterval(intervalMs)

    /**
     * These helpers convert dp and sp values to whole pixels for this view's context.
     */
    private fun dp2px(dp: Float): Int = AppUtils.dp2px(context, dp)
    private fun sp2px(sp: Float): Int = AppUtils.sp2px(context, sp)

}
