package com.zalderen.family.bean

/**
 * Data of the WebSocket AUTH_SUCCESS message: the user the token belongs to.
 */
data class AuthSuccessPayload(
    val userId: String,
)
