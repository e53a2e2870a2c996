/*
 * Holds a user's reading for one health type, with the value and unit kept as strings and the
 * times as Long. It also carries score ranges and enumerated value labels; both lists default to
 * empty but are nullable.
 */
package com.zalderen.family.bean

data class UserDetectionLatestValuesData(
    val id: Int = 0,
    val userId: Int = 0,
    val healthTypeId: Int = 0,
    val healthTypeCode: String = "",
    val healthTypeName: String = "",
    val value: String = "",
    val unit: String = "",
    val valueType: Int = 0,
    val testTime: Long = 0L,
    val isLatest: Int = 0,
    val sourceType: String = "",
    val addTime: Long = 0L,
    val scoreRangeList: List<HealthLevelModel>? = emptyList(),
    val valEnumTypeList: List<UserDetectionRecordDetailScoreValEnumType>? = emptyList()
)
