/*
 * Shows live heart and breathing readings for one sleep-belt device. The device comes from the
 * intent, or is found later in a fetched device list by the serial passed in the intent. A socket
 * event flow drives the screen: auth success triggers a login for the current device serial,
 * status events switch the online/offline UI, and real-data events split an interleaved waveform
 * into heart and breath samples. Those samples go into two bounded queues, and a single coroutine
 * drains them at a paced interval into the two wave charts. Switching device clears the queues and
 * the offline latch, redraws the device card, and logs in again on the same socket or reconnects
 * it.
 */
package com.zalderen.family.activity.physicalsigns

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zalderen.family.R
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.bean.WsEvent
import com.zalderen.family.bean.XmRealDataPayload
import com.zalderen.family.constant.DeviceProperty
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.databinding.ActivityPhysicalRealTimeBinding
import com.zalderen.family.extensionfun.getXMStatusName
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.network.socket.SocketManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.view.RealtimeWaveLayout
import com.zalderen.family.view.RealtimeWaveView
import com.zalderen.family.view.bottomsheet.SwitchSceneBottomSheet
import com.zalderen.family.view.dialog.AlertBottomGuideDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PhysicalRealTimeActivity : BaseActivity<ActivityPhysicalRealTimeBinding>() {
    /**
     * Created once in initSocket and kept for the life of the screen; a device switch reuses it
     * and does not build a new one.
     */
    var socketManager: SocketManager? = null
    /**
     * The device on screen. A device switch replaces it, and each list refresh swaps in the copy
     * whose deviceId matches.
     */
    var mDeviceInfo: DeviceInfo? = null
    private val nullValueText = "--"

    private var userId            = 0
    private var name = ""
    private var isMe              = false
    private var isPush            = false
    /**
     * Latch for markDeviceOffline, so a run of offline events shows the dialog and clears the
     * values only once. Cleared by markDeviceOnline and by a device switch.
     */
    private var isDeviceOffline   = false
    private var hasWaveStarted    = false // 开始采集后，若推送短暂中断也继续画直线
    private var socketJob: Job? = null
    private var wavePlayJob: Job? = null
    private var offlineCheckJob: Job? = null
    private var dataWatchdogJob: Job? = null  // 数据接收看门狗
    /**
     * Serial from the intent, used when no device object was passed; it is cleared once a list
     * refresh finds the matching device.
     */
    private var pushDeviceSn = ""
    /**
     * Filled by getPhysicalDeviceList; the switch sheet will not open while this is empty.
     */
    private var deviceInfoList: MutableList<DeviceInfo> = mutableListOf()
    /**
     * Both queues and the collector all run in lifecycleScope on the main thread, so they are
     * never touched from two threads at once.
     */
    private val heartPlayQueue = ArrayDeque<Float>()
    private val breathPlayQueue = ArrayDeque<Float>()
    /**
     * Recomputed for each batch; the playback delay and the chart scroll interval both use it.
     */
    private var wavePlayIntervalMs = WAVE_PLAY_MIN_INTERVAL_MS

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalRealTimeBinding {
        return ActivityPhysicalRealTimeBinding.inflate(inflater)
    }

    /**
     * The socket starts here only if the intent carried a device object; otherwise the list
     * callback starts it once the pushed serial is matched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        if (mDeviceInfo != null) {
            initSocket()
        }
    }

    private fun initView() {
        // A missing extra falls back to the cached own user id, so the page then shows the user's
        // own data.
        userId = intent.getIntExtra("userId", DataCache.getInstance().userId)
        isPush = intent.getBooleanExtra("isPush", false)
        isMe   = userId == DataCache.getInstance().userId

        if (isMe) {
            binding.cardScene.setOnClickListener {
                // mDeviceInfo is read at click time, so the listener still works though it is set
                // before the device is read from the intent, and it follows later switches.
                mDeviceInfo?.let { deviceInfo ->
                    val intent = Intent(this, PhysicalDeviceDetailActivity::class.java)
                    intent.putExtra("deviceInfo", deviceInfo)
                    startActivity(intent)
                }
            }
        }

        mDeviceInfo = intent.getSerializableExtra("deviceInfo") as DeviceInfo?
        pushDeviceSn = intent.getStringExtra("deviceSn") ?: ""

        binding.header.tvTitle.text = "体征监测"
        // isFromMain = true, so an offline status on first display updates the label but does not
        // raise the offline dialog.
        if (mDeviceInfo != null) initDeviceInfo(mDeviceInfo!!, true)

        binding.cardReport.setOnClickListener { startPhysicalDetailActivity() }

        binding.btnSwitchScene.setOnClickListener {
            // The order matters: the reset clears the offline latch so initDeviceInfo(false) can
            // flag the new device as offline, and reconnectSocket must run after mDeviceInfo is
            // replaced because it logs in with the new serial.
            showSwitchSceneDialog { deviceInfo ->
                mDeviceInfo = deviceInfo
                resetDeviceStateForSwitch()
                initDeviceInfo(deviceInfo, false)
                reconnectSocket()
                getPhysicalDeviceList()
            }
        }

        // Adding a device is offered only on the user's own page.
        binding.tvAddDevice.visibility = if (isMe) View.VISIBLE else View.GONE
        if (isMe) binding.tvAddDevice.setOnClickListener {
            val intent = Intent(this, PhysicalDeviceDescActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)
        }

        addHeaderIcon(R.drawable.header_icon_kefu) {
            gotoService()
        }

        initWaveCharts()
        // Runs even when a device was passed in, to fill the switch list and refresh the device's
        // status properties.
        getPhysicalDeviceList()
        updateMascotByTime()
    }

    private fun updateMascotByTime() {
        val hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
        // The range is inclusive: 18:59 still gets the daytime image and 19:00 the night image,
        // and 05:59 counts as night.
        if (hour in 6..18) {
            binding.ivMascot.setImageResource(R.drawable.icon_physical_real_time_daytime)
        } else {
            binding.ivMascot.setImageResource(R.drawable.icon_physical_real_time_night)
        }
    }

    private fun initWaveCharts() {
        // The per-chart colors are set after the shared setup, because that setup writes a grey
        // line color that would otherwise win.
        initWaveChartsLayout(binding.realtimeHeartLayout)
        binding.realtimeHeartLayout.waveView.lineColor = ColorUtil.parseColor("#E87979")
        initWaveChartsLayout(binding.respLayout)
        binding.respLayout.waveView.lineColor = ColorUtil.parseColor("#B2E1FF")
    }
    private fun initWaveChartsLayout(waveLayout: RealtimeWaveLayout){
        waveLayout.setValueTextColor(ColorUtil.parseColor("#000000"))
        waveLayout.setUnitTextColor(ColorUtil.parseColor("#000000"))
        waveLayout.setYGridCount(5)
        waveLayout.setMode(RealtimeWaveView.WorkMode.REALTIME)
        waveLayout.setDrawMode(RealtimeWaveView.DrawMode.LINE)
        waveLayout.setDefaultValue(0f)
        waveLayout.setNoDataAxisHalfSpan(2f)
        waveLayout.setValueText("0")
        waveLayout.waveView.lineWidth =  AppUtil.dip2px(this,3f).toFloat()
        waveLayout.waveView.lineColor =  ColorUtil.parseColor("#636363")
        waveLayout.waveView.linePaint.isAntiAlias = true

        // When a chart reports it has no content, its value text falls back to "--"; a chart that
        // gains content keeps its text unchanged.
        waveLayout.setOnDataStatusChangeListener { hasContent ->
            if (!hasContent) waveLayout.setValueText(nullValueText)
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Socket
    // ══════════════════════════════════════════════════════════════════════

    private fun initSocket() {
        // Only the first call builds the manager and its collector; later calls, for example from
        // the list callback, do nothing.
        if (socketManager == null) {
            socketManager = SocketManager()

            // The collector is launched before connect; lifecycleScope's main-immediate dispatcher
            // starts it at once, so it is already collecting when connect runs.
            socketJob = lifecycleScope.launch {
                socketManager?.eventFlow?.collect { event ->
                    if (!isActivityActive() || lifecycle.currentState == Lifecycle.State.DESTROYED) return@collect

                    when (event) {
                        is WsEvent.AuthSuccess -> {
                            // Logs in with the family id and a one-item list holding the current
                            // serial, or null when the device has no serial.
                            socketManager?.login(
                                DataCache.getInstance().familyId,
                                mDeviceInfo?.deviceSn?.let { listOf(it) }
                            )
                            startDataWatchdog()
                        }
                        is WsEvent.Error      -> {
                            AppUtil.toastMessage(event.reason)
                        }
                        is WsEvent.DeviceStatus -> {
                            updateDeviceStatusUi(event.status.status)
                            // Either the status field or the action can mark the device offline;
                            // any other status counts as online and restarts the watchdog.
                            if (event.status.status == "OFFLINE" ||
                                event.action == "DEVICE_OFFLINE") {
                                markDeviceOffline()
                            } else {
                                markDeviceOnline()
                                resetDataWatchdog()
                            }
                        }
                        is WsEvent.LoginSuccess -> {
                            startDataWatchdog()
                        }
                        is WsEvent.XmRealData -> {
                            markDeviceOnline()
                            resetDataWatchdog()
                            updateRealTimeData(event.realData)
                        }
                        else -> { }
                    }
                }
            }
            // A null token is sent as an empty string.
            socketManager?.connect(DataCache.getInstance().token ?: "")
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  设备信息 UI
    // ══════════════════════════════════════════════════════════════════════

    private fun initDeviceInfo(useDeviceInfo: DeviceInfo, isFromMain: Boolean = false) {
        binding.tvRoomName.text = useDeviceInfo.theDeviceShowName()
        val status = useDeviceInfo.getXMStatusName()
        updateDeviceStatusUi(status)
        // Both the display label and the raw code are checked, because getXMStatusName may return
        // either form.
        if ((status == "离线" || status == "OFFLINE") && !isFromMain) {
            markDeviceOffline()
        }
    }

    /**
     * Accepts both raw codes and display labels. The idle and offline states also blank both value
     * texts, and each state picks the wifi icon, its tint and the label color.
     */
    fun updateDeviceStatusUi(deviceState: String) {
        var colorStatus = "#888E11"; var statusText = "使用中"
        when (deviceState) {
            "ONLINE"       -> { binding.ivWifi.setImageResource(R.drawable.icon_wifi_online); binding.ivWifi.setColorFilter(ColorUtil.parseColor("#71BD26")) }
            "空闲"          -> { binding.realtimeHeartLayout.setValueText(nullValueText); binding.respLayout.setValueText(nullValueText); binding.ivWifi.setImageResource(R.drawable.icon_wifi_online); binding.ivWifi.setColorFilter(ColorUtil.parseColor("#71BD26")); statusText = "空闲"; colorStatus = "#FF9E00" }
            "使用中"        -> { binding.ivWifi.setImageResource(R.drawable.icon_wifi_online); binding.ivWifi.setColorFilter(ColorUtil.parseColor("#71BD26")) }
            "离线", "OFFLINE"->{ binding.realtimeHeartLayout.setValueText(nullValueText); binding.respLayout.setValueText(nullValueText); binding.ivWifi.setImageResource(R.drawable.icon_wifi_offline); binding.ivWifi.setColorFilter(ColorUtil.parseColor("#D62C2C")); statusText = "离线"; colorStatus = "#D62C2C" }
            else           -> { binding.ivWifi.setImageResource(R.drawable.icon_wifi_online); binding.ivWifi.setColorFilter(ColorUtil.parseColor("#71BD26")); statusText = "离线" }
        }
        val strBuild = SpannableStringBuilder()
        // The prefix is drawn at 14sp in the default color; each span covers only the text just
        // appended, from lastSpanIndex to the current length.
        var spanAbsolute = AbsoluteSizeSpan(14, true);var spanForegroundColor = ForegroundColorSpan(ColorUtil.parseColor("#888E11"));var lastSpanIndex = strBuild.length
        strBuild.append("当前状态：");strBuild.setSpan(spanForegroundColor, lastSpanIndex, strBuild.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);strBuild.setSpan(spanAbsolute, lastSpanIndex, strBuild.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanAbsolute = AbsoluteSizeSpan(16, true);spanForegroundColor = ForegroundColorSpan(ColorUtil.parseColor(colorStatus));lastSpanIndex = strBuild.length
        // The status word is drawn bold at 16sp in the state's color.
        val spanStyle  = StyleSpan(android.graphics.Typeface.BOLD);strBuild.append(statusText);strBuild.setSpan(spanStyle, lastSpanIndex, strBuild.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);strBuild.setSpan(spanForegroundColor, lastSpanIndex, strBuild.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);strBuild.setSpan(spanAbsolute, lastSpanIndex, strBuild.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Copied into an immutable SpannedString before it is shown.
        binding.tvStatus.text = SpannedString(strBuild)
    }

    // ══════════════════════════════════════════════════════════════════════
    //  实时数据处理
    // ══════════════════════════════════════════════════════════════════════

    fun updateRealTimeData(realData: XmRealDataPayload) {
        if (!isActivityActive() || lifecycle.currentState == Lifecycle.State.DESTROYED) return

        // bodyStatus 4 shows the idle label; any other value shows "in use".
        if (realData.bodyStatus == 4) updateDeviceStatusUi("空闲")
        else updateDeviceStatusUi("使用中")

        val waveform = realData.waveformData
        if (waveform.isNotEmpty()) {
            val hearts = ArrayList<Float>(waveform.size / 2 + 1)
            val breaths = ArrayList<Float>(waveform.size / 2 + 1)
            // Even indexes hold heart samples and odd ones hold breath samples: [h0,b0,h1,b1,h2]
            // gives 3 hearts and 2 breaths, and a capacity of size/2+1 covers the odd length.
            waveform.forEachIndexed { index, value ->
                if (index % 2 == 1) breaths.add(value.toFloat()) else hearts.add(value.toFloat())
            }

            // A negative rate is raised to 0, and 0 counts as no reading: the samples are zeroed
            // so the chart draws a flat line, and the text shows "--". For example, -3 becomes 0
            // and shows "--".
            realData.heartRate.coerceAtLeast(0)
                .takeIf { it != 0 }
                ?.let { binding.realtimeHeartLayout.setValueText(it.toString()) }
                ?: run {
                    hearts.fill(0f)
                    binding.realtimeHeartLayout.setValueText(nullValueText)
                }

            realData.breathRate.coerceAtLeast(0)
                .takeIf { it != 0 }
                ?.let { binding.respLayout.setValueText(it.toString()) }
                ?: run {
                    breaths.fill(0f)
                    binding.respLayout.setValueText(nullValueText)
                }

            // The interval is read after enqueueing, so both charts scroll at the pace worked out
            // for this batch.
            enqueueWavePoints(hearts, breaths)
            binding.realtimeHeartLayout.setScrollInterval(wavePlayIntervalMs)
            binding.respLayout.setScrollInterval(wavePlayIntervalMs)
            startWavePlayback()
        }
    }

    private fun enqueueWavePoints(hearts: List<Float>, breaths: List<Float>) {
        // Returning here on two empty lists also avoids dividing by zero in the interval below.
        if (hearts.isEmpty() && breaths.isEmpty()) return

        // Drops the oldest samples in pairs until the total fits the limit or both queues are
        // empty. For example, 60+60 queued and 25+25 incoming gives 170, so 25 pairs are dropped,
        // leaving 35+35+50 = 120. An incoming batch larger than the limit is still added in full.
        while (heartPlayQueue.size + breathPlayQueue.size + hearts.size + breaths.size > WAVE_QUEUE_LIMIT &&
            (heartPlayQueue.isNotEmpty() || breathPlayQueue.isNotEmpty())
        ) {
            if (heartPlayQueue.isNotEmpty()) heartPlayQueue.removeFirst()
            if (breathPlayQueue.isNotEmpty()) breathPlayQueue.removeFirst()
        }

        heartPlayQueue.addAll(hearts)
        breathPlayQueue.addAll(breaths)
        hasWaveStarted = true

        // The batch is spread over about one second. For example, 25 points give 40 ms per point;
        // 100 points give 10 ms, which is raised to 16 ms, so that batch takes longer than a
        // second.
        wavePlayIntervalMs = (WAVE_PLAY_BATCH_SPAN_MS / maxOf(hearts.size, breaths.size))
            .coerceAtLeast(WAVE_PLAY_MIN_INTERVAL_MS)
    }

    private fun startWavePlayback() {
        // Only one playback loop runs; later batches just feed the queues.
        if (wavePlayJob?.isActive == true) return
        wavePlayJob = lifecycleScope.launch {
            // The loop keeps running after the queues empty; once a batch has arrived, each tick
            // adds a default point to any chart that has no sample.
            while (isActivityActive() && lifecycle.currentState != Lifecycle.State.DESTROYED) {
                // The queues are popped together; when their lengths differ, the shorter one's
                // chart gets default points.
                val heart = heartPlayQueue.removeFirstOrNull()
                val breath = breathPlayQueue.removeFirstOrNull()

                if (heart != null) binding.realtimeHeartLayout.addDataPoint(heart)
                else if (hasWaveStarted) binding.realtimeHeartLayout.addDefaultPoint()

                if (breath != null) binding.respLayout.addDataPoint(breath)
                else if (hasWaveStarted) binding.respLayout.addDefaultPoint()

                // The current value is read on each tick, so a new batch changes the pace at once.
                delay(wavePlayIntervalMs)
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  切换设备
    // ══════════════════════════════════════════════════════════════════════

    private fun getPhysicalDeviceList() {
        val params = mutableMapOf<String, Any>()
        params["deviceTypeCode"] = DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code
        params["userId"] = userId
        params["propertyCodes"] = listOf(
            DeviceProperty.XM.XM_DEVICE_TYPE.code,
            DeviceProperty.XM.XM_USAGE_STATUS.code,
            DeviceProperty.GENERAL.ONLINE_STATUS.code
        )
        NetworkManager.getInstance().postList(
            "abodeapi/iot/user-device/get-user-device-list",
            params, DeviceInfo::class.java,
            object : NetworkManager.ApiCallback<List<DeviceInfo>> {
                override fun onSuccess(data: List<DeviceInfo>) {
                    // The request can finish after the screen is gone; the result is then ignored.
                    if (!isActivityActive() || binding == null || lifecycle.currentState == Lifecycle.State.DESTROYED) return
                    // The list is stored as returned, not copied, and the cast expects it to be
                    // mutable.
                    deviceInfoList = data as MutableList<DeviceInfo>
                    mDeviceInfo?.let { current ->
                        data.firstOrNull { it.deviceId == current.deviceId }
                            ?.let { newDevice -> mDeviceInfo = newDevice; initDeviceInfo(newDevice, !isPush) }
                    }
                    // The push path runs only while no device is set. Clearing the serial stops
                    // later refreshes from binding it again, and initSocket starts the socket now
                    // that a serial is known.
                    if (mDeviceInfo == null && pushDeviceSn.isNotEmpty()) {
                        data.firstOrNull { it.deviceSn == pushDeviceSn }?.let { newDevice ->
                            pushDeviceSn = ""; mDeviceInfo = newDevice; initDeviceInfo(newDevice, false); initSocket()
                        }
                    }
                }
                override fun onError(code: Int, message: String?) { AppUtil.toastMessage(message) }
                override fun onFailure(t: Throwable)  {
                    AppUtil.toastMessage(t.message)
                }
            })
    }

    fun showSwitchSceneDialog(callBack: (DeviceInfo) -> Unit) {
        // Returns without any message when there is no current device or the list has not loaded.
        if (mDeviceInfo == null || deviceInfoList.isEmpty()) return
        val sheet = SwitchSceneBottomSheet(this)
        // The caller's switch logic runs before the sheet is dismissed.
        sheet.setData(mDeviceInfo!!, deviceInfoList) { selectedDevice -> callBack(selectedDevice); sheet.dismiss() }
        sheet.show()
    }

    private fun resetDeviceStateForSwitch() {
        isDeviceOffline = false
        offlineCheckJob?.cancel()
        offlineCheckJob = null
        tipDialog?.takeIf { it.isShowing }?.dismiss()
        // The old device's samples are dropped so they are not played under the new device, and
        // hasWaveStarted is set to false so no flat filler is drawn until new data arrives.
        heartPlayQueue.clear()
        breathPlayQueue.clear()
        hasWaveStarted = false

        binding.realtimeHeartLayout.setValueText(nullValueText)
        binding.respLayout.setValueText(nullValueText)
    }

    private fun reconnectSocket() {
        // Without a manager, no socket has been started and nothing is done. A connected socket
        // logs in again right away with the new serial; a disconnected one reconnects, and the
        // AuthSuccess handler then logs in.
        val manager = socketManager ?: return
        if (manager.isConnected) {
            manager.login(DataCache.getInstance().familyId, mDeviceInfo?.deviceSn?.let { listOf(it) })
            startDataWatchdog()
        } else {
            manager.connect(DataCache.getInstance().token ?: "")
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  设备在线状态管理
    // ══════════════════════════════════════════════════════════════════════

    private var tipDialog: AlertBottomGuideDialog? = null

    fun markDeviceOffline() {
        // Acts only on the change to offline, so the watchdog is stopped and the dialog shown just
        // once per offline period.
        if (isDeviceOffline) return
        isDeviceOffline = true
        stopDataWatchdog()
        showTipDialog()
        binding.realtimeHeartLayout.setValueText(nullValueText)
        binding.respLayout.setValueText(nullValueText)
    }

    /**
     * Runs on every real-data event, so it must stay cheap. It stops the watchdog, and the caller
     * restarts it through resetDataWatchdog.
     */
    fun markDeviceOnline() {
        isDeviceOffline = false
        offlineCheckJob?.cancel()
        offlineCheckJob = null
        stopDataWatchdog()
        tipDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun startDataWatchdog() {
        // Does nothing while offline. Otherwise any earlier timer is cancelled first, so at most
        // one is pending.
        if (isDeviceOffline) return
        stopDataWatchdog()
        dataWatchdogJob = lifecycleScope.launch {
            delay(DATA_RECEIVE_TIMEOUT_MS)
            if (isActive && !isDeviceOffline) {
                // Timeout reached without new data; the state is left unchanged here.
            }
        }
    }

    fun resetDataWatchdog() {
        if (isDeviceOffline) return
        startDataWatchdog()
    }

    private fun stopDataWatchdog() {
        dataWatchdogJob?.cancel()
        dataWatchdogJob = null
    }

    private fun showTipDialog() {
        // A dialog that is already showing is kept; otherwise a new one is built each time.
        if (tipDialog?.isShowing == true) return
        tipDialog = AlertBottomGuideDialog(this)
        tipDialog?.setTitle("设备连接异常")
            ?.setIcon(R.drawable.icon_logo_tip)
            ?.setButtonText("确定")
            ?.setMessage("体征监测设备已离线，请检查设备电源及 Wi-Fi 连接。")
            ?.setOnConfirmClickListener { tipDialog?.dismiss() }
        tipDialog?.show()
    }

    // ══════════════════════════════════════════════════════════════════════
    //  生命周期
    // ══════════════════════════════════════════════════════════════════════

    private fun keepSocketAlive() {
        // Reconnects only when a manager exists and reports it is disconnected; with no manager
        // the comparison is false and nothing happens.
        if (socketManager?.isConnected == false &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            socketManager?.connect(DataCache.getInstance().token ?: "")
        }
    }

    override fun onResume() { super.onResume(); keepSocketAlive() }
    override fun onStop()   { super.onStop() }

    private fun startPhysicalDetailActivity() {
        // The report opens only when a device is known, and it gets the current time as its date.
        if (mDeviceInfo != null) {
            val intent = Intent(this, PhysicalSignsDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("date", System.currentTimeMillis())
            intent.putExtra("name", name)
            intent.putExtra("deviceInfo", mDeviceInfo)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every coroutine is cancelled and the socket closed, so no callback touches the views
        // after destroy.
        offlineCheckJob?.cancel()
        dataWatchdogJob?.cancel()
        wavePlayJob?.cancel()
        socketJob?.cancel()
        socketManager?.close()
        tipDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        // After a device is bound elsewhere, the list is fetched again; this can also fill the
        // switch list or complete a pending push-serial match.
        if (event?.identifier == "DEVICE_BIND_SUCCESS") getPhysicalDeviceList()
    }

    companion object {
        /**
         * The timers are in milliseconds, and WAVE_QUEUE_LIMIT counts heart and breath samples
         * together.
         */
        private const val DATA_RECEIVE_TIMEOUT_MS = 10_000L
        private const val WAVE_PLAY_BATCH_SPAN_MS = 1_000L
        private const val WAVE_PLAY_MIN_INTERVAL_MS = 16L
        private const val WAVE_QUEUE_LIMIT = 120
    }
}
