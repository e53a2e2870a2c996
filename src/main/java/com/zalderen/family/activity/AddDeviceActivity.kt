/*
 * Binds a device of type QINGLING_RADAR_SLEEP to the current user by scanning its code. Tapping
 * llDeviceItemSleep requests camera and media-image permissions, and only a full grant starts the
 * HMS scanner. The scanner's raw result comes back through onActivityResult and is posted as the
 * device serial. A loading dialog covers the bind call, and the screen closes only after binding
 * succeeds.
 */
package com.zalderen.family.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.databinding.ActivityAddDeviceBinding
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.ScanHelper
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

class AddDeviceActivity : BaseActivity<ActivityAddDeviceBinding>() {

    /**
     * Must match the code checked in onActivityResult; results arriving under any other code are
     * ignored.
     */
    private val REQUEST_CODE_SCAN = 100

    private var mScanHelper: ScanHelper?=null

    override fun getViewBinding(inflater: LayoutInflater): ActivityAddDeviceBinding =
        ActivityAddDeviceBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.header.run {
                tvTitle.text = "添加设备"
            }
        binding.llDeviceItemSleep.run {
            setOnClickListener {
                requestPermission()
            }
        }

    }

    private fun requestPermission() {
        XXPermissions.with(this)
            .permission(PermissionLists.getCameraPermission())
            .permission(PermissionLists.getReadMediaImagesPermission())
            .request { _, denied ->
                if (denied.isEmpty()) {//有权限
                    startScan()
                }
            }
    }

    private fun startScan(){
        // The scan types are combined with bitwise or, so a code in any listed 1D or 2D format is
        // accepted.
        val options = HmsScanAnalyzerOptions.Creator()
            .setHmsScanTypes(
                HmsScan.QRCODE_SCAN_TYPE or
                        HmsScan.DATAMATRIX_SCAN_TYPE or
                        HmsScan.PDF417_SCAN_TYPE or
                        HmsScan.EAN8_SCAN_TYPE or
                        HmsScan.EAN13_SCAN_TYPE or
                        HmsScan.ITF_SCAN_TYPE or
                        HmsScan.UPCCODE_A_SCAN_TYPE or
                        HmsScan.UPCCODE_E_SCAN_TYPE or
                        HmsScan.CODE39_SCAN_TYPE or
                        HmsScan.CODE93_SCAN_TYPE or
                        HmsScan.CODABAR_SCAN_TYPE or
                        HmsScan.CODE128_SCAN_TYPE or
                        HmsScan.AZTEC_SCAN_TYPE
            )
            .create()

        ScanUtil.startScan(this, REQUEST_CODE_SCAN, options)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan or a result without data falls through without binding.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // 从Intent中获取扫码结果
            val hmsScan = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
            // A missing SCAN_RESULT extra leaves the screen unchanged.
            hmsScan?.let {
                // 获取扫描结果的原始值
                val deviceNo = it.originalValue
                // 调用绑定设备方法
                bindDevice(deviceNo)
            }
        }
    }

    private fun bindDevice(deviceNo: String) {
        val manager=NetworkManager.getInstance()
        val params=HashMap<String,Any?>()
        // The scanned text is sent unchanged as deviceSn; userId comes from DataCache and may be
        // null, which the Any? map allows.
        params["deviceSn"] = deviceNo
        params["deviceTypeCode"] = DeviceTypeCodes.QINGLING_RADAR_SLEEP.code
        params["userId"] = DataCache.getInstance().userId
        // Each of the three callbacks dismisses this dialog.
        showLoadDialog("处理中...")
        manager.post("abodeapi/iot/user-device/bind-user-device",params,DeviceInfo::class.java,
            object :NetworkManager.ApiCallback<DeviceInfo> {
                override fun onSuccess(data: DeviceInfo?) {
                    // On success the dialog, toast and finish run on the UI thread, returning the
                    // user to the previous screen.
                    runOnUiThread {
                        dismissLoadDialog()
                        AppUtil.toastMessage("设备绑定成功")
                        finish()
                    }
                }

                // On error or failure the screen stays open with the message shown, so the user
                // can tap and scan again.
                override fun onError(code: Int, message: String?) {
                    dismissLoadDialog()
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    dismissLoadDialog()
                    AppUtil.toastMessage(t.message)
                }

            })
    }



}
