/*
 * Wraps one Long client time, and as a data class it compares by that value.
 */
package com.zalderen.family.bean

data class PingPayload(
    val clientTime: Long,
)
