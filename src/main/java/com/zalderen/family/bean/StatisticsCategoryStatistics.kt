/*
 * Holds one category's count and percentage within a day's statistics, defaulting to zero.
 */
package com.zalderen.family.bean

data class StatisticsCategoryStatistics(
    val value : String = "", //值标识
    val count : Int = 0, //计数
    val percentage : Float = 0f, //百分比
)
