/*
 * Draws progress as ten equal segments separated by gaps. The init block sets default gap and
 * colours, and the three-argument constructor then overrides them from XML attributes. onDraw
 * reads these fields, and setProgress and setFgColor change them and request a redraw.
 */
package com.pelronix.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.pelronix.app.R

class SegmentProgress(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val mPaint = Paint()
    private var mGapSize = 0f
    private var mBgColor = 0
    private var mFgColor = 0
    private var mProgress = 0f

    init {
        mGapSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        mBgColor = Color.argb(0x08, 0, 0, 0)
        mFgColor = Color.rgb(0x7f, 0xbe, 0x25)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Only this path reads styled attributes, so calling the four-argument constructor directly
     * keeps the init defaults.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {
        context.obtainStyledAttributes(attrs, R.styleable.SegmentProgress).apply {
            mBgColor = getColor(R.styleable.SegmentProgress_bgColor, mBgColor)
            mFgColor = getColor(R.styleable.SegmentProgress_fgColor, mFgColor)
            mGapSize = getDimension(R.styleable.SegmentProgress_gapSize, mGapSize)
            mProgress = getFloat(R.styleable.SegmentProgress_progress, mProgress)
        }.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nine gaps sit between the ten segments; for example, a width of 1000 px with a 10 px gap
        // gives a unitWidth of 91.
        val unitWidth = ((measuredWidth - 9 * mGapSize) / 10).coerceAtLeast(0f)
        val intProgress = mProgress.toInt()
        // Progress 37 gives wholeRound 3: segments 0–2 are filled, segment 3 is partly filled, and
        // the rest use the background colour. At 100 or more, all ten segments are filled.
        val wholeRound = intProgress / 10
        val red = Color.red(mFgColor)
        val green = Color.green(mFgColor)
        val blue = Color.blue(mFgColor)
        for (i in 0 until 10) {
            // Filled segments grow more opaque by index, with alpha 0xFF × (i + 1) / 10.
            mPaint.color = if (i >= wholeRound) mBgColor else Color.argb(0xFF * (i + 1) / 10, red, green, blue)
            canvas.drawRect((i * (unitWidth + mGapSize)), 0f, (i * (unitWidth + mGapSize) + unitWidth), measuredHeight.toFloat(), mPaint)
            if (i == wholeRound) {
                // The partial fill covers progress mod 10 tenths of the segment and is drawn over
                // the background; for 37 that is 7/10 × 91 ≈ 64 px.
                val newWidth = (i * (unitWidth + mGapSize) + mProgress % 10 * unitWidth / 10)
                mPaint.color = Color.argb(0xFF * (i + 1) / 10, red, green, blue)
                canvas.drawRect((i * (unitWidth + mGapSize)), 0f, newWidth, measuredHeight.toFloat(), mPaint)
            }
        }
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        invalidate()
    }

    fun setProgress(progress: Int) {
        setProgress(progress.toFloat())
    }

    fun setFgColor(color: Int) {
        mFgColor = color
        invalidate()
    }
}
