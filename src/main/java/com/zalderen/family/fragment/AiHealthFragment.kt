/*
 * Drives the health home screen, which has a horizontal carousel of adult family members, a month
 * calendar and a week calendar for picking a day, and a draggable list of health modules for the
 * chosen member and day. Picking a member or a day bumps or keeps a generation counter, reloads
 * the per-day detection list, and then runs follow-up requests whose results are pushed into the
 * module adapter. Month status dots come from a per-month request whose results are cached by date
 * until the member changes or the screen is refreshed. Each asynchronous response is checked
 * against the generation, member and, for the day list, the date captured at request time, so late
 * replies for an earlier selection are dropped. The two calendars, the header title and the
 * previous and next buttons are kept in step by shared state: the selected date, the visible month
 * and the collapsed flag.
 */
package com.zalderen.family.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.activity.DataCloudActivity
import com.zalderen.family.activity.EcgReportActivity
import com.zalderen.family.activity.health.BloodActivity
import com.zalderen.family.activity.health.EcgActivity
import com.zalderen.family.activity.health.QuickScanActivity
import com.zalderen.family.activity.health.SleepNewActivity
import com.zalderen.family.activity.physicalsigns.PhysicalRealTimeActivity
import com.zalderen.family.activity.physicalsigns.PhysicalSignsDetailActivity
import com.zalderen.family.adapter.AiHealthAccountAdapter
import com.zalderen.family.adapter.AiHealthModuleAdapter
import com.zalderen.family.adapter.DayViewContainer
import com.zalderen.family.adapter.MonthViewContainer
import com.zalderen.family.adapter.setDotColor
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.base.BaseFragment
import com.zalderen.family.bean.AiHealthModuleBean
import com.zalderen.family.bean.DetectRemindBean
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.EcgReport
import com.zalderen.family.bean.HealthCalendarMonthBeanData
import com.zalderen.family.bean.HealthCalendarMonthDetail
import com.zalderen.family.bean.HealthModuleType
import com.zalderen.family.bean.HealthValuesDailyStatisticsBean
import com.zalderen.family.bean.MemberBean
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.constant.DeviceProperty
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.constant.HealthTypeCodess
import com.zalderen.family.constant.RemindTypes
import com.zalderen.family.databinding.FragmentAiHealthBinding
import com.zalderen.family.extensionfun.isToday
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.util.DateUtils
import com.zalderen.family.util.DeviceUtils
import com.zalderen.family.util.HealthModuleOrderManager
import com.zalderen.family.util.ShareUtils
import com.zalderen.family.view.ModuleViews
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.Week
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.MonthHeaderFooterBinder
import com.kizitonwose.calendar.view.WeekDayBinder
import com.kizitonwose.calendar.view.WeekHeaderFooterBinder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

class AiHealthFragment : BaseFragment<FragmentAiHealthBinding>() {
    //<editor-fold desc="生命周期与初始化">
    private lateinit var mAdapter: AiHealthAccountAdapter
    /**
     * Module list adapter. Its own selected date is kept equal to this fragment's selectedDate
     * through updateSelectDate, and the device click handler reads that copy.
     */
    private lateinit var moduleAdapter: AiHealthModuleAdapter
    /**
     * Set by a drag move and cleared after the new order is saved, so a drag that changes nothing
     * does not write the order.
     */
    private var hasModuleOrderChanged = false
    /**
     * The day whose data is shown. Starts as today, and calendar cells after today are not
     * clickable, so only the navigation helpers choose it, and they cap it at today.
     */
    private var selectedDate = LocalDate.now()
    private var currentMember: MemberBean? = null
    /**
     * Cleared only in finishRefresh. Until then the calendar scroll listeners skip auto-selection,
     * onResume starts a refresh, and FAMILY_REPORT events are ignored.
     */
    private var isFirstLoad = true // 首次加载标记

    /**
     * Health status per calendar day (1, 2 or 3 get a coloured dot). It is read by bindHealthState
     * and filled by getMonthData.
     */
    private val healthDataMap = mutableMapOf<LocalDate, Int>()
    /**
     * Per-day detail lists from the month request. The entry for selectedDate is passed to the
     * module adapter in updateModuleList.
     */
    private val healthDetailsMap = mutableMapOf<LocalDate, List<HealthCalendarMonthDetail>>()
    /**
     * A month is added only after its request succeeds, so a failed month is requested again the
     * next time it becomes visible. Cleared with the two maps on refresh and on member change.
     */
    private val fetchedMonths = mutableSetOf<YearMonth>() // 记录已加载过数据的月份
    /**
     * The month shown in the header. In week mode it can differ from the selected date's month,
     * for example after swiping to a week that falls wholly in another month.
     */
    private var currentVisibleMonth = YearMonth.now() // 跟踪当前月份视图显示的月份
    /**
     * Incremented on refresh and on member change. Every request records the value at send time
     * and discards its result if the value has moved on.
     */
    private var dataGeneration = 0
    /**
     * A user id asked for by an event that could not be found in the current member list. The next
     * successful member request selects it, and this is then reset to 0.
     */
    private var pendingSelectUserId = 0
    /**
     * Last physical-signs device result with the member, date and per-device record counts it
     * belonged to. updateModuleList reapplies it when the member and day match, so that part of
     * the module list is filled before the new device request returns.
     */
    private var cachedPhysicalDevices: List<DeviceInfo>? = null
    private var cachedPhysicalRecordCount: Map<Int, Int> = emptyMap()
    private var cachedPhysicalMemberId = 0
    private var cachedPhysicalDate: LocalDate? = null

    override fun getViewBinding(inflater: LayoutInflater): FragmentAiHealthBinding {
        return FragmentAiHealthBinding.inflate(inflater)
    }

    override fun initView() {
        // Whenever insets are dispatched, the spacer's height is set to the status bar top inset.
        // The insets are returned unchanged, so views further down still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.viewStateEmpty) { v, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val layoutParams = v.layoutParams
            layoutParams.height = statusBarHeight
            v.layoutParams = layoutParams
            insets
        }

        binding.viewStateEmpty.apply {
            // 根据当前 activity 状态栏高度，设置 view 的 layoutParams
            // The parent's own LayoutParams are kept (a plain ViewGroup.LayoutParams fails its
            // measure); only the height changes.
            this.layoutParams = this.layoutParams.apply {
                height = DeviceUtils.getStatusBarInset(
                    requireActivity()
                )
            }
        }

        // The refresh header is transparent with black as its accent, and load-more is turned off.
        // A pull calls refreshData, which clears cached calendar data and reloads members.
        binding.refreshLayout.setPrimaryColors(
            android.graphics.Color.TRANSPARENT,
            android.graphics.Color.BLACK
        )

        binding.refreshLayout.setEnableLoadMore(false)

        binding.refreshLayout.setOnRefreshListener {
            refreshData()
        }

        // 客服点击
        binding.ivService.setOnClickListener {
            (requireActivity() as BaseActivity<*>).gotoService()
        }

        // 设置分享按钮点击事件
        binding.ivShare.setOnClickListener {
            currentMember?.let { member ->
                val memberId = member.userId
                // Sharing is refused while either the member list or the module list is still
                // loading.
                if (moduleAdapter.isLoading || mAdapter.isLoading) {
                    // The toast asks the user to wait until data has loaded before sharing.
                    // Nothing is shared while either adapter reports loading, and nothing happens
                    // with no member selected.
                    AppUtil.toastMessage("数据加载中，请稍后分享！")
                    return@setOnClickListener
                }
                // 使用静态方法分享
                ShareUtils.shareHealthRecord(
                    requireActivity(), memberId,
                    binding.rvHealthModules
                )
            }
        }

        // 初始化成员适配器
        mAdapter = AiHealthAccountAdapter(mutableListOf()) { member, position ->
            applyMemberSelection(member, position)
        }
        binding.rvAccount.adapter = mAdapter

        // 初始化模块适配器
        moduleAdapter = AiHealthModuleAdapter(mutableListOf()).apply {
            // Called for each bound module view. It wires the right-hand action of every view kind
            // to the detail screen on its month tab. Only the no-record view gets the remind and
            // already-reminded buttons.
            onBindModuleViews = { view, module, moduleViews ->
                when (moduleViews) {
                    is ModuleViews.StartMonitoringViews -> {
                        moduleViews.rightActionLl.setOnClickListener {
                            toDetail(module, "month")
                        }
                    }

                    is ModuleViews.NoRecordViews -> {
                        moduleViews.rightActionLl.setOnClickListener {
                            toDetail(module, "month")
                        }
                        moduleViews.remindActionTv?.setOnClickListener {
                            // The adapter decides which remind type currently applies to this
                            // module. A null result sends nothing.
                            val remindType = moduleAdapter.resolveActiveRemindType(module.type)
                            remindType?.let { detectRemind(it) }
                        }
                        moduleViews.remindedTv?.setOnClickListener {
                            AppUtil.toastMessage("关怀已发送，耐心等待一下吧~")
                        }
                    }

                    is ModuleViews.CheckDataMainViews -> {
                        moduleViews.rightActionLl.setOnClickListener {
                            toDetail(module, "month")
                        }
                    }
                }
            }
            deviceInfoClick = setDeviceInfoClick@{ module, deviceInfo ->
                deviceInfo?.let {
                    // Reads the adapter's copy of the selected date; if it is null the click does
                    // nothing. For today the device opens its real-time screen. For a past day the
                    // module's detail screen opens on the day tab with the device attached.
                    val selectedDate = moduleAdapter.selectedDate ?: return@let
                    if (selectedDate.isToday()) {
                        val intent = Intent(
                            requireActivity(),
                            PhysicalRealTimeActivity::class.java
                        ).apply {
                            putExtra("userId", currentMember!!.userId)
                            putExtra("deviceInfo", it)
                        }
                        startActivity(intent)
                    } else {
                        // For a past day, a physical-signs module with no per-device record counts
                        // has nothing to show, so a no-data toast is shown instead.
                        if (module.type == HealthModuleType.PHYSICAL_SIGNS && module.reportCount.isEmpty()) {
                            AppUtil.toastMessage("暂无${module.title}数据")
                            return@setDeviceInfoClick
                        }
                        toDetail(module, "day") { intent ->
                            intent.putExtra("deviceInfo", it)
                        }
                    }
                }
            }
            // 设置模块点击事件
            onItemClick = setOnItemClick@{ view, module ->
                if (!module.hasData) {
                    // The toast reports that there is no data for the module's title. Modules
                    // without data never open anything.
                    AppUtil.toastMessage("暂无${module.title}数据");
                    return@setOnItemClick
                }
                if (module.type == HealthModuleType.PHYSICAL_SIGNS && module.reportCount.isEmpty()) {
                    // Inside apply, this.selectedDate is the adapter's date. A physical-signs
                    // module with no record counts is still allowed through for today, because
                    // today opens live device data.
                    if (!this.selectedDate!!.isToday()) {
                        AppUtil.toastMessage("暂无${module.title}数据");
                        return@setOnItemClick
                    }
                }
                // ECG and scan modules open a single record by module.id, with userId passed as a
                // string. Sleep, glucose, glucose-month and physical-signs go to their detail
                // screens on the day tab instead.
                if (module.type != HealthModuleType.SLEEP && module.type != HealthModuleType.GLUCOSE && module.type != HealthModuleType.GLUCOSE_MONTH && module.type != HealthModuleType.PHYSICAL_SIGNS) {
                    val memberId = currentMember?.userId ?: return@setOnItemClick
                    val context = requireActivity()
                    val intent = when (module.type) {
                        HealthModuleType.ECG -> Intent(
                            context,
                            EcgReportActivity::class.java
                        ).apply {
                            putExtra("detectId", module.id)
                            putExtra("userId", memberId.toString())
                            putExtra("isPush", false)
                        }

                        HealthModuleType.SCAN -> Intent(
                            context,
                            DataCloudActivity::class.java
                        ).apply {
                            putExtra("detectId", module.id)
                            putExtra("userId", memberId.toString())
                            putExtra("isPush", true)
                        }

                        else -> return@setOnItemClick
                    }
                    // Reached only for ECG and SCAN. The two screens differ in the isPush flag
                    // they receive.
                    startActivity(intent)
                } else {
                    toDetail(module, "day")
                }
            }
        }
        // Main-mode flag for the adapter, set before the adapter is attached to the list.
        moduleAdapter.isMainMode = true
        binding.rvHealthModules.adapter = moduleAdapter
        // Scrolling the module list upward (positive dy) while the month view is open collapses it
        // to the week strip. The flag checks stop a second toggle during the 500 ms toggle window.
        binding.rvHealthModules.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isCollapsed && !isTogglingCalendar && dy > 0) {
                    toggleCalendar()
                }
            }
        })

        // 配置拖拽排序
        val itemTouchHelper = ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,  // 上下拖拽
                0
            ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // The adapter moves the item at once, and the order is saved only when the
                    // drag ends, in clearView.
                    moduleAdapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                    hasModuleOrderChanged = true
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // Not used for drag-and-drop
                }

                // The dragged row is lifted to 80% alpha and 103% scale. clearView restores 1.0
                // for both, because the holder's view is reused for other rows.
                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    super.onSelectedChanged(viewHolder, actionState)
                    // 开始拖拽时的动画效果
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder?.itemView?.apply {
                            alpha = 0.8f
                            scaleX = 1.03f
                            scaleY = 1.03f
                        }
                    }
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                    // 结束拖拽时恢复动画效果
                    viewHolder.itemView.apply {
                        alpha = 1.0f
                        scaleX = 1.0f
                        scaleY = 1.0f
                    }
                    // 只有在顺序真正变化时才保存
                    if (!hasModuleOrderChanged) return
                    // Saves the module types in their current adapter order, so the stored order
                    // follows the list as the user left it.
                    HealthModuleOrderManager.saveOrder(moduleAdapter.data.map { it.type })
                    hasModuleOrderChanged = false
                }
            }
        )
        itemTouchHelper.attachToRecyclerView(binding.rvHealthModules)

        // 设置长按拖拽回调
        moduleAdapter.onStartDrag = { viewHolder ->
            itemTouchHelper.startDrag(viewHolder)
        }

        // 初始化日历显示状态
        isCollapsed = binding.cvWeekCalendar.visibility == View.VISIBLE
        // Shows the calendar that matches the collapsed flag read just above, and sets the legend
        // and arrow icon to match.
        applyCalendarVisibility()

        // 设置日期格式
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日", Locale.getDefault())
        // Shows today's date at first. Later updateDateTitle writes selectedDate into the same
        // view.
        binding.tvDate.text = LocalDateTime.now().format(dateFormatter)

        // The month calendar covers the current month and the 12 months before it, with no months
        // after the current one. The first weekday follows the device locale.
        val firstDayOfWeek = firstDayOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        val startMonth = currentMonth.minusMonths(12)

        // 设置月历
        binding.cvMonthCalendar.apply {
            dayBinder = createDayBinder()
            monthHeaderBinder = createMonthHeaderBinder()
            setup(startMonth, currentMonth, firstDayOfWeek)
            // 滑到今天所在月份
            scrollToMonth(currentMonth)
            // 设置月份滚动监听
            monthScrollListener = { month ->
                updateMonthHeader(month.yearMonth)
                if (!isTogglingCalendar &&
                    !isCollapsed &&
                    !isFirstLoad
                ) { // 只有月历展开状态才处理，避免状态切换时误触发
                    // In the open month view, not during a toggle or the first load: swiping to
                    // another month selects that month's first day. For example, swiping back one
                    // month selects day 1 of that month, redraws both old and new cells in both
                    // calendars, moves the week strip to match and reloads that day's details.
                    val oldYearMonth = YearMonth.from(selectedDate)
                    val newYearMonth = month.yearMonth
                    if (oldYearMonth != newYearMonth) {
                        val firstDayInNewMonth = newYearMonth.atDay(1)
                        // 选中日期未变化时不重复刷新
                        if (selectedDate != firstDayInNewMonth) {
                            val oldDate = selectedDate
                            updateSelectDate(firstDayInNewMonth)
                            binding.cvMonthCalendar.notifyDateChanged(oldDate)
                            binding.cvMonthCalendar.notifyDateChanged(firstDayInNewMonth)
                            binding.cvWeekCalendar.notifyDateChanged(oldDate)
                            binding.cvWeekCalendar.notifyDateChanged(firstDayInNewMonth)
                            binding.cvWeekCalendar.scrollToWeek(firstDayInNewMonth)
                            updateDateTitle()
                            getDetectionDetailList(false)
                        }
                    }
                }
            }
        }

        // 设置周历
        binding.cvWeekCalendar.apply {
            weekHeaderBinder = createWeekHeaderBinder()
            // Binds each day of the week strip with the same visual rules as the month binder. A
            // click here also scrolls the month calendar to the clicked day's month.
            dayBinder = object : WeekDayBinder<DayViewContainer> {
                override fun create(view: View) = DayViewContainer(view)
                override fun bind(container: DayViewContainer, data: WeekDay) {
                    val date = data.date
                    // 设置健康状态
                    bindHealthState(container, date)

                    container.textView.text = date.dayOfMonth.toString()
                    container.textView.isVisible = true
                    // 规则：未来日期禁用且灰色，今天和过去日期可点击
                    if (date.isAfter(LocalDate.now())) {
                        container.view.isEnabled = false
                        container.stateView.isVisible = false
                        container.view.setOnClickListener(null)
                        container.selectedBgView.isVisible = false
                        container.textView.typeface = Typeface.DEFAULT
                        // 使用资源ID
                        container.textView.setTextColor(resources.getColor(R.color.color_939393, null))
                        container.view.background = null
                    } else {
                        container.view.isEnabled = true
                        // The selected day gets white bold text on the oval background. Other days
                        // get plain black text and no background on the selection view.
                        if (date == selectedDate) {
                            // 选中日期：白色字体 + 颜色资源ID
                            container.textView.setTextColor(Color.WHITE) // 白色
                            container.textView.typeface = Typeface.DEFAULT_BOLD
                            container.selectedBgView.isVisible = true
                            container.selectedBgView.setBackgroundResource(R.drawable.bg_b2bc12_oval)
                        } else {
                            container.textView.typeface = Typeface.DEFAULT
                            container.selectedBgView.isVisible = false
                            // 根据日期是否在未来设置字体颜色
                            if (date.isAfter(LocalDate.now())) {
                                // 未来日期使用灰色
                                container.textView.setTextColor(resources.getColor(R.color.color_939393, null))
                            } else {
                                // 不是未来日期，使用黑色
                                container.textView.setTextColor(resources.getColor(R.color.black, null))
                            }
                            container.selectedBgView.background = null
                        }
                        // Order matters: updateSelectDate runs first, so the two notifyDateChanged
                        // calls rebind the old and new cells with the new selection already in
                        // place.
                        container.view.setOnClickListener {
                            val oldDate = selectedDate
                            // 更新选中日期
                            updateSelectDate(date)
                            // 更新月份标题显示
                            val yearMonth = YearMonth.from(date)
                            updateMonthHeader(yearMonth)
                            // 只更新需要变化的日期：旧日期和新日期
                            binding.cvWeekCalendar.notifyDateChanged(date)
                            binding.cvWeekCalendar.notifyDateChanged(oldDate)
                            // 同步更新月历视图
                            binding.cvMonthCalendar.notifyDateChanged(date)
                            binding.cvMonthCalendar.notifyDateChanged(oldDate)
                            // 让月历滚动到选中日期的月份
                            binding.cvMonthCalendar.scrollToMonth(YearMonth.from(date))
                            // 更新页面相关数据
                            updateDateTitle()
                            getDetectionDetailList(false)
                        }
                    }
                }
            }
            // The week strip runs from one year before today up to today. It opens on the week of
            // selectedDate, which is today at this point.
            val start = LocalDate.now().minusYears(1)
            val end = LocalDate.now()
            setup(start, end, firstDayOfWeek)
            scrollToWeek(selectedDate)

            // 添加周滚动监听
            weekScrollListener = { week ->
                val visibleMonths = week.days.map { YearMonth.from(it.date) }.distinct()
                visibleMonths.forEach { yearMonth ->
                    if (!fetchedMonths.contains(yearMonth)) {
                        // Each month that any day of the visible week falls in is fetched if not
                        // already loaded. A week that spans two months loads both.
                        getMonthData(yearMonth)
                    }
                }
                val visibleDates = week.days.map { it.date }
                // 折叠状态下，若可见周不含选中日期，则改选该周最后一个不晚于今天的日期
                if (!isTogglingCalendar && isCollapsed && !isFirstLoad && selectedDate !in visibleDates) {
                    // Collapsed, outside a toggle and after the first load: if the swiped-to week
                    // lacks the selected day, its last day is chosen, capped at today. In the
                    // current week that is today itself; in a past week it is the week's last day.
                    var targetDate = week.days.last().date
                    if (targetDate.isAfter(LocalDate.now())) {
                        targetDate = LocalDate.now()
                    }
                    if (selectedDate != targetDate) {
                        val oldDate = selectedDate
                        updateSelectDate(targetDate)
                        binding.cvWeekCalendar.notifyDateChanged(targetDate)
                        binding.cvWeekCalendar.notifyDateChanged(oldDate)
                        binding.cvMonthCalendar.notifyDateChanged(oldDate)
                        binding.cvMonthCalendar.notifyDateChanged(targetDate)
                        updateDateTitle()
                        getDetectionDetailList(false)
                    }
                }
                val selectedMonth = YearMonth.from(selectedDate)
                val shouldFollowSelectedMonth = visibleMonths.contains(selectedMonth)
                val shouldKeepCurrentVisibleMonth = visibleMonths.contains(currentVisibleMonth)
                if (shouldFollowSelectedMonth) {
                    // The header follows the selected day's month when that month is in view. If
                    // not, it keeps the current header month while that month is still in the
                    // week.
                    updateMonthHeader(selectedMonth)
                } else if (!shouldKeepCurrentVisibleMonth) {
                    // 横滑到下周/上周后，可见年月需要跟随周历实际停留的周。
                    val dominantMonth = week.days.groupBy { YearMonth.from(it.date) }
                        .maxByOrNull { it.value.size }?.key ?: YearMonth.from(week.days[3].date)
                    updateMonthHeader(dominantMonth)
                }
                updateNextButtonState()
            }
        }
        // Tapping the arrow switches between month view and week strip.
        binding.ivCalendarState.setOnClickListener {
            toggleCalendar()
        }
        binding.ivPreviousMonth.setOnClickListener {
            // In week mode, "previous" moves one week back from the selected day and picks the
            // last day of that week that is not after today. The result is clamped to one year
            // ago, the week strip's start.
            if (isCollapsed) {
                // 周模式：切到上一周（按周切换）
                val minDate = LocalDate.now().minusYears(1)
                val prevAnchor = selectedDate.minusWeeks(1)
                // 取目标周内最后一个可用日期，且不早于可选范围的起点
                val newSel = maxOf(selectDateForWeek(prevAnchor), minDate)
                if (newSel != selectedDate) switchSelectedDate(newSel)
            } else {
                // 月模式：切到上一月
                val newMonth = currentVisibleMonth.minusMonths(1)
                updateMonthHeader(newMonth)
                binding.cvMonthCalendar.scrollToMonth(newMonth)
            }
        }
        // In week mode, "next" moves one week forward. selectDateForWeek caps the pick at today,
        // so in the current week the pick can equal the selection and nothing happens.
        binding.ivNextMonth.setOnClickListener {
            if (isCollapsed) {
                // 周模式：切到下一周（按周切换）
                val nextAnchor = selectedDate.plusWeeks(1)
                // 取目标周内最后一个可用日期（可能是“今天”）
                val newSel = selectDateForWeek(nextAnchor)
                if (newSel != selectedDate) switchSelectedDate(newSel)
            } else {
                // 月模式：不超过当前月时切到下一月
                if (currentVisibleMonth < YearMonth.now()) {
                    val newMonth = currentVisibleMonth.plusMonths(1)
                    updateMonthHeader(newMonth)
                    binding.cvMonthCalendar.scrollToMonth(newMonth)
                }
            }
        }
        updateNextButtonState()
        initData()
    }

    private fun initData() {

    }
    //</editor-fold>

    private fun toDetail(
        bean: AiHealthModuleBean,
        defaultTab: String? = null,
        block: ((intent: Intent) -> Unit)? = null
    ) {
        // Without a selected member nothing opens. Module types that are not in the list return
        // from the let block, so no activity starts.
        currentMember?.let { member ->
            val userId = member.userId
            startHealthActivity(
                activityClass = when (bean.type) {
                    HealthModuleType.ECG -> EcgActivity::class.java
                    HealthModuleType.SCAN -> QuickScanActivity::class.java
                    HealthModuleType.SLEEP -> SleepNewActivity::class.java
                    HealthModuleType.GLUCOSE -> BloodActivity::class.java
                    HealthModuleType.GLUCOSE_MONTH -> BloodActivity::class.java
                    HealthModuleType.PHYSICAL_SIGNS -> PhysicalSignsDetailActivity::class.java
                    else -> return@let
                },
                userId = userId,
                name = currentMember?.showName,
                defaultTab = defaultTab,
                block = block
            )
        }
    }

    private fun startHealthActivity(
        activityClass: Class<*>,
        userId: Int,
        name: String?,
        defaultTab: String? = null,
        block: ((intent: Intent) -> Unit)? = null
    ) {
        // The selected day is passed as epoch milliseconds of its local midnight in the device's
        // default time zone, so the receiving screen gets the start of that day.
        val timestamp = selectedDate
            .atStartOfDay(java.time.ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()

        val intent = Intent(requireActivity(), activityClass).apply {
            putExtra("userId", userId)
            putExtra("date", timestamp)
            putExtra("name", name)
            defaultTab?.let { putExtra("defaultTab", defaultTab) }
        }
        // The caller's block runs last, so extras it adds, such as a device, are put after the
        // common ones.
        block?.invoke(intent)
        startActivity(intent)
    }

    /**
     * Moves the header to a month, updates the next button and makes sure the month's data is
     * loaded. Calendar redraws are posted to the next frame and skipped if the fragment has been
     * detached by then.
     */
    private fun updateMonthHeader(yearMonth: YearMonth) {
        // Same month as already shown (the title is set in initView, so it is non-empty after
        // that): only loads missing data and redraws the week strip, without touching the title or
        // button.
        if (currentVisibleMonth == yearMonth && binding.tvDate.text.isNotEmpty()) {
            // Month didn't change — still trigger data refresh if needed.
            if (!fetchedMonths.contains(yearMonth)) {
                getMonthData(yearMonth)
            }
            // Defer notifyCalendarChanged to the next frame.
            binding.cvWeekCalendar.post { if (isAdded) binding.cvWeekCalendar.notifyCalendarChanged() }
            return
        }
        currentVisibleMonth = yearMonth
        // Writes selectedDate into the title, not the month passed in. getMonthData itself returns
        // early if the month is already loaded.
        updateDateTitle()
        updateNextButtonState()
        getMonthData(yearMonth)
        // Defer notifyCalendarChanged to the next frame.
        binding.cvWeekCalendar.post {
            if (isAdded) {
                binding.cvMonthCalendar.notifyCalendarChanged()
                binding.cvWeekCalendar.notifyCalendarChanged()
            }
        }
    }

    private fun updateNextButtonState() {
        // Week mode disables "next" when today falls inside the selected day's week. Month mode
        // disables it once the header month is the current month or later. A disabled button is
        // also dimmed to 30% alpha.
        val shouldDisable = if (isCollapsed) {
            val today = LocalDate.now()
            // Steps back to the locale's first weekday. For example, with Sunday first (value 7)
            // and a Thursday (value 4), (4 - 7 + 7) % 7 = 4 days back lands on Sunday.
            val startOfWeek = selectedDate.minusDays(
                ((selectedDate.dayOfWeek.value - firstDayOfWeekFromLocale().value + 7) % 7).toLong()
            )
            val endOfWeek = startOfWeek.plusDays(6)
            today in startOfWeek..endOfWeek
        } else {
            currentVisibleMonth >= YearMonth.now()
        }
        binding.ivNextMonth.isEnabled = !shouldDisable
        binding.ivNextMonth.alpha = if (shouldDisable) 0.3f else 1.0f
    }

    /**
     * Finds the week holding the anchor with the same offset formula as updateNextButtonState. It
     * then walks back from the week's last day until the day is not after today, stopping at the
     * week's first day.
     */
    private fun selectDateForWeek(weekAnchor: LocalDate): LocalDate {
        // 取该周内不晚于“今天”的最后一天；整周都在今天之后时取周起始日
        val today = LocalDate.now()
        val firstDay = firstDayOfWeekFromLocale()
        val startOfWeek = weekAnchor.minusDays(
            ((weekAnchor.dayOfWeek.value - firstDay.value + 7) % 7).toLong()
        )
        var endOfWeek = startOfWeek.plusDays(6)
        // For example, with Monday first and today a Wednesday, an anchor in this week starts at
        // Sunday and steps back to Wednesday. An anchor in a past week returns its Sunday
        // unchanged.
        while (endOfWeek.isAfter(today) && endOfWeek.isAfter(startOfWeek)) {
            endOfWeek = endOfWeek.minusDays(1)
        }
        return endOfWeek
    }

    /**
     * Shared by the previous and next buttons in week mode. It selects the day first, then moves
     * the header, redraws both cells in both calendars, scrolls both calendars, and reloads that
     * day's details.
     */
    private fun switchSelectedDate(targetDate: LocalDate) {
        val oldDate = selectedDate
        updateSelectDate(targetDate)
        val ym = YearMonth.from(targetDate)

        // —— 顶部年月与按钮状态 ——
        updateMonthHeader(ym)

        // —— 选中态视觉 —— 重画旧、新日期
        binding.cvWeekCalendar.notifyDateChanged(targetDate)
        binding.cvWeekCalendar.notifyDateChanged(oldDate)
        binding.cvMonthCalendar.notifyDateChanged(oldDate)

        binding.cvMonthCalendar.notifyDateChanged(targetDate)

        // —— 滚动对齐 —— 周历滚到目标周，月历滚到目标月
        binding.cvWeekCalendar.smoothScrollToWeek(targetDate)
        // The week strip scrolls smoothly and the month calendar jumps. When the week strip's
        // scroll listener runs, the selected day is already in the new week, so it does not select
        // another day.
        binding.cvMonthCalendar.scrollToMonth(YearMonth.from(targetDate))
        updateDateTitle()
        updateNextButtonState()
        getDetectionDetailList(false)
    }

    //<editor-fold desc="日期更新与成员管理">
    private fun updateDateTitle() {
        // Uses the same pattern as the initial title in initView, so both texts look the same.
        val formatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日", Locale.getDefault())
        binding.tvDate.text = selectedDate.format(formatter)
    }

    /**
     * A member change drops all cached calendar data and bumps the generation, so replies still
     * pending for the previous member are ignored. Visible months are then reloaded, followed by
     * the selected day's details.
     */
    private fun applyMemberSelection(member: MemberBean, position: Int) {
        currentMember = member
        dataGeneration++
        healthDataMap.clear()
        healthDetailsMap.clear()
        fetchedMonths.clear()
        preloadVisibleMonthData()
        updateDateTitle()
        getDetectionDetailList(false)
        // Centres the member's chip in the carousel on the next frame.
        scrollAccountItemToCenter(position)
    }

    private fun scrollAccountItemToCenter(position: Int) {
        // A negative position, used when no selection was found, skips scrolling.
        if (position < 0) return
        binding.rvAccount.post {
            if (isAdded && binding != null) {
                AppUtil.smoothScrollHorizontalToCenter(binding.rvAccount, position)
            }
        }
    }

    /**
     * Non-positive ids are ignored. If the adapter does not have the member yet, the id is kept in
     * pendingSelectUserId and picked up by requestMember when the member list next arrives.
     */
    private fun selectMemberByUserId(userId: Int) {
        if (userId <= 0) return
        val position = mAdapter.selectByUserId(userId)
        if (position < 0) {
            pendingSelectUserId = userId
            return
        }
        pendingSelectUserId = 0
        mAdapter.getMemberAt(position)?.let { member ->
            applyMemberSelection(member, position)
        }
    }
    //</editor-fold>

    //<editor-fold desc="生命周期">
    override fun onResume() {
        super.onResume()
        // On first display the pull-to-refresh is started from code, which goes through the
        // refresh listener into refreshData. The module list shows its loading state until details
        // arrive.
        if (isFirstLoad) {
            // 触发 SmartRefreshLayout 的刷新
            binding.refreshLayout.autoRefresh()
            // 同时开启模块列表的加载状态，等待数据回来
            moduleAdapter.setLoadingState(true)
        }
    }
    //</editor-fold>

    //<editor-fold desc="数据请求">
    private fun refreshData() {
        // Bumping the generation first makes any reply still in flight stale before the caches are
        // cleared and members are requested again.
        dataGeneration++
        healthDataMap.clear()
        healthDetailsMap.clear()
        fetchedMonths.clear()
        requestMember()
    }

    /**
     * Loads the family's members and decides who is selected. Event-driven calls (isFromEvent)
     * show no loading state and do not scroll the carousel. With no family id the refresh simply
     * ends.
     */
    fun requestMember(isFromEvent: Boolean = false) {
        if (!isFromEvent) {
            // 若当前未在加载，则开启加载状态
            if (!mAdapter.isLoading) {
                mAdapter.setLoadingState(true)
            }
        }
        val familyId = DataCache.getInstance().familyId
        if (familyId <= 0) {
            finishRefresh()
            return
        }
        NetworkManager.getInstance().getList(
            "abodeapi/appguardian/member/newMemberList",
            mutableMapOf<String, Any>().apply {
                this.put("familyId", familyId)
            },
            MemberBean::class.java,
            object : NetworkManager.ApiCallback<List<MemberBean>> {
                // Work is done only while the fragment is attached, and it is moved to the UI
                // thread because the callback thread is not assumed.
                override fun onSuccess(data: List<MemberBean>) {
                    if (isAdded && activity != null && binding != null) {
                        requireActivity().runOnUiThread {
                            var resetDataRequired = false
                            // An empty list clears the selection, the carousel and the module
                            // list.
                            if (data.isNullOrEmpty()) {
                                currentMember = null
                                mAdapter.setData(mutableListOf())
                                updateModuleList(null)
                            } else {
                                // Filter to only show adult members (memberType == "1")
                                val adultMembers = data.filterTo(mutableListOf()) { member ->
                                    member.memberType != null && member.memberType == "1"
                                }

                                // If the targeted user is not in the adult list, fall back to the current or first adult
                                var targetIndex = if (pendingSelectUserId != 0) {
                                    // A pending selection from an event wins if that user is among
                                    // the adult members. The pending id is cleared either way, so
                                    // a user who is missing is not retried.
                                    val index = adultMembers.indexOfFirst { it.userId == pendingSelectUserId }
                                    pendingSelectUserId = 0
                                    if (index >= 0) {
                                        currentMember = adultMembers[index]
                                        resetDataRequired = true
                                        index
                                    } else -1
                                } else -1

                                // Without a pending match, the current member is kept if still
                                // present. Otherwise the first adult becomes the selection, and
                                // resetDataRequired marks that data must be reloaded.
                                if (targetIndex < 0 && adultMembers.isNotEmpty()) {
                                    if (currentMember != null) {
                                        val exist = adultMembers.find { it.userId == currentMember!!.userId }
                                        if (exist == null) {
                                            // 如果当前成员不在列表中，默认选中第一个成员
                                            currentMember = adultMembers[0]
                                            resetDataRequired = true
                                        }
                                    } else {
                                        // 没有选中成员，默认选中第一个成员
                                        currentMember = adultMembers[0]
                                        resetDataRequired = true
                                    }
                                }
                                // The adapter receives the adult list together with the selected
                                // user id, which is null when nothing is selected.
                                mAdapter.setData(adultMembers, currentMember?.userId)

                                // 再查找选中成员的索引
                                val selectedIndex = currentMember?.let {
                                    // Index of the kept or newly chosen member in the adult list.
                                    // It is -1 when there is no selection, which
                                    // scrollAccountItemToCenter then ignores.
                                    adultMembers.indexOfFirst { it.userId == currentMember!!.userId }
                                } ?: -1
                                // Scroll the carousel to keep the selection visible.
                                val scrollIndex = if (targetIndex >= 0) targetIndex else selectedIndex
                                if (!isFromEvent) {
                                    scrollAccountItemToCenter(scrollIndex)
                                }
                                // No adult members: clear the selection and the module list
                                if (adultMembers.isEmpty()) {
                                    // Reached when every returned member was filtered out. The
                                    // selection is cleared so the check below ends the refresh.
                                    currentMember = null
                                    updateModuleList(null)
                                }
                            }
                            // With no member selected, or when an event-driven reload kept the
                            // selection and the date is not today, the refresh ends without
                            // reloading. Otherwise month and detail data are fetched again for
                            // the resulting selection.
                            if (currentMember == null || (isFromEvent && !resetDataRequired && !selectedDate.isToday())) {
                                finishRefresh()
                            } else {
                                preloadVisibleMonthData()
                                getDetectionDetailList(isFromEvent)
                            }
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    message?.let { AppUtil.toastMessage(it) }
                    pendingSelectUserId = 0
                    // On error or failure the member list's loading state is turned off and the
                    // pending selection is dropped, so a later event has to ask again.
                    mAdapter.setLoadingState(false) // Disable loading state
                    finishRefresh()
                }

                override fun onFailure(t: Throwable) {
                    if (t.message.isNullOrBlank().not()) {
                        AppUtil.toastMessage(t.message)
                    }
                    pendingSelectUserId = 0
                    mAdapter.setLoadingState(false) // Disable loading state
                    finishRefresh()
                }
            }
        )
    }

    /**
     * Loads all detection records for the selected member and day. The member id, date and
     * generation are recorded so that replies for an earlier choice can be recognised.
     */
    private fun getDetectionDetailList(isFromEvent: Boolean = false) {
        if (currentMember == null) {
            return
        }
        // Event-driven calls reload quietly. Otherwise the module list shows its loading state
        // unless it already does.
        if (!moduleAdapter.isLoading) {
            if (!isFromEvent) {
                moduleAdapter.setLoadingState(true)
            }
        }
        val requestMemberId = currentMember!!.userId
        val requestDate = selectedDate
        val requestGeneration = dataGeneration
        NetworkManager.getInstance().getList(
            "abodeapi/iot/detection/detail-list-by-date",
            mutableMapOf<String, Any>().apply {
                put("userId", currentMember!!.userId)
                put("date", selectedDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")))
                put("onlyLatest", false)
            },
            EcgReport::class.java,
            object : NetworkManager.ApiCallback<List<EcgReport>> {
                override fun onSuccess(data: List<EcgReport>?) {
                    if (isAdded && activity != null && binding != null) {
                        requireActivity().runOnUiThread {
                            // A reply is dropped if the member, day or generation changed while
                            // the request was out. For example, tapping two days quickly applies
                            // only the second day's records.
                            if (isStaleResponse(requestGeneration, requestMemberId, requestDate)) return@runOnUiThread
                            updateModuleList(data)
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    // Failures clear the records by passing null, but only if the request still
                    // matches the current selection.
                    if (isStaleResponse(requestGeneration, requestMemberId, requestDate)) return
                    updateModuleList(null)
                }

                override fun onFailure(t: Throwable) {
                    if (isStaleResponse(requestGeneration, requestMemberId, requestDate)) return
                    updateModuleList(null)
                }
            }
        )
    }

    /**
     * Used for the per-day record request, so the date is part of the check.
     */
    private fun isStaleResponse(requestGeneration: Int, requestMemberId: Int, requestDate: LocalDate): Boolean {
        return requestGeneration != dataGeneration ||
            currentMember?.userId != requestMemberId ||
            requestDate != selectedDate
    }

    /**
     * Used for follow-up requests made from updateModuleList. Only the generation and member are
     * compared; the date is not.
     */
    private fun isStaleFollowUpResponse(requestGeneration: Int, requestMemberId: Int): Boolean {
        return requestGeneration != dataGeneration ||
            currentMember?.userId != requestMemberId
    }

    private fun updateModuleList(records: List<EcgReport>?) {
        // This value is true when the selected member differs from the cached user id, including
        // when no member is selected. So isMe ends up true only when the selected member is
        // the logged-in user.
        val isOtherMember = currentMember?.userId != DataCache.getInstance().userId;
        val isMe: Boolean = when (isOtherMember) {
            false -> {
                true
            }

            true -> {
                false
            }

            else -> {
                false
            }
        };
        // The adapter gets the records, whether the member is the logged-in user, the day, and
        // that day's calendar details, which are null if its month has not loaded.
        moduleAdapter.updateWithRecords(
            records,
            isMe,
            true,
            selectedDate,
            healthDetailsMap[selectedDate]
        )
        // 若已缓存当前成员与日期的体征设备数据，则重新应用
        val memberId = currentMember?.userId ?: 0
        // Cached device data is reused only for the same member and the same day. Otherwise the
        // module list waits for getPhysicalSignsData.
        if (cachedPhysicalDevices != null &&
            cachedPhysicalMemberId == memberId &&
            cachedPhysicalDate == selectedDate
        ) {
            moduleAdapter.updatePhysicalSigns(
                cachedPhysicalDevices,
                cachedPhysicalRecordCount,
                selectedDate,
            )
        }
        // Latest glucose, device status and, for members other than the logged-in user, remind
        // status are fetched only when the selected day is today.
        if (selectedDate.isToday()) {
            getLatestValue()
            checkUserDevice()//设备状态
            if (currentMember?.userId != DataCache.getInstance().userId) {
                todayDetectRemindData()//关怀状态
            }
        }
        // Device data is requested on every call. The records are passed along so that past days
        // can count physical-signs detections per device.
        getPhysicalSignsData(records)
    }

    private fun finishRefresh() {
        // Ends the pull-to-refresh and clears the first-load flag. Most paths call it from request
        // callbacks, so it posts to the UI thread.
        requireActivity().runOnUiThread {
            binding.refreshLayout.finishRefresh()
            isFirstLoad = false
        }
    }

    /**
     * 获取月份数据
     * @param yearMonth 月份
     * 请求日历月度健康状态，按 BASIC_ISO_DATE 解析日期后存入 healthDataMap 与 healthDetailsMap，
     * 并刷新月历和周历
     */
    private fun getMonthData(yearMonth: YearMonth) {
        // Nothing is fetched without a member or for a month already loaded. Overlapping calls for
        // the same unloaded month can still both send a request.
        if (currentMember == null) {
            return
        }
        if (fetchedMonths.contains(yearMonth)) {
            return
        }
        val requestMemberId = currentMember!!.userId
        val requestGeneration = dataGeneration
        NetworkManager.getInstance().getList(
            "abodeapi/iot/health-calendar/month",
            mutableMapOf<String, Any>().apply {
                put("userId", currentMember!!.userId)
                put("year", yearMonth.year)
                put("month", yearMonth.monthValue)
            },
            HealthCalendarMonthBeanData::class.java,
            object : NetworkManager.ApiCallback<List<HealthCalendarMonthBeanData>> {
                override fun onSuccess(data: List<HealthCalendarMonthBeanData>?) {
                    if (isAdded && activity != null && binding != null) {
                        requireActivity().runOnUiThread {
                            // A reply for another member or an older generation is discarded
                            // without marking the month, so it will be asked for again.
                            if (requestGeneration != dataGeneration || currentMember?.userId != requestMemberId) return@runOnUiThread
                            fetchedMonths.add(yearMonth)
                            data?.forEach { item ->
                                try {
                                    // calendarDate is read as an eight-digit year-month-day
                                    // number. An entry that fails to parse is logged and skipped,
                                    // and the other entries are still stored.
                                    val date = LocalDate.parse(
                                        item.calendarDate.toString(),
                                        DateTimeFormatter.BASIC_ISO_DATE
                                    )
                                    healthDataMap[date] = item.status
                                    healthDetailsMap[date] = item.details
                                } catch (e: Exception) {
                                    Log.e("AiHealthFragment", "Failed to parse calendar date: ${item.calendarDate}")
                                    e.printStackTrace()
                                }
                            }
                            // Both calendars redraw to show the new status dots. In the normal
                            // path the pull-to-refresh ends here, after the month data has
                            // arrived.
                            binding.cvMonthCalendar.notifyCalendarChanged()
                            binding.cvWeekCalendar.notifyCalendarChanged()
                            finishRefresh()
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    AppUtil.toastMessage(message)
                    finishRefresh()
                }

                override fun onFailure(t: Throwable) {
                    AppUtil.toastMessage(t.message)
                    finishRefresh()
                }
            }
        )
    }

    /**
     * Week mode loads the month or months covered by the first visible week. If the strip reports
     * no week or no days, the selected day's month is used. Month mode loads only the first
     * visible month, with the same fallback.
     */
    private fun preloadVisibleMonthData() {
        if (isCollapsed) {
            val firstWeek = binding.cvWeekCalendar.findFirstVisibleWeek()
            val visibleMonths = if (firstWeek != null) {
                firstWeek.days?.map { YearMonth.from(it.date) }?.distinct()
                    ?: listOf(YearMonth.from(selectedDate))
            } else {
                listOf(YearMonth.from(selectedDate))
            }
            visibleMonths.forEach(::getMonthData)
            return
        }
        val firstVisibleMonth = binding.cvMonthCalendar.findFirstVisibleMonth()?.yearMonth
            ?: YearMonth.from(selectedDate)
        getMonthData(firstVisibleMonth)
    }

    /**
     * 获取连续血糖的最新值，用于更新模块状态
     */
    private fun getLatestValue() {
        // Asks for daily statistics of the continuous glucose code for the selected member, with
        // both time bounds sent as 0. The reply goes to the adapter together with the selected
        // day.
        val member = currentMember ?: return
        val requestMemberId = member.userId
        val requestGeneration = dataGeneration
        NetworkManager.getInstance()
            .postList(
                "abodeapi/iot/detection/continuous-values-daily-statistics",
                mutableMapOf<String, Any>().apply {
                    this.put("userId", currentMember!!.userId)
                    this.put("startTime", 0)
                    this.put("endTime", 0)
                    this.put(
                        "healthTypeCodes",
                        listOf(HealthTypeCodess.Glucose.CONTINUE_BLOOD_GLUCOSE.code)
                    )
                },
                HealthValuesDailyStatisticsBean::class.java,
                object : NetworkManager.ApiCallback<List<HealthValuesDailyStatisticsBean>> {
                    override fun onSuccess(data: List<HealthValuesDailyStatisticsBean>?) {
                        if (isAdded && activity != null && binding != null) {
                            requireActivity().runOnUiThread {
                                if (isStaleFollowUpResponse(requestGeneration, requestMemberId)) return@runOnUiThread
                                moduleAdapter.updateLatestGlucoseValue(
                                    data,
                                    selectedDate
                                )
                            }
                        }
                    }

                    // Errors show the message and end any running refresh.
                    override fun onError(code: Int, message: String?) {
                        AppUtil.toastMessage(message)
                        finishRefresh()
                    }

                    override fun onFailure(t: Throwable) {
                        AppUtil.toastMessage(t.message)
                        finishRefresh()
                    }
                }
            )
    }

    /**
     * Loads the member's devices of one device type with their online and usage-status properties.
     * Each successful reply is also cached for updateModuleList.
     */
    private fun getPhysicalSignsData(records: List<EcgReport>?) {
        val member = currentMember ?: return
        val requestMemberId = member.userId
        val requestGeneration = dataGeneration
        NetworkManager.getInstance()
            .postList(
                "abodeapi/iot/user-device/get-user-device-list",
                mutableMapOf<String, Any>().apply {
                    put("deviceTypeCode", DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code)
                    put("userId", currentMember!!.userId)
                    put(
                        "propertyCodes", listOf(
                            DeviceProperty.GENERAL.ONLINE_STATUS.code,
                            DeviceProperty.XM.XM_USAGE_STATUS.code
                        )
                    )
                },
                DeviceInfo::class.java,
                object : NetworkManager.ApiCallback<List<DeviceInfo>> {
                    override fun onSuccess(data: List<DeviceInfo>) {
                        if (isAdded && activity != null && binding != null) {
                            requireActivity().runOnUiThread {
                                if (isStaleFollowUpResponse(requestGeneration, requestMemberId)) return@runOnUiThread
                                // Today's counts are left empty. For a past day the physical-signs
                                // records are counted per deviceId, so 3 records from one device
                                // and 1 from another give those two ids counts of 3 and 1.
                                val recordCount = when {
                                    selectedDate.isToday() -> {
                                        // 今天：不按检测记录统计
                                        emptyMap()
                                    }

                                    else -> {
                                        // 历史日期：按体征检测记录统计数量
                                        records
                                            ?.filter { it.detectionTypeCode == HealthModuleType.PHYSICAL_SIGNS.code }
                                            ?.groupingBy { it.deviceId }?.eachCount()
                                            ?: emptyMap()
                                    }

                                }
                                moduleAdapter.updatePhysicalSigns(
                                    data,
                                    recordCount,
                                    selectedDate
                                )
                                // 缓存体征设备数据，供模块列表刷新后重新应用
                                cachedPhysicalDevices = data
                                // The cache is keyed by the member id from the request and the
                                // current selected day. The date is not part of the staleness
                                // check.
                                cachedPhysicalRecordCount = recordCount
                                cachedPhysicalMemberId = requestMemberId
                                cachedPhysicalDate = selectedDate
                            }
                        }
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

    private fun todayDetectRemindData() {
        // The selected day is checked against today again, in yyyy-MM-dd form, before anything is
        // sent. A missing family id or member also stops the request.
        val currentDate = selectedDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        if (DateUtils.isToday(currentDate)) {
            val familyId = DataCache.getInstance().familyId
            if (familyId <= 0) return
            if (currentMember == null) return
            
            val requestMemberId = currentMember!!.userId
            val requestGeneration = dataGeneration
            
            NetworkManager.getInstance()
                .postList(
                    "abodeapi/appguardian/detection-remind/today",
                    mutableMapOf<String, Any>().apply {
                        put("targetUserId", currentMember!!.userId)
                        // Asks for today's remind status for scan, ECG, the sleep-device,
                        // glucose-device and vital-signs remind types. The list goes to the
                        // adapter unchanged.
                        put(
                            "remindTypes", listOf(
                                RemindTypes.FACE_SCAN.type,
                                RemindTypes.ECG.type,
                                // 睡眠设备
                                RemindTypes.SLEEP_DEVICE_CHECK.type,
                                RemindTypes.SLEEP_DEVICE_BIND.type,
                                // 血糖
                                RemindTypes.GLUCOSE_DEVICE_CHECK.type,
                                RemindTypes.GLUCOSE_DEVICE_AUTH.type,
                                // 体征仪
                                RemindTypes.SINO_VITALS_BIND.type,
                            )
                        )
                        put("familyId", familyId)
                    },
                    DetectRemindBean::class.java,
                    object : NetworkManager.ApiCallback<List<DetectRemindBean>> {
                        override fun onSuccess(data: List<DetectRemindBean>?) {
                            if (isAdded && activity != null && binding != null) {
                                requireActivity().runOnUiThread {
                                    if (isStaleFollowUpResponse(requestGeneration, requestMemberId)) return@runOnUiThread
                                    moduleAdapter.updateRemindData(data)
                                }
                            }
                        }

                        override fun onError(code: Int, message: String?) {
                            AppUtil.toastMessage(message)
                            finishRefresh()
                        }

                        override fun onFailure(t: Throwable) {
                            AppUtil.toastMessage(t.message)
                            finishRefresh()
                        }
                    }
                )
        }
    }

    private fun detectRemind(remindType: String) {
        val familyId = DataCache.getInstance().familyId
        if (familyId <= 0) return
        // Needs a family id and a selected member. The remind type comes from the module the user
        // tapped.
        val currentMemberId = currentMember?.userId ?: return
        
        NetworkManager.getInstance()
            .post(
                "abodeapi/appguardian/detection-remind/remind",
                mutableMapOf<String, Any>().apply {
                    put("targetUserId", currentMember!!.userId)
                    put("remindType", remindType)
                    put("familyId", familyId)
                },
                DetectRemindBean::class.java,
                object : NetworkManager.ApiCallback<DetectRemindBean> {
                    override fun onSuccess(data: DetectRemindBean) {
                        if (isAdded && activity != null && binding != null) {
                            requireActivity().runOnUiThread {
                                // After a successful remind, today's remind status is loaded again
                                // for the module list.
                                AppUtil.toastMessage("已提醒")
                                todayDetectRemindData()
                            }
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        AppUtil.toastMessage(message)
                        finishRefresh()
                    }

                    override fun onFailure(t: Throwable) {
                        AppUtil.toastMessage(t.message)
                        finishRefresh()
                    }
                }
            )
    }

    /**
     * Asks for the status of the glucose and sleep device types for the selected member, sending
     * the logged-in user as the operator.
     */
    private fun checkUserDevice() {
        val familyId = DataCache.getInstance().familyId
        if (familyId <= 0) return
        val currentMemberId = currentMember?.userId ?: return
        
        val requestMemberId = currentMember!!.userId
        val requestGeneration = dataGeneration
        NetworkManager.getInstance()
            .postList(
                "abodeapi/appguardian/detection-remind/device-status",
                mutableMapOf<String, Any>().apply {
                    put("targetUserId", currentMember!!.userId)
                    put("operatorUserId", DataCache.getInstance().userId)
                    put(
                        "deviceTypeCodes", listOf(
                            DeviceTypeCodes.SINO_ICAN_CGM.code,
                            DeviceTypeCodes.QINGLING_RADAR_SLEEP.code

                        )
                    )
                    put("familyId", familyId)
                },
                DeviceInfo::class.java,
                object : NetworkManager.ApiCallback<List<DeviceInfo>> {
                    override fun onSuccess(data: List<DeviceInfo>?) {
                        if (isAdded && activity != null && binding != null) {
                            requireActivity().runOnUiThread {
                                if (isStaleFollowUpResponse(requestGeneration, requestMemberId)) return@runOnUiThread
                                // Builds a device-type-code to status map. Entries without a code
                                // are skipped, a null status becomes an empty string, and with
                                // duplicate codes the last entry wins.
                                val statusMap = data
                                    ?.filter { !it.deviceTypeCode.isNullOrEmpty() }
                                    ?.associate { it.deviceTypeCode!! to (it.status ?: "") }
                                    ?: emptyMap()
                                moduleAdapter.updateDeviceStatus(statusMap)
                            }
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        AppUtil.toastMessage(message)
                        finishRefresh()
                    }

                    override fun onFailure(t: Throwable) {
                        AppUtil.toastMessage(t.message)
                        finishRefresh()
                    }
                }
            )

    }
    //</editor-fold>

    //<editor-fold desc="日历视图逻辑与绑定">
    private var isCollapsed = false
    /**
     * True for 500 ms after a toggle. During that time the calendar scroll listeners and the
     * module list scroll listener do not react to the scrolls the toggle itself causes.
     */
    private var isTogglingCalendar = false
    private val resetToggleFlagRunnable = Runnable { isTogglingCalendar = false }

    /**
     * Safety sync 600 ms after a crossfade. It cancels leftover animations and applies the final
     * visibility, because an end action does not run if its animation was cancelled by a quick
     * second toggle.
     */
    private val syncCalendarUiRunnable = Runnable {
        if (isAdded && binding != null) {
            binding.cvMonthCalendar.animate().cancel()
            binding.cvWeekCalendar.animate().cancel()
            applyCalendarVisibility()
        }
    }

    /**
     * Re-posting the reset runnable restarts the 500 ms window on every toggle.
     */
    private fun toggleCalendar() {
        isTogglingCalendar = true
        binding.root.removeCallbacks(resetToggleFlagRunnable)
        binding.root.postDelayed(resetToggleFlagRunnable, 500)
        if (isCollapsed) expandCalendar() else collapseCalendar()
    }

    /**
     * The week strip is scrolled to the selected day before it fades in. The header then shows the
     * selected day's month.
     */
    private fun collapseCalendar() {
        isCollapsed = true
        val visibleMonth = YearMonth.from(selectedDate)
        binding.cvWeekCalendar.scrollToWeek(selectedDate)
        crossfadeCalendarViews(binding.cvMonthCalendar, binding.cvWeekCalendar)
        updateMonthHeader(visibleMonth)
        updateNextButtonState()
    }

    /**
     * Expanding scrolls the month calendar to the selected day's month, so the month listener sees
     * no month change and keeps the selection.
     */
    private fun expandCalendar() {
        isCollapsed = false
        val visibleMonth = YearMonth.from(selectedDate)
        binding.cvMonthCalendar.scrollToMonth(visibleMonth)
        crossfadeCalendarViews(binding.cvWeekCalendar, binding.cvMonthCalendar)
        updateMonthHeader(visibleMonth)
        updateNextButtonState()
    }

    /**
     * Fades the old calendar out over 150 ms, then swaps visibility and fades the new one in from
     * 0 over 150 ms.
     */
    private fun crossfadeCalendarViews(fromView: View, toView: View) {
        fromView.animate().cancel()
        toView.animate().cancel()
        fromView.animate()
            .alpha(0f)
            .setDuration(150)
            .withEndAction {
                // applyCalendarVisibility resets both alphas to 1, so the incoming view is set
                // back to 0 right after it to start its fade.
                applyCalendarVisibility()
                toView.alpha = 0f
                toView.animate()
                    .alpha(1f)
                    .setDuration(150)
            }
        // 动画结束后延迟同步一次日历的显示状态
        binding.root.removeCallbacks(syncCalendarUiRunnable)
        binding.root.postDelayed(syncCalendarUiRunnable, 600)
    }

    /**
     * Shows exactly one calendar. The status legend appears only with the month view, and the
     * arrow shows the direction the next toggle goes. Both alphas are reset for any interrupted
     * fade.
     */
    private fun applyCalendarVisibility() {
        if (isCollapsed) {
            binding.cvMonthCalendar.isVisible = false
            binding.cvWeekCalendar.isVisible = true
        } else {
            binding.cvWeekCalendar.isVisible = false
            binding.cvMonthCalendar.isVisible = true
        }
        binding.clHealthStatusLegend.isVisible = !isCollapsed
        binding.ivCalendarState.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (isCollapsed) R.drawable.arrow_bottom else R.drawable.arrow_top,
                null
            )
        )
        binding.cvMonthCalendar.alpha = 1f
        binding.cvWeekCalendar.alpha = 1f
    }

    private fun bindHealthState(container: DayViewContainer, date: LocalDate) {
        val state = healthDataMap[date]
        if (state != null) {
            container.stateView.isVisible = true
            // Status 1, 2 and 3 use the normal, deviation and abnormal colours. Any other value,
            // or no entry for the day, hides the dot.
            val colorRes = when (state) {
                1 -> R.color.health_color_normal
                2 -> R.color.health_color_deviation
                3 -> R.color.health_color_abnormal
                else -> null
            }
            if (colorRes != null) {
                container.stateView.setDotColor(resources.getColor(colorRes, null))
            } else {
                container.stateView.isVisible = false
            }
        } else {
            container.stateView.isVisible = false
        }
    }

    /**
     * Month cells that belong to the shown month follow the same future, selected and normal rules
     * as the week strip. Leading and trailing days of nearby months are blank and not clickable.
     */
    private fun createDayBinder() = object : MonthDayBinder<DayViewContainer> {
        override fun create(view: View) = DayViewContainer(view)
        override fun bind(container: DayViewContainer, data: CalendarDay) {
            container.textView.text = data.date.dayOfMonth.toString()
            bindHealthState(container, data.date)

            if (data.position == DayPosition.MonthDate) {
                container.textView.isVisible = true
                // 规则：未来日期禁用且灰色，今天和过去日期可点击
                if (data.date.isAfter(LocalDate.now())) {
                    // Future days are grey and disabled. Their dot is hidden after bindHealthState
                    // has run above.
                    container.view.isEnabled = false
                    container.view.setOnClickListener(null)
                    container.selectedBgView.visibility = View.GONE
                    container.textView.typeface = android.graphics.Typeface.DEFAULT
                    container.textView.setTextColor(resources.getColor(R.color.color_939393, null))
                    container.stateView.isVisible = false
                } else {
                    container.view.isEnabled = true
                    // The selected day gets white bold text on the oval background.
                    if (data.date == selectedDate) {
                        container.textView.setTextColor(Color.WHITE)
                        container.textView.typeface = android.graphics.Typeface.DEFAULT_BOLD
                        container.selectedBgView.visibility = View.VISIBLE
                        container.selectedBgView.setBackgroundResource(R.drawable.bg_b2bc12_oval)
                    } else {
                        container.textView.typeface = android.graphics.Typeface.DEFAULT
                        container.selectedBgView.visibility = View.GONE
                        // 未来日期已经在前面处理过了，这里只需要处理非未来日期
                        if (data.date.isAfter(LocalDate.now())) {
                            // 这种情况不应该出现，因为未来日期在前面已经处理了
                            container.textView.setTextColor(
                                resources.getColor(
                                    R.color.color_939393,
                                    null
                                )
                            )
                        } else {
                            container.textView.setTextColor(resources.getColor(R.color.black, null))
                        }
                        container.view.background = null
                    }
                    container.view.setOnClickListener {
                        // The inner position check repeats the outer one. Only days of the shown
                        // month react to clicks.
                        if (data.position == DayPosition.MonthDate) {
                            val oldDate = selectedDate
                            // 更新选中日期
                            updateSelectDate(data.date)

                            // 更新月份标题显示
                            val yearMonth = YearMonth.from(data.date)
                            updateMonthHeader(yearMonth)

                            // 只更新需要变化的日期：旧日期和新日期
                            binding.cvMonthCalendar.notifyDateChanged(data.date)
                            binding.cvMonthCalendar.notifyDateChanged(oldDate)
                            // Both calendars redraw the old and new selected cells, and the week
                            // strip then jumps to the clicked day's week.
                            binding.cvWeekCalendar.notifyDateChanged(data.date)
                            binding.cvWeekCalendar.notifyDateChanged(oldDate)
                            // 同步更新周历视图
                            binding.cvWeekCalendar.scrollToWeek(data.date)
                            // 更新页面相关数据
                            updateDateTitle()
                            getDetectionDetailList(false)
                        }
                    }
                }
            } else {
                // Days from neighbouring months show nothing at all.
                container.textView.isVisible = false
                container.stateView.isVisible = false
                container.selectedBgView.visibility = View.GONE
                container.view.setOnClickListener(null)
            }
        }
    }

    private fun bindDayOfWeekLegend(container: MonthViewContainer) {
        // Remember that the header is reused so this will be called for each month
        container.legendLayout.children.map { it as TextView }.forEachIndexed { index, tv ->
            val daysOfWeek =
                daysOfWeek(firstDayOfWeekFromLocale())
            // Headers come from the locale's weekday order, so the first label is Sunday's or
            // Monday's character depending on the device. This assumes the legend has no more than
            // seven TextView children.
            tv.text = when (daysOfWeek[index]) {
                DayOfWeek.MONDAY -> "一"
                DayOfWeek.TUESDAY -> "二"
                DayOfWeek.WEDNESDAY -> "三"
                DayOfWeek.THURSDAY -> "四"
                DayOfWeek.FRIDAY -> "五"
                DayOfWeek.SATURDAY -> "六"
                DayOfWeek.SUNDAY -> "日"
            }
        }
    }

    /**
     * Month and week headers both use the month view container, so they share the same weekday
     * legend.
     */
    private fun createMonthHeaderBinder() = object : MonthHeaderFooterBinder<MonthViewContainer> {
        override fun create(view: View) = MonthViewContainer(view)
        override fun bind(container: MonthViewContainer, data: CalendarMonth) {
            bindDayOfWeekLegend(container)
        }
    }

    private fun createWeekHeaderBinder() = object : WeekHeaderFooterBinder<MonthViewContainer> {
        override fun create(view: View) = MonthViewContainer(view)
        override fun bind(container: MonthViewContainer, data: Week) {
            bindDayOfWeekLegend(container)
        }
    }
    //</editor-fold>
    override fun applyBottomNavInset(): Boolean {
        return true
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // A family report event reloads members quietly. It is ignored until the first refresh has
        // finished.
        if (event.identifier == "FAMILY_REPORT" && !isFirstLoad) {
            requestMember(true)
        }
        // Finishing a scan or ECG, or binding, unbinding or updating a device, reloads the
        // selected day's records with the loading state shown.
        if (event.identifier == "HEALTH_SCAN_COMPLETE" ||
            event.identifier == "HEALTH_ECG_COMPLETE" ||
            event.identifier == "DEVICE_BIND_SUCCESS" ||
            event.identifier == "DEVICE_UNBIND_SUCCESS" ||
            event.identifier == "DEVICE_UPDATE_INFO"
        ) {
            getDetectionDetailList(false)
        }
        // event.value is taken as the user id to select. Unknown ids wait in pendingSelectUserId
        // until the next member load.
        if (event.identifier == "SELECT_HEALTH_MEMBER") {
            selectMemberByUserId(event.value)
        }
    }

    /**
     * Keeps the adapter's date in step with the fragment's. Callers do this before redrawing
     * calendar cells, because the binders compare against selectedDate.
     */
    fun updateSelectDate(date: LocalDate) {
        selectedDate = date
        moduleAdapter.updateSelectDate(selectedDate)
    }
}
