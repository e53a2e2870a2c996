package com.zalderen.family.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseSingleItemAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalderen.family.R

/**
 * 互动消息列表底部的“查看历史消息”入口，点击由 setOnItemClickListener 处理。
 */
class InteractMessageFooterAdapter : BaseSingleItemAdapter<Any, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.adapter_footer_interact_message, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, item: Any?) {
    }
}
