/*
 * Groups a calendar date and status with a list of detail records.
 */
package com.zalderen.family.bean

data class HealthCalendarMonthBeanData(
    val calendarDate: Int,
    val details: List<HealthCalendarMonthDetail>,
    val status: Int
)
