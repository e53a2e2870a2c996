/*
 * Holds one date string with its map of string-keyed, string-valued health data.
 */
package com.zalderen.family.bean

data class DailyHealthValuesBean(
    val date: String,
    val healthDataMap: Map<String, String>
)
