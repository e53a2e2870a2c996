/*
 * Shows a plain list of health descriptions, each row holding a title and its content text.
 * setNewData replaces the whole list and redraws every row, with no diffing or selection.
 */
package com.zalderen.family.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.bean.HealthDescriptionsBean
import com.zalderen.family.databinding.ItemHealthDescriptionsBinding

class HealthDescriptionsAdapter(
    var data: List<HealthDescriptionsBean>
) : RecyclerView.Adapter<HealthDescriptionsAdapter.ViewHolder>() {

    /**
     * Keeps the given list reference as is, so rows reflect later changes to it only after another
     * notify.
     */
    fun setNewData(data: List<HealthDescriptionsBean>) {
        this.data = data
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vb =
            ItemHealthDescriptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(vb)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: HealthDescriptionsBean = this.data[position]
        holder.vb.tvTitle.text = bean.title
        holder.vb.tvDescriptions.text = bean.content
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(val vb: ItemHealthDescriptionsBinding) : RecyclerView.ViewHolder(vb.root)
}
