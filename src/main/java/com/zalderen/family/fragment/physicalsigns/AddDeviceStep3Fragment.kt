/*
 * Runs the last step of adding a device: it tracks the phone's Wi-Fi state, asks for the Wi-Fi
 * password, sends Wi-Fi and server settings to the device over BLE, then registers the device and
 * its properties with the backend. The path is interceptNextClick, then the password sheet, then
 * startConfigWifi. After that come the BLE Wi-Fi result, configServerAddress, the BLE server
 * result, bindDevice and saveDeviceProperties. It ends in handleConfigResult. The isConfiguring
 * flag gates every step of that chain and freezes Wi-Fi UI updates, and handleConfigResult is the
 * one place that clears it. The host activity learns the next-button state only through the
 * listener callbacks registered here.
 */
package com.zalderen.family.fragment.physicalsigns

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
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
import com.zalderen.family.activity.physicalsigns.PhysicalAddDeviceActivity
import com.zalderen.family.base.BaseFragment
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.bean.PropertiesBean
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.databinding.FragmentAddDeviceStep3Binding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.permission.PermissionDescription
import com.zalderen.family.permission.PermissionInterceptor
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.ToastUtils
import com.zalderen.family.util.ble.XiaoMianBleManager
import com.zalderen.family.view.dialog.AlertBottomGuideDialog
import com.zalderen.family.view.inputdialog.WifiPasswordDialog
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

/**
 * The host activity drives this step through the AddDeviceStep setters. Because interceptNextClick
 * always returns true, the host never advances on its own; moving on happens only through
 * navigateListener after a successful bind.
 */
class AddDeviceStep3Fragment : BaseFragment<FragmentAddDeviceStep3Binding>(), AddDeviceStep {

    companion object {
        /**
         * Minimum time in milliseconds that the binding state stays on screen, measured from
         * bindStateStartTime in handleConfigResult.
         */
        private const val MIN_BINDING_STATE_DURATION = 1000L
        /**
         * Shown at startup and whenever Wi-Fi is connected but the SSID could not be read.
         */
        private const val WIFI_NAME_PLACEHOLDER = "未获取"
        /**
         * Delay between dot frames, so one full cycle of three frames takes 1500 ms.
         */
        private const val BINDING_DOTS_INTERVAL_MS = 500L
    }

    /**
     * Set by the host activity; every call site uses ?.invoke, so updates made before the host
     * registers a listener are dropped.
     */
    private var onNextAvailableListener: ((Boolean) -> Unit)? = null
    private var onNextVisibleListener: ((Boolean) -> Unit)? = null
    private var navigateListener: (() -> Unit)? = null
    /**
     * Cached so that isNextVisible can answer even when no visibility listener has been registered
     * yet.
     */
    private var nextVisible: Boolean = true
    private var onNextTextListener: ((String) -> Unit)? = null
    
    /** 安卓蓝牙广播里扫描得到的最终真实蓝牙名（从 Step2 传入）用于配网上报 */
    var bluetoothNameFromStep2: String? = null
    
    /** 刚开始配网的中间状态（控制配网过程中/绑定中状态下按钮不可点） */
    private var isConfiguring: Boolean = false
    
    /** 最终绑定/配置是否失败（控制失败后按钮变成可点击“重新绑定”） */
    private var isBindFailed: Boolean = false
    
    /** 绑定状态开始到结束的时间，用于保证绑定状态至少停留1秒 */
    private var bindStateStartTime: Long = 0L
    
    /** "绑定中" 文字后 1~3 个点循环动画 Job */
    private var dotsAnimJob: Job? = null
    
    /** 设备序列号，用于绑定设备 */
    var deviceSn: String = ""

    /** 当前连接的 Wi-Fi SSID，用于配网 */
    private var currentSsid: String = ""

    /** 当前输入的 Wi-Fi 密码 */
    private var wifiPassword: String = ""

    /** Wi-Fi 密码输入弹窗（底部 Sheet） */
    private var passwordSheet: WifiPasswordDialog? = null

    /**
     * Kept so showWifiOffDialog does not stack a second dialog, and so the dialog can be closed
     * when Wi-Fi comes back or the view is destroyed.
     */
    private var tipDialog: AlertBottomGuideDialog? = null

    /** 用户是否已拒绝 Wi-Fi 相关权限（避免回到页面时反复弹出权限申请） */
    private var wifiPermissionDenied: Boolean = false

    /** 当前可用的 WifiManager，用于检测 Wi-Fi 开关与获取当前 SSID */
    private val wifiManager: WifiManager by lazy {
        // Uses the application context so the manager does not hold the activity; requireContext
        // throws if the first access happens while the fragment is detached.
        requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /** Wi-Fi 网络状态回调，用于监听连接状态变化 */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // All three callbacks ignore the network argument and call handleWifiStateChange, which
        // reads the state again itself and moves view work into lifecycleScope.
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

    /** 监听系统 Wi-Fi 开关变化广播（android.net.wifi.WIFI_STATE_CHANGED） */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Also reached when the broadcast arrives without an intent; only the Wi-Fi state
            // action triggers a refresh.
            if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                handleWifiStateChange()
            }
        }
    }

    /** 小棉带 BLE 管理器（与 Activity 共用同一个实例） */
    private val bleManager: XiaoMianBleManager
        get() = (requireActivity() as PhysicalAddDeviceActivity).bleManager

    /** BLE 事件回调 */
    private val bleCallback = object : XiaoMianBleManager.SimpleXiaoMianBleListener() {

        override fun onConnected(device: BluetoothDevice) {
            Log.d("XiaoMianBleManager", "已连接，Notify 使能完成，可以开始配网")
        }

        // The result is logged first, even when no attempt is running, so late replies still show
        // up in the log.
        override fun onWifiConfigResult(success: Boolean, message: String) {
            if (success) {
                Log.d("XiaoMianBleManager", "配网成功！")
            } else {
                Log.e("XiaoMianBleManager", "配网失败，请检查账号密码或信号")
            }

            // Drops results that arrive after the attempt has already ended, for example after a
            // send failure or an earlier error.
            if (!isConfiguring) return

            // Wi-Fi success moves the chain on to sending the server address; failure ends the
            // attempt.
            if (success) {
                configServerAddress()
            } else {
                handleConfigResult(false)
            }
        }

        override fun onServerConfigResult(success: Boolean, message: String) {
            val status = if (success) "成功" else "失败"
            Log.d("XiaoMianBleManager", "服务器配置$status: $message")

            if (!isConfiguring) return

            // Server settings accepted by the device lead to registering it with the backend.
            if (success) {
                bindDevice()
            } else {
                handleConfigResult(false)
            }
        }

        // Any BLE error during an attempt ends it as a failure; errors outside an attempt are only
        // logged.
        override fun onError(message: String) {
            Log.e("XiaoMianBleManager", "出错: $message")
            if (isConfiguring) {
                handleConfigResult(false)
            }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): FragmentAddDeviceStep3Binding {
        return FragmentAddDeviceStep3Binding.inflate(inflater)
    }

    override fun initView() {
        // 设置当前 Wi-Fi 显示占位
        binding.tvCurrentWifiName.text = WIFI_NAME_PLACEHOLDER

        updateChangeWifiText(true)

        // Both listeners are registered here and released in onDestroyView.
        registerWifiNetworkCallback()
        registerWifiStateReceiver()
        
        binding.tvPhone.setOnClickListener {
            val phone = binding.tvPhone.text.toString().trim()
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                startActivity(intent)
            } catch (_: Exception) {
                ToastUtils.show("打开拨号界面失败")
            }
        }

        // Added with the view but removed only in onDestroy.
        bleManager.addBleListener(bleCallback)
    }

    /**
     * After a failed bind, coming back to the page (for example from Wi-Fi settings) restores the
     * pre-binding layout so the user can start again.
     */
    override fun onResume() {
        super.onResume()
        // 如果上次绑定失败，切回来时重置状态
        if (isBindFailed) {
            isBindFailed = false
            stopBindingDotsAnim()
            binding.tvBindState.visibility = View.GONE
            binding.llErrorHint.visibility = View.GONE
            binding.llStep3.visibility = View.VISIBLE
            binding.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three)
            updateNextVisible(true)
            updateNextText("设置配网")
        }
        // Checks Wi-Fi unless the user denied the permission earlier and it is still missing. This
        // avoids a request loop, since the permission dialog itself pauses and resumes the
        // fragment. If the user has since granted it in system settings, the check runs again.
        if (!wifiPermissionDenied || hasWifiPermission()) {
            checkWifiReady()
        }
    }

    /**
     * Also requires a readable SSID, so a connected network whose name is hidden still keeps the
     * button disabled.
     */
    override fun isNextAvailable(): Boolean {
        return isWifiEnabled() && isWifiConnected() && currentSsid.isNotEmpty()
    }

    override fun setOnNextAvailableListener(listener: (Boolean) -> Unit) {
        onNextAvailableListener = listener
    }

    override fun isNextVisible(): Boolean = nextVisible

    override fun setOnNextVisibleListener(listener: (Boolean) -> Unit) {
        onNextVisibleListener = listener
    }

    /**
     * 更新 Activity 中「下一步」按钮的显示状态
     */
    private fun updateNextVisible(visible: Boolean) {
        nextVisible = visible
        onNextVisibleListener?.invoke(visible)
    }

    override fun setOnNextTextListener(listener: (String) -> Unit) {
        onNextTextListener = listener
    }

    private fun updateNextText(text: String) {
        onNextTextListener?.invoke(text)
    }

    override fun setOnNavigateListener(listener: () -> Unit) {
        navigateListener = listener
    }

    /**
     * Always returns true, so the host never advances by itself. A missing permission, Wi-Fi that
     * is off or not connected, or an empty SSID each stop the flow here.
     */
    override fun interceptNextClick(): Boolean {

        // checkWifiReady refreshes currentSsid before returning, because lifecycleScope dispatches
        // immediately when already on the main thread.
        if (!checkWifiReady()) return true

        if (currentSsid.isEmpty()) {
            ToastUtils.show("未获取到当前 Wi-Fi 名称，请检查网络或定位权限")
            return true
        }

        updateNextText("设置配网")
        showWifiPasswordSheet()
        return true
    }

    /**
     * Without permission it starts a request and reports false; the request callback runs this
     * check again once the permission is granted. The result does not depend on the SSID.
     */
    private fun checkWifiReady(): Boolean {
        if (!hasWifiPermission()) {
            requestWifiPermission()
            return false
        }
        handleWifiStateChange()
        return isWifiEnabled() && isWifiConnected()
    }

    private fun handleWifiStateChange() {
        // 如果正在配网中，忽略 WiFi 的波动，以免干扰配网 UI 状态
        if (isConfiguring) return

        // lifecycleScope runs inline on the main thread and posts when called from network
        // callback threads, so view access stays on the main thread.
        lifecycleScope.launch {
            if (!isAdded) return@launch

            // Wi-Fi off: the SSID is cleared, the label turns red, the link switches to the
            // turn-on-Wi-Fi text, the guide dialog is shown and the next button is disabled.
            if (!isWifiEnabled()) {
                currentSsid = ""
                binding.tvCurrentWifiLabel.text = "当前未连接Wi-Fi"
                binding.tvCurrentWifiLabel.setTextColor(
                    resources.getColor(R.color.health_color_abnormal, null)
                )
                binding.tvCurrentWifiName.text = ""

                updateChangeWifiText(false, ContextCompat.getColor(requireContext(), R.color.health_color_abnormal))
                showWifiOffDialog()
                onNextAvailableListener?.invoke(false)
                return@launch
            }

            // The guide dialog closes as soon as Wi-Fi is on, whether or not a network is
            // connected yet.
            dismissTipDialog()

            // Wi-Fi is on but the active network is not Wi-Fi (for example mobile data). The UI
            // gets the same red state, but no dialog is shown.
            if (!isWifiConnected()) {
                currentSsid = ""
                binding.tvCurrentWifiLabel.text = "当前未连接Wi-Fi"
                binding.tvCurrentWifiLabel.setTextColor(
                    resources.getColor(R.color.health_color_abnormal, null)
                )
                binding.tvCurrentWifiName.text = ""

                updateChangeWifiText(false, ContextCompat.getColor(requireContext(), R.color.health_color_abnormal))
                onNextAvailableListener?.invoke(false)
                return@launch
            }

            updateChangeWifiText(true)

            // The SSID is read only after both checks pass; an unreadable name leaves it empty and
            // shows the placeholder.
            currentSsid = currentConnectedSsid()
            binding.tvCurrentWifiLabel.text = "当前网络："
            binding.tvCurrentWifiLabel.setTextColor(
                resources.getColor(R.color.color_BCBC12, null)
            )
            binding.tvCurrentWifiName.text = if (currentSsid.isEmpty()) WIFI_NAME_PLACEHOLDER else currentSsid

            // This can still report false when the SSID is empty.
            onNextAvailableListener?.invoke(isNextAvailable())
        }
    }

    /**
     * 更新 Step3 文案中的「更改」/「开启Wi-Fi」为可点击文字，点击后跳转 Wi-Fi 设置
     */
    private fun updateChangeWifiText(isWifiConnected: Boolean, linkTextColor: Int = ColorUtil.parseColor("#4A90E2")) {
        // linkKey must appear exactly inside fullText; the three spans cover that same range, and
        // its start is found with indexOf.
        val fullText = if (isWifiConnected) {
            "若需要切换网络，点击 更改 → ，修改完成后请返回APP内继续完成绑定设备。"
        } else {
            "点击 开启Wi-Fi → ，连接后请返回APP内继续完成绑定设备。"
        }
        val linkKey = if (isWifiConnected) "更改 →" else "开启Wi-Fi →"
        val changeWifiIndex = fullText.indexOf(linkKey)
        // If the two texts are edited so that they no longer match, the previous text is left in
        // place rather than spanning a wrong range.
        if (changeWifiIndex < 0) return

        val spannable = SpannableString(fullText)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    gotoWifiSettings()
                }
            },
            changeWifiIndex,
            changeWifiIndex + linkKey.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(linkTextColor),
            changeWifiIndex,
            changeWifiIndex + linkKey.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(),
            changeWifiIndex,
            changeWifiIndex + linkKey.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvStep3ChangeWifi.text = spannable
        // ClickableSpan only receives taps when LinkMovementMethod is set; a highlightColor of 0
        // removes the press highlight.
        binding.tvStep3ChangeWifi.movementMethod = LinkMovementMethod.getInstance()
        binding.tvStep3ChangeWifi.highlightColor = 0
    }

    /**
     * Returns false when detached. Otherwise every permission listed for this API level must be
     * granted.
     */
    private fun hasWifiPermission(): Boolean {
        val context = context ?: return false
        return wifiRequiredPermissions().all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * From API 33 the SSID needs NEARBY_WIFI_DEVICES; below that it needs fine location.
     * requestWifiPermission makes the same split and must stay in step with this list.
     */
    private fun wifiRequiredPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf("android.permission.NEARBY_WIFI_DEVICES")
        } else {
            listOf("android.permission.ACCESS_FINE_LOCATION")
        }
    }

    /**
     * The callback records whether anything was denied, which onResume reads. A full grant runs
     * the readiness check again.
     */
    private fun requestWifiPermission() {
        val request = XXPermissions.with(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request.permission(PermissionLists.getNearbyWifiDevicesPermission())
        } else {
            request.permission(PermissionLists.getAccessFineLocationPermission())
        }
        request.interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, deniedList ->
                wifiPermissionDenied = deniedList.isNotEmpty()
                if (deniedList.isEmpty()) {
                    checkWifiReady()
                }
            }
    }

    private fun isWifiEnabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    /**
     * Not shown when detached; the confirm button opens the system Wi-Fi settings.
     */
    private fun showWifiOffDialog() {
        if (!isAdded) return
        
        // 防止重复弹出
        if (tipDialog?.isShowing == true) return

        tipDialog = AlertBottomGuideDialog(requireActivity())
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
     * Removes the quotes the platform puts around SSIDs, so "Home" with quotes becomes Home. The
     * platform returns "<unknown ssid>" when it will not reveal the name, and that is mapped to an
     * empty string, as are any exceptions.
     */
    private fun currentConnectedSsid(): String {
        if (!isWifiConnected()) return ""
        return try {
            val info = wifiManager.connectionInfo
            val raw = info?.ssid ?: ""
            val trimmed = raw.removeSurrounding("\"")
            if (trimmed == "<unknown ssid>") "" else trimmed
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Looks only at the active default network, so a Wi-Fi link that is not the default counts as
     * not connected. It also returns false when detached or when the network has no capabilities.
     */
    private fun isWifiConnected(): Boolean {
        val context = context ?: return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Only Wi-Fi transport changes are delivered. If registration throws, the broadcast receiver
     * is left as the only trigger.
     */
    private fun registerWifiNetworkCallback() {
        val context = context ?: return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        try {
            cm.registerNetworkCallback(request, networkCallback)
        } catch (_: Exception) {
        }
    }

    /**
     * From API 33 a receiver flag is required; RECEIVER_NOT_EXPORTED still receives this system
     * broadcast.
     */
    private fun registerWifiStateReceiver() {
        val context = context ?: return
        val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wifiStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(wifiStateReceiver, filter)
        }
    }

    /**
     * 弹出 Wi-Fi 密码输入弹窗
     */
    private fun showWifiPasswordSheet() {
        // A new sheet is created on each tap; the reference is stored so startConfigWifi and
        // onDestroyView can close it.
        WifiPasswordDialog(requireActivity()).apply {
            setConfirmCallBack { password ->
                startConfigWifi(password)
            }
            show()
            passwordSheet = this
        }
    }

    /** 点击确认配网后开始执行 BLE 配网流程 */
    private fun startConfigWifi(password: String) {
        // isConfiguring is set before the BLE call so that callbacks arriving at once pass their
        // gates and Wi-Fi changes stop touching the UI. If the command cannot be sent, the attempt
        // fails at once, still subject to the minimum display time.
        passwordSheet?.dismiss()

        wifiPassword = password
        isConfiguring = true
        updateNextVisible(false)
        showBindingState()
        val sent = bleManager.configureWifi(currentSsid, password)
        if (!sent) {
            handleConfigResult(false)
        }
    }

    private fun configServerAddress() {
        // The setting family.backend (a base URL) gives the IoT host, as for NetworkManager and SocketManager.
        val cleanUrl = (System.getProperty("family.backend", "https://iot.example/").removePrefix("http://").removePrefix("https://").replace("/", "").substringBefore(':')) + ",8008"
        Log.d("XiaoMianBleManager", "下发服务器配置: $cleanUrl (Port=8008)")
        val sent = bleManager.configureServer(cleanUrl)
        if (!sent) {
            handleConfigResult(false)
        }
    }

    /**
     * Clears any earlier failure and records the start time that handleConfigResult measures
     * against. It hides the instructions and error hint while the attempt runs.
     */
    private fun showBindingState() {
        isBindFailed = false
        bindStateStartTime = SystemClock.elapsedRealtime()
        binding.tvBindState.apply {
            text = "绑定中"
            setTextColor(android.graphics.Color.BLACK)
            visibility = View.VISIBLE
        }
        startBindingDotsAnim()
        binding.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_binding)
        binding.llStep3.visibility = View.GONE
        binding.llErrorHint.visibility = View.GONE
    }

    /** 绑定中点循环动画：绑定中· → 绑定中·· → 绑定中··· → 绑定中· … */
    private fun startBindingDotsAnim() {
        // The previous loop is stopped so only one runs at a time. The view lifecycle scope also
        // cancels the loop when the view is destroyed. The count goes 1 to 2 to 3 and back to 1,
        // since 3 % 3 + 1 = 1.
        stopBindingDotsAnim()
        dotsAnimJob = viewLifecycleOwner.lifecycleScope.launch {
            var dots = 1
            while (isActive) {
                if (isAdded) {
                    binding.tvBindState.text = "绑定中" + "·".repeat(dots)
                }
                dots = (dots % 3) + 1
                delay(BINDING_DOTS_INTERVAL_MS)
            }
        }
    }

    private fun stopBindingDotsAnim() {
        dotsAnimJob?.cancel()
        dotsAnimJob = null
    }

    /**
     * Single exit for every attempt. The guard makes repeat calls do nothing, so a later BLE error
     * after a network failure cannot show the result twice.
     */
    private fun handleConfigResult(isSuccess: Boolean) {
        if (!isConfiguring) return
        isConfiguring = false

        if (!isSuccess) {
            isBindFailed = true
        }

        viewLifecycleOwner.lifecycleScope.launch {
            if (!isAdded) return@launch

            // 保证绑定状态至少停留1秒
            val elapsed = SystemClock.elapsedRealtime() - bindStateStartTime
            // For example, a failure after 300 ms waits another 700 ms. A negative or ≥1000 ms
            // elapsed time skips the wait.
            if (elapsed in 0 until MIN_BINDING_STATE_DURATION) {
                delay(MIN_BINDING_STATE_DURATION - elapsed)
            }

            stopBindingDotsAnim()
            if (isSuccess) {
                binding.tvBindState.text = "绑定成功！"
                binding.tvBindState.setTextColor(ColorUtil.parseColor("#B2BC12"))
                binding.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_bind_success)
                
                // 绑定成功后发送事件
                EventBus.getDefault().post(MessageEvent("DEVICE_BIND_SUCCESS"))
                // The event is posted before navigation so that listeners see it even if
                // navigation tears down this step.
                navigateListener?.invoke()
            } else {
                binding.tvBindState.text = "绑定失败"
                binding.tvBindState.setTextColor(ColorUtil.parseColor("#D62C2C"))
                binding.llErrorHint.visibility = View.VISIBLE
                binding.ivStep3Image.setImageResource(R.drawable.icon_physical_step_three_bind_fail)
                // The next button comes back as a retry; tapping it goes through
                // interceptNextClick again, and onResume uses isBindFailed to reset the layout.
                updateNextVisible(true)
                updateNextText("重新绑定")
            }
        }
    }

    /**
     * Registers the device serial, type code, current user ID and the activity's sceneName as
     * nickname. On success it moves to the UI thread and saves the properties; errors and failures
     * end the attempt and show the message.
     */
    private fun bindDevice() {
        val params = HashMap<String, Any?>()
        params["deviceSn"] = deviceSn
        params["deviceTypeCode"] = DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code
        params["userId"] = DataCache.getInstance().userId
        params["deviceNickname"] = (requireActivity() as PhysicalAddDeviceActivity).sceneName
        NetworkManager.getInstance().post("abodeapi/iot/user-device/bind-user-device", params,
            DeviceInfo::class.java, object : NetworkManager.ApiCallback<DeviceInfo?> {
                override fun onSuccess(data: DeviceInfo?) {
                    Log.d("XiaoMianBleManager", "bindDevice onSuccess: $data")
                    activity?.runOnUiThread {
                        saveDeviceProperties()
                    }
                }

                override fun onError(code: Int, message: String?) {
                    Log.d("XiaoMianBleManager", "bindDevice onError: $message")
                    handleConfigResult(false)
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    Log.d("XiaoMianBleManager", "bindDevice onFailure: ${t.message}")
                    handleConfigResult(false)
                    AppUtil.toastMessage(t.message)
                }

            })
    }

    /**
     * Stores the SSID, password and Bluetooth name, using an empty string when no name came from
     * Step 2. Only this call's success reports the whole attempt as successful.
     */
    private fun saveDeviceProperties() {
        val params = HashMap<String, Any?>()
        params["deviceCode"] = deviceSn
        params["deviceTypeCode"] = DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code
        params["properties"] = listOf(
            PropertiesBean("wifi_name", currentSsid),
            PropertiesBean("wifi_password", wifiPassword),
            PropertiesBean("bluetooth_name", bluetoothNameFromStep2 ?: "")
        )

        NetworkManager.getInstance().post("abodeapi/iot/user-device/save-device-properties", params,
            String::class.java, object : NetworkManager.ApiCallback<String?> {
                override fun onSuccess(data: String?) {
                    activity?.runOnUiThread {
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
            })
    }

    /**
     * Releases what initView registered; exceptions are swallowed, for example when registration
     * was skipped because the context was null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopBindingDotsAnim()
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        try {
            cm?.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {
        }
        try {
            context?.unregisterReceiver(wifiStateReceiver)
        } catch (_: Exception) {
        }
        dismissTipDialog()
        passwordSheet?.dismiss()
        passwordSheet = null
    }

    /**
     * The BLE listener lives until here rather than onDestroyView; the bleManager getter still
     * needs the host activity at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        bleManager.removeBleListener(bleCallback)
    }
}
