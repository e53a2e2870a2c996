/*
 * Holds one device status report; timestamp is a Long, all other fields Strings.
 */
package com.zalderen.family.bean

data class DeviceStatusPayload(
    val deviceSn: String,
    val deviceTypeCode: String,
    val protocolCode: String,
    val status: String,
    val timestamp: Long
)
