package com.zalderen.family.bean

import com.google.gson.JsonElement

/**
 * 统一事件建模
 */
sealed interface WsEvent {

    // ── 系统事件 ──

    /** 系统事件 */
    data class SystemEvent(
        val event: String,
        val reason: String?
    ) : WsEvent

    /** 登录成功 */
    data class LoginSuccess(
        val ackMsgId: String
    ) : WsEvent

    /** 认证通过 */
    data class AuthSuccess(
        val userId: String
    ) : WsEvent

    /** 错误 */
    data class Error(val code: Int?, val reason: String) : WsEvent

    /** 连接断开 */
    object Disconnected : WsEvent

    // ── 业务事件 ──

    /** 体征数据 */
    data class XmRealData(
        val deviceId: String,
        val realData: XmRealDataPayload
    ) : WsEvent

    /** 设备状态变更 */
    data class DeviceStatus(
        val action: String,
        val status: DeviceStatusPayload
    ) : WsEvent

    /** 绑定/解绑信息 */
    data class BindInfo(val info: BindInfoPayload) : WsEvent

    /** 自定义文本数据 */
    data class CustomText(
        val action: String?,
        val data: JsonElement?
    ) : WsEvent
}
