/*
 * Holds one indicator reading: its value kept as text, plus a Long test time.
 */
package com.zalderen.family.bean

data class StatisticsValues(
    val value:String = "",        // 指标值
    val testTime:Long = 0         // 日期
)
