/*
 * Describes one level band of a health type: score bounds, level name, color and sort order.
 */
package com.zalderen.family.bean

data class HealthValuesDailyStatisticsScoreRange(
    val description: String,
    val healthTypeId: Int,
    val id: Int,
    val levelCode: String,
    val levelColor: String,
    val levelName: String,
    val scoreMax: Double,
    val scoreMin: Double,
    val sortOrder: Int
)
