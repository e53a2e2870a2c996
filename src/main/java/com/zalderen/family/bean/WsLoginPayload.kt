package com.zalderen.family.bean

/**
 * 登录上行负载
 */
data class WsLoginPayload(
    val familyId: String? = null,
    val deviceCodes: List<String>? = null
)
