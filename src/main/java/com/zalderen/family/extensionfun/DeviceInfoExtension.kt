/*
 * Derives a display label for a device's usage state from its property list, showing offline
 * unless the online property equals "1".
 */
package com.zalderen.family.extensionfun

import com.zalderen.family.bean.DeviceDetailInfoBean
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.constant.DeviceProperty

/**
 * 获取雄迈设备状态
 */
fun DeviceInfo.getXMStatusName(): String {
    val xmUsageStatus = propertyValues.find {
        it.propertyCode == DeviceProperty.XM.XM_USAGE_STATUS.code
    }
    val onlineStatus = propertyValues.find {
        it.propertyCode == DeviceProperty.GENERAL.ONLINE_STATUS.code
    }

    // A device that is online but has no usage property still shows offline, while an unrecognized
    // usage value shows idle.
    return if (onlineStatus?.propertyValue == "1") {
        xmUsageStatus?.getXMStatus() ?: "离线"
    } else {
        "离线"
    }
}

/**
 * 获取雄迈设备使用状态
 */
fun DeviceInfo.DevicePropertyValue.getXMStatus(): String {
    return getXMStatus(sourceType, propertyValue)
}

fun DeviceDetailInfoBean.getXMStatus(): String {
    return getXMStatus(sourceType, propertyValue)
}

private fun getXMStatus(sourceType: String, propertyValue: String): String {
    // Only "1" means in use; "2" and every other value map to idle.
    return when (propertyValue) {
        "1" -> "使用中"
        "2" -> "空闲"
        else -> "空闲"
    }
}
