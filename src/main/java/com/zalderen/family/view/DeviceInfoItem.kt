/*
 * Shows one labelled row with a name, a value, a right arrow and an info icon, inflated from a
 * layout and set up from XML attributes. In init, the typed array supplies the first text, the
 * value color and the visibility of the arrow and icon. Afterwards the setters change the value
 * and the arrow, and initInfoIcon passes the icon to caller code for any other setup.
 */
package com.zalderen.family.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalderen.family.R

/**
 * 设备信息通用组件
 */
class DeviceInfoItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvItemName: TextView
    private val tvItemValue: TextView
    private val ivRightArrow: ImageView
    private val ivInfoIcon: AppCompatImageView

    init {
        // 1. 加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_device_info_item, this, true)

        // 2. 初始化 View
        tvItemName = findViewById(R.id.tv_item_name)
        tvItemValue = findViewById(R.id.tv_item_value)
        ivRightArrow = findViewById(R.id.iv_right_arrow)
        ivInfoIcon = findViewById(R.id.iv_info_icon)
        // Padding is applied after the background because setting a background can replace the
        // view's padding with the drawable's own.
        setBackgroundResource(R.drawable.bg_f9f9f9_16)

        // Converts 20dp by screen density and truncates the result, so at a density of 2.75 this
        // gives 55px.
        val px20 = (20 * resources.displayMetrics.density).toInt()
        setPadding(px20, px20, px20, px20)
        // 3. 读取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceInfoItem, defStyleAttr, 0)
        // The try/finally recycles the typed array even if one of the reads throws.
        try {
            // hasValue keeps the layout's own text when the attribute is absent, so it is not
            // replaced with a null string.
            if (typedArray.hasValue(R.styleable.DeviceInfoItem_infoNameText)) {
                tvItemName.text = typedArray.getString(R.styleable.DeviceInfoItem_infoNameText)
            }
            if (typedArray.hasValue(R.styleable.DeviceInfoItem_infoValueText)) {
                tvItemValue.text = typedArray.getString(R.styleable.DeviceInfoItem_infoValueText)
            }
            val defaultColor = ContextCompat.getColor(context, R.color.black)
            tvItemValue.setTextColor(typedArray.getColor(R.styleable.DeviceInfoItem_infoValueColor, defaultColor))
            // The arrow and the info icon are both visible by default when their attributes are
            // not set.
            val showArrow = typedArray.getBoolean(R.styleable.DeviceInfoItem_infoArrowVisible, true)
            ivRightArrow.visibility = if (showArrow) View.VISIBLE else View.GONE
            val showInfoIcon = typedArray.getBoolean(R.styleable.DeviceInfoItem_infoIconVisible, true)
            ivInfoIcon.visibility = if (showInfoIcon) View.VISIBLE else View.GONE
        } finally {
            typedArray.recycle()
        }
    }


    fun setValueText(text: CharSequence?) {
        tvItemValue.text = text
    }

    fun setValueColor(color: Int) {
        tvItemValue.setTextColor(color)
    }

    fun setArrowVisible(visible: Boolean) {
        ivRightArrow.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The block runs with the icon as its receiver, for example to set its image or its click
     * listener.
     */
    fun initInfoIcon(block: AppCompatImageView.() -> Unit) {
        ivInfoIcon.apply(block)
    }
}
