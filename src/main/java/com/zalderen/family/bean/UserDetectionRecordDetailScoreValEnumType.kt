/*
 * Pairs a value code with its display label and sort position under one health type.
 */
package com.zalderen.family.bean

data class UserDetectionRecordDetailScoreValEnumType(
    val id: Int = 0,
    val healthTypeId: Int = 0,
    val sortOrder: Int = 0,
    val valCode: String = "",
    val valLabel: String = ""
)
