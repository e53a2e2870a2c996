/*
 * Result record holding identifiers, vital-sign readings and a creation time; every field defaults
 * to empty or zero.
 */
package com.pelronix.base.data.dto

data class ResultResp(
    var id: String = "",
    var detectId: String = "",
    var outUserId: String = "",
    var heartRate: Float = 0f,
    var heartRateVariability: Float = 0f,
    var oxygenSaturation: Float = 0f,
    var respirationRate: Float = 0f,
    var systolicBloodPressure: Float = 0f,
    var diastolicBloodPressure: Float = 0f,
    var stressHrv: Float = 0f,
    var createTime: String = ""
)
