/*
 * Pairs a count with one integer device id, for detail lists.
 */
package com.zalderen.family.bean

data class HealthCalendarMonthDeviceCount(
    val count: Int,
    val deviceId: Int
)
