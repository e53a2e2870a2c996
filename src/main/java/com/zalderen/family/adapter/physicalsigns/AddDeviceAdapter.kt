/*
 * Supplies the three pages of a ViewPager2 add-device flow, creating a new step fragment for each
 * page position, while FragmentStateAdapter keeps and restores those fragments as the user pages.
 */
package com.zalderen.family.adapter.physicalsigns

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zalderen.family.fragment.physicalsigns.AddDeviceStep1Fragment
import com.zalderen.family.fragment.physicalsigns.AddDeviceStep2Fragment
import com.zalderen.family.fragment.physicalsigns.AddDeviceStep3Fragment

class AddDeviceAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val stepCount = 3

    override fun getItemCount(): Int = stepCount

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> AddDeviceStep1Fragment()
            1 -> AddDeviceStep2Fragment()
            else -> AddDeviceStep3Fragment()
        }
    }
}
