/*
 * Shows a bottom sheet whose list is driven by CheckSceneAdapter, receiving a checked device, a
 * device list and a selection callback. The constructor inflates and attaches the content and
 * wires the list, so setData and setAddDeviceClick work any time after construction. The
 * add-device button stays hidden until a click handler is supplied.
 */
package com.zalderen.family.view.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.adapter.CheckSceneAdapter
import com.zalderen.family.bean.DeviceInfo

class SwitchSceneBottomSheet(context: Context) : BscBaseBottomSheetDialog(context) {

    private lateinit var rvCheckScene: RecyclerView
    private lateinit var btnAddDevice: AppCompatTextView
    private lateinit var adapter: CheckSceneAdapter

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_switch_scene, null, false)
        addContentChild(contentView, true)
        initContent(contentView)
    }

    private fun initContent(contentView: View) {
        rvCheckScene = contentView.findViewById(R.id.rv_check_scene)
        btnAddDevice = contentView.findViewById(R.id.btn_add_device)
        // Hidden by default, and only setAddDeviceClick makes it visible.
        btnAddDevice.visibility = View.GONE

        adapter = CheckSceneAdapter()
        rvCheckScene.adapter = adapter
    }

    fun setData(
        checkedDevice: DeviceInfo,
        deviceInfoList: List<DeviceInfo>,
        switchSceneClick: (DeviceInfo) -> Unit
    ) {
        // Forwards all three arguments unchanged. The adapter decides what is shown and when the
        // callback fires.
        adapter.setData(checkedDevice, deviceInfoList, switchSceneClick)
    }

    fun setAddDeviceClick(addDeviceClick: () -> Unit) {
        btnAddDevice.visibility = View.VISIBLE
        // Each call replaces the previous listener, so only the latest callback runs.
        btnAddDevice.setOnClickListener {
            addDeviceClick()
        }
    }
}
