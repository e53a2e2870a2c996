/*
 * A static wizard page that only shows its layout, so Next is always enabled.
 */
package com.zalderen.family.fragment.physicalsigns

import android.view.LayoutInflater

import com.zalderen.family.base.BaseFragment
import com.zalderen.family.databinding.FragmentAddDeviceStep1Binding

class AddDeviceStep1Fragment : BaseFragment<FragmentAddDeviceStep1Binding>(), AddDeviceStep {

    override fun getViewBinding(inflater: LayoutInflater): FragmentAddDeviceStep1Binding {
        return FragmentAddDeviceStep1Binding.inflate(inflater)
    }

    override fun initView() {
    }

    override fun isNextAvailable(): Boolean = true

    /**
     * The listener is not kept because availability is constantly true and never changes.
     */
    override fun setOnNextAvailableListener(listener: (Boolean) -> Unit) {
    }
}
