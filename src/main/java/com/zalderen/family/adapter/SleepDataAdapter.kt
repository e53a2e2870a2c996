package com.zalderen.family.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.bean.EcgItem
import com.zalderen.family.bean.HealthLevel
import com.zalderen.family.databinding.AdapterSleepListItemBinding

/**
 * 睡眠明细列表：每行名称、数值与单位、等级；点提示图标把该项交给 tipsClickListener。
 */
class SleepDataAdapter(private var data: List<EcgItem>) :
    RecyclerView.Adapter<SleepDataAdapter.ViewHolder>() {

    private var tipsClickListener: ((EcgItem) -> Unit)? = null

    class ViewHolder(val binding: AdapterSleepListItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(list: List<EcgItem>) {
        // Copied, so later changes to the caller's list reach the rows only through setData.
        data = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setTipsClickListener(listener: (EcgItem) -> Unit) {
        tipsClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterSleepListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.binding.tvTitle.text = item.healthTypeName
        holder.binding.tvDes.text = (item.value ?: "--") + (item.unit ?: "")
        val level = HealthLevel.fromCode(item.levelCode)
        holder.binding.tvStatus.text = item.levelName ?: ""
        holder.binding.tvStatus.setTextColor(level.dataColor ?: Color.BLACK)
        holder.binding.ivTips.setOnClickListener { tipsClickListener?.invoke(item) }
    }
}
