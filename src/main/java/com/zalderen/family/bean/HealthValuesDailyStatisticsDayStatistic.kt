/*
 * Carries one day's numeric aggregates and per-category breakdowns, with the day given as a string
 * date.
 */
package com.zalderen.family.bean

data class HealthValuesDailyStatisticsDayStatistic(
    val avgValue: Double,
    val categoryStatistics: List<CategoryStatistic>,
    val count: Int,
    val date: String,
    val firstValue: Double,
    val lastValue: Double,
    val maxValue: Double,
    val minValue: Double,
    val sumValue: Double
)
