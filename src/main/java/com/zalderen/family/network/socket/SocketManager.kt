/*
 * Keeps one OkHttp WebSocket open to the family backend and turns its JSON frames into WsEvent
 * values on a shared flow. connect builds a URL carrying the token and opens a socket whose
 * listener is tagged with a generation number, so callbacks from replaced or closed sockets are
 * ignored. On open a PING loop starts. On failure or close a reconnect is scheduled with a
 * doubling delay, unless close() was called or a KICK arrived. Incoming frames are deduplicated by
 * msgId and acknowledged when needAck is set, then parsed and emitted on the IO scope. Outgoing
 * envelopes are Gson-serialized and dropped while no socket object exists.
 */
package com.zalderen.family.network.socket

import com.zalderen.family.bean.AckPayload
import com.zalderen.family.bean.AuthSuccessPayload
import com.zalderen.family.bean.BindInfoPayload
import com.zalderen.family.bean.DevicePushContainer
import com.zalderen.family.bean.DeviceStatusPayload
import com.zalderen.family.bean.PingPayload
import com.zalderen.family.bean.SystemPayload
import com.zalderen.family.bean.UpdateBindTagPayload
import com.zalderen.family.bean.WsEnvelope
import com.zalderen.family.bean.WsEvent
import com.zalderen.family.bean.WsLoginPayload
import com.zalderen.family.bean.XmRealDataPayload
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class SocketManager(
    // The setting family.backend (an http base URL) moves the socket to that server.
    private val baseUrl: String = System.getProperty("family.backend")?.replaceFirst("http", "ws")?.plus("ws")
        ?: "wss://iot.example/ws"
) {
    private val gson = GsonBuilder().create()
    private var webSocket: WebSocket? = null

    /**
     * This is true only from onOpen of the current generation until its failure or close, a new
     * connect, or close().
     */
    @Volatile private var isSocketOpen = false
    val isConnected: Boolean
        get() = isSocketOpen

    /**
     * connect and close() both increment this value, and each WsListener keeps the value it was
     * created with. A mismatch means the callback belongs to a superseded socket, so the callback
     * is dropped.
     */
    @Volatile private var generation: Long = 0L

    // 核心状态管理
    @Volatile private var isManualClose = false
    /**
     * Together with isManualClose, this flag makes handleReconnect a no-op. Only connect clears
     * it.
     */
    @Volatile private var isKicked = false

    private var heartbeatJob: Job? = null
    private var reconnectJob: Job? = null
    @Volatile private var currentToken: String? = null // 缓存 token 以供重连使用

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The delay grows 1s, 2s, 4s, 8s, 16s, then stays at 30s. It is reset to 1s when a
     * current-generation socket opens.
     */
    private var reconnectDelay = 1000L
    /**
     * The true argument gives access order, so a repeated id moves to the newest end. Once size
     * passes 500, the least recently seen id is evicted, and that id would then be processed
     * again. The map is only touched inside synchronized(processedMsgIds).
     */
    private val processedMsgIds = object : LinkedHashMap<String, Boolean>(100, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean {
            // 保留最近的 500 条消息ID
            return size > 500
        }
    }

    // 读取超时设为 0，不限制读取时间
    private val client = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    // 数据流暴露
    private val _eventFlow = MutableSharedFlow<WsEvent>(extraBufferCapacity = 64)
    /**
     * There is no replay. emit suspends when 64 events are buffered for a slow collector, and
     * events emitted with no collector are lost.
     */
    val eventFlow = _eventFlow.asSharedFlow()

    // ================= 核心生命周期 =================

    fun connect(token: String = DataCache.getInstance().token) {
        currentToken = token
        isManualClose = false
        isKicked = false
        isSocketOpen = false
        val socketUrl = baseUrl.replaceFirst(Regex("^ws"), "http").toHttpUrlOrNull()
            ?.newBuilder()
            ?.addQueryParameter("token", token)
            ?.build()
            ?.toString()
            ?: "$baseUrl?token=$token"
        val request = Request.Builder().url(socketUrl).build()

        // When called from the reconnect coroutine, this cancels that same coroutine, but connect
        // still runs to the end because it never suspends.
        reconnectJob?.cancel()
        reconnectJob = null
        // The generation is bumped before the old socket is cancelled. The old listener's
        // onFailure then sees itself as stale and does not schedule another reconnect.
        val currentGeneration = ++generation
        webSocket?.cancel()
        webSocket = client.newWebSocket(request, WsListener(currentGeneration))
    }

    /**
     * familyId is sent as a string. The server's ACK for this msgId is what later surfaces as
     * LoginSuccess.
     */
    fun login(familyId: Int, deviceCodes: List<String>? = null, msgId: String = "c-${UUID.randomUUID()}") {
        sendEnvelope(WsEnvelope(msgId = msgId, type = "WS_LOGIN", needAck = true,
            data = WsLoginPayload(familyId = familyId.toString(), deviceCodes = deviceCodes)))
    }

    /**
     * Null arguments are left out of the JSON, since Gson built without serializeNulls skips null
     * fields.
     */
    fun updateBindDevice(familyId: String? = null, addDeviceCodes: List<String>? = null, removeDeviceCodes: List<String>? = null, msgId: String = "c-${UUID.randomUUID()}") {
        sendEnvelope(WsEnvelope(msgId = msgId, type = "UPDATE_BIND_DEVICE", needAck = true,
            data = UpdateBindTagPayload(familyId = familyId, addDeviceCodes = addDeviceCodes, removeDeviceCodes = removeDeviceCodes)))
    }

    fun queryBindInfo(msgId: String = "c-${UUID.randomUUID()}") {
        sendEnvelope(WsEnvelope<Any>(msgId = msgId, type = "QUERY_BIND_INFO", needAck = true))
    }

    fun sendText(action: String, data: JsonElement, needAck: Boolean = true, msgId: String = "c-${UUID.randomUUID()}") {
        sendEnvelope(WsEnvelope(msgId = msgId, type = "TEXT", action = action, needAck = needAck, data = data))
    }

    /**
     * isManualClose and the generation bump come first. Closing callbacks are then stale, and any
     * late handleReconnect returns early. WS_CLOSE is queued before the close frame on the same
     * socket.
     */
    fun close(msgId: String = "c-${UUID.randomUUID()}") {
        isManualClose = true
        generation++
        stopHeartbeat()
        reconnectJob?.cancel()
        reconnectJob = null
        sendEnvelope(WsEnvelope<Any>(msgId = msgId, type = "WS_CLOSE", needAck = true))
        webSocket?.close(1000, "Client active close")
        webSocket = null
        isSocketOpen = false
    }

    private fun sendEnvelope(envelope: Any) {
        val jsonStr = gson.toJson(envelope)
        webSocket?.send(jsonStr)
    }

    // ================= 心跳与重连机制 =================

    private fun startHeartbeat() {
        stopHeartbeat()
        // The loop waits before sending, so the first PING goes out 25s after open. It stops only
        // through stopHeartbeat.
        heartbeatJob = scope.launch {
            while (isActive) {
                delay(25000) // 25秒发送一次 PING
                sendEnvelope(WsEnvelope(type = "PING", needAck = false, data = PingPayload(System.currentTimeMillis())))
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Disconnected is emitted before the wait. The wait uses the current delay, and the delay is
     * doubled only afterwards.
     */
    private fun handleReconnect() {
        if (isManualClose || isKicked) return

        stopHeartbeat()
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            _eventFlow.emit(WsEvent.Disconnected) // 触发状态回调：连接已断开
            delay(reconnectDelay)
            // For example, after a wait of 16000 the next value is min(32000, 30000) = 30000.
            reconnectDelay = minOf(reconnectDelay * 2, 30000L) // 最大 30 秒，指数退避
            currentToken?.let { connect(it) }
        }
    }

    private fun replyAck(ackMsgId: String, success: Boolean = true, error: String? = null) {
        sendEnvelope(WsEnvelope(type = "ACK", needAck = false, data = AckPayload(ackMsgId, success, error)))
    }

    // ================= 消息分发与回调 =================

    private inner class WsListener(private val listenerGeneration: Long) : WebSocketListener() {
        /**
         * The listener compares its saved generation with the live one on every callback.
         */
        private fun isStale() = listenerGeneration != generation

        /**
         * A socket opened after connect or close() moved on is cancelled so it cannot linger.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (isStale()) {
                webSocket.cancel()
                return
            }
            isSocketOpen = true
            reconnectDelay = 1000L
            startHeartbeat()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (isStale()) return
            try {
                val jsonObject = JsonParser.parseString(text).asJsonObject
                // Frames lacking msgId or type are dropped with no ACK. Non-object JSON throws and
                // is caught below.
                val msgId = jsonObject.get("msgId")?.takeIf { !it.isJsonNull }?.asString ?: return
                val typeStr = jsonObject.get("type")?.takeIf { !it.isJsonNull }?.asString ?: return
                val needAck = jsonObject.get("needAck")?.takeIf { !it.isJsonNull }?.asBoolean ?: false

                // 幂等机制拦截
                val isDuplicate = synchronized(processedMsgIds) {
                    val contains = processedMsgIds.containsKey(msgId)
                    processedMsgIds[msgId] = true
                    contains
                }
                if (isDuplicate) {
                    // Duplicates are acknowledged again but never dispatched a second time.
                    if (needAck) replyAck(msgId) // 重复消息也回复 ACK
                    return
                }

                // 需要确认的消息先回复 ACK
                if (needAck) {
                    replyAck(msgId)
                }

                // The KICK flag is set here synchronously, before the launched dispatch runs. A
                // closed callback that follows quickly then already skips reconnecting.
                if (typeStr == "SYSTEM") {
                    val event = jsonObject.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.get("event")
                    if (event != null && event.isJsonPrimitive && event.asString == "KICK") isKicked = true
                }
                // Each frame gets its own coroutine on Dispatchers.IO, so events from separate
                // frames may be emitted out of arrival order.
                scope.launch {
                    try {
                        dispatchMessage(typeStr, jsonObject)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * An Error event is emitted only when an HTTP response exists, such as a rejected
         * handshake. Plain network failures only log, then reconnect.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (isStale()) return
            isSocketOpen = false
            val responseBody = try {
                response?.body?.string()?.take(500)
            } catch (_: Exception) {
                null
            }
            AppUtil.hawksLog(
                "WebSocket connect failed: code=${response?.code}, body=$responseBody, error=${t.message}",
                true
            )
            response?.let {
                scope.launch {
                    _eventFlow.emit(WsEvent.Error(it.code, t.message ?: "Unknown socket error"))
                }
            }
            handleReconnect()
        }

        /**
         * This runs after the close handshake completes and follows the same reconnect rules as a
         * failure.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (isStale()) return
            isSocketOpen = false
            handleReconnect()
        }
    }

    /**
     * 按消息类型分发
     */
    private suspend fun dispatchMessage(type: String, rawEnvelope: JsonObject) {
        // A JSON null data field is treated as absent, so payload branches emit nothing.
        val dataElement = rawEnvelope.get("data")?.takeIf { !it.isJsonNull }

        when (type) {
            "AUTH_SUCCESS" -> {
                dataElement?.let {
                    val data = gson.fromJson(it, AuthSuccessPayload::class.java)
                    _eventFlow.emit(WsEvent.AuthSuccess(data.userId))
                }
            }
            "SYSTEM" -> {
                dataElement?.let {
                    val data = gson.fromJson(it, SystemPayload::class.java)
                    if (data.event == "KICK") isKicked = true // 收到踢下线，禁止重连
                    _eventFlow.emit(WsEvent.SystemEvent(data.event, data.reason))
                }
            }
            "ACK" -> {
                dataElement?.let {
                    val data = gson.fromJson(it, AckPayload::class.java)
                    if (data.success) {
                        // Any successful ACK, not only one for WS_LOGIN, is reported as
                        // LoginSuccess with the acknowledged msgId.
                        _eventFlow.emit(WsEvent.LoginSuccess(data.ackMsgId))
                    } else {
                        _eventFlow.emit(WsEvent.Error(null, data.error ?: "ACK error"))
                    }
                }
            }
            "PONG" -> {
                // 心跳回应，无需处理
            }
            "TEXT" -> {
                val action = rawEnvelope.get("action")?.takeIf { !it.isJsonNull }?.asString
                parseTextMessage(action, dataElement)
            }
            "BIND_INFO" -> {
                dataElement?.let {
                    val data = gson.fromJson(it, BindInfoPayload::class.java)
                    _eventFlow.emit(WsEvent.BindInfo(data))
                }
            }
        }
    }

    /**
     * Device actions carry a container holding deviceId and a nested data object. If the nested
     * data is missing, nothing is emitted. An unknown or null action passes the raw data through
     * as CustomText.
     */
    private suspend fun parseTextMessage(action: String?, dataElement: JsonElement?) {
        if (dataElement == null || dataElement.isJsonNull) return

        when (action) {
            "DEVICE_ONLINE", "DEVICE_OFFLINE" -> {
                val container = gson.fromJson(dataElement, DevicePushContainer::class.java)
                val payloadElement = container.data?.takeIf { !it.isJsonNull } ?: return
                val data = gson.fromJson(payloadElement, DeviceStatusPayload::class.java)
                _eventFlow.emit(WsEvent.DeviceStatus(action, data))
            }
            "XM_REAL_DATA" -> {
                val container = gson.fromJson(dataElement, DevicePushContainer::class.java)
                val payloadElement = container.data?.takeIf { !it.isJsonNull } ?: return
                val data = gson.fromJson(payloadElement, XmRealDataPayload::class.java)
                _eventFlow.emit(WsEvent.XmRealData(container.deviceId, data))
            }
            else -> {
                // 其他 TEXT 消息直接分发
                _eventFlow.emit(WsEvent.CustomText(action, dataElement))
            }
        }
    }
}
