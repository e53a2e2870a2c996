/*
 * Inflates a fixed empty-state layout into itself and offers setters for its title, its hint and
 * the click listener of its buy button.
 */
package com.zalderen.family.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalderen.family.R

/**
 * 通用空状态视图
 * 用于在内容缺失时给予视觉和操作引导。
 */
class AiHealthEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvEmptyTitle: TextView
    private val tvGoBuy: TextView
    private val tvEmptyHint: TextView

    init {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below work only after this inflate.
        LayoutInflater.from(context).inflate(R.layout.layout_ai_health_empty_data, this, true)
        tvEmptyTitle = findViewById(R.id.tv_empty_title)
        tvGoBuy = findViewById(R.id.tv_go_buy)
        tvEmptyHint = findViewById(R.id.tv_empty_hint)
        setBackgroundResource(R.drawable.bg_empty)
    }

    /**
     * 设置主标题文字
     */
    fun setTitle(text: CharSequence?) {
        tvEmptyTitle.text = text
    }

    /**
     * 设置提示文字
     */
    fun setHint(text: CharSequence?) {
        tvEmptyHint.text = text
    }
    /**
     * 设置购买按钮的点击事件
     */
    fun setOnGoBuyClickListener(listener: OnClickListener?) {
        // Passing null removes the current listener.
        tvGoBuy.setOnClickListener(listener)
    }
}
