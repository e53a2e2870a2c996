package com.zalderen.family.view.inputdialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalderen.family.R
import com.zalderen.family.util.AppUtil

/**
 * 添加/修改场景名称的输入弹窗；确定时把去掉首尾空格的名称交给回调，空名称只提示不回调。
 */
class AddCustomSceneDialog(context: Context) : BscBaseInputDialog(context) {

    private lateinit var tvDialogName: TextView
    private lateinit var editSceneName: EditText
    private var confirmCallBack: ((String) -> Unit)? = null

    override fun createContentView(): View =
        LayoutInflater.from(context).inflate(R.layout.dialog_add_custom_scene, null, false)

    override fun initContent(contentView: View) {
        tvDialogName = contentView.findViewById<View>(R.id.tv_dialog_name) as TextView
        editSceneName = contentView.findViewById<View>(R.id.edit_scene_name) as EditText
        contentView.findViewById<View>(R.id.btn_confirm)?.setOnClickListener {
            val name = editSceneName.text.toString().trim()
            if (name.isEmpty()) {
                AppUtil.toastMessage("请输入场景名称")
            } else {
                confirmCallBack?.invoke(name)
            }
        }
    }

    fun setDialogName(name: String) {
        tvDialogName.text = name
    }

    fun setConfirmCallBack(callBack: (String) -> Unit) {
        confirmCallBack = callBack
    }
}
