package com.zalderen.family.bean

/**
 * One date's aggregates. Missing numbers default to zero, so they look the same as real zero
 * values.
 */
data class StatisticsDayStatistics(
    val date : String = "",//日期
    val count : Int = 0,//记录数
    val avgValue : Float = 0f,//平均值
    val maxValue : Float = 0f,//最大值
    val minValue : Float = 0f,//最小值
    val sumValue : Float = 0f, //总值
    val firstValue : Float = 0f,//第一个值
    val lastValue : Float = 0f,//最后一个值
    val categoryStatistics: List<StatisticsCategoryStatistics> = listOf(),//各分类统计
)
