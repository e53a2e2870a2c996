package com.zalderen.family.bean

/**
 * Every field defaults to empty or zero. Unlike dayStatistics and values, scoreRangeList and
 * valEnumTypeList may still be null.
 */
data class StatisticsBean(
    val healthTypeId : Int = 0,
    val healthTypeCode : String = "",//健康类型代码
    val healthTypeName : String = "",//健康类型名称
    val unit : String = "",//单位
    val valueType : Int = 0,//数值类型
    val normalMin : String = "",//正常最小值
    val normalMax : String = "",//正常最大值
    val normalRange : String = "",//正常范围描述
    val sourceType : String = "",//数据来源
    val scoreRangeList: List<StatisticsScoreRange>? = listOf(),//打分范围
    val valEnumTypeList: List<StatisticsValEnumType>? = listOf(), //数值枚举/项目
    val count : Int = 0, //记录数
    val dayStatistics: List<StatisticsDayStatistics> = listOf(),//每日统计
    val values: List<StatisticsValues> = listOf(), //具体值
)
