/*
 * Gives each of five event kinds a fixed source string value.
 */
package com.zalderen.family.bean

enum class HealthCalendarSourceEvent(val source: String) {
    ECG("qingling_ecg"),
    SLEEP("qingling_radar_sleep"),
    AIFACE("aiFace"),
    BGM("sino_ican_cgm"),
    XIAOMIAN("xiaomian_sleep_belt")
}
