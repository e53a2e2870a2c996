/*
 * Bottom sheet showing a GPS warning with an avatar, number, time and nickname. The constructor
 * inflates dialog_bottom_gps_warning into the contentContainer supplied by CustomBottomDialog,
 * caches its views, wires the close icon to dismiss and makes the dialog cancelable. Each setter
 * fills one view and returns the dialog, so callers chain setters before showing it. Views that
 * are never set keep whatever the layout defines.
 */
package com.zalderen.family.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalderen.family.R
import com.zalderen.family.extensionfun.msTimeFormat
import com.zalderen.family.util.AppUtil
import com.zalderen.family.view.CustomBottomDialog

/**
 * GPS告警对话框
 */
class GpsWarningDialog(val activity: Activity) : CustomBottomDialog(activity) {

    /**
     * Views are looked up once in init, so every setter writes straight to the inflated layout.
     */
    private val tvTitle: TextView
    private val tvMessage: TextView
    private val ivMemberAvatar: ImageView
    private val tvNumber: TextView
    private val tvTime: TextView
    private val tvName: TextView
    private val btnConfirm: TextView

    init {
        // 使用自定义内容视图
        val customView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_gps_warning, contentContainer, false)
        tvTitle = customView.findViewById(R.id.tvTitle)
        tvMessage = customView.findViewById(R.id.tvMessage)
        ivMemberAvatar = customView.findViewById(R.id.iv_member_avatar)
        tvNumber = customView.findViewById(R.id.tv_number)
        tvTime = customView.findViewById(R.id.tv_time)
        tvName = customView.findViewById(R.id.tv_name)
        btnConfirm = customView.findViewById(R.id.btn_confirm)
        customView.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        setContentView(customView)
        setCancelable(true)
    }

    fun setTitle(title: String): GpsWarningDialog {
        tvTitle.text = title
        return this
    }

    fun setMessage(message: String): GpsWarningDialog {
        tvMessage.text = message
        return this
    }

    fun setNumber(number: String): GpsWarningDialog {
        // Number, time and nickname each get a fixed Chinese label prefix, so an empty argument
        // still shows the label.
        tvNumber.text = "编号：$number"
        return this
    }

    fun setTime(time: Long): GpsWarningDialog {
        // time is a millisecond value turned into text by the msTimeFormat extension before the
        // label is prepended.
        tvTime.text = "时间：${time.msTimeFormat()}"
        return this
    }

    fun setName(name: String): GpsWarningDialog {
        tvName.text = "昵称：$name"
        return this
    }

    fun setMemberAvatar(avatarUrl: String): GpsWarningDialog {
        // Image loading is handed to AppUtil.loadHeader, with the dialog's activity as context.
        AppUtil.loadHeader(activity, avatarUrl, ivMemberAvatar)
        return this
    }
    
    fun setConfirmClick(confirmClick: () -> Unit): GpsWarningDialog {
        // A second call replaces the listener. The callback runs before the dialog is dismissed.
        btnConfirm.setOnClickListener {
            confirmClick()
            dismiss()
        }
        return this
    }
}
