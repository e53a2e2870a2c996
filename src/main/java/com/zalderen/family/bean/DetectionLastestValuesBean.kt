/*
 * Describes one health reading as strings plus two nested lists; every field has a default, so an
 * instance can be built without arguments.
 */
package com.zalderen.family.bean

data class DetectionLastestValuesBean(
    val addTime: String = "",
    val healthTypeCode: String = "",
    val healthTypeId: String = "",
    val healthTypeName: String = "",
    val id: String = "",
    val isLatest: String = "",
    val scoreRangeList: List<DetectionLastestValuesScoreRange> = emptyList(),
    val sourceType: String = "",
    val testTime: String = "",
    val unit: String = "",
    val userId: String = "",
    val valEnumTypeList: List<DetectionLastestValuesValEnumType> = emptyList(),
    val value: String = "",
    val valueType: String = ""
)
