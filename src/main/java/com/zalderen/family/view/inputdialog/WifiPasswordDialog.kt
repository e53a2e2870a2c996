package com.zalderen.family.view.inputdialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zalderen.family.databinding.DialogWifiPasswordInputBinding

/**
 * 输入 WiFi 密码的弹窗；确定时把输入的密码原样交给回调。
 */
class WifiPasswordDialog(context: Context) : BscBaseInputDialog(context) {

    private lateinit var binding: DialogWifiPasswordInputBinding
    private var confirmCallBack: ((String) -> Unit)? = null

    override fun createContentView(): View {
        binding = DialogWifiPasswordInputBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initContent(contentView: View) {
        binding.btnConfirm.setOnClickListener {
            confirmCallBack?.invoke(binding.editWifiPassword.text?.toString() ?: "")
        }
    }

    fun setConfirmCallBack(callBack: (String) -> Unit) {
        confirmCallBack = callBack
    }
}
