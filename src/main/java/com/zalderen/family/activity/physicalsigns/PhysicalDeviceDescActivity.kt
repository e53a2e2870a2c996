/*
 * Explains vital-signs monitoring and offers three exits: adding a device opens the scene picker,
 * declining closes the screen, and the buy link passes a product page path to the inherited
 * gotoWeixinMicroApp.
 */
package com.zalderen.family.activity.physicalsigns

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.databinding.ActivityPhysicalDeviceDescBinding

/**
 * 生命体征监测说明界面
 */
class PhysicalDeviceDescActivity : BaseActivity<ActivityPhysicalDeviceDescBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalDeviceDescBinding =
        ActivityPhysicalDeviceDescBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        binding.btnAddDevice.setOnClickListener {
            startActivity(Intent(this, PhysicalAddSceneActivity::class.java))
        }
        binding.btnNotNow.setOnClickListener {
            finish()
        }
        binding.tvBuyDevice.setOnClickListener {
            gotoWeixinMicroApp("pages/product/index?id=17")
        }
    }

    private fun initData() {

    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Closes on the same bind-success event as the scene picker, so neither screen remains
        // after a device is bound.
        if (event.identifier == "DEVICE_BIND_SUCCESS") {
            finish()
        }
    }
}
