package com.zalderen.family.bean

/**
 * 统计值枚举字典
 */
data class StatisticsValEnumType(
    val id: Int = 0,
    val healthTypeId: Int = 0,
    val valCode: String = "",          // 原始返回值
    val valLabel: String = "",         // 显示文本
    val sortOrder: Int = 0
)
