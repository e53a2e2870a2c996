/*
 * Holds a source event string, its count, and per-device and per-level count lists.
 */
package com.zalderen.family.bean

data class HealthCalendarMonthDetail(
    val alterLevelCounts: List<HealthCalendarMonthAlterLevelCount>,
    val count: Int,
    val deviceCounts: List<HealthCalendarMonthDeviceCount>,
    val sourceEvent: String
)
