/*
 * Error value carrying a numeric code, a message and an optional exception.
 */
package com.pelronix.sdk.api

data class VitalsError(
    var code: Int,
    var message: String,
    var exception: Exception? = null
)
