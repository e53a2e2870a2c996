/*
 * Initialization options, with every field defaulting to empty or zero.
 */
package com.pelronix.sdk.api

data class VitalsSdkInitOption(
    var serverUrl: String = "",
    var outUserId: String = "",
    var appId: String = "",
    var timestamp: Long = 0L,
    var sign: String = "",
)
