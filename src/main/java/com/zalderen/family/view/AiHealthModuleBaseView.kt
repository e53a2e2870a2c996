package com.zalderen.family.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalderen.family.bean.HealthLevel
import com.zalderen.family.bean.HealthModuleType
import java.time.LocalDate

/**
 * AI健康模块卡片：标题栏（图标、标题、标签、风险点、上报时间、右侧操作）下面是内容区。
 * 内容区是 ConstraintLayout，由列表按模块类型填入数据项；“暂无记录”状态改为显示提示与提醒按钮。
 */
class AiHealthModuleBaseView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val iconIv = ImageView(context)
    private val titleTv = text(16f, Color.BLACK)
    private val tagTv = text(10f, Color.parseColor("#B2BC12"))
    private val riskDot = View(context)
    private val reportTimeTv = text(12f, Color.parseColor("#8C8C8C"))
    private val rightActionLl = LinearLayout(context)
    private val rightActionTv = text(12f, Color.parseColor("#636363"))
    private val contentLayout = ConstraintLayout(context)
    private val noRecordLl = LinearLayout(context)
    private val noDataHintTv = text(13f, Color.parseColor("#8C8C8C"))
    private val remindActionTv = text(13f, Color.BLACK)
    private val remindedTv = text(13f, Color.parseColor("#8C8C8C"))
    private val monthTv = text(12f, Color.parseColor("#8C8C8C"))

    init {
        orientation = VERTICAL
        setPadding(dp(16), dp(14), dp(16), dp(14))

        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(iconIv, LayoutParams(dp(24), dp(24)))
        header.addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dp(6) })
        tagTv.setPadding(dp(4), dp(1), dp(4), dp(1))
        tagTv.background = round(Color.parseColor("#F8FAEC"), dp(4).toFloat())
        header.addView(tagTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dp(6) })
        riskDot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#D50000"))
        }
        header.addView(riskDot, LayoutParams(dp(6), dp(6)).apply { marginStart = dp(4) })
        header.addView(View(context), LayoutParams(0, 1, 1f))
        header.addView(reportTimeTv)
        rightActionLl.gravity = Gravity.CENTER_VERTICAL
        rightActionLl.addView(rightActionTv)
        rightActionLl.addView(text(12f, Color.parseColor("#636363")).apply { text = " >" })
        header.addView(rightActionLl, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dp(8) })
        addView(header)

        contentLayout.id = View.generateViewId()
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12) })

        noRecordLl.gravity = Gravity.CENTER_VERTICAL
        noRecordLl.addView(noDataHintTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        remindActionTv.setPadding(dp(12), dp(6), dp(12), dp(6))
        remindActionTv.background = round(Color.parseColor("#D6DC67"), dp(14).toFloat())
        remindActionTv.text = "提醒TA测量"
        remindedTv.text = "已提醒"
        noRecordLl.addView(remindActionTv)
        noRecordLl.addView(remindedTv)
        addView(noRecordLl, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12) })

        monthTv.text = "以上为本月数据统计"
        addView(monthTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(8) })

        setModuleTag(null)
        setRiskDot(null)
        clearContent()
        setState(AiHealthModuleState.CheckData)
    }

    private fun text(sizeSp: Float, color: Int) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(color)
    }

    private fun round(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun setTitle(title: String?) {
        titleTv.text = title
    }

    fun setIcon(iconRes: Int) {
        iconIv.setImageResource(iconRes)
    }

    /** 为空时隐藏 */
    fun setReportTime(reportTime: String?) {
        reportTimeTv.text = reportTime
        reportTimeTv.visibility = if (reportTime.isNullOrEmpty()) GONE else VISIBLE
    }

    /** 标题旁的小标签，为空时隐藏 */
    fun setModuleTag(tag: String?) {
        tagTv.text = tag
        tagTv.visibility = if (tag.isNullOrEmpty()) GONE else VISIBLE
    }

    /** 风险等级为风险时在标题旁显示红点 */
    fun setRiskDot(level: HealthLevel?) {
        riskDot.visibility = if (level?.isRisk == true) VISIBLE else GONE
    }

    /**
     * 按状态切换卡片：
     * - 开始监测：内容区显示占位项，可监测时右侧显示操作文案；
     * - 查看数据(主)：右侧“查看详情”；查看数据：无右侧入口；
     * - 暂无记录：隐藏内容区，显示无数据提示，以及“提醒TA”按钮或“已提醒”。
     */
    fun setState(
        state: AiHealthModuleState,
        isMe: Boolean = false,
        actionText: String? = null,
        noDataHint: String? = null,
        selectedDate: LocalDate? = null,
        isReminded: Boolean = false,
        remindText: String? = null,
        remindRecords: List<*>? = null,
        showMonitorButton: Boolean = true,
        moduleType: HealthModuleType? = null,
    ) {
        val noRecord = state == AiHealthModuleState.NoRecord
        contentLayout.visibility = if (noRecord) GONE else VISIBLE
        noRecordLl.visibility = if (noRecord) VISIBLE else GONE
        when (state) {
            AiHealthModuleState.StartMonitoring -> {
                rightActionTv.text = actionText ?: "开始监测"
                rightActionLl.visibility = if (isMe && showMonitorButton) VISIBLE else GONE
            }
            AiHealthModuleState.CheckDataMain, AiHealthModuleState.NoRecord -> {
                rightActionTv.text = "查看详情"
                rightActionLl.visibility = VISIBLE
            }
            AiHealthModuleState.CheckData -> rightActionLl.visibility = GONE
        }
        if (noRecord) {
            noDataHintTv.text = noDataHint ?: "暂无记录"
            remindActionTv.text = remindText ?: "提醒TA测量"
            remindActionTv.visibility = if (isReminded) GONE else VISIBLE
            remindedTv.visibility = if (isReminded) VISIBLE else GONE
        }
    }

    /** 当前状态下可点击的控件；查看数据状态没有 */
    fun getModuleViews(state: AiHealthModuleState): ModuleViews? = when (state) {
        AiHealthModuleState.StartMonitoring -> ModuleViews.StartMonitoringViews(rightActionLl)
        AiHealthModuleState.NoRecord -> ModuleViews.NoRecordViews(rightActionLl, remindActionTv, remindedTv)
        AiHealthModuleState.CheckDataMain -> ModuleViews.CheckDataMainViews(rightActionLl)
        AiHealthModuleState.CheckData -> null
    }

    /** 加入内容区；子 View 用 ConstraintLayout.LayoutParams 定位 */
    fun addContentView(view: View) {
        contentLayout.addView(view)
    }

    fun clearContent() {
        contentLayout.removeAllViews()
        monthTv.visibility = GONE
    }

    /** 内容区下方显示月度说明 */
    fun addMonthText() {
        monthTv.visibility = VISIBLE
    }
}
