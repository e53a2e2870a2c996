/*
 * Carries two read-only flags, exists and bound, plus a message string.
 */
package com.zalderen.family.bean

data class DeviceExistsBean(val exists: Boolean, val bound: Boolean, val message: String)
