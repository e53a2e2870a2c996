package com.zalderen.family.bean

// 用户绑定信息
data class BindInfoPayload(
    val userId: String,
    val familyId: String? = null,
    val deviceCodes: List<String> = emptyList()
)
