/*
 * Shows the details of one device, passed in as the serialized "deviceInfo" intent extra, and lets
 * the user rename its scene, start a network change or unbind it. On creation it reads the extra,
 * fetches the device's property list and fills the name, serial, status and network rows from
 * those properties, indexed by property code. Renames and unbinds are sent to the server and
 * announced to the rest of the app through EventBus messages. A "DEVICE_BIND_SUCCESS" event
 * fetches the properties again. deviceInfo must be set in initView before any request or click
 * handler reads it.
 */
package com.zalderen.family.activity.physicalsigns

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import com.zalderen.family.R
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.DeviceDetailInfoBean
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.constant.DeviceProperty
import com.zalderen.family.databinding.ActivityPhysicalDeviceDetailBinding
import com.zalderen.family.extensionfun.getXMStatus
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.view.dialog.AlertBottomGuideDialog
import com.zalderen.family.view.inputdialog.AddCustomSceneDialog
import org.greenrobot.eventbus.EventBus

class PhysicalDeviceDetailActivity :
    BaseActivity<ActivityPhysicalDeviceDetailBinding>() {
    /**
     * Starts as the device's show name and is replaced after a successful rename, so the network
     * screen always receives the latest scene name.
     */
    private lateinit var deviceName: String
    /**
     * Set once in initView; every request and handler reads it, so nothing may touch it before
     * initView runs.
     */
    private lateinit var deviceInfo: DeviceInfo
    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalDeviceDetailBinding {
        return ActivityPhysicalDeviceDetailBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.header.tvTitle.text = "设备详情"
        // The cast throws if the extra is missing or is not a DeviceInfo, so callers must always
        // supply it.
        deviceInfo = intent.getSerializableExtra("deviceInfo") as DeviceInfo
        deviceName = deviceInfo.theDeviceShowName()
        // The detail rows are filled only when this response arrives; until then they keep their
        // layout defaults.
        requestDeviceInfo(deviceInfo)
        addHeaderIcon(R.drawable.icon_service_white_bg) { gotoService() }
        binding.btnUnbind.setOnClickListener {
            showTipDialog()
        }
    }

    private fun showTipDialog() {
        // The reference is kept so both button listeners can dismiss the same dialog.
        val dialog = AlertBottomGuideDialog(this).setTitle("温馨提示")
        dialog.setIcon(R.drawable.icon_logo_tip)
            .setMessage("是否解除绑定设备？\n解绑后，设备将从当前账号中移除。 ")
            .setButtonText("确认解绑").setCancelClickListener {
                dialog.dismiss()
            }
            .setOnConfirmClickListener {
                unbindDevice(deviceInfo)
                dialog.dismiss()
            }
        dialog.show()
    }

    private fun unbindDevice(deviceInfo: DeviceInfo) {
        // Sends the current user id and a one-element list holding this device's id.
        NetworkManager.getInstance().post(
            "abodeapi/iot/user-device/unbind-user-device",
            mapOf(
                "userId" to DataCache.getInstance().userId,
                "deviceIds" to listOf(deviceInfo.deviceId)
            ),
            Boolean::class.javaObjectType,
            object : NetworkManager.ApiCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    // The UI work is posted to the main thread, and the event lets other screens
                    // drop the device before finish closes this one.
                    runOnUiThread {
                        dismissLoadDialog()
                        EventBus.getDefault().post(MessageEvent("DEVICE_UNBIND_SUCCESS"))
                        AppUtil.toastMessage("设备解绑成功")
                        finish()
                    }
                }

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

    private fun requestDeviceInfo(deviceInfo: DeviceInfo) {
        // With no family selected (id 0 or below), no request is made and the rows stay empty.
        if (DataCache.getInstance().familyId <= 0) return
        NetworkManager.getInstance().postList(
            "abodeapi/iot/user-device/get-device-property",
            hashMapOf<String, Any>("deviceId" to deviceInfo.deviceId),
            DeviceDetailInfoBean::class.java,
            object : NetworkManager.ApiCallback<List<DeviceDetailInfoBean>> {
                /**
                 * 请求成功回调
                 */
                override fun onSuccess(data: List<DeviceDetailInfoBean>) {
                    initDeviceDetail(data)
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    AppUtil.toastMessage(t.message)
                }

            })
    }

    private fun initDeviceDetail(data: List<DeviceDetailInfoBean>) {
        // If two entries share a propertyCode, associateBy keeps the later one, so lookups below
        // see only the last value for each code.
        val map = data.associateBy { it.propertyCode }
        binding.tvDeviceName.text = deviceInfo.deviceTypeName ?: ""
        binding.infoItemScene.setValueText(deviceName)
        binding.infoItemDeviceSn.setValueText(deviceInfo.deviceSn)
        // A missing usage-status property clears the row by passing null, rather than leaving
        // stale text.
        map[DeviceProperty.XM.XM_USAGE_STATUS.code]
            ?.let { binding.infoItemCurrentStatus.setValueText(it.getXMStatus()) }
            ?: binding.infoItemCurrentStatus.setValueText(null)

        // The defaults mean offline. Only an online-status value of exactly "1" switches to
        // online; "0", null or a missing property all stay offline.
        var icon = R.drawable.icon_wifi_offline
        var color = R.color.health_color_abnormal
        if (map[DeviceProperty.GENERAL.ONLINE_STATUS.code]?.propertyValue == "1") {
            icon = R.drawable.icon_wifi_online
            color = R.color.health_color_normal
        }
        // A missing wifi_name gives an empty string, which is used both in the row and in the
        // dialog text below.
        val networkName = map["wifi_name"]?.propertyValue ?: ""
        binding.infoItemCurrentNetwork.setValueText(networkName)
        // The icon and the value text get the same colour, so both show online or offline
        // together.
        binding.infoItemCurrentNetwork.initInfoIcon {
            setImageResource(icon)
            setColorFilter(resources.getColor(color, null))
        }
        binding.infoItemCurrentNetwork.setValueColor(resources.getColor(color, null))

        // The listeners are set again on each reload, replacing the earlier ones, so a reload
        // after a bind does not stack handlers.
        binding.infoItemScene.setOnClickListener {
            showUpdateSceneDialog()
        }
        // 设置当前网络弹窗
        binding.infoItemCurrentNetwork.setOnClickListener {
            val dialog = AlertBottomGuideDialog(this)
            val builder = SpannableStringBuilder()
            // A size of 16 with dip set to true means 16dp. It is applied last, from sizeStart (0)
            // to the end, so both colour runs share the size.
            val sizeSpan = AbsoluteSizeSpan(16, true)
            // The builder is still empty, so sizeStart is 0.
            val sizeStart = builder.length
            val span1 = ForegroundColorSpan(ColorUtil.parseColor("#B2bc12"))
            var start = builder.length
            builder.append("当前网络：$networkName \n")
            // With networkName "Home", this run covers "当前网络：Home \n", so the first colour ends
            // exactly where the second text starts.
            builder.setSpan(span1, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val span2 = ForegroundColorSpan(ColorUtil.parseColor("#000000"))
            start = builder.length
            builder.append("更换后，设备将暂时断开当前网络，并连接至新的 Wi-Fi。 ")
            builder.setSpan(span2, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            builder.setSpan(sizeSpan, sizeStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Wraps a fixed copy of the styled text, so the dialog gets the text as built here.
            val spannedString = SpannedString(builder)
            dialog.setTitle("是否更换网络").setIcon(R.drawable.icon_physical_update_wifi)
                .setMessage(spannedString).setButtonText("更换网络")
                .setOnConfirmClickListener {
                    val intent = Intent(this, PhysicalUpdateNetworkActivity::class.java)
                    intent.putExtra("deviceSn", deviceInfo.deviceSn)
                    intent.putExtra("sceneName", deviceName)
                    // A missing bluetooth_name property is sent as an empty string, never as null.
                    intent.putExtra("bluetoothName",map["bluetooth_name"]?.propertyValue?:"")
                    startActivity(intent)
                    dialog.dismiss()
                }.setCancelClickListener {
                    dialog.dismiss()
                }
            dialog.show()
        }

    }

    private fun showUpdateSceneDialog() {
        // The dialog is shown before the callback is set; the callback receives the name the user
        // entered.
        val dialog = AddCustomSceneDialog(this)
        dialog.setDialogName("修改场景")
        dialog.show()
        dialog.setConfirmCallBack {
            // The scene row and deviceName change only after the server accepts the name; on error
            // the dialog stays open with a toast.
            saveDeviceProperties(it) {
                deviceName = it
                binding.infoItemScene.setValueText(it)
                dialog.dismiss()
            }
        }
    }

    /**
     * Runs block first, then posts "DEVICE_UPDATE_INFO", so this screen is updated before other
     * listeners are told.
     */
    private fun saveDeviceProperties(deviceNickname: String, block: () -> Unit) {
        NetworkManager.getInstance().post(
            "abodeapi/iot/user-device/save-device-info",
            mapOf(
                "deviceId" to deviceInfo.deviceId,
                "deviceNickname" to deviceNickname,
            ), String::class.java,
            object : NetworkManager.ApiCallback<String> {
                /**
                 * 请求成功回调
                 */
                override fun onSuccess(data: String) {
                    block.invoke()
                    EventBus.getDefault().post(MessageEvent("DEVICE_UPDATE_INFO"))
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                }

                override fun onFailure(t: Throwable) {
                    AppUtil.toastMessage(t.message)
                }
            }
        )
    }

    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        // A bind event from elsewhere fetches the properties again and rebuilds the rows and
        // listeners.
        if (event?.identifier == "DEVICE_BIND_SUCCESS") {
            requestDeviceInfo(deviceInfo)
        }
    }
}
