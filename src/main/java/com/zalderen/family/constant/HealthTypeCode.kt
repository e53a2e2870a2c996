/*
 * Shared contract exposing a string code for health metric enums.
 */
package com.zalderen.family.constant

interface HealthTypeCode {

    val code: String
}
