/*
 * Wraps one device push; the optional JSON data field defaults to null.
 */
package com.zalderen.family.bean

import com.google.gson.JsonElement

data class DevicePushContainer(
    val deviceId: String,
    val deviceTypeCode: String,
    val type: String,
    val data: JsonElement? = null
)
