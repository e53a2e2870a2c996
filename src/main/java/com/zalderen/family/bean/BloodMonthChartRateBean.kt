/*
 * Holds one date string paired with its BloodMonthChartRateMapBean data.
 */
package com.zalderen.family.bean

data class BloodMonthChartRateBean(
    val date: String,
    val healthDataMap: BloodMonthChartRateMapBean
)
