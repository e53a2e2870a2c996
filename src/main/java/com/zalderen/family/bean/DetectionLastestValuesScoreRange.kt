/*
 * Plain value holder for a level entry; every field is a String, including the score bounds and
 * sort order.
 */
package com.zalderen.family.bean

data class DetectionLastestValuesScoreRange(
    val description: String = "",
    val healthTypeId: String = "",
    val id: String = "",
    val levelCode: String = "",
    val levelColor: String = "",
    val levelName: String = "",
    val scoreMax: String = "",
    val scoreMin: String = "",
    val sortOrder: String = ""
)
