/*
 * Request body carrying an activation code, empty by default.
 */
package com.pelronix.base.data.dto

data class ActivateReq(
    var code: String = "",
)
