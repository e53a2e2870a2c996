/*
 * Shows a horizontally scrolling row of single-line text tabs, one per title, with one tab drawn
 * as selected. setData rebuilds the tab views inside one horizontal LinearLayout. Each later
 * measure pass gives every tab an equal share of the width, never below the minimum, and fixes the
 * row height. A tap or setSelectedPosition changes the shared selected index, repaints every tab
 * from the stored drawables and colors, and scrolls the chosen tab toward the center.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalderen.family.R
import com.zalderen.family.util.AppUtil
import kotlin.math.max

class SelectTabView : HorizontalScrollView {

    /**
     * This is the scroll view's only child. Its width wraps its content, so the row can grow wider
     * than the view and be scrolled, while its height fills the view.
     */
    private val container = LinearLayout(context)
    private val items = mutableListOf<AppCompatTextView>()

    private var titles: List<String> = emptyList()
    /**
     * Index of the highlighted tab. It is reset to 0 when new data is too short for it, and it
     * stays 0 when there are no titles.
     */
    private var selectedPosition = 0

    private var itemHeightPx = AppUtil.dip2px(context, 32f)    // 高度
    private var itemSpacingPx = AppUtil.dip2px(context, 8f)    // 间距
    private var minItemWidthPx = AppUtil.dip2px(context, 80f)  // 最小宽度

    private var textSp = 12f
    private var selectedTextColor = Color.parseColor("#333333")
    private var unselectedTextColor = Color.parseColor("#8C8C8C")

    private var selectedDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.bg_select_tab_selected)
    private var unselectedDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.bg_select_tab_unselected)

    private var listener: OnItemSelectedListener? = null

    constructor(context: Context) : super(context) { initView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) { initView() }

    private fun initView() {
        isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        addView(
            container,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Each tab's width share is recomputed from the parent's width before the normal scroll view
     * measure runs. The height is forced to one tab height plus vertical padding, whatever the
     * parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        updateItemSizes(availableWidth)
        val heightSpec = MeasureSpec.makeMeasureSpec(
            itemHeightPx + paddingTop + paddingBottom,
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun setData(data: List<String>) {
        titles = data
        // The selection is kept when it still fits. For example, index 2 survives a new list of 5
        // titles but becomes 0 for a list of 2. No listener is called for this reset.
        if (selectedPosition >= data.size) selectedPosition = 0
        buildItems()
        requestLayout()
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int, notifyListener: Boolean = false) {
        // Out-of-range and unchanged positions are ignored, so selecting the current tab again
        // never repaints or notifies.
        if (position < 0 || position >= titles.size || position == selectedPosition) return
        selectedPosition = position
        refreshItemStates()
        scrollToSelected()
        if (notifyListener) listener?.onItemSelected(position, titles[position])
    }

    fun setItemHeight(heightPx: Int) {
        itemHeightPx = heightPx
        requestLayout()
    }

    fun setItemSpacing(spacingPx: Int) {
        itemSpacingPx = spacingPx
        items.forEachIndexed { index, view ->
            val lp = view.layoutParams as LinearLayout.LayoutParams
            // The first tab gets no margin, so spacing appears only between tabs, which matches
            // the spacing term subtracted in updateItemSizes.
            lp.marginStart = if (index == 0) 0 else itemSpacingPx
            view.layoutParams = lp
        }
        requestLayout()
    }

    fun setMinItemWidth(minWidthPx: Int) {
        minItemWidthPx = minWidthPx
        requestLayout()
    }

    fun setSelectedDrawable(drawable: Drawable?) {
        selectedDrawable = drawable
        refreshItemStates()
    }

    fun setSelectedDrawable(resId: Int) {
        setSelectedDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setUnselectedDrawable(drawable: Drawable?) {
        unselectedDrawable = drawable
        refreshItemStates()
    }

    fun setUnselectedDrawable(resId: Int) {
        setUnselectedDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setTextSize(sizeSp: Float) {
        textSp = sizeSp
        items.forEach { it.textSize = textSp }
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        refreshItemStates()
    }

    fun setUnselectedTextColor(color: Int) {
        unselectedTextColor = color
        refreshItemStates()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    private fun buildItems() {
        container.removeAllViews()
        items.clear()

        titles.forEachIndexed { index, title ->
            val itemView = AppCompatTextView(context).apply {
                gravity = Gravity.CENTER
                maxLines = 1
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
                textSize = textSp
                text = title
                layoutParams = LinearLayout.LayoutParams(0, itemHeightPx).apply {
                    marginStart = if (index == 0) 0 else itemSpacingPx
                }
                setOnClickListener {
                    if (selectedPosition != index) {
                        selectedPosition = index
                        refreshItemStates()
                        scrollToSelected()
                        listener?.onItemSelected(index, titles[index])
                    }
                }
            }

            container.addView(itemView)
            items.add(itemView)
        }

        refreshItemStates()
    }

    private fun updateItemSizes(availableWidthPx: Int) {
        // With no tabs there is nothing to size, and returning here also avoids dividing by zero
        // below.
        if (items.isEmpty()) return

        val contentWidth =
            availableWidthPx - paddingLeft - paddingRight - itemSpacingPx * (items.size - 1)
        // Example with a 1080 px width, no padding, 24 px spacing and a 240 px minimum: 3 tabs get
        // (1080 - 48) / 3 = 344 px each. 10 tabs get (1080 - 216) / 10 = 86, which is raised to
        // 240, so the row becomes 2616 px wide and scrolls.
        val itemWidth = max(contentWidth / items.size, minItemWidthPx)

        items.forEach {
            val lp = it.layoutParams as LinearLayout.LayoutParams
            // Layout params are reassigned only when a value changed, because each assignment
            // requests another layout during this measure pass.
            if (lp.width != itemWidth || lp.height != itemHeightPx) {
                lp.width = itemWidth
                lp.height = itemHeightPx
                it.layoutParams = lp
            }
        }
    }

    private fun refreshItemStates() {
        items.forEachIndexed { index, itemView ->
            val selected = index == selectedPosition
            val bg = if (selected) selectedDrawable else unselectedDrawable
            // Each tab gets its own mutated copy of the drawable, so tabs never share one drawable
            // instance or its state. A drawable without a constant state leaves the tab with no
            // background.
            itemView.background = bg?.constantState?.newDrawable()?.mutate()
            itemView.setTextColor(if (selected) selectedTextColor else unselectedTextColor)
        }
    }

    private fun scrollToSelected() {
        val target = items.getOrNull(selectedPosition) ?: return
        post {
            // The tab is centered in the view, clamped at the left edge. For example, a tab at
            // left 500 px that is 240 px wide, in a 1080 px view, gives 500 + 120 - 540 = 80.
            val scrollX = max(target.left + target.width / 2 - width / 2, 0)
            smoothScrollTo(scrollX, 0)
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, text: String)
    }
}
