/*
 * Response payload holding a single token string, empty by default.
 */
package com.pelronix.base.data.dto

data class TokenResp(
    var token: String = ""
)
