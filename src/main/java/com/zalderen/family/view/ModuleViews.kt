package com.zalderen.family.view

import android.view.View
import android.widget.TextView

/**
 * AiHealthModuleBaseView 在各状态下可点击的控件，交给列表调用方设置点击事件。
 */
sealed class ModuleViews(val rightActionLl: View) {

    /** 开始监测：右侧操作入口 */
    class StartMonitoringViews(rightActionLl: View) : ModuleViews(rightActionLl)

    /** 暂无记录：右侧入口，以及“提醒TA”按钮和“已提醒”标记 */
    class NoRecordViews(
        rightActionLl: View,
        val remindActionTv: TextView?,
        val remindedTv: TextView?,
    ) : ModuleViews(rightActionLl)

    /** 查看数据(主)：右侧查看入口 */
    class CheckDataMainViews(rightActionLl: View) : ModuleViews(rightActionLl)
}
