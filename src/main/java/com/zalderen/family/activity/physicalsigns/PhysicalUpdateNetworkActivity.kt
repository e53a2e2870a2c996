/*
 * Re-provisions a sleep-belt device's network over BLE and then records the new settings on the
 * backend. The flow starts by scanning for a device whose advertised name contains deviceSn and
 * connecting to it. It then sends the phone's current SSID with the typed password, then a
 * "host,port" server string, and finally posts the properties to the backend. The device's
 * callbacks in bleCallback drive each next step, and handleConfigResult closes every attempt. The
 * flags isConnecting, isConnected, isConfiguring and isAwaitingDeviceResult are shared between
 * button clicks, onResume and those callbacks. A network callback and a Wi-Fi broadcast receiver
 * both feed handleWifiStateChange, which refreshes currentSsid and enables or disables btnNext.
 */
package com.zalderen.family.activity.physicalsigns

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.zalderen.family.R
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.bean.PropertiesBean
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.databinding.ActivityPhysicalUpdateNetworkBinding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.permission.PermissionDescription
import com.zalderen.family.permission.PermissionInterceptor
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.ToastUtils
import com.zalderen.family.util.ble.XiaoMianBleManager
import com.zalderen.family.view.LoadingDialog
import com.zalderen.family.view.dialog.AlertBottomGuideDialog
import com.zalderen.family.view.inputdialog.WifiPasswordDialog
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 更改网络页面：通过蓝牙连接设备并下发 Wi-Fi 与服务器配置。
 */
class PhysicalUpdateNetworkActivity : BaseActivity<ActivityPhysicalUpdateNetworkBinding>() {

    /**
     * SCAN_DURATION_MS is passed to startScan as the scan window. MIN_BINDING_STATE_DURATION is
     * the shortest time the in-progress state stays visible before a result replaces it.
     */
    companion object {
        private const val SCAN_DURATION_MS = 10_000L
        private const val WIFI_NAME_PLACEHOLDER = "未获取"
        private const val MIN_BINDING_STATE_DURATION = 1000L
        /** 更换中圆点循环动画间隔（毫秒） */
        private const val BINDING_DOTS_INTERVAL_MS = 500L
    }

    /**
     * deviceSn comes from the intent extra. When it is empty, startScanAndConnect refuses to scan.
     * It is matched case-insensitively as a substring of advertised names and is sent to the
     * backend as deviceCode.
     */
    var deviceSn: String = ""
    /**
     * bluetoothName is used only as the bluetooth_name property in saveDeviceProperties, where
     * null is sent as an empty string.
     */
    var bluetoothName: String? = null
    var sceneName: String = ""

    /**
     * isConnecting is true from the moment a name matches until onConnected, onDisconnected,
     * onError or a cancelled loading dialog. It stops onDeviceFound from connecting twice and
     * stops onResume from starting a second scan.
     */
    private var isConnecting = false
    private var isConnected = false
    /**
     * bluetoothTipDialog is shared by the permission dialog and the Bluetooth-off dialog, and each
     * checks isShowing first, so at most one of the two is shown by this code at a time.
     */
    private var tipDialog: AlertBottomGuideDialog? = null
    private var bluetoothTipDialog: AlertBottomGuideDialog? = null

    /**
     * bleManager is assigned in onCreate before any scan can start, because scans start only from
     * onResume or a button click.
     */
    private lateinit var bleManager: XiaoMianBleManager

    private val wifiManager: WifiManager by lazy {
        applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * currentSsid is rewritten by handleWifiStateChange. It is empty when Wi-Fi is off, not
     * connected, or the SSID cannot be read. The same value is sent to the device and to the
     * backend.
     */
    private var currentSsid: String = ""
    private var passwordSheet: WifiPasswordDialog? = null
    /**
     * wifiPassword keeps the password from startConfigWifi so that saveDeviceProperties can send
     * it after the BLE steps finish.
     */
    private var wifiPassword: String = ""

    /**
     * isConfiguring is true from startConfigWifi until handleConfigResult clears it. Callbacks
     * check it so that each attempt reports exactly one outcome.
     */
    private var isConfiguring = false
    /** True while a configuring attempt still waits for a result from the device over BLE. */
    private var isAwaitingDeviceResult = false
    /** 跳转到更换中状态的时间（用于至少展示 1 秒后再显示结果） */
    private var bindStateStartTime = 0L
    /** 更改失败时设为 true，点击重新更换时回到初始状态 */
    private var isBindFailed = false
    /** 更换中圆点动画协程 */
    private var dotsAnimJob: Job? = null

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalUpdateNetworkBinding {
        return ActivityPhysicalUpdateNetworkBinding.inflate(inflater)
    }

    /**
     * The listener is added before initView and the Wi-Fi registrations, so no BLE event can
     * arrive without bleCallback attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceSn = intent.getStringExtra("deviceSn") ?: ""
        bluetoothName = intent.getStringExtra("bluetoothName")
        sceneName = intent.getStringExtra("sceneName") ?: ""
        bleManager = XiaoMianBleManager(this)
        bleManager.addBleListener(bleCallback)
        initView()
        // The Wi-Fi callback and receiver are registered after initView because their handler
        // writes into the step-3 views.
        registerWifiNetworkCallback()
        registerWifiStateReceiver()
    }

    private fun initView() {
        binding.fragmentAddDeviceStep3.tvCurrentWifiName.text = WIFI_NAME_PLACEHOLDER
        updateChangeWifiText(true)

        // 隐藏步骤标题
        binding.fragmentAddDeviceStep3.tvStep3Title.visibility = View.GONE

        // Dials whatever number tvPhone displays, trimmed. A device with no dialer throws, and
        // that shows a toast instead of a crash.
        binding.fragmentAddDeviceStep3.tvPhone.setOnClickListener {
            val phone = binding.fragmentAddDeviceStep3.tvPhone.text.toString().trim()
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            } catch (_: Exception) {
                ToastUtils.show("打开拨号界面失败")
            }
        }

        // One button serves two stages: while disconnected it checks Bluetooth and scans, and once
        // connected it checks Wi-Fi and asks for the password. After a failure its label reads
        // 重新更换, but the choice still follows isConnected.
        binding.btnNext.setOnClickListener {
            if (!isConnected) {
                if (checkBluetoothReady()) {
                    startScanAndConnect()
                }
            } else {
                if (checkWifiReady()) {
                    // lifecycleScope dispatches on Main.immediate, so when checkWifiReady runs on
                    // the main thread, the launch in handleWifiStateChange has already refreshed
                    // currentSsid by this check. An empty SSID here usually means the OS hid the
                    // name.
                    if (currentSsid.isEmpty()) {
                        ToastUtils.show("未获取到当前 Wi-Fi 名称，请检查网络或定位权限")
                        return@setOnClickListener
                    }
                    showWifiPasswordSheet()
                }
            }
        }
    }

    /**
     * Returning from the Wi-Fi or Bluetooth settings screens lands here, so the Wi-Fi state is
     * refreshed and an automatic scan starts when the phone is neither connected nor connecting.
     */
    override fun onResume() {
        super.onResume()
        // 更换失败后重新进入页面时回到初始状态
        if (isBindFailed) {
            resetToInitialState()
        }
        checkWifiReady()
        // checkBluetoothReady can show its permission or Bluetooth-off dialog on every resume
        // until the condition is met.
        if (!isConnected && !isConnecting && checkBluetoothReady()) {
            startScanAndConnect()
        }
    }

    /** 回到初始状态：隐藏结果提示，显示 step3 内容并恢复按钮 */
    private fun resetToInitialState() {
        isBindFailed = false
        stopBindingDotsAnim()
        binding.fragmentAddDeviceStep3.tvBindState.visibility = View.GONE
        binding.fragmentAddDeviceStep3.llErrorHint.visibility = View.GONE
        binding.fragmentAddDeviceStep3.llStep3.visibility = View.VISIBLE
        binding.fragmentAddDeviceStep3.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three)
        updateNextVisible(true)
        binding.btnNext.text = if (isConnected) "设置配网" else "连接设备"
    }

    private fun updateNextVisible(visible: Boolean) {
        binding.btnNext.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns false without refreshing the UI when permission is missing, and asks for it. The
     * grant callback calls checkWifiReady again. Otherwise it refreshes the UI and returns true
     * only for Wi-Fi that is enabled and carries the active network.
     */
    private fun checkWifiReady(): Boolean {
        if (!hasWifiPermission()) {
            requestWifiPermission()
            return false
        }
        handleWifiStateChange()
        return isWifiEnabled() && isWifiConnected()
    }

    /**
     * Callbacks from ConnectivityManager and the receiver may arrive off the main thread, so all
     * view work happens inside lifecycleScope. There are three outcomes: radio off (red label,
     * dialog, button disabled), radio on but not the active network (same without the dialog), or
     * connected (SSID shown, button enabled).
     */
    private fun handleWifiStateChange() {
        lifecycleScope.launch {
            if (!isWifiEnabled()) {
                currentSsid = ""
                binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.text = "当前未连接Wi-Fi"
                binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.setTextColor(
                    resources.getColor(R.color.health_color_abnormal, null)
                )
                binding.fragmentAddDeviceStep3.tvCurrentWifiName.text = ""
                updateChangeWifiText(false)
                showWifiOffDialog()
                binding.btnNext.isEnabled = false
                binding.btnNext.alpha = 0.5f
                return@launch
            } else {
                // The Wi-Fi-off dialog is dismissed as soon as the radio is on, even before a
                // network is joined.
                dismissTipDialog()
            }
            if (!isWifiConnected()) {
                currentSsid = ""
                binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.text = "当前未连接Wi-Fi"
                binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.setTextColor(
                    resources.getColor(R.color.health_color_abnormal, null)
                )
                binding.fragmentAddDeviceStep3.tvCurrentWifiName.text = ""
                updateChangeWifiText(false)
                binding.btnNext.isEnabled = false
                binding.btnNext.alpha = 0.5f
                return@launch
            }
            updateChangeWifiText(true)
            // An empty SSID still enables the button and shows 未获取, but the click handler then
            // blocks with a toast.
            currentSsid = currentConnectedSsid()
            binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.text = "当前网络："
            binding.fragmentAddDeviceStep3.tvCurrentWifiLabel.setTextColor(
                resources.getColor(R.color.color_BCBC12, null)
            )
            binding.fragmentAddDeviceStep3.tvCurrentWifiName.text =
                currentSsid.ifEmpty { WIFI_NAME_PLACEHOLDER }
            binding.btnNext.isEnabled = true
            binding.btnNext.alpha = 1.0f
        }
    }

    /**
     * Builds the hint text with a clickable, coloured, underlined span that opens Wi-Fi settings.
     * For example, in the connected text, indexOf finds "更改 →" and spans exactly its length. If
     * the link text were not found, start is -1 and the view keeps its previous text.
     */
    private fun updateChangeWifiText(isWifiConnected: Boolean) {
        val (fullText, linkText, linkColor) = if (isWifiConnected) {
            Triple(
                "若需要切换网络，点击 更改 → ，修改完成后请返回APP内继续完成绑定设备。",
                "更改 →",
                ColorUtil.parseColor("#4A90E2")
            )
        } else {
            Triple(
                "点击 开启Wi-Fi → ，连接后请返回APP内继续完成绑定设备。",
                "开启Wi-Fi →",
                ContextCompat.getColor(this, R.color.health_color_abnormal)
            )
        }
        val start = fullText.indexOf(linkText)
        if (start < 0) return
        val spannable = SpannableString(fullText)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                gotoWifiSettings()
            }
        }, start, start + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(linkColor),
            start,
            start + linkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(),
            start,
            start + linkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.fragmentAddDeviceStep3.tvStep3ChangeWifi.text = spannable
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. The
        // transparent highlight removes the press tint.
        binding.fragmentAddDeviceStep3.tvStep3ChangeWifi.movementMethod = LinkMovementMethod.getInstance()
        binding.fragmentAddDeviceStep3.tvStep3ChangeWifi.highlightColor = Color.TRANSPARENT
    }

    /** 检查 Wi-Fi 权限 */
    private fun hasWifiPermission(): Boolean = wifiRequiredPermissions().all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    /** 返回 Wi-Fi 权限列表（Android 13+ 用 NEARBY_WIFI_DEVICES，否则用 ACCESS_FINE_LOCATION） */
    private fun wifiRequiredPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.NEARBY_WIFI_DEVICES)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Only a full grant re-runs checkWifiReady. A denial leaves the button in whatever state it
     * had.
     */
    private fun requestWifiPermission() {
        XXPermissions.with(this)
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission(PermissionLists.getNearbyWifiDevicesPermission())
                } else {
                    permission(PermissionLists.getAccessFineLocationPermission())
                }
            }
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isEmpty()) {
                    checkWifiReady()
                }
            }
    }

    private fun isWifiEnabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    /**
     * The isShowing guard keeps repeated network events from stacking dialogs. The tipDialog
     * reference is replaced only when no dialog is showing.
     */
    private fun showWifiOffDialog() {
        if (tipDialog?.isShowing == true) return

        tipDialog = AlertBottomGuideDialog(this)
            .setTitle("打开Wi-Fi")
            .setIcon(R.drawable.icon_wifi_online, "#71BD26")
            .setMessage("设备配网需要手机连接 Wi-Fi 网络，请先打开 Wi-Fi。")
            .setOnConfirmClickListener {
                gotoWifiSettings()
            }
        tipDialog?.show()
    }

    private fun dismissTipDialog() {
        if (tipDialog?.isShowing == true) {
            tipDialog?.dismiss()
        }
    }

    private fun gotoWifiSettings() {
        try {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (_: Exception) {
            ToastUtils.show("打开Wi-Fi设置失败")
        }
    }

    /**
     * WifiManager reports SSIDs wrapped in double quotes, which are stripped here. The platform
     * returns "<unknown ssid>" when the name is not available to the app, and that case is mapped
     * to "", as is any exception.
     */
    private fun currentConnectedSsid(): String {
        if (!isWifiConnected()) return ""
        return try {
            val info = wifiManager.connectionInfo
            val ssid = info?.ssid.orEmpty().removeSurrounding("\"")
            if (ssid == "<unknown ssid>") "" else ssid
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * This checks the default active network, so a phone joined to Wi-Fi while another transport
     * is the default counts as not connected.
     */
    private fun isWifiConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Every event simply re-reads the full Wi-Fi state, so their order and repetition do not
     * matter.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            handleWifiStateChange()
        }

        override fun onLost(network: Network) {
            handleWifiStateChange()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            handleWifiStateChange()
        }
    }

    /**
     * The receiver covers radio on/off changes, which the network callback does not report when no
     * Wi-Fi network exists.
     */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                handleWifiStateChange()
            }
        }
    }

    private fun registerWifiNetworkCallback() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        // A registration failure is swallowed. The page then relies on the broadcast receiver and
        // onResume for updates.
        try {
            cm.registerNetworkCallback(request, networkCallback)
        } catch (_: Exception) {
        }
    }

    private fun registerWifiStateReceiver() {
        val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // From Android 13 the receiver is registered as not exported, so only system broadcasts
        // for this action reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(wifiStateReceiver, filter)
        }
    }

    /**
     * A new sheet is built on every tap. Its confirm callback hands the raw password to
     * startConfigWifi, which also dismisses it.
     */
    private fun showWifiPasswordSheet() {
        passwordSheet = WifiPasswordDialog(this).apply {
            setConfirmCallBack { password ->
                startConfigWifi(password)
            }
            show()
        }
    }

    /**
     * A cancellable loading dialog is the way out of a connect that hangs: cancelling stops the
     * scan and closes the page.
     */
    override fun onLoadDialogPrepared(dialog: LoadingDialog) {
        dialog.setCancelable(true)
    }

    override fun onLoadDialogCanceled() {
        isConnecting = false
        bleManager.stopScan()
        finish()
    }

    /**
     * Only the scan starts here. The connection itself begins in onDeviceFound when a name
     * matches.
     */
    private fun startScanAndConnect() {
        if (deviceSn.isEmpty()) {
            ToastUtils.show("未获取到设备 SN 码，无法连接")
            return
        }
        bleManager.startScan(SCAN_DURATION_MS)
    }

    /**
     * Permission is checked before the adapter state, and each failure shows its own dialog
     * instead of scanning.
     */
    private fun checkBluetoothReady(): Boolean {
        if (!hasBluetoothPermission()) {
            showBluetoothPermissionDialog()
            return false
        }
        if (!isBluetoothEnabled()) {
            showBluetoothOffDialog()
            return false
        }
        return true
    }

    private fun hasBluetoothPermission(): Boolean {
        return XiaoMianBleManager.getRequiredPermissions().all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun isBluetoothEnabled(): Boolean {
        // getDefaultAdapter returns null on hardware without Bluetooth, which counts as not
        // enabled.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

    private fun showBluetoothPermissionDialog() {
        if (bluetoothTipDialog?.isShowing == true) return

        bluetoothTipDialog = AlertBottomGuideDialog(this)
            .setTitle("打开蓝牙权限")
            .setIcon(R.drawable.icon_bluetooth_blue)
            .setMessage("搜索附近设备需要使用蓝牙权限，请开启蓝牙权限后继续。")
            .setOnConfirmClickListener {
                requestBluetoothPermission()
            }
        bluetoothTipDialog?.show()
    }

    private fun showBluetoothOffDialog() {
        if (bluetoothTipDialog?.isShowing == true) return

        bluetoothTipDialog = AlertBottomGuideDialog(this)
            .setTitle("打开蓝牙")
            .setIcon(R.drawable.icon_bluetooth_blue)
            .setMessage("搜索附近设备需要打开手机蓝牙，请开启蓝牙后继续。")
            .setOnConfirmClickListener {
                gotoBluetoothSettings()
            }
        bluetoothTipDialog?.show()
    }

    /**
     * On a full grant the dialog closes and the flow either scans right away or moves on to the
     * Bluetooth-off dialog. A denial leaves the permission dialog as it is.
     */
    private fun requestBluetoothPermission() {
        XXPermissions.with(this)
            .permission(PermissionLists.getBluetoothScanPermission())
            .permission(PermissionLists.getBluetoothConnectPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                if (deniedList.isEmpty()) {
                    bluetoothTipDialog?.dismiss()
                    if (isBluetoothEnabled()) {
                        startScanAndConnect()
                    } else {
                        showBluetoothOffDialog()
                    }
                }
            }
    }

    private fun gotoBluetoothSettings() {
        try {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (_: Exception) {
            ToastUtils.show("打开蓝牙设置失败")
        }
    }

    // 蓝牙状态回调：更新按钮状态与提示，并驱动配网流程
    private val bleCallback = object : XiaoMianBleManager.SimpleXiaoMianBleListener() {
        // Only the first matching advertisement is used while idle. For example, with deviceSn
        // "a1b2", the name "DEV-A1B2" matches. The scan stops before connectDevice.
        override fun onDeviceFound(device: BluetoothDevice, rssi: Int, name: String?) {
            if (!isConnecting && !isConnected) {
                if (name?.contains(deviceSn, ignoreCase = true) == true) {
                    bleManager.stopScan()
                    isConnecting = true
                    showLoadDialog("正在连接...")
                    bleManager.connectDevice(device)
                }
            }
        }

        // From here btnNext switches to the Wi-Fi branch of its click handler.
        override fun onConnected(device: BluetoothDevice?) {
            dismissLoadDialog()
            isConnected = true
            isConnecting = false
            ToastUtils.show("设备已连接")
            binding.btnNext.text = "设置配网"
        }

        // A drop before the server result counts as a failed attempt. Once onServerConfigResult
        // has cleared isAwaitingDeviceResult, a disconnect during the backend call does not fail
        // the attempt.
        override fun onDisconnected() {
            isConnected = false
            isConnecting = false
            binding.btnNext.text = "连接设备"
            if (isConfiguring && isAwaitingDeviceResult) {
                handleConfigResult(false)
            }
        }

        // Success chains straight into the server step. Results that arrive outside an attempt are
        // ignored.
        override fun onWifiConfigResult(success: Boolean, message: String) {
            if (isConfiguring) {
                if (success) {
                    configServerAddress()
                } else {
                    handleConfigResult(false)
                }
            }
        }

        // isAwaitingDeviceResult is cleared before the isConfiguring check, so even a late server
        // result stops onDisconnected from reporting failure.
        override fun onServerConfigResult(success: Boolean, message: String) {
            isAwaitingDeviceResult = false
            if (!isConfiguring) return
            if (success) {
                saveDeviceProperties()
            } else {
                handleConfigResult(false)
            }
        }

        // During configuration an error fails the attempt. During connection it resets
        // isConnecting so onResume or the button can retry. Otherwise it only closes the loading
        // dialog.
        override fun onError(message: String) {
            dismissLoadDialog()
            if (isConfiguring) {
                handleConfigResult(false)
            } else if (isConnecting) {
                isConnecting = false
                ToastUtils.show("连接失败: $message")
            }
        }
    }

    /** 开始发送 WiFi，界面显示「更换中」 */
    private fun startConfigWifi(password: String) {
        passwordSheet?.dismiss()
        wifiPassword = password
        // Both flags are set before the BLE write, so a disconnect or error during the write is
        // reported through handleConfigResult. showBindingState records the start time that the
        // minimum display duration is measured from.
        isConfiguring = true
        isAwaitingDeviceResult = true
        updateNextVisible(false)
        showBindingState()
        // A false return from configureWifi fails the attempt at once. The failure still appears
        // only after the one-second minimum.
        if (!bleManager.configureWifi(currentSsid, password)) {
            handleConfigResult(false)
        }
    }

    /** 下发服务器配置：服务器地址（IoT Url 域名）和端口号 */
    private fun configServerAddress() {
        // The setting family.backend (a base URL) gives the IoT host, as for NetworkManager and SocketManager.
        val iotUrl = System.getProperty("family.backend", "https://iot.example/")
            .removePrefix("http://")
            .removePrefix("https://")
            .replace("/", "").substringBefore(':')
        val serverAddress = "${iotUrl},8008"
        Log.d("XiaoMianBleManager", "下发服务器配置: $serverAddress (Port=8008)")
        // A false return from configureServer fails the attempt. Success arrives later through
        // onServerConfigResult.
        if (!bleManager.configureServer(serverAddress)) {
            handleConfigResult(false)
        }
    }

    /**
     * Clears the failure flag and stamps bindStateStartTime. It also hides the step-3 content and
     * the error hint, so only the status text and the in-progress image show.
     */
    private fun showBindingState() {
        isBindFailed = false
        bindStateStartTime = SystemClock.elapsedRealtime()
        binding.fragmentAddDeviceStep3.tvBindState.apply {
            text = "更换中"
            setTextColor(Color.BLACK)
            visibility = View.VISIBLE
        }
        startBindingDotsAnim()
        binding.fragmentAddDeviceStep3.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_binding)
        binding.fragmentAddDeviceStep3.llStep3.visibility = View.GONE
        binding.fragmentAddDeviceStep3.llErrorHint.visibility = View.GONE
    }

    /** 开始「更换中...」的点循环动画 */
    private fun startBindingDotsAnim() {
        // Any earlier loop is cancelled first, so two coroutines never write the label. The dots
        // cycle 1, 2, 3, 1 every 500 ms, giving "更换中·", "更换中··", "更换中···".
        stopBindingDotsAnim()
        dotsAnimJob = lifecycleScope.launch {
            var dots = 1
            while (isActive) {
                binding.fragmentAddDeviceStep3.tvBindState.text = "更换中" + "·".repeat(dots)
                dots = if (dots >= 3) 1 else dots + 1
                delay(BINDING_DOTS_INTERVAL_MS)
            }
        }
    }

    /** 停止「更换中」的点循环动画 */
    private fun stopBindingDotsAnim() {
        // Cancelling a null job is a no-op, so this is safe to call from resetToInitialState and
        // onDestroy at any time.
        dotsAnimJob?.cancel()
        dotsAnimJob = null
    }

    /**
     * 配网结果：至少停留「更换中」约 1 秒后再根据结果展示。
     * 成功：更换成功！+ 成功图片，1.5 秒后关闭页面；失败：更换失败 + 失败图片 + 重新更换，不跳转，重新进入页面时回到初始状态。
     */
    private fun handleConfigResult(isSuccess: Boolean) {
        // The isConfiguring guard lets the first outcome win. For example, an onError followed by
        // onDisconnected reports only one failure.
        if (!isConfiguring) return
        isConfiguring = false
        if (!isSuccess) {
            // 标记失败状态，重新进入页面时回到初始状态
            isBindFailed = true
        }
        lifecycleScope.launch {
            val elapsed = SystemClock.elapsedRealtime() - bindStateStartTime
            // The delay tops the display up to one second. For example, a result 300 ms after
            // showBindingState waits 700 ms more. Elapsed times of zero or less, or of 1000 ms or
            // more, skip the wait.
            if (elapsed in 0 until MIN_BINDING_STATE_DURATION) {
                delay(MIN_BINDING_STATE_DURATION - elapsed)
            }
            stopBindingDotsAnim()
            if (isSuccess) {
                binding.fragmentAddDeviceStep3.tvBindState.apply {
                    text = "更换成功！"
                    setTextColor(ColorUtil.parseColor("#B2BC12"))
                }
                binding.fragmentAddDeviceStep3.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_bind_success)
                // 更换成功后发送绑定成功事件
                EventBus.getDefault().post(MessageEvent("DEVICE_BIND_SUCCESS"))
                // The page closes 1.5 s after the success UI through a main-thread Handler, which
                // is not tied to lifecycleScope.
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 1500)
            } else {
                binding.fragmentAddDeviceStep3.tvBindState.apply {
                    text = "更换失败"
                    setTextColor(ColorUtil.parseColor("#D62C2C"))
                }
                binding.fragmentAddDeviceStep3.llErrorHint.visibility = View.VISIBLE
                binding.fragmentAddDeviceStep3.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_bind_fail)
                // On failure the button reappears as 重新更换 while isBindFailed stays set, so the
                // next onResume resets the layout.
                updateNextVisible(true)
                binding.btnNext.text = "重新更换"
            }
        }
    }

    /**
     * 调用 saveDeviceProperties 接口更换网络（WiFi 名称、密码、蓝牙名称）
     * POST abodeapi/iot/user-device/save-device-properties
     */
    private fun saveDeviceProperties() {
        // The request sends deviceCode, the sleep-belt type code, and the SSID, password and
        // Bluetooth name as property entries. Only onSuccess is posted to the UI thread before it
        // finishes the attempt, and every branch ends in handleConfigResult.
        NetworkManager.getInstance().post(
            "abodeapi/iot/user-device/save-device-properties",
            hashMapOf<String, Any>(
                "deviceCode" to deviceSn,
                "deviceTypeCode" to DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code,
                "properties" to listOf(
                    PropertiesBean("wifi_name", currentSsid),
                    PropertiesBean("wifi_password", wifiPassword),
                    PropertiesBean("bluetooth_name", bluetoothName ?: "")
                )
            ),
            String::class.java,
            object : NetworkManager.ApiCallback<String> {
                override fun onSuccess(data: String?) {
                    runOnUiThread {
                        handleConfigResult(true)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    handleConfigResult(false)
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    handleConfigResult(false)
                    AppUtil.toastMessage(t.message)
                }
            }
        )
    }

    /**
     * The listener is removed before bleManager.destroy, so teardown events do not reach
     * bleCallback. Unregister calls swallow exceptions, which covers a network callback whose
     * registration had failed.
     */
    override fun onDestroy() {
        super.onDestroy()
        bleManager.removeBleListener(bleCallback)
        bleManager.destroy()
        stopBindingDotsAnim()
        (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
            try {
                it.unregisterNetworkCallback(networkCallback)
            } catch (_: Exception) {
            }
        }
        try {
            unregisterReceiver(wifiStateReceiver)
        } catch (_: Exception) {
        }
        // Every dialog this page can open is dismissed so none outlives the activity window.
        dismissTipDialog()
        bluetoothTipDialog?.dismiss()
        passwordSheet?.dismiss()
        passwordSheet = null
    }
}
