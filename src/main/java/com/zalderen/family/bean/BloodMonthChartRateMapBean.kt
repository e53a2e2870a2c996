/*
 * Holds three daily rate values as strings, with no defaults, so each must be supplied.
 */
package com.zalderen.family.bean

data class BloodMonthChartRateMapBean(
    val daily_tir: String,
    val daily_tar: String,
    val daily_tbr: String
)
