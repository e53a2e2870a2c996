package com.zalderen.family.bean

/**
 * 体征实时数据负载
 */
data class XmRealDataPayload(
    val heartRate: Int,
    val breathRate: Int,
    val bodyStatus: Int,
    val waveformLength: Int,
    val waveformData: List<Double> = emptyList()
)
