/*
 * Draws one legend entry as a horizontal row: an 8dp colored dot followed by a grey 12sp label,
 * both taken from XML attributes. Everything is built once in initView, and the class has no
 * setters, so the color and text can only be set through layout attributes.
 */
package com.zalderen.family.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zalderen.family.R
import com.zalderen.family.util.AppUtil

/**
 * AI健康模块的各个状态说明指示
 */
class AiHealthStateInstructionView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    @SuppressLint("Recycle", "UseCompatLoadingForDrawables")
    private fun initView(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // The same typed array feeds both children. It is recycled only after the label has read
        // its text, because reads after recycle are not allowed.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AiHealthStateInstructionView)
        // 圆点
        val circleSize = AppUtil.dip2px(context, 8f)
        val circleView = View(context).apply {
            layoutParams = LayoutParams(circleSize, circleSize)
            // Uses Color.BLUE when state_color is not set in the layout.
            val color = typedArray.getColor(R.styleable.AiHealthStateInstructionView_state_color, Color.BLUE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
        }
        addView(circleView)

        // 文本
        val textView = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = AppUtil.dip2px(context, 4f)
            }
            setTextColor(resources.getColor(R.color.text_8c8c8c, null))
            textSize = 12f
            val text = typedArray.getString(R.styleable.AiHealthStateInstructionView_text)
            // A missing or blank text attribute leaves the label empty.
            if (!text.isNullOrBlank()) this.text = text
        }
        addView(textView)
        typedArray.recycle()
    }
}
