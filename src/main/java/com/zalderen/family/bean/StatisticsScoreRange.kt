package com.zalderen.family.bean

/**
 * 评分档位字典
 */
data class StatisticsScoreRange(
    val id: Int = 0,
    val healthTypeId: Int = 0,
    val scoreMin: Float = 0f,
    val scoreMax: Float = 0f,
    val levelName: String = "",
    val levelCode: String = "",
    val levelColor: String = "",       // 色值
    val description: String = "",
    val sortOrder: Int = 0
)
