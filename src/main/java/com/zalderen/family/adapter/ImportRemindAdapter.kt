package com.zalderen.family.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.gson.Gson
import com.zalderen.family.R
import com.zalderen.family.bean.FamilyDynamicBean
import com.zalderen.family.bean.PushMessage
import com.zalderen.family.databinding.AdapterDynamicImportantItemBinding
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.StringUtils

/**
 * 家庭圈头部的重要提醒列表：每条显示类型图标、时间和按模板填好的内容。
 */
class ImportRemindAdapter :
    BaseQuickAdapter<FamilyDynamicBean, ImportRemindAdapter.VH>() {

    class VH(val viewBinding: AdapterDynamicImportantItemBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(AdapterDynamicImportantItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int, item: FamilyDynamicBean?) {
        if (item == null) return
        holder.viewBinding.tvDate.text = DateUtils.timestampToDate(item.addTime, "MM/dd HH:mm")
        // 与重要提醒页相同的类型图标；未列出的类型不显示图标
        val icon = when (item.interactionType) {
            3, 4, 5, 6, 17 -> R.mipmap.icon_dynamic_heart
            7 -> R.mipmap.icon_dynamic_location
            15 -> R.mipmap.icon_dynamic_device
            18 -> R.mipmap.icon_dynamic_sos
            22 -> R.mipmap.icon_dynamic_fall
            else -> 0
        }
        holder.viewBinding.ivIcon.setImageResource(icon)
        val push = gson.fromJson(item.result, PushMessage::class.java)
        holder.viewBinding.tvContent.text = StringUtils.renderTemplate(item.templateContent, push, item.description)
    }

    companion object {
        private val gson = Gson()
    }
}
