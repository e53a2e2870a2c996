package com.zalderen.family.bean

/**
 * 标签更新内容
 */
data class UpdateBindTagPayload(
    val familyId: String? = null,
    val addDeviceCodes: List<String>? = null, // 添加的设备编码列表
    val removeDeviceCodes: List<String>? = null, // 移除的设备编码列表
)
