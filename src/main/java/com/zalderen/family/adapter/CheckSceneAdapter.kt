/*
 * Lists devices, each with a button that marks one device as current and lets the user switch to
 * another. setData supplies the current device, the list and the click handler together. A tap
 * makes that row's device current, calls the handler, and redraws everything so the old current
 * row becomes switchable again.
 */
package com.zalderen.family.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.databinding.ItemSwitchSceneBinding

class CheckSceneAdapter : RecyclerView.Adapter<CheckSceneAdapter.ViewHolder>() {
    /**
     * Rows are matched against this device by deviceId alone, not by instance.
     */
    var checkedDevice: DeviceInfo = DeviceInfo()
    var mData: List<DeviceInfo> = emptyList()
    var switchSceneClick: (DeviceInfo) -> Unit = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemSwitchSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvName.text = mData[position].theDeviceShowName()
        holder.binding.tvSnCode.text = mData[position].deviceSn
        holder.binding.btnCheckScene.setOnClickListener {
            checkedDevice = mData[position]
            switchSceneClick(checkedDevice)
            notifyDataSetChanged()
        }

        // The current row's button is selected, shows its own label and is made unclickable, so it
        // cannot fire switchSceneClick again. Every other row gets the opposite. Both branches set
        // all three properties because holders are reused.
        if (mData[position].deviceId == checkedDevice.deviceId) {
            holder.binding.btnCheckScene.isSelected = true
            holder.binding.btnCheckScene.text = "当前"
            holder.binding.btnCheckScene.isClickable = false
        } else {
            holder.binding.btnCheckScene.isSelected = false
            holder.binding.btnCheckScene.text = "切换"
            holder.binding.btnCheckScene.isClickable = true
        }

        // Only the last row hides its divider.
        holder.binding.viewLine.visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setData(
        checkedDevice: DeviceInfo,
        data: List<DeviceInfo>,
        switchSceneClick: (DeviceInfo) -> Unit
    ) {
        this.checkedDevice = checkedDevice
        this.mData = data
        this.switchSceneClick = switchSceneClick
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemSwitchSceneBinding) : RecyclerView.ViewHolder(binding.root)
}
