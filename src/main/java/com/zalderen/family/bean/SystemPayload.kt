package com.zalderen.family.bean

/** 系统事件 */
data class SystemPayload(
    val event: String,
    val reason: String? = null
)
