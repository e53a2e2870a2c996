/*
 * Outcome of analyzeVideoFile: a payload on success, or a message and code on rejection.
 */
package com.pelronix.sdk.api

import com.pelronix.base.data.dto.ResultResp

data class AnalyzeResult(
    val success: Boolean,

    val result: ResultResp?,

    val errMsg: String?,

    val errNo: Int = 0,
)
