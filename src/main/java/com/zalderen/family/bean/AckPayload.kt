package com.zalderen.family.bean

//用于通用ACK响应的Payload model（适用于所有ack类消息，信息里包含是否成功，或其他简单值）
data class AckPayload(
    val ackMsgId: String,          // 被回执消息ID
    val success: Boolean,          // 是否成功处理
    val error: String? = null      // 错误信息（可选）
)
