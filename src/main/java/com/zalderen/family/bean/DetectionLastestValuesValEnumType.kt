/*
 * Holds one code and label pair; every field is a String with a default.
 */
package com.zalderen.family.bean

data class DetectionLastestValuesValEnumType(
    val healthTypeId: String = "",
    val id: String = "",
    val sortOrder: String = "",
    val valCode: String = "",
    val valLabel: String = ""
)
