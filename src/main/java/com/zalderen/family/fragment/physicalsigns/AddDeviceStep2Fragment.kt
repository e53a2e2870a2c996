/*
 * Drives the device-selection step: it scans for LZ-OTA devices, turns the chosen device's name
 * into an SN, and connects before letting the wizard move on. On each resume it checks Bluetooth
 * permission and power, then either shows a guide dialog or starts a timed scan. Found devices
 * reach the adapter through a listener on the activity's shared BLE manager. Picking a device sets
 * the adapter's SN, which enables Next; interceptNextClick then starts a connect, and onConnected
 * navigates. isConnecting, pendingConnectSn and connectedSn carry state between the click and the
 * asynchronous BLE callbacks.
 */
package com.zalderen.family.fragment.physicalsigns

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.LayoutInflater

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalderen.family.R
import com.zalderen.family.activity.physicalsigns.PhysicalAddDeviceActivity
import com.zalderen.family.adapter.physicalsigns.AddDeviceStep2Adapter
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.base.BaseFragment
import com.zalderen.family.databinding.FragmentAddDeviceStep2Binding
import com.zalderen.family.permission.PermissionDescription
import com.zalderen.family.permission.PermissionInterceptor
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ToastUtils
import com.zalderen.family.util.ble.XiaoMianBleManager
import com.zalderen.family.view.dialog.AlertBottomGuideDialog
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.lorletro.fitcard.BleManager

/**
 * 添加设备步骤二：选择设备并完成连接
 *
 * 扫描名称以 `LZ-OTA` 开头的设备，展示为列表，并负责连接。
 */
class AddDeviceStep2Fragment : BaseFragment<FragmentAddDeviceStep2Binding>(), AddDeviceStep {

    /**
     * Called from the adapter's SN callback with whether the SN is non-empty.
     */
    private var onNextAvailableListener: ((Boolean) -> Unit)? = null
    /**
     * Invoked only from onConnected, after a connect that this page started succeeds.
     */
    private var navigateListener: (() -> Unit)? = null

    companion object {
        /**
         * Scan length in milliseconds, used on resume and after permissions are granted.
         */
        private const val SCAN_DURATION_MS = 10_000L
    }

    private lateinit var mAdapter: AddDeviceStep2Adapter

    private var tipDialog: AlertBottomGuideDialog? = null
    /**
     * Upper-cased SN passed to the last connect request; onConnected copies it into connectedSn.
     */
    private var pendingConnectSn: String? = null
    private var pendingConnectBtName: String? = null

    /**
     * SN of the connected device, or null after a disconnect; it is compared with the selection
     * ignoring case.
     */
    private var connectedSn: String? = null

    private var isDeviceConnected = false
    /**
     * True only between connectBySn and the first onConnected or onError, so the loading dialog,
     * navigation and error toast apply only to this page's own connect.
     */
    private var isConnecting = false

    private fun getBleManager(): XiaoMianBleManager {
        // The cast throws if the host is not PhysicalAddDeviceActivity, and requireActivity throws
        // once the fragment is detached.
        return (requireActivity() as PhysicalAddDeviceActivity).bleManager
    }

    override fun getViewBinding(inflater: LayoutInflater): FragmentAddDeviceStep2Binding {
        return FragmentAddDeviceStep2Binding.inflate(inflater)
    }

    override fun initView() {
        // The first callback maps a tapped device to its SN; the second reports each SN change to
        // the host.
        mAdapter = AddDeviceStep2Adapter(
            { device: BluetoothDevice ->
                val sn = parseSnFromDevice(device)
                if (sn.isEmpty()) {
                    ToastUtils.show("未获取到该设备的SN码")
                } else {
                    mAdapter.setSnText(sn)
                }
            },
            { sn: String ->
                onNextAvailableListener?.invoke(sn.isNotEmpty())
            }
        )
        binding.rvStep2.layoutManager = LinearLayoutManager(requireContext())
        binding.rvStep2.adapter = mAdapter

        // Called after the adapter exists, because the BLE listener adds found devices to
        // mAdapter.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from system settings or the permission
        // screen re-checks readiness and restarts scanning.
        if (checkBluetoothReady()) {
            dismissTipDialog()
            getBleManager().startScan(SCAN_DURATION_MS)
        }
    }

    /**
     * 取设备名称中 LZ-OTA 之后的部分作为 SN
     * @return SN 码，解析失败返回空字符串
     */
    private fun parseSnFromDevice(device: BluetoothDevice): String {
        val name = try {
            device.name ?: ""
        } catch (e: SecurityException) {
            ""
        }
        val prefix = "LZ-OTA"
        // indexOf finds the prefix anywhere in the name: "LZ-OTA 12AB" gives idx 0, substring(6)
        // gives " 12AB", and trimming gives "12AB". A name without the prefix gives "".
        val idx = name.indexOf(prefix)
        if (idx < 0) return ""
        return name.substring(idx + prefix.length).trim()
    }

    /**
     * mAdapter is lateinit, so calling this before initView throws.
     */
    override fun isNextAvailable(): Boolean = mAdapter.getSnText().isNotEmpty()

    fun getConfirmedSn(): String {
        // An SN confirmed by a connection wins; otherwise the current selection is used, which may
        // be empty.
        connectedSn?.takeIf { it.isNotEmpty() }?.let { return it }
        return mAdapter.getSnText()
    }

    fun getConfirmedBluetoothName(): String? {
        // The name is taken from the first available of: the listed device matching connectedSn,
        // the name captured at connect time, then the selected device. It is null if none yields
        // one.
        val connected = connectedSn?.let { sn ->
            mAdapter.getDevices().firstOrNull { parseSnFromDevice(it).equals(sn, true) }
        }
        val connectedName = connected?.getNameSafe()
        if (!connectedName.isNullOrEmpty()) {
            return connectedName
        }
        pendingConnectBtName?.takeIf { it.isNotEmpty() }?.let { return it }

        val selected = mAdapter.getSnText()
        if (selected.isEmpty()) return null
        val selectedDevice = mAdapter.getDevices().firstOrNull { parseSnFromDevice(it).equals(selected, true) }
        return selectedDevice?.getNameSafe()
    }

    private fun BluetoothDevice.getNameSafe(): String? {
        return try {
            name
        } catch (e: SecurityException) {
            null
        }
    }

    override fun setOnNextAvailableListener(listener: (Boolean) -> Unit) {
        this.onNextAvailableListener = listener
    }

    override fun setOnNavigateListener(listener: () -> Unit) {
        this.navigateListener = listener
    }

    override fun interceptNextClick(): Boolean {
        // Returning true consumes the click; checkBluetoothReady has already shown the relevant
        // dialog.
        if (!checkBluetoothReady()) {
            return true
        }

        val selectedSn = mAdapter.getSnText()
        // Next proceeds normally only when the selected SN matches the connected device. A null
        // connectedSn never matches, so any other selection starts a new connect.
        if (isDeviceConnected && selectedSn.equals(connectedSn, true)) {
            return false
        }

        connectBySn()
        return true
    }

    private fun connectBySn() {
        val sn = mAdapter.getSnText()
        if (sn.isEmpty()) return

        val device = try {
            // An IllegalArgumentException from the lookup is treated as no matching device, and
            // connect state is left untouched.
            mAdapter.getDevice(sn)
        } catch (e: IllegalArgumentException) {
            ToastUtils.show("未找到对应设备，请重新搜索")
            return
        }

        // This state is set before connectDevice so the callbacks can tell that this connect came
        // from this page.
        isConnecting = true
        pendingConnectSn = sn.uppercase()
        pendingConnectBtName = try {
            device.name
        } catch (e: SecurityException) {
            null
        }
        (requireActivity() as? BaseActivity<*>)?.showLoadDialog("正在连接")
        getBleManager().connectDevice(device)
    }

    private fun checkBluetoothReady(): Boolean {
        // Permission is checked before adapter power, so at most one of the two dialogs is offered
        // per check.
        if (!hasBluetoothPermission()) {
            showPermissionDialog()
            return false
        }
        if (!isBluetoothEnabled()) {
            showBluetoothOffDialog()
            return false
        }
        return true
    }

    private fun hasBluetoothPermission(): Boolean {
        val ctx = context ?: return false
        // Every permission BleManager requires must be granted; a detached fragment counts as
        // lacking them.
        return BleManager.getRequiredPermissions().all {
            ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun isBluetoothEnabled(): Boolean {
        // A null default adapter means the phone has no Bluetooth, which is treated as switched
        // off.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

    private fun showPermissionDialog() {
        if (!isAdded) return
        // This guard avoids stacking dialogs; tipDialog is replaced only once the previous dialog
        // is no longer visible.
        if (tipDialog?.isShowing == true) return
        tipDialog = AlertBottomGuideDialog(requireActivity())
            .setTitle("打开蓝牙权限")
            .setIcon(R.drawable.icon_bluetooth_blue)
            .setMessage("搜索附近设备需要使用蓝牙权限，请开启蓝牙权限后继续。")
            .setOnConfirmClickListener {
                requestBluetoothPermission()
            }
        tipDialog?.show()
    }

    private fun showBluetoothOffDialog() {
        if (!isAdded) return
        if (tipDialog?.isShowing == true) return
        tipDialog = AlertBottomGuideDialog(requireActivity())
            .setTitle("打开蓝牙")
            .setIcon(R.drawable.icon_bluetooth_blue)
            .setMessage("搜索附近设备需要打开手机蓝牙，请开启蓝牙后继续。")
            .setOnConfirmClickListener {
                gotoBluetoothSettings()
            }
        tipDialog?.show()
    }

    private fun dismissTipDialog() {
        if (tipDialog?.isShowing == true) {
            tipDialog?.dismiss()
        }
    }

    private fun requestBluetoothPermission() {
        // Only a full grant closes the dialog and moves on, to a scan or the Bluetooth-off prompt.
        // Any denial leaves the current dialog in place.
        XXPermissions.with(this)
            .permission(PermissionLists.getBluetoothScanPermission())
            .permission(PermissionLists.getBluetoothConnectPermission())
            .interceptor(PermissionInterceptor())
            .description(PermissionDescription())
            .request { _, denied ->
                if (denied.isEmpty()) {
                    dismissTipDialog()
                    if (isBluetoothEnabled()) {
                        getBleManager().startScan(SCAN_DURATION_MS)
                    } else {
                        showBluetoothOffDialog()
                    }
                }
            }
    }

    private fun gotoBluetoothSettings() {
        // This catches the case where no activity can handle the settings intent.
        try {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (e: Exception) {
            AppUtil.toastMessage("打开蓝牙设置失败")
        }
    }

    private fun initData() {
        getBleManager().addBleListener(object : XiaoMianBleManager.SimpleXiaoMianBleListener() {
            override fun onDeviceFound(device: BluetoothDevice, rssi: Int, name: String?) {
                // This filter is stricter than parseSnFromDevice: the name must start with the
                // prefix, not merely contain it.
                if (name == null || !name.startsWith("LZ-OTA")) return
                mAdapter.addDevice(device)
            }

            override fun onConnected(device: BluetoothDevice?) {
                // Connection state is recorded for any connect, but the dialog and navigation are
                // handled only when this page started the connect.
                isDeviceConnected = true
                connectedSn = pendingConnectSn
                if (isConnecting) {
                    isConnecting = false
                    (activity as? BaseActivity<*>)?.dismissLoadDialog()
                    navigateListener?.invoke()
                }
            }

            override fun onDisconnected() {
                isDeviceConnected = false
                // Clearing the SN makes the next Next click connect again.
                connectedSn = null
            }

            override fun onError(message: String) {
                // Errors outside a connect started here are ignored.
                if (isConnecting) {
                    isConnecting = false
                    (activity as? BaseActivity<*>)?.dismissLoadDialog()
                    ToastUtils.show(message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Scanning stops when the fragment is destroyed so it does not outlive the page.
        getBleManager().stopScan()
    }
}
