/*
 * Holds one health type's per-day statistics together with its normal bounds, unit and score
 * ranges.
 */
package com.zalderen.family.bean

/**
 * Only sourceType and valEnumTypeList accept null, and valEnumTypeList defaults to an empty list
 * when omitted.
 */
data class HealthValuesDailyStatisticsBean(
    val count: Int,
    val dayStatistics: List<HealthValuesDailyStatisticsDayStatistic>,
    val healthTypeCode: String,
    val healthTypeId: Int,
    val healthTypeName: String,
    val normalMax: String,
    val normalMin: String,
    val normalRange: String,
    val scoreRangeList: List<HealthValuesDailyStatisticsScoreRange>,
    val sourceType: String?,
    val unit: String,
    val valEnumTypeList: List<UserDetectionRecordDetailScoreValEnumType>? = listOf(),
    val valueType: Int
)
