/*
 * Generic response envelope with a status code, message and optional payload.
 */
package com.pelronix.base.data.dto

data class Resp<T>(
    var code: Int = -1,
    var message: String = "",
    var data: T? = null,
)
