/*
 * Turns health report records into a RecyclerView list of module cards, one AiHealthModuleBean per
 * card, and shows shimmer skeleton rows while loading. updateWithRecords or addWithRecords runs
 * convertData, which builds beans through createBeanFromRecord. The result then goes through
 * setNewData or addNewData, which rebuild healthConfigMap with initConfigData before the list is
 * refreshed. Later calls such as updateDeviceStatus, updateRemindData, updateLatestGlucoseValue
 * and updatePhysicalSigns change beans in place and refresh only the affected row.
 * onBindViewHolder picks a display state for each bean and fills the card with views built in
 * code, using filterItems or getPlaceholderItems and the grid helpers. The fields isMainMode,
 * selectedDate, deviceStatusMap, glucoseCoreTitle and healthConfigMap are shared by every row, so
 * a change to any of them affects how every row binds.
 */
package com.zalderen.family.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.activity.HealthDescriptionsActivity
import com.zalderen.family.bean.AiHealthModuleBean
import com.zalderen.family.bean.DetectRemindBean
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.EcgItem
import com.zalderen.family.bean.EcgReport
import com.zalderen.family.bean.HealthCalendarMonthDetail
import com.zalderen.family.bean.HealthLevel
import com.zalderen.family.bean.HealthModuleType
import com.zalderen.family.bean.HealthValuesDailyStatisticsBean
import com.zalderen.family.bean.HealthValuesDailyStatisticsScoreRange
import com.zalderen.family.constant.DeviceBindStatus
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.constant.HealthTypeCodess
import com.zalderen.family.constant.RemindTypes
import com.zalderen.family.extensionfun.getXMStatusName
import com.zalderen.family.extensionfun.isToday
import com.zalderen.family.extensionfun.parseDouble
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ColorUtil
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.HealthModuleOrderManager
import com.zalderen.family.util.ShimmerDurationKeeper
import com.zalderen.family.view.AiHealthDataItemView
import com.zalderen.family.view.AiHealthModuleBaseView
import com.zalderen.family.view.AiHealthModuleState
import com.zalderen.family.view.ModuleViews
import com.zalderen.family.view.ShadowCardView
import com.facebook.shimmer.ShimmerFrameLayout
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.cos

/**
 * AI 健康模块列表适配器。
 *
 * 加载态用 ShimmerFrameLayout 骨架屏，数据加载后替换为真实内容。
 */
class AiHealthModuleAdapter(data: MutableList<AiHealthModuleBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids: every real row uses TYPE_DATA, and each skeleton type picks its own layout in
     * onCreateViewHolder, where any unknown value falls back to the sleep skeleton.
     */
    companion object {
        /** 加载时展示的骨架项数量 */
        private const val SKELETON_COUNT = 4

        private const val TYPE_DATA = 0
        private const val TYPE_SKELETON_SCAN = 1
        private const val TYPE_SKELETON_ECG = 2
        private const val TYPE_SKELETON_GLUCOSE = 3
        private const val TYPE_SKELETON_SLEEP = 4

        /** 当天从该小时起视为睡眠报告已就绪 */
        private const val SLEEP_REPORT_READY_HOUR = 12
    }

    /**
     * Replaced whole by setNewData, appended to by addNewData and reordered by moveItem; the
     * partial update methods change the beans inside it in place, so a bean reference held
     * elsewhere sees those changes.
     */
    var data: MutableList<AiHealthModuleBean> = data
        private set

    /**
     * Uses the device's local clock, for example false at 11:59 and true at 12:00; it is read only
     * during bind and remind lookup, so a row shows the new result only once it is rebound.
     */
    private fun isSleepReportReady(): Boolean = LocalTime.now().hour >= SLEEP_REPORT_READY_HOUR

    /**
     * Invoked on a tap anywhere on the card, with the bean bound last to that holder;
     * onBindModuleViews runs on every bind where getModuleViews returns non-null, and onStartDrag
     * runs on a long press in main mode.
     */
    var onItemClick: ((AiHealthModuleBaseView, AiHealthModuleBean) -> Unit)? = null
    var onBindModuleViews: ((AiHealthModuleBaseView, AiHealthModuleBean, ModuleViews) -> Unit)? =
        null
    var onStartDrag: ((RecyclerView.ViewHolder) -> Unit)? = null

    /** 加载态：为 true 时展示骨架屏 */
    var isLoading = false

    /**
     * 设置首页加载态。
     *
     * - true：显示骨架屏。
     * - false：替换为真实内容，最小骨架时长由 [ShimmerDurationKeeper] 保证。
     */
    fun setLoadingState(loading: Boolean) {
        // Entering loading is the only transition that triggers a full refresh, because
        // getItemCount and getItemViewType switch to skeleton rows; a repeated true only restarts
        // the keeper's timer, and false while not loading does nothing.
        if (loading && !isLoading) {
            isLoading = true
            durationKeeper?.startLoading()
            notifyDataSetChanged()
        } else if (loading && isLoading) {
            // 已在加载态，重新开始计时
            durationKeeper?.startLoading()
        } else if (!loading && isLoading) {
            finishLoadingWithMinDuration()
        }
    }

    /** 最小骨架时长保持器 */
    private var durationKeeper: ShimmerDurationKeeper? = null

    /**
     * Until the adapter is attached the keeper is null, so any loading change made before then
     * switches content immediately without a minimum skeleton time.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        durationKeeper = ShimmerDurationKeeper(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Nulling the keeper after release makes finishLoadingWithMinDuration take its direct path
        // if it is called after detach.
        durationKeeper?.release()
        durationKeeper = null
    }

    /**
     * initConfigData must run before the refresh, because filterItems reads
     * healthConfigMap[type]!! for every data row it binds.
     */
    private fun setNewData(newData: MutableList<AiHealthModuleBean>) {
        data = newData
        initConfigData()
        loadingState()
    }

    /**
     * Appends to the existing list, so positions of rows already shown stay the same; the config
     * map is still rebuilt because convertData may have changed isMainMode.
     */
    private fun addNewData(newData: List<AiHealthModuleBean>) {
        data.addAll(newData)
        initConfigData()
        loadingState()
    }

    /**
     * Whether new data arrives during loading or not, it ends in a full refresh, either at once or
     * after the keeper's minimum duration.
     */
    private fun loadingState() {
        if (isLoading) finishLoadingWithMinDuration() else notifyDataSetChanged()
    }

    /**
     * 通过 durationKeeper 保证骨架展示最小时长后切换到真实内容。
     *
     * durationKeeper 为 null 时直接切换。
     */
    private fun finishLoadingWithMinDuration() {
        // Reading the field once lets the null check and the later call use the same keeper
        // instance.
        val keeper = durationKeeper
        if (keeper == null) {
            isLoading = false
            notifyDataSetChanged()
            return
        }
        // isLoading is checked again inside the callback because setLoadingState(true) or a direct
        // switch can run before the minimum duration ends; the check stops a second full refresh
        // after loading has already been cleared.
        keeper.finishWithMinDuration {
            if (isLoading) {
                isLoading = false
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 用 records 替换模块数据。
     *
     * @param records 监测记录列表
     * @param isMe 当前是否为「我的」
     * @param isMainMode true = 首页模式（按排序生成全部首页模块）；false = 详情页模式
     * @param selectedDate 当前选中日期
     * @param monthDetails 月度日期详情
     */
    fun updateWithRecords(
        records: List<EcgReport>?,
        isMe: Boolean,
        isMainMode: Boolean = true,
        selectedDate: LocalDate?,
        monthDetails: List<HealthCalendarMonthDetail>? = null
    ) {
        // convertData also sets the adapter-wide isMainMode and selectedDate, so one call in
        // detail mode changes how every row binds afterwards, not only the new ones.
        val newData = convertData(records, isMe, isMainMode, selectedDate, monthDetails)
        setNewData(newData)
    }

    /**
     * 把 records 转换后的模块追加到现有 data 末尾。
     *
     * 与 [updateWithRecords] 的差异：
     * - [updateWithRecords] = 替换整个 data 列表
     * - [addWithRecords] = 仅追加、保留已加载的内容
     */
    fun addWithRecords(
        records: List<EcgReport>?,
        isMe: Boolean,
        isMainMode: Boolean = true,
        selectedDate: LocalDate?,
        monthDetails: List<HealthCalendarMonthDetail>? = null
    ) {
        val newData = convertData(records, isMe, isMainMode, selectedDate, monthDetails)
        addNewData(newData)
    }

    private fun convertData(
        records: List<EcgReport>?,
        isMe: Boolean,
        isMainMode: Boolean,
        selectedDate: LocalDate?,
        monthDetails: List<HealthCalendarMonthDetail>? = null
    ): MutableList<AiHealthModuleBean> {
        // These fields are read by initConfigData, resolveModuleTime and onBindViewHolder, so they
        // are set before any bean is created.
        this.isMainMode = isMainMode
        this.selectedDate = selectedDate
        // With the title cleared, initConfigData falls back to the mode default, which is 日平均血糖 in
        // main mode and 当前血糖 otherwise.
        this.glucoseCoreTitle = null // 重置核心血糖标题，避免旧标题残留
        this.riskSourceEvents = monthDetails ?: emptyList()
        val result = mutableListOf<AiHealthModuleBean>()

        // 首页模式按模块排序生成全部首页模块（每种取第一条匹配记录）；
        // 详情模式保持 records 原顺序。
        if (isMainMode) {
            // Main mode makes one bean for every home type, even without a record, and drops
            // records of other types; among several records of one type only the first is used.
            // Example: records [ECG a, ECG b] give an ECG bean built from a and a SCAN bean with
            // no data.
            HealthModuleType.entries.filter { it.showOnHome }.let { HealthModuleOrderManager.sortTypes(it) }
                .forEach { type ->
                    val record = records?.firstOrNull { it.detectionTypeCode == type.code }
                    result.add(createBeanFromRecord(type, record, isMe))
                }
        } else {
            // Detail mode makes one bean per record in input order, skips records whose code has
            // no HealthModuleType, and keeps repeated types as separate rows.
            records?.forEach { report ->
                val type = HealthModuleType.fromCode(report.detectionTypeCode)
                if (type != null) {
                    result.add(createBeanFromRecord(type, report, isMe))
                }
            }
        }
        return result
    }

    /**
     * displayTime already carries the label prefix; timestamp is the millisecond value after the
     * seconds conversion and any end-of-day adjustment.
     */
    private data class ModuleTimeInfo(
        val displayTime: String,
        val timestamp: Long,
    )

    /**
     * 统一的时间解析与展示格式化。
     *
     * - 秒级时间戳转为毫秒，0 取当前时间；指定 overrideDate 时取该日 23:59:59。
     * - 首页物理体征的非今日数据显示为当天的 23:59:59。
     * - 生成对应的时间 Label。
     */
    private fun resolveModuleTime(
        type: HealthModuleType,
        detectionTime: Long,
        isMainMode: Boolean,
        overrideDate: LocalDate? = null,
    ): ModuleTimeInfo {
        // 1. 兼容秒级时间戳与 0
        var rawTime = detectionTime
        /**
         * A given overrideDate replaces detectionTime completely, so its value is ignored.
         */
        if (overrideDate != null) {
            rawTime =
                overrideDate.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli()
        } else if (rawTime in 1L until 10_000_000_000L) {
            // Positive values below ten billion are read as seconds, for example 1_700_000_000
            // becomes 1_700_000_000_000 ms; larger values and negative ones are used unchanged as
            // milliseconds.
            rawTime *= 1000L
        } else if (rawTime == 0L) {
            // Zero means there is no time, so the current moment is shown instead.
            rawTime = System.currentTimeMillis()
        }

        // 2. 计算数据真实日期
        val dataDate = Instant.ofEpochMilli(rawTime).atZone(ZoneId.systemDefault()).toLocalDate()

        // 3. 首页物理体征：非今日数据展示当天的 23:59:59
        if (overrideDate != null) {
            // 已使用目标日期的 23:59:59
        } else {
            // Only the home physical-signs card is moved to the end of its own day. Example: data
            // from yesterday 08:15 is shown as yesterday 23:59, while data from today keeps its
            // real time.
            val isHomePhysicalSigns = isMainMode && type == HealthModuleType.PHYSICAL_SIGNS
            if (isHomePhysicalSigns && !dataDate.isToday()) {
                rawTime =
                    dataDate.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant()
                        .toEpochMilli()
            }
        }

        // 4. 生成 Label（详情页血糖和首页物理体征使用「更新时间」，其余为「报告时间」）
        val isUpdateTime = (!isMainMode && (type == HealthModuleType.GLUCOSE_MONTH || type == HealthModuleType.GLUCOSE)) || (isMainMode && type == HealthModuleType.PHYSICAL_SIGNS)
        val timeLabel = if (isUpdateTime) "更新时间：" else "报告时间："

        // 5. 最终格式化输出
        val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            .format(Date(rawTime))

        return ModuleTimeInfo("$timeLabel$formattedTime", rawTime)
    }

    /** 统一计算行动文案。 */
    private fun resolveActionText(
        type: HealthModuleType,
        isMe: Boolean,
        hasData: Boolean,
        dataDate: LocalDate?,
        deviceStatusCode: String? = null,
        hasPhysicalSignsDevice: Boolean? = null,
    ): String {
        // A special action is chosen only for rows with no data, on today's date, for the user's
        // own account; every other case ends in 查看记录. dataDate is read only when hasData is false.
        if (!hasData && dataDate!!.isToday() && isMe) {
            if (type == HealthModuleType.PHYSICAL_SIGNS) {
                // Only an explicit false gives 绑定设备; a null value, meaning the device list is not
                // yet known, is treated like having a device.
                return when (hasPhysicalSignsDevice) {
                    false -> "绑定设备"
                    else -> "查看记录"
                }
            }
            if (type == HealthModuleType.ECG || type == HealthModuleType.SCAN) return "开始监测"
            // createBeanFromRecord passes no status code, so the first text depends on what
            // fromCode returns for null; updateDeviceStatus computes it again later with the real
            // code.
            return when (DeviceBindStatus.fromCode(deviceStatusCode)) {
                DeviceBindStatus.UNBOUND -> "绑定设备"
                DeviceBindStatus.UNAUTHORIZED -> "授权设备"
                else -> "查看记录"
            }
        }
        return "查看记录"
    }

    private fun createBeanFromRecord(
        type: HealthModuleType,
        record: EcgReport?,
        isMe: Boolean
    ): AiHealthModuleBean {
        // record?.id.toString() turns a missing record into the text "null", because Kotlin's
        // toString on a null receiver returns that string.
        val bean = AiHealthModuleBean(
            type = type,
            title = type.title,
            iconRes = type.iconRes,
            receiveLogId = record?.receiveLogId ?: 0,
            id = record?.id.toString(),
            isMe = isMe
        )
        bean.noDataHint = type.noDataHint
        bean.noDataRemindedHint = type.noDataRemindedHint

        // A record with an empty healthDataList is handled exactly like a missing record.
        if (record == null || record.healthDataList.isEmpty()) {
            bean.hasData = false
            bean.actionText = resolveActionText(type, isMe, false, selectedDate)
            return bean
        }

        bean.hasData = true
        bean.dataList = record.healthDataList

        // detectionTime is read directly as milliseconds here; with hasData true,
        // resolveActionText always returns 查看记录, so this date does not change the result.
        val detectionDate = Instant.ofEpochMilli(record.detectionTime).atZone(ZoneId.systemDefault()).toLocalDate()
        bean.actionText = resolveActionText(type, isMe, true, detectionDate)

        // 报告时间与 Label
        val timeInfo = resolveModuleTime(type, record.detectionTime, isMainMode)
        bean.reportTime = timeInfo.displayTime
        bean.reportTimeMillis = timeInfo.timestamp

        return bean
    }

    /**
     * 根据模块类型与设备状态返回当前应激活的提醒类型：
     *  - 扫脸 / ECG：直接取对应类型
     *  - 睡眠：设备未绑定 → 提醒绑定；否则报告就绪后 → 检查设备
     *  - 血糖（含月视图）：设备未授权或未绑定 → 提醒授权；否则 → 检查设备
     *  - 物理体征：提醒绑定
     *
     * 无激活提醒时返回 null。
     */
    fun resolveActiveRemindType(type: HealthModuleType): String? = when (type) {
        // The when has no else branch, so it must list every HealthModuleType; a new module type
        // needs a branch here and in dispatchModuleContent and initConfigData.
        HealthModuleType.SCAN -> RemindTypes.FACE_SCAN.type
        HealthModuleType.ECG -> RemindTypes.ECG.type
        // The sleep status comes from deviceStatusMap; before updateDeviceStatus has run the map
        // is empty and the lookup passes null to fromCode.
        HealthModuleType.SLEEP -> when (DeviceBindStatus.fromCode(deviceStatusMap[DeviceTypeCodes.QINGLING_RADAR_SLEEP.code])) {
            DeviceBindStatus.UNBOUND -> RemindTypes.SLEEP_DEVICE_BIND.type
            else ->
                // 睡眠报告未就绪时不提醒
                if (!isSleepReportReady()) null else RemindTypes.SLEEP_DEVICE_CHECK.type
        }
        HealthModuleType.GLUCOSE, HealthModuleType.GLUCOSE_MONTH -> when (DeviceBindStatus.fromCode(deviceStatusMap[DeviceTypeCodes.SINO_ICAN_CGM.code])) {
            DeviceBindStatus.UNAUTHORIZED, DeviceBindStatus.UNBOUND -> RemindTypes.GLUCOSE_DEVICE_AUTH.type
            else -> RemindTypes.GLUCOSE_DEVICE_CHECK.type
        }
        HealthModuleType.PHYSICAL_SIGNS -> RemindTypes.SINO_VITALS_BIND.type
    }

    /** 根据 [resolveActiveRemindType] 返回的类型取模块提醒列表中对应的 [DetectRemindBean]。 */
    fun resolveActiveRemind(bean: AiHealthModuleBean): DetectRemindBean? {
        // Returns null both when the type has no active remind and when remindList is null or has
        // no entry of that type.
        val targetType = resolveActiveRemindType(bean.type) ?: return null
        return bean.remindList?.firstOrNull { it.type == targetType }
    }

    /** 提醒按钮文案，按提醒类型区分。 */
    private fun remindActionText(remindType: String?): String = when (remindType) {
        // Any other value falls through to 提醒TA测量, including the face-scan, ECG and glucose-check
        // types and null.
        RemindTypes.SLEEP_DEVICE_BIND.type -> "提醒TA绑定"
        RemindTypes.GLUCOSE_DEVICE_AUTH.type -> "提醒TA授权"
        RemindTypes.SLEEP_DEVICE_CHECK.type -> "提醒TA检查设备"
        RemindTypes.SINO_VITALS_BIND.type -> "提醒TA绑定"
        else -> "提醒TA测量"
    }

    /** 设备状态缓存，供 onBindViewHolder 使用。 */
    private var deviceStatusMap: Map<String, String> = emptyMap()

    /** 月度日期详情 */
    private var riskSourceEvents: List<HealthCalendarMonthDetail> = emptyList()

    /** 当前选中的日期 */
    var selectedDate: LocalDate? = null

    /** 主页模式 */
    var isMainMode: Boolean = false

    /** 核心血糖标题；为空时按模式取默认值。 */
    private var glucoseCoreTitle: String? = null

    /**
     * 设置设备状态数据。
     * 根据设备状态更新无数据模块的 actionText，并通知刷新。
     */
    fun updateDeviceStatus(deviceStatusMap: Map<String, String>) {
        // The map is stored even when the method returns early, so later binds and
        // resolveActiveRemindType still see the new statuses.
        this.deviceStatusMap = deviceStatusMap
        if (data.isEmpty() || deviceStatusMap.isEmpty()) return
        data.forEachIndexed { index, bean ->
            val statusCode = when (bean.type) {
                // Only these three types read a status, and each reads a different device code;
                // GLUCOSE_MONTH and the other types get null and are left alone.
                HealthModuleType.SLEEP -> deviceStatusMap[DeviceTypeCodes.QINGLING_RADAR_SLEEP.code]
                HealthModuleType.GLUCOSE -> deviceStatusMap[DeviceTypeCodes.SINO_ICAN_CGM.code]
                HealthModuleType.PHYSICAL_SIGNS -> deviceStatusMap[DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code]
                else -> null
            }
            // Rows that have data keep their action text. Rows of other accounts get no new text
            // but are still refreshed, so a changed sleep binding status shows up in the hint and
            // buttons.
            if (statusCode != null && !bean.hasData) {
                if (bean.isMe) {
                    // physicalDevices null gives a null flag, which resolveActionText treats as
                    // having a device.
                    bean.actionText = resolveActionText(
                        bean.type, true, false, selectedDate, statusCode,
                        hasPhysicalSignsDevice = bean.physicalDevices?.isNotEmpty(),
                    )
                }
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 把提醒列表按类型分配到对应模块的 remindList。
     */
    fun updateRemindData(reminds: List<DetectRemindBean>?) {
        if (reminds.isNullOrEmpty()) return
        data.forEachIndexed { index, bean ->
            val matched = reminds.filter { remind -> moduleTypeOfRemindType(remind.type) == bean.type }
            // The matched list replaces any earlier remindList, and beans with no match keep their
            // old one. GLUCOSE_MONTH beans never match, because glucose remind types map only to
            // GLUCOSE.
            if (matched.isNotEmpty()) {
                bean.remindList = matched.toMutableList()
                notifyItemChanged(index)
            }
        }
    }

    private fun moduleTypeOfRemindType(type: String?): HealthModuleType? = when (type) {
        RemindTypes.FACE_SCAN.type -> HealthModuleType.SCAN
        RemindTypes.ECG.type -> HealthModuleType.ECG
        RemindTypes.SLEEP_DEVICE_CHECK.type, RemindTypes.SLEEP_DEVICE_BIND.type -> HealthModuleType.SLEEP
        RemindTypes.GLUCOSE_DEVICE_CHECK.type, RemindTypes.GLUCOSE_DEVICE_AUTH.type -> HealthModuleType.GLUCOSE
        RemindTypes.SINO_VITALS_BIND.type -> HealthModuleType.PHYSICAL_SIGNS
        else -> null
    }

    /**
     * 拖拽后移动位置，并通过 notifyItemMoved 同步动画。
     * 仅主页模式生效。
     */
    fun moveItem(from: Int, to: Int) {
        // Reordering is ignored in detail mode. With equal positions nothing is changed and no
        // move is reported.
        if (!isMainMode) return
        if (from == to) return
        // Remove and then insert shifts the rows between the two positions. Example: moving from 1
        // to 3 turns [A,B,C,D] into [A,C,D,B].
        val moved = data.removeAt(from)
        data.add(to, moved)
        notifyItemMoved(from, to)
    }

    /**
     * 血糖局部刷新：按当日统计的最后一条更新【当前血糖】，并更新【最高/最低血糖】。
     * 没有统计数据时只更新核心血糖标题。
     */
    fun updateLatestGlucoseValue(statsList: List<HealthValuesDailyStatisticsBean>?, bloodDate: LocalDate) {
        // selectedDate is updated before the early return, so the new date applies even when no
        // glucose row exists.
        selectedDate = bloodDate
        val glucoseBean = data.find { it.type == HealthModuleType.GLUCOSE } ?: return

        // Only the first statistics entry is used, and within it only its last daily point.
        val todayStats = statsList?.firstOrNull()
        val last = todayStats?.dayStatistics?.lastOrNull()
        if (todayStats == null || last == null) {
            // A null selectedDate counts as today. initConfigData then rebuilds the map only if
            // the title actually changed, and the glucose row rebinds with the new core name.
            glucoseCoreTitle = if (selectedDate?.isToday() ?: true) "当前血糖" else "日平均血糖"
            initConfigData()
            val glucosePosition = data.indexOfFirst { it.type == HealthModuleType.GLUCOSE }
            if (glucosePosition >= 0) notifyItemChanged(glucosePosition)
            return
        }

        val unit = todayStats.unit
        val normalMin = todayStats.normalMin
        val normalMax = todayStats.normalMax
        val scoreRangeList = todayStats.scoreRangeList
        // The bean's dataList is copied before editing, and replaced items are shallow copies, so
        // the old list and its items stay unchanged until the new list is assigned.
        val existingList = glucoseBean.dataList?.toMutableList() ?: mutableListOf()

        // 1. 核心血糖【当前血糖】：兼容「血糖-日检测」code
        val coreIndex = existingList.indexOfFirst {
            // Matches either of the two core codes, the same rule filterItems uses, so an item
            // stored under the detection code still fills the core slot.
            it.healthTypeCode == HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.code ||
                it.healthTypeCode == HealthTypeCodess.Glucose.BLOOD_GLUCOSE_DAILY_DETECTION.code
        }
        val coreItem: EcgItem
        if (coreIndex >= 0) {
            coreItem = shallowCopy(existingList[coreIndex])
            coreItem.healthTypeName = "当前血糖"
            coreItem.value = formatGlucoseValue(last.avgValue)
            // An empty unit from the statistics keeps the unit the item already had.
            coreItem.unit = if (unit.isEmpty()) coreItem.unit else unit
        } else {
            coreItem = EcgItem()
            coreItem.healthTypeCode = HealthTypeCodess.Glucose.BLOOD_GLUCOSE_DAILY_DETECTION.code
            coreItem.healthTypeName = "当前血糖"
            coreItem.value = formatGlucoseValue(last.avgValue)
            coreItem.unit = unit
        }
        applyGlucoseLevel(coreItem, last.avgValue, normalMin, normalMax, scoreRangeList)
        if (coreIndex >= 0) {
            existingList[coreIndex] = coreItem
        } else {
            // Insertion order does not affect display, because filterItems always arranges items
            // in the order of the config list.
            existingList.add(0, coreItem)
        }

        // 2. 最高/最低血糖
        updateGlucoseSlot(
            existingList, HealthTypeCodess.Glucose.DAILY_MAX_GLUCOSE.code, "最高血糖",
            last.maxValue, unit, normalMin, normalMax, scoreRangeList
        )
        // A maximum or minimum of zero adds no new slot, but an existing slot is still overwritten
        // with 0.0.
        updateGlucoseSlot(
            existingList, HealthTypeCodess.Glucose.DAILY_MIN_GLUCOSE.code, "最低血糖",
            last.minValue, unit, normalMin, normalMax, scoreRangeList
        )

        glucoseBean.dataList = existingList

        // 3. 拿到有效的当前血糖时切换为有数据
        val currentBgHasData = last.avgValue > 0.0
        // A zero or negative average does not switch a no-data row to having data, and a row that
        // already has data stays that way.
        if (!glucoseBean.hasData && currentBgHasData) {
            glucoseBean.hasData = true
            glucoseBean.actionText = resolveActionText(glucoseBean.type, glucoseBean.isMe, true, selectedDate)
        }

        // 仅当模块有数据时才局部刷新
        if (glucoseBean.hasData) {
            // A row without data is not refreshed here; only its stored list is replaced, and it
            // keeps showing placeholders until something rebinds it.
            val glucosePosition = data.indexOfFirst { it.type == HealthModuleType.GLUCOSE }
            if (glucosePosition >= 0) notifyItemChanged(glucosePosition)
        }
    }

    /**
     * 更新血糖子项（最高/最低血糖）。
     * - 已有同 code 项：复制后更新数值与单位。
     * - 不存在同 code 项：仅当数值 > 0 时新增。
     */
    private fun updateGlucoseSlot(
        list: MutableList<EcgItem>,
        code: String,
        name: String,
        value: Double,
        unit: String,
        normalMin: String,
        normalMax: String,
        scoreRangeList: List<HealthValuesDailyStatisticsScoreRange>?,
    ) {
        // An existing slot is updated whatever the value, while a missing slot is created only for
        // values above zero.
        val index = list.indexOfFirst { it.healthTypeCode == code }
        val item: EcgItem? = if (index >= 0) {
            val copy = shallowCopy(list[index])
            copy.value = formatGlucoseValue(value)
            copy.unit = if (unit.isEmpty()) copy.unit else unit
            copy
        } else if (value > 0.0) {
            val newItem = EcgItem()
            newItem.healthTypeCode = code
            newItem.healthTypeName = name
            newItem.value = formatGlucoseValue(value)
            newItem.unit = unit
            newItem
        } else {
            null
        }
        if (item == null) return
        applyGlucoseLevel(item, value, normalMin, normalMax, scoreRangeList)
        if (index >= 0) {
            list[index] = item
        } else {
            list.add(item)
        }
    }

    /** 按正常范围设置偏离方向，并按 scoreRangeList 设置等级。 */
    private fun applyGlucoseLevel(
        item: EcgItem,
        value: Double,
        normalMin: String,
        normalMax: String,
        scoreRangeList: List<HealthValuesDailyStatisticsScoreRange>?,
    ) {
        // Empty or non-numeric bounds give null, and the deviation direction then keeps its
        // earlier value.
        val min = normalMin.toDoubleOrNull()
        val max = normalMax.toDoubleOrNull()
        // Bounds that do not parse skip the direction. A value inside the range clears the
        // direction. Example: with range 3.9–10.0, the value 11.2 is
        // marked "high".
        if (min != null && max != null) {
            item.deviationDirection = if (value > max) "high" else if (value < min) "low" else ""
        }
        // The first range containing the value wins, with both ends included. Example: for ranges
        // [3.9,7.8] and [7.8,10.0], the value 7.8 takes the first. If no range matches, the level
        // fields keep the values copied from the source item.
        scoreRangeList?.firstOrNull { value >= it.scoreMin && value <= it.scoreMax }?.let {
            item.levelCode = it.levelCode
            item.levelColor = it.levelColor
            item.levelName = it.levelName
        }
    }

    /**
     * Rounds to one decimal, for example 5.66 becomes "5.7"; the default locale can make the
     * decimal separator a comma.
     */
    private fun formatGlucoseValue(value: Double): String = String.format(Locale.getDefault(), "%.1f", value)

    /**
     * 用接口返回的设备与报告数更新物理体征模块：
     * - 今日：有设备即有数据
     * - 历史日期：有报告数即有数据
     */
    fun updatePhysicalSigns(
        devices: List<DeviceInfo?>?,
        recordCountMap: Map<Int, Int>,
        selectedDate: LocalDate,
    ) {
        // The date is stored before the early return, so it applies even when there is no
        // physical-signs row.
        this.selectedDate = selectedDate
        val psBean = data.find { it.type == HealthModuleType.PHYSICAL_SIGNS } ?: return
        // A null device list is stored as an empty list, and null entries inside it are dropped.
        psBean.physicalDevices = devices?.filterNotNull().orEmpty()
        psBean.reportCount = recordCountMap
        val today = selectedDate.isToday()
        // For today, data means at least one device; for past days, it means at least one report
        // count. The check below then also requires devices in both cases.
        psBean.hasData = if (today) {
            devices?.isNotEmpty() == true
        } else {
            recordCountMap.isNotEmpty()
        }
        // 没有设备时视为无数据
        val hasDevices = devices?.isNotEmpty() == true
        if (psBean.hasData && !hasDevices) psBean.hasData = false
        // Whenever report counts exist, today included, the time is fixed to the selected day's
        // 23:59:59; with no data, reportTime keeps its previous value.
        if (psBean.hasData && recordCountMap.isNotEmpty()) {
            val timeInfo = resolveModuleTime(HealthModuleType.PHYSICAL_SIGNS, 0L, isMainMode, selectedDate)
            psBean.reportTime = timeInfo.displayTime
            psBean.reportTimeMillis = timeInfo.timestamp
        } else if (psBean.hasData && selectedDate.isToday()) {
            // The current time in milliseconds is above the seconds bound and falls on today, so
            // resolveModuleTime leaves it unchanged apart from formatting.
            val timeInfo = resolveModuleTime(HealthModuleType.PHYSICAL_SIGNS, System.currentTimeMillis(), isMainMode)
            psBean.reportTime = timeInfo.displayTime
            psBean.reportTimeMillis = timeInfo.timestamp
        }
        psBean.actionText = resolveActionText(
            HealthModuleType.PHYSICAL_SIGNS,
            psBean.isMe,
            psBean.hasData,
            selectedDate,
            hasPhysicalSignsDevice = hasDevices,
        )

        // 局部刷新物理体征卡片
        val psPosition = data.indexOfFirst { it.type == HealthModuleType.PHYSICAL_SIGNS }
        if (psPosition >= 0) notifyItemChanged(psPosition)
    }

    /**
     * 物理体征今日内容：按设备生成场景卡片，每行 2 个；无设备时显示一张空场景卡片。
     */
    private fun setupPhysicalSignsTodayContent(
        moduleView: AiHealthModuleBaseView,
        bean: AiHealthModuleBean,
        devices: List<DeviceInfo>,
    ) {
        val ctx = moduleView.context
        // Both branches test the same emptiness, so the empty scene card appears whenever the list
        // is empty, whatever the date.
        if (if (selectedDate!!.isToday()) devices.isEmpty() else devices.isEmpty()) {
            val parent = LinearLayout(ctx)
            parent.id = View.generateViewId()
            parent.orientation = LinearLayout.HORIZONTAL
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            parent.layoutParams = lp
            // isHaveDevice false means the card gets no status icon, unit or arrow, and on past
            // days the name is shown without the 当日报告 suffix.
            val scene = createPhysicalSignsCard(ctx, "场景", "--", isHaveDevice = false)
            // Zero width with weight 1 lets a single card fill the whole row, and two cards split
            // it evenly.
            val cardLp = LinearLayout.LayoutParams(0, AppUtil.dip2px(ctx, 60f), 1f)
            scene.layoutParams = cardLp
            parent.addView(scene)
            moduleView.addContentView(parent)
            return
        }

        // Example: five devices give rows of 2, 2 and 1; the last card has no margins and
        // stretches across the full row.
        val chunks = devices.chunked(2)
        var previous: LinearLayout? = null
        for (chunk in chunks) {
            val row = LinearLayout(ctx)
            row.id = View.generateViewId()
            row.orientation = LinearLayout.HORIZONTAL
            val rowLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )
            // The first row is pinned to the top of the content area, and each later row sits 6dp
            // below the previous one, which is why every row gets a generated id.
            if (previous == null) {
                rowLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                rowLp.topToBottom = previous.id
                rowLp.topMargin = AppUtil.dip2px(ctx, 6f)
            }
            rowLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            rowLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            row.layoutParams = rowLp

            for (i in chunk.indices) {
                val device = chunk[i]
                val scene = physicalSceneName(device)
                val status = physicalSceneStatus(device)
                val card = createPhysicalSignsCard(ctx, scene, status)
                val cardLp = LinearLayout.LayoutParams(0, AppUtil.dip2px(ctx, 60f), 1f)
                // 3dp on the inner side of each card of a pair adds up to a 6dp gap; a card alone
                // in its row gets no margin.
                if (i == 0 && chunk.size > 1) {
                    cardLp.rightMargin = AppUtil.dip2px(ctx, 3f)
                } else if (i == 1) {
                    cardLp.leftMargin = AppUtil.dip2px(ctx, 3f)
                }
                card.layoutParams = cardLp
                // deviceInfoClick is a no-op lambda unless the caller replaces it.
                card.setOnClickListener {
                    deviceInfoClick(bean, device)
                }
                row.addView(card)
            }
            moduleView.addContentView(row)
            previous = row
        }
    }

    /**
     * Blank strings are skipped the same way as nulls, so the fallback order is nickname, type
     * name, serial number and then 未知场景.
     */
    private fun physicalSceneName(device: DeviceInfo): String {
        return device.deviceNickname?.takeIf { it.isNotEmpty() }
            ?: device.deviceTypeName?.takeIf { it.isNotEmpty() }
            ?: device.deviceSn?.takeIf { it.isNotEmpty() }
            ?: "未知场景"
    }

    private fun physicalSceneStatus(device: DeviceInfo): String {
        return device.getXMStatusName()
    }

    /**
     * The layout is chosen by the adapter's selectedDate, not by the caller. Today's card shows
     * the device status with an optional Wi-Fi icon; other days show 当日报告 with a count and the
     * unit 份.
     */
    private fun createPhysicalSignsCard(context: Context, name: String, status: String?, isHaveDevice:Boolean=true): View {
        val colorRes = sceneStatusColor(status)
        if (selectedDate?.isToday() == true) {
            val root = ConstraintLayout(context)
            root.setBackgroundResource(R.drawable.bg_f8f9f8_8)
            val padding = AppUtil.dip2px(context, 10f)
            root.setPadding(padding, padding, padding, padding)

            val tvName = TextView(context)
            tvName.id = View.generateViewId()
            val nameLp = ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            // 宽度占满剩余空间，右侧为箭头留出位置
            nameLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            nameLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            nameLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // The 35dp end margin keeps the name text clear of the 16dp arrow pinned to the right
            // edge.
            nameLp.marginEnd = AppUtil.dip2px(context, 35f)
            tvName.layoutParams = nameLp

            tvName.text = name
            tvName.textSize = 11f
            tvName.maxLines = 1
            tvName.ellipsize = TextUtils.TruncateAt.END
            tvName.setTextColor(ColorUtil.parseColor("#000000"))
            root.addView(tvName)

            val tvStatus = TextView(context)
            tvStatus.id = View.generateViewId()
            val tvStatusLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            tvStatusLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            tvStatusLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tvStatus.layoutParams = tvStatusLp
            tvStatus.text = status
            tvStatus.textSize = 16f
            tvStatus.typeface = Typeface.DEFAULT_BOLD
            // Only the 空闲 status text takes the status color; all other text stays black.
            if (status == "空闲") {
                tvStatus.setTextColor(colorRes)
            } else {
                tvStatus.setTextColor(ColorUtil.parseColor("#000000"))
            }
            root.addView(tvStatus)

            // The status icon exists only for 离线 and 使用中, and it is tinted with the same color
            // that sceneStatusColor gives that status.
            if(isHaveDevice) {
                // 状态图标（离线/使用中）
                val statusIconRes = when (status) {
                    "空闲" -> null
                    "离线" -> R.drawable.icon_wifi_offline
                    "使用中" -> R.drawable.icon_wifi_online
                    else -> null
                }
                statusIconRes?.let {
                    val iconStatus = AppCompatImageView(context)
                    iconStatus.setImageResource(it)
                    iconStatus.setColorFilter(colorRes)
                    val iconStatusLp = ConstraintLayout.LayoutParams(
                        AppUtil.dip2px(context, 14f), AppUtil.dip2px(context, 14f)
                    )
                    iconStatusLp.topToTop = tvStatus.id
                    iconStatusLp.bottomToBottom = tvStatus.id
                    iconStatusLp.startToEnd = tvStatus.id
                    iconStatusLp.marginStart = AppUtil.dip2px(context, 4f)
                    iconStatusLp.leftMargin = AppUtil.dip2px(context, 4f)
                    iconStatus.layoutParams = iconStatusLp
                    root.addView(iconStatus)
                }

                val ivArrow = AppCompatImageView(context)
                ivArrow.setImageResource(R.mipmap.icon_arrow_right_gray)
                val arrowLp = ConstraintLayout.LayoutParams(
                    AppUtil.dip2px(context, 16f), AppUtil.dip2px(context, 16f)
                )
                arrowLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                arrowLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                arrowLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                ivArrow.layoutParams = arrowLp
                root.addView(ivArrow)
            }

            return root
        } else {
            val root = ConstraintLayout(context)
            root.setBackgroundResource(R.drawable.bg_f8f9f8_8)
            val padding = AppUtil.dip2px(context, 10f)
            root.setPadding(padding, padding, padding, padding)

            val tvName = TextView(context)
            tvName.id = View.generateViewId()
            val nameLp = ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            nameLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            nameLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            nameLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            nameLp.marginEnd = AppUtil.dip2px(context, 35f)
            tvName.layoutParams = nameLp
            tvName.ellipsize = TextUtils.TruncateAt.END
            // Device cards on past days add 当日报告 to the name; the empty scene card keeps its name
            // as given.
            tvName.text = if (isHaveDevice) "${name}当日报告" else name
            tvName.textSize = 11f
            tvName.maxLines = 1
            tvName.setTextColor(ColorUtil.parseColor("#000000"))
            root.addView(tvName)

            val tvValue = TextView(context)
            tvValue.id = View.generateViewId()
            val valueLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            valueLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            valueLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tvValue.layoutParams = valueLp
            // A count of "0" is shown as --, so a device without reports looks the same as the
            // empty scene card.
            tvValue.text = if (status == "0") "--" else status
            tvValue.textSize = 16f
            tvValue.typeface = Typeface.DEFAULT_BOLD
            if (status == "空闲") {
                tvValue.setTextColor(colorRes)
            } else {
                tvValue.setTextColor(ColorUtil.parseColor("#000000"))
            }
            root.addView(tvValue)

            // The unit label and arrow are added only for real devices, so the empty card cannot
            // suggest that it can be tapped.
            if(isHaveDevice){
                val tvUnit = AppCompatTextView(context)
                val unitLp = ConstraintLayout.LayoutParams(
                    AppUtil.dip2px(context, 14f), AppUtil.dip2px(context, 14f)
                )
                unitLp.bottomToBottom = tvValue.id
                unitLp.startToEnd = tvValue.id
                unitLp.marginStart = AppUtil.dip2px(context, 4f)
                unitLp.leftMargin =  AppUtil.dip2px(context, 4f)
                tvUnit.layoutParams = unitLp
                tvUnit.text = "份"
                tvUnit.textSize = 8f
                val textColor =   tvUnit.resources.getColor(R.color.text_8c8c8c, null)
                tvUnit.setTextColor(textColor)
                root.addView(tvUnit)

                val ivArrow = AppCompatImageView(context)
                ivArrow.setImageResource(R.mipmap.icon_arrow_right_gray)
                val arrowLp = ConstraintLayout.LayoutParams(
                    AppUtil.dip2px(context, 16f), AppUtil.dip2px(context, 16f)
                )
                arrowLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                arrowLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                arrowLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                ivArrow.layoutParams = arrowLp
                root.addView(ivArrow)
            }

            return root
        }

    }

    /**
     * 物理体征非今日内容：每行 2 张卡片，显示设备名称与当日报告份数；无设备时回退为空场景卡片。
     */
    private fun setupPhysicalSignsHistoryContent(
        moduleView: AiHealthModuleBaseView,
        bean: AiHealthModuleBean,
    ) {
        // Devices come from the bean, not from a parameter, so history content shows whatever
        // updatePhysicalSigns stored last.
        val devices = bean.physicalDevices.orEmpty()
        if (devices.isEmpty()) {
            // This reuses the today builder with no devices; createPhysicalSignsCard still
            // branches on selectedDate, so a past day gets the history version of the empty card.
            setupPhysicalSignsTodayContent(moduleView, bean, emptyList())
            return
        }
        val ctx = moduleView.context
        val chunks = devices.chunked(2)
        var previous: LinearLayout? = null
        for (chunk in chunks) {
            val row = LinearLayout(ctx)
            row.id = View.generateViewId()
            row.orientation = LinearLayout.HORIZONTAL
            val rowLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )
            if (previous == null) {
                rowLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                rowLp.topToBottom = previous.id
                rowLp.topMargin = AppUtil.dip2px(ctx, 6f)
            }
            rowLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            rowLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            row.layoutParams = rowLp

            for (i in chunk.indices) {
                val device = chunk[i]
                val sceneName = physicalSceneName(device)
                // A device missing from reportCount gets 0, which its card shows as --.
                val count = bean.reportCount[device.deviceId] ?: 0
                val card = createPhysicalSignsCard(ctx, sceneName, count.toString())
                val cardLp = LinearLayout.LayoutParams(0, AppUtil.dip2px(ctx, 60f), 1f)
                if (i == 0 && chunk.size > 1) {
                    cardLp.rightMargin = AppUtil.dip2px(ctx, 3f)
                } else if (i == 1) {
                    cardLp.leftMargin = AppUtil.dip2px(ctx, 3f)
                }
                card.layoutParams = cardLp
                card.setOnClickListener {
                    deviceInfoClick(bean, device)
                }
                row.addView(card)
            }
            moduleView.addContentView(row)
            previous = row
        }
    }

    private fun setupPhysicalSignsLayout(
        moduleView: AiHealthModuleBaseView,
        bean: AiHealthModuleBean,
    ) {
        // A null selectedDate takes the history path.
        val isToday = selectedDate?.isToday() == true
        if (isToday) {
            setupPhysicalSignsTodayContent(moduleView, bean, bean.physicalDevices.orEmpty())
        } else {
            setupPhysicalSignsHistoryContent(moduleView, bean)
        }
    }

    /**
     * Every status other than the three listed gets red, and that includes the count strings
     * passed in by the history cards.
     */
    private fun sceneStatusColor(status: String?): Int {
        val colorCode = when (status) {
            "--" ->  "#8C8C8C"
            "使用中" -> "#71BD26"
            "空闲" -> "#FF9E00"
            else -> "#D62C2C"
        }
        return ColorUtil.parseColor(colorCode)
    }


    /**
     * Real rows are wrapped in a ShadowCardView that contains an AiHealthModuleBaseView; skeleton
     * rows are inflated from layouts and given margins that line them up with the cards' shadow
     * inset.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // 卡片样式：4dp 阴影、16dp 圆角
        val cardElevation = AppUtil.dip2px(context, 4f).toFloat()
        val cardRadius = AppUtil.dip2px(context, 16f).toFloat()
        // Example at density 3: elevation 12px and radius 48px, with (1 − cos45°) × 48 ≈ 14.06,
        // give vertical ceil(18 + 14.06) = 33 and horizontal ceil(12 + 14.06) = 27.
        val cardVerticalPadding = computeCardViewVerticalPadding(
            cardElevation, cardRadius, true
        )
        val cardHorizontalPadding = computeCardViewHorizontalPadding(
            cardElevation, cardRadius, true
        )
        val commonBottomMargin = AppUtil.dip2px(context, 4f)

        if (viewType == TYPE_DATA) {
            val cardView = ShadowCardView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // useCompatPadding adds padding inside the card for the shadow, and the
                    // negative top margin pulls each card up by that vertical amount so cards do
                    // not look spaced apart at the top.
                    topMargin = -cardVerticalPadding
                    bottomMargin = commonBottomMargin
                }
                radius = cardRadius
                this.cardElevation = cardElevation
                setCardBackgroundColor(Color.WHITE)
                useCompatPadding = true
                preventCornerOverlap = true
                setShadowColor(ColorUtil.parseColor("#000000"))
                setShadowAlpha(100)
                setShadowDyRatio(0.3f)
            }
            val moduleView = AiHealthModuleBaseView(context, null).also {
                cardView.addView(it)
            }
            return ViewHolder(cardView, moduleView)
        }

        // 骨架模式：按类型选择骨架布局，边距与卡片阴影对齐
        val skeletonLayoutRes = when (viewType) {
            // GLUCOSE and GLUCOSE_MONTH share one skeleton, and PHYSICAL_SIGNS reuses the scan or
            // sleep skeleton, as chosen in getItemViewType.
            TYPE_SKELETON_SCAN -> R.layout.item_ai_health_module_skeleton_scan
            TYPE_SKELETON_ECG -> R.layout.item_ai_health_module_skeleton_ecg
            TYPE_SKELETON_GLUCOSE -> R.layout.item_ai_health_module_skeleton_glucose
            TYPE_SKELETON_SLEEP -> R.layout.item_ai_health_module_skeleton_sleep
            else -> R.layout.item_ai_health_module_skeleton_sleep
        }
        val view = LayoutInflater.from(context).inflate(skeletonLayoutRes, parent, false)
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Horizontal margins equal the card's side shadow padding, and the bottom margin is
            // half the vertical padding plus 4dp; in the example above that is 33 / 2 + 12 = 28px.
            leftMargin = cardHorizontalPadding
            rightMargin = cardHorizontalPadding
            topMargin = 0
            bottomMargin = cardVerticalPadding / 2 + commonBottomMargin
        }
        return SkeletonViewHolder(view)
    }

    /**
     * 计算 CardView 在给定阴影与圆角下每边需要的纵向/横向 padding。
     */
    private fun computeCardViewVerticalPadding(
        elevation: Float, maxRadius: Float, addPaddingForCorners: Boolean,
    ): Int {
        // Vertical padding is ceil(1.5 × elevation + (1 − cos45°) × radius), the corner term being
        // included only when addPaddingForCorners is true; horizontal padding below uses 1 ×
        // elevation instead of 1.5.
        val cos45 =
            cos(Math.toRadians(45.0)).toFloat()
        return ceil(
            (1.5f * elevation + if (addPaddingForCorners) (1 - cos45) * maxRadius else 0f).toDouble()
        ).toInt()
    }

    private fun computeCardViewHorizontalPadding(
        elevation: Float, maxRadius: Float, addPaddingForCorners: Boolean,
    ): Int {
        val cos45 =
            cos(Math.toRadians(45.0)).toFloat()
        return ceil(
            (
                    elevation + if (addPaddingForCorners) (1 - cos45) * maxRadius else 0f).toDouble()
        ).toInt()
    }

    /**
     * Skeleton rows only start their shimmer and take no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SkeletonViewHolder) {
            // 启动骨架闪烁
            holder.shimmerLayout.startShimmer()
            return
        }

        // Any other holder type is left unbound.
        if (holder !is ViewHolder) return
        val bean = data[position]
        val moduleView = holder.moduleView

        // 标题：优先使用与模块 code 相同的数据项名称
        val moduleTitle = bean.dataList
            ?.firstOrNull { it.healthTypeCode == bean.type.code }
            ?.healthTypeName?.ifEmpty { null } ?: bean.title
        // The title comes from the data item whose code equals the module's own code, if its name
        // is not empty; otherwise bean.title is used.
        moduleView.setTitle(moduleTitle)
        // On today's date the glucose card always shows 血糖监测, whatever the data item is called.
        if (bean.type == HealthModuleType.GLUCOSE && selectedDate?.isToday() == true) {
            moduleView.setTitle("血糖监测")
        }
        moduleView.setIcon(bean.iconRes)
        // The home physical-signs card on a past day with no report counts hides its time, so a
        // time left over from an earlier date is not shown.
        if (bean.type == HealthModuleType.PHYSICAL_SIGNS && isMainMode && bean.reportCount.isEmpty() && selectedDate?.isToday() == false) {
            moduleView.setReportTime("")
        } else {
            moduleView.setReportTime(bean.reportTime)
        }
        // 状态决策
        val state = if (bean.hasData) {
            // Decision table: with data, main or detail view; without data on the user's own
            // account, StartMonitoring; without data on another account, NoRecord only for today
            // and StartMonitoring otherwise, which includes a null date.
            if (isMainMode) AiHealthModuleState.CheckDataMain else AiHealthModuleState.CheckData
        } else if (bean.isMe) {
            AiHealthModuleState.StartMonitoring
        } else {
            if (selectedDate?.isToday() == true) AiHealthModuleState.NoRecord else AiHealthModuleState.StartMonitoring
        }
        // 睡眠模块的设备绑定状态
        val sleepDeviceStatus = if (bean.type == HealthModuleType.SLEEP)
            // Only sleep rows get a status, so for every other type the monitor-button check
            // further down compares null with UNBOUND and the button stays visible.
            DeviceBindStatus.fromCode(deviceStatusMap[DeviceTypeCodes.QINGLING_RADAR_SLEEP.code])
        else null
        // 睡眠模块无数据提示按设备状态与报告就绪时间区分
        val sleepNoDataHint = if (bean.type == HealthModuleType.SLEEP) {
            // An unbound sleep device takes priority; after noon an empty day reads 暂无睡眠数据, and
            // before noon the type's own hint is kept.
            when {
                sleepDeviceStatus == DeviceBindStatus.UNBOUND -> "尚未绑定睡眠设备"
                isSleepReportReady() -> "暂无睡眠数据"
                else -> bean.noDataHint
            }
        } else bean.noDataHint
        // 仅「无记录」状态取激活提醒
        val activeRemind = if (state == AiHealthModuleState.NoRecord) resolveActiveRemind(bean) else null
        // Outside NoRecord there is no active remind, so isReminded is false and no remind records
        // are passed on.
        var remindType = activeRemind?.type
        if (remindType == null) {
            remindType = resolveActiveRemindType(bean.type)
        }

        // When the bean has no matching remind, the text comes from the module's active remind
        // type, so the button still matches the module and device state.
        val remindActionText =  remindActionText(remindType)

        // 睡眠设备未绑定时不显示监测按钮
        moduleView.setState(
            state = state,
            isMe = bean.isMe,
            actionText = bean.actionText,
            noDataHint = sleepNoDataHint,
            selectedDate = selectedDate,
            isReminded = activeRemind?.isReminded ?: false,
            remindText = remindActionText,
            remindRecords = activeRemind?.records,
            showMonitorButton = sleepDeviceStatus != DeviceBindStatus.UNBOUND,
            moduleType = bean.type,
        )

        // 「无需硬件」标签：仅首页扫脸模块展示
        moduleView.setModuleTag(
            if (isMainMode && bean.type == HealthModuleType.SCAN) "无需硬件" else null
        )

        // 风险标注（当前不计算风险等级）
        val riskLevel = computeRiskLevel(bean.type)

        // computeRiskLevel returns null, so every row receives a null risk level.
        moduleView.setRiskDot(riskLevel)

        // 按状态填充 content
        when (state) {
            // NoRecord and any other state leave the content area as it is here; only these two
            // branches clear and rebuild it.
            AiHealthModuleState.CheckDataMain, AiHealthModuleState.CheckData -> {
                setupContent(moduleView, bean)
            }

            AiHealthModuleState.StartMonitoring -> {
                setupPlaceholderContent(moduleView, bean)
            }

            else -> {}
        }

        // 点击事件交由调用方处理
        moduleView.getModuleViews(state)?.let { onBindModuleViews?.invoke(moduleView, bean, it) }
        // The listeners capture the bean bound now; after a move, the row is not rebound, so a tap
        // reports the bean that was bound to that holder.
        holder.itemView.setOnClickListener { onItemClick?.invoke(moduleView, bean) }

        // 长按拖拽排序（仅主页模式启用）
        holder.itemView.setOnLongClickListener {
            // Returning true consumes the long press in main mode so no click follows; in detail
            // mode the press is passed on.
            if (isMainMode) {
                onStartDrag?.invoke(holder)
                true
            } else {
                false
            }
        }
    }

    /**
     * While loading, the count is always four, whatever the size of data.
     */
    override fun getItemCount(): Int =
        if (isLoading) SKELETON_COUNT else data.size

    override fun getItemViewType(position: Int): Int {
        // Every position below SKELETON_COUNT must map to a type, so the sorted home list is
        // expected to hold at least four types when data has another size.
        if (!isLoading) return TYPE_DATA
        /*
         * 骨架顺序与数据顺序一致：
         * - data 数量等于骨架数量时，按 data 的模块顺序。
         * - 否则按首页模块的排序结果。
         */
        val type = if (data.size == SKELETON_COUNT) {
            data.map { it.type }[position]
        } else {
            HealthModuleOrderManager.sortTypes(HealthModuleType.entries.filter { it.showOnHome })[position]
        }
        return when (type) {
            HealthModuleType.SCAN -> TYPE_SKELETON_SCAN
            HealthModuleType.ECG -> TYPE_SKELETON_ECG
            HealthModuleType.SLEEP -> TYPE_SKELETON_SLEEP
            HealthModuleType.GLUCOSE, HealthModuleType.GLUCOSE_MONTH -> TYPE_SKELETON_GLUCOSE
            // The home physical-signs skeleton uses the scan layout; in detail mode it uses the
            // sleep layout.
            HealthModuleType.PHYSICAL_SIGNS -> if (isMainMode) TYPE_SKELETON_SCAN else TYPE_SKELETON_SLEEP
        }
    }

    /**
     * 按模块类型分发内容布局：
     * - 扫脸（SCAN）：3 列网格。
     * - 心电（ECG）：2 列网格。
     * - 睡眠/物理体征：前 2 项并排，其余 3 列。
     * - 血糖：首项全宽，其余 2 列。
     */
    private fun dispatchModuleContent(
        moduleView: AiHealthModuleBaseView,
        items: List<EcgItem>,
        type: HealthModuleType,
    ) {
        // filterItems returns one item per config entry, so layouts are fixed per type: six scan
        // items make two rows of 3, four ECG items make a 2×2 grid, and five sleep or
        // physical-signs items make 2 + 3.
        when (type) {
            HealthModuleType.SCAN -> {
                addGridItems(moduleView, items, 3, type)
            }

            HealthModuleType.ECG -> {
                addGridItems(moduleView, items, 2, type)
            }

            HealthModuleType.SLEEP -> {
                setupSleepContent(moduleView, items, type)
            }

            HealthModuleType.GLUCOSE, HealthModuleType.GLUCOSE_MONTH -> {
                setupGlucoseContent(moduleView, items, type)
            }

            HealthModuleType.PHYSICAL_SIGNS -> {
                setupSleepContent(moduleView, items, type)
            }
        }
    }


    /**
     * 填充有数据时的内容；首页物理体征使用设备卡片布局，其余按配置过滤后分发布局。
     */
    private fun setupContent(moduleView: AiHealthModuleBaseView, bean: AiHealthModuleBean) {
        // Clearing first keeps a recycled card from keeping the previous bean's children.
        moduleView.clearContent()
        if (isMainMode && bean.type == HealthModuleType.PHYSICAL_SIGNS) {
            setupPhysicalSignsLayout(moduleView, bean)
            return
        }
        // An empty or null dataList still gives a full list of placeholders, one per config field.
        val filteredItems = filterItems(bean.type, bean.dataList ?: emptyList())
        dispatchModuleContent(moduleView, filteredItems, bean.type)

    }

    /**
     * 按字段配置过滤并排序数据项，缺失的字段用 "--" 占位项补齐。
     * 单位优先使用数据项下发的，否则使用配置的默认单位。
     */
    private fun filterItems(type: HealthModuleType, items: List<EcgItem>): List<EcgItem> {
        // The !! requires initConfigData to have run; setNewData and addNewData make sure it does
        // before any refresh.
        val config = healthConfigMap[type]!!
        return config.map { (code, name, defaultUnit) ->
            // 血糖-日模块的核心项兼容「血糖-日检测」code
            val matched = items.firstOrNull {
                // A daily glucose card with only the detection code still fills the mean slot,
                // which is how updateLatestGlucoseValue's new core item is found.
                it.healthTypeCode == code || (type == HealthModuleType.GLUCOSE &&
                    code == HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.code &&
                    it.healthTypeCode == HealthTypeCodess.Glucose.BLOOD_GLUCOSE_DAILY_DETECTION.code)
            }
            if (matched != null) {
                var value = matched.value ?: ""
                val itemUnit = matched.unit ?: ""
                var unit: String = if (itemUnit.isNotEmpty()) itemUnit else defaultUnit
                // 有效睡眠时长按秒格式化，格式化后不再显示单位
                if (code == HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC.code) {
                    // Values that do not parse as a whole number throw in toLong; the exception is
                    // caught and the raw text is kept, with the item's or default unit.
                    value = try {
                        val formatted = DateUtils.formatSeconds(value.toLong())
                        unit = ""
                        formatted
                    } catch (e: Exception) {
                        e.printStackTrace()
                        value
                    }
                }
                // Working on a copy leaves bean.dataList untouched, which matters because
                // setupGlucoseContent later rewrites the value of the item it receives.
                val copy = shallowCopy(matched)
                var displayName = name
                // For the glucose core slot a non-empty server name, such as the 当前血糖 set by
                // updateLatestGlucoseValue, replaces the configured title.
                if (type == HealthModuleType.GLUCOSE && code == HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.code) {
                    if (matched.healthTypeName.isNotEmpty()) {
                        displayName = matched.healthTypeName
                    }
                }
                copy.healthTypeName = displayName
                copy.value = value
                copy.unit = unit
                copy
            } else {
                // Reaching this branch means no item carries this code, so resolveUnit always
                // returns the default unit here.
                createPlaceholder(name, resolveUnit(code, defaultUnit, items))
            }
        }
    }

    /**
     * 初始化各模块展示字段配置：Triple<字段 code, 展示名称, 默认单位>，列表顺序即展示顺序。
     */
    private fun initConfigData() {
        // The glucose config is the only part that depends on state, which is why the rebuild
        // check reads its first entry's title.
        val coreTitle  = glucoseCoreTitle  ?: if (isMainMode) "日平均血糖" else "当前血糖"
        // The map is built while it is empty, and rebuilt when the core glucose title in it
        // differs from the current one.
        if (healthConfigMap.isEmpty() ||
            healthConfigMap[HealthModuleType.GLUCOSE]?.firstOrNull()?.second != coreTitle
        ) {
            // associateWith over all entries gives every type a list, and the exhaustive when
            // makes a new enum value fail to compile until it is given a list.
            healthConfigMap = HealthModuleType.entries.associateWith { type ->
                when (type) {
                    HealthModuleType.SCAN -> listOf(
                        // code, 展示名称, 默认单位
                        Triple(HealthTypeCodess.AiFace.AIFACE_HR.code, "心率", "bpm"),
                        Triple(HealthTypeCodess.AiFace.AIFACE_HRV.code, "心率变异性", "ms"),
                        Triple(HealthTypeCodess.AiFace.AIFACE_RR.code, "呼吸频率", "bpm"),
                        Triple(HealthTypeCodess.AiFace.AIFACE_SPO2.code, "血氧饱和度", "%"),
                        Triple(HealthTypeCodess.AiFace.AIFACE_SBP.code, "收缩压", "mmHg"),
                        Triple(HealthTypeCodess.AiFace.AIFACE_DBP.code, "舒张压", "mmHg"),
                    )

                    HealthModuleType.ECG -> listOf(
                        Triple(HealthTypeCodess.Ecg.AVERAGE_HEART_RATE.code, "平均心率", "bpm"),
                        Triple(HealthTypeCodess.Ecg.HEART_RATEVARI_ABILITY.code, "心率变异性", "ms"),
                        Triple(HealthTypeCodess.Ecg.STRESS_INDEX.code, "心脏压力指数", ""),
                        Triple(HealthTypeCodess.Ecg.NEUROLOGICAL_BALANCE.code, "神经系统平衡度", ""),
                    )

                    HealthModuleType.PHYSICAL_SIGNS -> listOf(
                        Triple(HealthTypeCodess.XM.XM_REPORT_TOTAL_DURATION.code, "报告总时长", ""),
                        Triple(HealthTypeCodess.XM.XM_REPORT_SLEEP_EFFICIENCY.code, "睡眠效率", "%"),
                        Triple(
                            HealthTypeCodess.XM.XM_REPORT_AVG_HEART_RATE.code,
                            "平均心率",
                            "次/分钟"
                        ),
                        Triple(
                            HealthTypeCodess.XM.XM_REPORT_AVG_BREATH_RATE.code,
                            "平均呼吸率",
                            "次/分钟"
                        ),
                        Triple(HealthTypeCodess.XM.XM_REPORT_BODY_MOVE_COUNT.code, "体动次数", "次"),
                    )

                    HealthModuleType.SLEEP -> listOf(
                        Triple(HealthTypeCodess.Sleep.RS_SLEEP_SCORE.code, "睡眠综合质量", "分"),
                        Triple(HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC.code, "有效睡眠时长", ""),
                        Triple(HealthTypeCodess.Sleep.RS_HEART_RATE_AVG.code, "平均心率", "次/分钟"),
                        Triple(HealthTypeCodess.Sleep.RS_BREATH_RATE_AVG.code, "平均呼吸率", "次/分钟"),
                        Triple(HealthTypeCodess.Sleep.RS_BODY_MOVE_COUNT.code, "翻身次数", "次"),
                    )

                    // The core title must stay the first entry of this list, because both the
                    // rebuild check and the partial glucose update rely on that position.
                    HealthModuleType.GLUCOSE -> listOf(
                        Triple(
                            HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.code,
                            coreTitle,
                            "mmol/L"
                        ),
                        Triple(HealthTypeCodess.Glucose.DAILY_MAX_GLUCOSE.code, "最高血糖", "mmol/L"),
                        Triple(HealthTypeCodess.Glucose.DAILY_MIN_GLUCOSE.code, "最低血糖", "mmol/L"),
                    )

                    HealthModuleType.GLUCOSE_MONTH -> listOf(
                        Triple(
                            HealthTypeCodess.Glucose.MEAN_GLUCOSE.code,
                            "周期平均血糖",
                            "mmol/L"
                        ),
                        Triple(
                            HealthTypeCodess.Glucose.GLUCOSE_MANAGEMENT_INDEX.code,
                            "血糖管理指标",
                            "%"
                        ),
                        Triple(HealthTypeCodess.Glucose.GLUCOSE_CV.code, "变异系数", "%"),
                    )
                }
            }
        }
    }


    /**
     * 无数据时用占位项填充内容；首页物理体征使用设备卡片布局。
     */
    private fun setupPlaceholderContent(moduleView: AiHealthModuleBaseView, bean: AiHealthModuleBean) {
        // Clearing here, as in setupContent, drops views left from an earlier bind before the
        // placeholders are added.
        moduleView.clearContent()
        if (bean.type == HealthModuleType.PHYSICAL_SIGNS && isMainMode) {
            setupPhysicalSignsLayout(moduleView, bean)
            return
        }
        // Placeholders keep units from items already in dataList, so a no-data glucose card can
        // show units from an earlier update.
        dispatchModuleContent(moduleView, getPlaceholderItems(bean.type, bean.dataList), bean.type)
    }

    /**
     * 创建数据项 View 并填充标题、数值、单位与颜色。
     */
    private fun createDataItemView(
        context: Context,
        item: EcgItem,
        viewId: Int,
        moduleType: HealthModuleType,
    ): AiHealthDataItemView {
        // The level is worked out once and decides the value color, and for glucose whether the
        // value turns white.
        val level = HealthLevel.fromCode(item.levelCode)
        val itemView = AiHealthDataItemView(context, null).apply {
            id = viewId
            setTitle(item.healthTypeName)
            // Sleep duration already contains its own units after formatSeconds; sleep efficiency
            // is shown as -- with no unit unless parseDouble gives a value above 0.
            if (item.healthTypeCode == HealthTypeCodess.Sleep.RS_EFFECTIVE_SLEEP_DURATION_SEC.code) {
                setDataWithSmallUnits(item.value)
                setUnit(item.unit)
            } else if (item.healthTypeCode == HealthTypeCodess.XM.XM_REPORT_SLEEP_EFFICIENCY.code) {
                if (item.value.parseDouble() > 0.0) {
                    setDataWithSmallUnits(item.value)
                    setUnit(item.unit)
                } else {
                    setDataWithSmallUnits("--")
                    setUnit("")
                }
            } else {
                setData(item.value)
                setUnit(item.unit)
            }
            // 数值颜色
            setDataColorForCode(level, item.levelColor, item.deviationDirection)
            // 血糖：详情页的正常平均血糖使用白色数值
            if (moduleType == HealthModuleType.GLUCOSE || moduleType == HealthModuleType.GLUCOSE_MONTH) {
                // In detail mode the core glucose item sits on the colored background that
                // setupGlucoseContent applies, so normal and excellent values are drawn in white
                // there.
                if (!this@AiHealthModuleAdapter.isMainMode && (level == HealthLevel.EXCELLENT || level == HealthLevel.NORMAL) &&
                    (item.healthTypeCode == HealthTypeCodess.Glucose.MEAN_GLUCOSE.code ||
                     item.healthTypeCode == HealthTypeCodess.Glucose.DAILY_MEAN_GLUCOSE.code)) {
                    setDataColor("#FFFFFF")
                }
                // 月视图：血糖管理指标、变异系数加说明按钮，点击跳转说明页
                if (moduleType == HealthModuleType.GLUCOSE_MONTH) {
                    val healthTypeCode = item.healthTypeCode
                    if (healthTypeCode == HealthTypeCodess.Glucose.GLUCOSE_MANAGEMENT_INDEX.code ||
                        healthTypeCode == HealthTypeCodess.Glucose.GLUCOSE_CV.code
                    ) {
                        // The intent carries the item's display name and its code, so the page
                        // that opens knows which indicator to explain.
                        addDescIcon {
                            context.startActivity(Intent(context, HealthDescriptionsActivity::class.java).apply {
                                putExtra("title", item.healthTypeName)
                                putExtra("healthTypeCode", healthTypeCode)
                            })
                        }
                    }
                }
            }
        }
        return itemView
    }

    /** 占位 View（不可见），用于补齐网格布局。 */
    private fun createPlaceholderView(
        context: Context,
        viewId: Int,
    ): View {
        val placeholder = View(context).apply {
            id = viewId
            visibility = View.INVISIBLE
        }
        return placeholder
    }

    /** 生成网格中第 index 项的约束布局参数。 */
    private fun createGridLayoutParams(
        context: Context,
        viewIds: IntArray,
        index: Int,
        cols: Int,
    ): ConstraintLayout.LayoutParams {
        // Cells are chained sideways and stacked by id. Example: with 3 columns, index 4 is row 1,
        // column 1; it starts at the end of viewIds[3], ends at the start of viewIds[5], and sits
        // below viewIds[1].
        val params = ConstraintLayout.LayoutParams(
            0,
            AppUtil.dip2px(context, 60f)
        )
        val row = index / cols
        val col = index % cols
        if (col == 0) {
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            params.startToEnd = viewIds[index - 1]
            params.leftMargin = AppUtil.dip2px(context, 6f)
        }
        // index + 1 exists for every cell that is not last in its row only because callers size
        // viewIds to full rows.
        if (col == cols - 1) {
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            params.endToStart = viewIds[index + 1]
        }
        if (row == 0) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            params.topToBottom = viewIds[index - cols]
            params.topMargin = AppUtil.dip2px(context, 6f)
        }
        return params
    }

    /** 网格布局：为每项创建 View，不足整行时用占位 View 补齐。 */
    private fun addGridItems(
        moduleView: AiHealthModuleBaseView,
        items: List<EcgItem>,
        cols: Int,
        moduleType: HealthModuleType,
    ) {
        val context = moduleView.context
        val realCount = items.size
        // Rounds up to full rows, for example 4 items in 3 columns give 6 cells, 2 of them
        // invisible placeholders that keep the widths even.
        val totalCount = ((realCount + cols - 1) / cols) * cols

        val viewIds = IntArray(totalCount) { View.generateViewId() }

        for (index in 0 until totalCount) {
            val itemView = if (index < realCount) {
                createDataItemView(
                    context = context,
                    item = items[index],
                    viewId = viewIds[index],
                    moduleType = moduleType,
                )
            } else {
                createPlaceholderView(context, viewIds[index])
            }
            val params = createGridLayoutParams(
                context = context, viewIds = viewIds, index = index, cols = cols
            )
            // The view is added to the content area first and its layout params are set
            // afterwards.
            moduleView.addContentView(itemView)
            itemView.layoutParams = params
        }
    }

    /**
     * 睡眠布局：前 2 项并排，其余按 3 列网格排列；少于 2 项时不填充。
     */
    private fun setupSleepContent(
        moduleView: AiHealthModuleBaseView,
        items: List<EcgItem>,
        moduleType: HealthModuleType,
    ) {
        val context = moduleView.context
        // With fewer than two items nothing is drawn, not even one item.
        if (items.size < 2) return

        val firstRowCount = 2
        val firstRowViewIds = IntArray(firstRowCount) { View.generateViewId() }

        for (index in 0 until firstRowCount) {
            val itemView = createDataItemView(
                context = context,
                item = items[index],
                viewId = firstRowViewIds[index],
                moduleType = moduleType,
            )
            val params = ConstraintLayout.LayoutParams(
                0,
                AppUtil.dip2px(context, 60f),
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // The first two cells form a chain across the full width, with a 6dp gap on the
                // right of the left cell.
                if (index == 0) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = firstRowViewIds[1]
                    rightMargin = AppUtil.dip2px(context, 6f)
                } else {
                    startToEnd = firstRowViewIds[0]
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            moduleView.addContentView(itemView)
            itemView.layoutParams = params
        }

        // Any items after the first two go into a three-column grid below.
        val restItems = items.drop(2)
        if (restItems.isEmpty()) return

        val restCols = 3
        val realCount = restItems.size
        val totalCount = ((realCount + restCols - 1) / restCols) * restCols
        val viewIds = IntArray(totalCount) { View.generateViewId() }

        for (index in 0 until totalCount) {
            val itemView = if (index < realCount) {
                createDataItemView(
                    context = context,
                    item = restItems[index],
                    viewId = viewIds[index],
                    moduleType = moduleType,
                )
            } else {
                createPlaceholderView(context, viewIds[index])
            }
            val params = ConstraintLayout.LayoutParams(
                0,
                AppUtil.dip2px(context, 60f),
            ).apply {
                // Every remaining cell first sits below the left cell of the first row; cells
                // after the first remaining row then replace that with the cell three places
                // before them.
                topToBottom = firstRowViewIds[0]
                topMargin = AppUtil.dip2px(context, 6f)
                val row = index / restCols
                val col = index % restCols
                if (row > 0) {
                    topToBottom = viewIds[index - restCols]
                }
                if (col == 0) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    startToEnd = viewIds[index - 1]
                    leftMargin = AppUtil.dip2px(context, 6f)
                }
                if (col == restCols - 1) {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    endToStart = viewIds[index + 1]
                }
            }
            moduleView.addContentView(itemView)
            itemView.layoutParams = params
        }
    }

    /**
     * 血糖布局：首项全宽（详情页带背景），其余按 2 列排列；月视图追加月度说明。
     */
    private fun setupGlucoseContent(
        moduleView: AiHealthModuleBaseView,
        items: List<EcgItem>,
        moduleType: HealthModuleType,
    ) {
        val context = moduleView.context
        if (items.isEmpty()) return
        val firstId = View.generateViewId()
        // 核心血糖数值保留 1 位小数
        val coreItem = items[0]
        // The value is rounded to one decimal in place, for example "5.66" becomes "5.7";
        // non-numeric text such as -- is kept, and null becomes an empty string.
        coreItem.value = coreItem.value?.toDoubleOrNull()?.let { "%.1f".format(Locale.getDefault(), it) } ?: (coreItem.value ?: "")
        val item0View = createDataItemView(
            context = context,
            item = coreItem,
            viewId = firstId,
            moduleType = moduleType,
        )
        val firstParams = ConstraintLayout.LayoutParams(
            0,
            AppUtil.dip2px(context, 60f),
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        moduleView.addContentView(item0View)
        item0View.layoutParams = firstParams
        // Detail mode gives the core card a colored background and a white icon; main mode uses
        // the plain icon.
        if (!isMainMode) {
            item0View.setBackgroundResource(R.drawable.bg_b2bc12_8)
            item0View.setIcon(R.drawable.ai_health_bg_blood_sugar_white)
        } else {
            item0View.setIcon(R.drawable.ai_health_bg_blood_sugar)
        }
        val rest = items.drop(1)
        if (rest.isEmpty()) return
        val restCols = 2
        val realCount = rest.size
        val totalCount = ((realCount + restCols - 1) / restCols) * restCols
        val viewIds = IntArray(totalCount) { View.generateViewId() }
        for (index in 0 until totalCount) {
            val itemView = if (index < realCount) {
                createDataItemView(
                    context = context,
                    item = rest[index],
                    viewId = viewIds[index],
                    moduleType = moduleType,
                )
            } else {
                createPlaceholderView(context, viewIds[index])
            }
            val params = ConstraintLayout.LayoutParams(
                0,
                AppUtil.dip2px(context, 60f)
            ).apply {
                topToBottom = firstId
                topMargin = AppUtil.dip2px(context, 6f)
                // Cells pair up by even and odd index; totalCount is always even here, so each
                // even cell has a right neighbour.
                if (index % 2 == 0) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = viewIds[index + 1]
                    rightMargin = AppUtil.dip2px(context, 6f)
                } else {
                    startToEnd = viewIds[index - 1]
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            moduleView.addContentView(itemView)
            itemView.layoutParams = params
        }

        // 月视图：卡片背景与月度说明
        if (moduleType == HealthModuleType.GLUCOSE_MONTH) {
            // Only the monthly view changes the whole module background and adds the month text.
            moduleView.setBackgroundResource(R.drawable.bg_f8faec_16)
            moduleView.addMonthText()
        }
    }

    /**
     * 无数据时的占位项列表；[items] 中有同 code 项且带单位时使用其单位。
     */
    private fun getPlaceholderItems(type: HealthModuleType, items: List<EcgItem>?): List<EcgItem> {
        // Unlike filterItems, a missing config gives an empty list here instead of throwing.
        val config = healthConfigMap[type] ?: emptyList()
        return config.map { (code, name, unit) ->
            val matched = items?.find { it.healthTypeCode == code }
            // An item with the same code and a non-empty unit overrides the configured unit.
            val actualUnit = if (!matched?.unit.isNullOrEmpty()) matched!!.unit else unit
            createPlaceholder(name, actualUnit)
        }
    }

    /** 取 [items] 中同 code 项的单位，没有或为空时返回默认单位。 */
    private fun resolveUnit(code: String, defaultUnit: String, items: List<EcgItem>?): String {
        // A null list, no match, or an empty unit all return the default.
        val unit = items?.firstOrNull { it.healthTypeCode == code }?.unit
        return if (unit.isNullOrEmpty()) defaultUnit else unit
    }

    /** 创建数值为 "--" 的占位数据项。 */
    private fun createPlaceholder(name: String, unit: String): EcgItem {
        // Every text field is set to empty and the code is blank, so a placeholder never matches a
        // module code when the title is chosen in onBindViewHolder.
        return EcgItem().apply {
            deviationDirection = ""
            healthTypeCode = ""
            healthTypeName = name
            id = 0
            levelCode = ""
            levelColor = ""
            normalMax = ""
            normalMin = ""
            normalRange = ""
            sourceType = ""
            testTime = 0L
            this.unit = unit
            value = "--"
        }
    }

    /**
     * 浅拷贝数据项，避免修改原对象。
     */
    private fun shallowCopy(source: EcgItem) = EcgItem().apply {
        // Plain fields are copied one by one, while list, values, scoreRangeList and
        // valEnumTypeList copy only the references, so the copy and the source share those inner
        // lists; any field not listed keeps the value a new EcgItem() starts with.
        id = source.id
        healthTypeCode = source.healthTypeCode
        healthTypeName = source.healthTypeName
        value = source.value
        unit = source.unit
        normalMin = source.normalMin
        normalMax = source.normalMax
        normalRange = source.normalRange
        testTime = source.testTime
        sourceType = source.sourceType
        status = source.status
        levelCode = source.levelCode
        levelColor = source.levelColor
        deviationDirection = source.deviationDirection
        list = source.list
        values = source.values
        scoreRangeList = source.scoreRangeList
        valEnumTypeList = source.valEnumTypeList
        probAFValue = source.probAFValue
        probPXCValue = source.probPXCValue
        probNShapeValue = source.probNShapeValue
        arrhythmiaNumValue = source.arrhythmiaNumValue
    }

    /**
     * 更新选中日期并刷新全部模块。
     */
    fun updateSelectDate(date: LocalDate) {
        // A full refresh is needed because the date changes titles, states, layouts and times in
        // every row.
        selectedDate = date
        notifyDataSetChanged()
    }

    /**
     * 风险等级：当前不计算，固定返回 null。
     */
    private fun computeRiskLevel(type: HealthModuleType): HealthLevel? {
        return null

    }

    /**
     * 数据项 ViewHolder，持有模块 View。
     */
    class ViewHolder(view: View, val moduleView: AiHealthModuleBaseView) :
        RecyclerView.ViewHolder(view)

    /**
     * 骨架 ViewHolder——持有 ShimmerLayout 引用以在 bind 时触发 startShimmer。
     */
    class SkeletonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every skeleton layout must contain a view with this id; the lookup runs once, when the
         * holder is created.
         */
        val shimmerLayout: ShimmerFrameLayout =
            view.findViewById(R.id.shimmer_view_container)
    }

    /** 各模块展示字段配置 */
    var healthConfigMap: Map<HealthModuleType, List<Triple<String, String, String>>> = emptyMap()

    /**
     * Set by the caller to handle taps on physical-signs device cards, both on today's view and on
     * history views.
     */
    var deviceInfoClick: (AiHealthModuleBean, DeviceInfo) -> Unit = { _, _ -> }
}
