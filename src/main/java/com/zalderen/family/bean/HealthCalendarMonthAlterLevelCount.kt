/*
 * Pairs an alter level with its count; both are non-null Ints.
 */
package com.zalderen.family.bean

data class HealthCalendarMonthAlterLevelCount(
    val alterLevel: Int,
    val count: Int
)
