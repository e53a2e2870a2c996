/*
 * Holds a count, a whole-number percentage and a string value, with no defaults.
 */
package com.zalderen.family.bean

data class CategoryStatistic(
    val count: Int,
    val percentage: Int,
    val value: String
)
