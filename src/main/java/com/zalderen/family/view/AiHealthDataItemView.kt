/*
 * Builds a health data tile entirely in code: a title, a bold value with its unit beside it, an
 * optional deviation arrow after the unit and an optional square icon at the top end. initView
 * creates and constrains every child, and the setters only change text, color or visibility, or
 * add views. Colors come either from a HealthLevel, which colors the value, unit and arrow, or
 * from a single color string, which colors the value, unit and title.
 */
package com.zalderen.family.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalderen.family.R
import com.zalderen.family.bean.HealthLevel
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.safeToColorInt

/**
 * AI健康模块的数据项
 */
class AiHealthDataItemView : ConstraintLayout {

    private lateinit var titleTv: AppCompatTextView
    private lateinit var dataTv: AppCompatTextView
    private lateinit var unitTv: AppCompatTextView
    private lateinit var arrowTv: AppCompatTextView
    private lateinit var iconIv: AppCompatImageView

    /**
     * Only the two XML-style constructors exist, so creating this view from code needs an
     * AttributeSet argument, which may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    @SuppressLint("Recycle")
    private fun initView(attrs: AttributeSet?) {
        setBackgroundResource(R.drawable.bg_f8f9f8_8)

        titleTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            // The title is pinned to the parent's top-start corner, and the value, unit and arrow
            // chain off its generated id, so it must be created first.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = AppUtil.dip2px(context, 12f)
                leftMargin = AppUtil.dip2px(context, 8f)
            }
            maxLines = 1
            // TextView also runs its filters on setText, so a title longer than 10 characters is
            // cut to 10 before ellipsizing comes into play.
            filters = arrayOf(InputFilter.LengthFilter(10))
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textSize = 11f
            setTextColor(resources.getColor(R.color.black, null))
            text = ""
        }
        addView(titleTv)

        dataTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                leftToLeft = titleTv.id
                topToBottom = titleTv.id
                topMargin = AppUtil.dip2px(context, 3f)
            }
            includeFontPadding = false
            setTypeface(typeface, Typeface.BOLD)
            textSize = 20f
            setTextColor(resources.getColor(R.color.black, null))
            text = ""
        }
        addView(dataTv)

        unitTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = dataTv.id
                leftToRight = dataTv.id
                // Baseline alignment keeps the 8sp unit on the same text line as the 20sp value,
                // not at its bottom edge.
                baselineToBaseline = dataTv.id
                leftMargin = AppUtil.dip2px(context, 3f)
            }
            includeFontPadding = false
            textSize = 8f
            setTextColor(resources.getColor(R.color.text_8c8c8c, null))
            text = ""
        }
        addView(unitTv)

        arrowTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                // The arrow follows the unit, not the value, so it appears after whatever unit
                // text is set.
                leftToRight = unitTv.id
                bottomToBottom = dataTv.id
                leftMargin = AppUtil.dip2px(context, 2f)
                baselineToBaseline = dataTv.id
            }
            includeFontPadding = false
            textSize = 14f
            visibility = GONE // 默认不可见
        }
        addView(arrowTv)

        iconIv = AppCompatImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                rightMargin = AppUtil.dip2px(context, 5f)
                matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
                // Height is this fraction of the parent's height, and "W,1:1" then derives the
                // width from that height so the icon stays square.
                matchConstraintPercentHeight = 1.28f
                dimensionRatio = "W,1:1" //保证是正方形
            }
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = GONE
        }
        addView(iconIv)
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun setData(data: String) {
        dataTv.text = data
    }

    companion object {
        private val UNIT_TEXT_REGEX = "个月|小时|分钟|天|秒".toRegex()
    }

    /**
     * 设置带有小单位的数据文本
     * @param data 完整的数据字符串，例如 "14天26小时"
     */
    fun setDataWithSmallUnits(data: String) {
        if (data.isEmpty()) {
            dataTv.text = data
            return
        }
        val spannable = SpannableString(data)
        // textSize returns pixels, and both sizes scale by the same density, so the ratio equals
        // 8sp / 20sp = 0.4.
        val smallScale = unitTv.textSize / dataTv.textSize
        val unitColor = resources.getColor(R.color.text_8c8c8c, null)

        val matches = UNIT_TEXT_REGEX.findAll(data)

        // For "14天26小时", "天" covers index 2 (end 3) and "小时" covers 5..6 (end 7). Both get scale
        // 0.4 and the unit grey, while the digits stay bold at 20sp.
        matches.forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive while the end index of setSpan is exclusive, hence the +1.
            val end = matchResult.range.last + 1
            spannable.setSpan(RelativeSizeSpan(smallScale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(unitColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        dataTv.text = spannable
    }

    fun setUnit(unit: String) {
        unitTv.text = unit
    }

    /**
     * The icon is 22dp with 4dp padding on each side, centred vertically on the title and placed
     * right after it. Each call adds another view, so a second call stacks a second icon in the
     * same spot.
     */
    fun addDescIcon(clickListener: OnClickListener) {
        val size = AppUtil.dip2px(context, 22f)
        val padding = AppUtil.dip2px(context, 4f)
        val icon = AppCompatImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(size, size).apply {
                topToTop = titleTv.id
                bottomToBottom = titleTv.id
                startToEnd = titleTv.id
            }
            setImageResource(R.drawable.icon_explain_gray)
            setPadding(padding, padding, padding, padding)
            setOnClickListener(clickListener)
        }
        addView(icon)
    }

    fun setIcon(iconId: Int) {
        iconIv.setImageResource(iconId)
        // iconIv starts out GONE, so setting an image is what makes it appear.
        iconIv.visibility = VISIBLE
    }

    /**
     * 根据健康等级对象和偏离方向，设置数据、单位的颜色和偏离箭头
     * @param level 等级对象
     * @param fallback 作为备用的颜色字符串
     * @param deviationDirection 偏离方向 ("high", "low")
     */
    fun setDataColorForCode(level: HealthLevel, fallback: String?, deviationDirection: String?) {
        // 1. 确定主颜色 (用于数据和单位)
        val textColor = level.dataColor ?: fallback.safeToColorInt()

        // 2. 应用主颜色
        dataTv.setTextColor(textColor)
        // The level's dataColor is used first, and the fallback string is converted only when that
        // is null. Unlike setDataColor, this path leaves the title's color unchanged.
        unitTv.setTextColor(textColor)

        // 3. 统一设置偏离箭头
        setDeviationIndicator(deviationDirection, level)
    }

    /**
     * 仅设置标题、数据、单位的颜色
     * @param dataColor 16进制颜色字符串
     */
    fun setDataColor(dataColor: String?) {
        // Applies one color to the value, unit and title, and leaves the arrow's text, color and
        // visibility as they were.
        val color = dataColor.safeToColorInt()
        dataTv.setTextColor(color)
        unitTv.setTextColor(color)
        titleTv.setTextColor(color)
    }

    private fun setDeviationIndicator(deviationDirection: String?, level: HealthLevel?) {
        // A null level hides the arrow and returns at once. setDataColorForCode always passes a
        // non-null level.
        level ?: return arrowTv.run { visibility = GONE }

        // Matching is exact and case-sensitive: only "high" and "low" give an arrow, so null or
        // any other value hides it.
        val arrowText = when (deviationDirection) {
            "high"  -> "↑"
            "low"   -> "↓"
            else    -> ""
        }
        val arrowColor = level.arrowColor

        // The arrow shows only when there is both a direction and a non-null arrowColor on the
        // level. Otherwise it is hidden, which also clears an arrow left from an earlier call.
        if (arrowText.isEmpty() || arrowColor == null) {
            arrowTv.visibility = GONE
        } else {
            arrowTv.text = arrowText
            arrowTv.setTextColor(arrowColor)
            arrowTv.visibility = VISIBLE
        }
    }
}
