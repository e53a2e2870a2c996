/*
 * Wraps a generic payload with a type, an optional action and an ack flag. Unless given, msgId is
 * a fresh random UUID and timestamp is the creation time.
 */
package com.zalderen.family.bean

import java.util.UUID

data class WsEnvelope<T>(
    val msgId: String = UUID.randomUUID().toString(),
    val type: String,
    val action: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val needAck: Boolean = false,
    val data: T? = null
)
