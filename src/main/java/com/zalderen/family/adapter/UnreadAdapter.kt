package com.zalderen.family.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseSingleItemAdapter
import com.zalderen.family.bean.InteractUnreadBean
import com.zalderen.family.databinding.AdapterHeaderFamilyUnreadBinding
import com.zalderen.family.util.AppUtil

/**
 * 家庭圈未读评论提示行：有未读时显示最新评论人的头像与条数，点击 llNewMessage 由调用方处理；无未读时隐藏。
 */
class UnreadAdapter : BaseSingleItemAdapter<InteractUnreadBean, UnreadAdapter.VH>() {

    class VH(val viewBinding: AdapterHeaderFamilyUnreadBinding) : RecyclerView.ViewHolder(viewBinding.root)

    fun updateData(data: InteractUnreadBean?) {
        item = data
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(AdapterHeaderFamilyUnreadBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VH, item: InteractUnreadBean?) {
        val count = item?.unreadCommentCount ?: 0
        holder.viewBinding.llItem.isVisible = count > 0
        if (count <= 0) return
        holder.viewBinding.tvCount.text = "${count}条新消息"
        AppUtil.loadHeader(context, item?.latestCommentUserAvatar, holder.viewBinding.ivAvatar)
    }
}
