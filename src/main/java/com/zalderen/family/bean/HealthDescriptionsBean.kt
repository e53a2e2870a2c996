/*
 * A titled content entry with ids and a sort order value.
 */
package com.zalderen.family.bean

data class HealthDescriptionsBean(
    val content: String,
    val healthTypeId: Int,
    val id: Int,
    val sortOrder: Int,
    val title: String
)
