/*
 * Shows a person's physical-sign monitoring page: a draggable bottom sheet holding day and month
 * pages sits over a header with the bound device and a scene switcher. onCreate must configure the
 * sheet before initView, because initView reads the sheet behavior's state and sets its
 * draggability. initData then builds the two fragments, which later report back through
 * notifyDayDataLoaded or notifyMonthDataLoaded. The first report from the visible tab decides,
 * once, whether the sheet opens or folds for the account owner; a polling coroutine applies that
 * choice after layout and any running animation. The device list fetched from the server is shared
 * state: it fills deviceInfo when none was passed in, and it drives scene switching and fragment
 * reloads.
 */
package com.zalderen.family.activity.physicalsigns

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalderen.family.R
import com.zalderen.family.activity.EcgDetectDeclareActivity
import com.zalderen.family.adapter.NewViewPagerAdapter
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.AiHealthModuleBean
import com.zalderen.family.bean.DeviceInfo
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.constant.DeviceTypeCodes
import com.zalderen.family.databinding.ActivityPhysicalSignsDetailBinding
import com.zalderen.family.fragment.physicalsigns.PhysicalSignsDayFragment
import com.zalderen.family.fragment.physicalsigns.PhysicalSignsMonthFragment
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.DataCache
import com.zalderen.family.view.bottomsheet.SwitchSceneBottomSheet
import com.zalderen.family.view.dialog.AlertBottomDialogPhysicalBind
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import java.util.ArrayList
import java.util.Date

/**
 * 体征监测详情界面
 * 整体加载流程：
 * 1. 创建 PhysicalSignsDetailActivity，初始化 BottomSheet 相关逻辑，配置 BottomSheetBehavior，监听滑动状态变化
 * 2. 通过 initView() 和 initData() 初始化界面组件和数据
 * 3. 在 initView() 中获取 userId、deviceInfo 等参数，并设置 UI 基础内容
 * 4. 在 initData() 中初始化 ViewPager 和 TabLayout，加载日/月 Fragment
 * 5. 每个 Fragment（PhysicalSignsDayFragment 和 MonthFragment）加载数据完成后通过回调通知（如 notifyDayDataLoaded）
 * 6. 在 notifyXXXDataLoaded 中，如果是第一次数据加载，则自动触发 BottomSheet 展开或收起
 * 7. 如果用户自己查看（isMe），则通过特殊逻辑判断是否有数据：
 *     - 有数据 → 展开
 *     - 无数据 → 收起
 * 8. 如果是非本人查看（isMe=false），则 BottomSheet 默认展开
 */
class PhysicalSignsDetailActivity : BaseActivity<ActivityPhysicalSignsDetailBinding>() {

    companion object {
        const val EXTRA_SCENES = "physical_signs_scenes"
        const val TAB_DAY = "day"
        const val TAB_MONTH = "month"
        const val EXTRA_DEFAULT_TAB = "defaultTab"
        /**
         * Polling period for applySheetStatePersistently, about one frame; with the 3000 ms
         * timeout below, the loop makes at most about 188 checks.
         */
        private const val SHEET_STATE_MONITOR_INTERVAL_MS = 16L
        private const val SHEET_STATE_MONITOR_TIMEOUT_MS = 3000L
    }
    /**
     * True when the viewed user is the signed-in user; it controls dragging, the pull-down handle
     * and the device-binding actions.
     */
    private var isMe: Boolean = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * One-shot flag set by handleFirstDataLoaded, so only the first matching fragment report can
     * move the sheet.
     */
    private var initialSheetStateDecided = false
    private var userId = 0
    /**
     * Currently selected device or scene; it starts from the intent extra, may be filled with the
     * first item of deviceInfoList, and is replaced by the scene switcher.
     */
    var deviceInfo: DeviceInfo? = null
    /**
     * Observers told of sheet state changes; addBottomSheetStateChangeListener rejects duplicates.
     */
    private val stateChangeListeners = mutableListOf<OnBottomSheetStateChangeListener>()
    /**
     * Measured height of clPullDownMe, captured the first time it is laid out with a non-zero
     * height; 0 means not yet known, and onSlide skips resizing until then.
     */
    private var originalPullDownHeight = 0
    /**
     * Polling job started by applySheetStatePersistently, kept so that a second request is ignored
     * while one is active.
     */
    private var sheetStateMonitorJob: Job? = null

    /**
     * Listeners registered through addBottomSheetStateChangeListener receive the current state at
     * once and then each forwarded change.
     */
    interface OnBottomSheetStateChangeListener {
        fun onStateChanged(newState: Int)
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalSignsDetailBinding {
        return ActivityPhysicalSignsDetailBinding.inflate(inflater)
    }

    private val fragments = mutableListOf<Fragment>()
    /**
     * Devices from the last successful list request; the list stays empty until then, which keeps
     * showSwitchSceneDialog from opening.
     */
    private var deviceInfoList: List<DeviceInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet behavior must exist before initView, which sets its draggability and reads its
        // state; initData runs last so the fragments get the userId that initView read.
        initBottomSheet()
        initView()
        initData()

    }

    private fun initView() {
        // A missing userId extra falls back to the cached id, so the page then treats the viewer
        // as the owner.
        userId = intent.getIntExtra("userId", DataCache.getInstance().userId)
        val userIdCurrent = DataCache.getInstance().userId
        isMe = userId == userIdCurrent
        deviceInfo = intent.getSerializableExtra("deviceInfo") as DeviceInfo?

        bottomSheetBehavior?.setDraggable(isMe)
        // The handle starts visible only for the owner when the sheet is already expanded; after
        // that, onSlide drives its visibility.
        val initialShowState = isMe && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        binding.clPullDownMe.visibility = if (initialShowState) View.VISIBLE else View.GONE
        binding.clPullDownMe.setOnClickListener {
            // Tapping the handle only folds an expanded sheet; other states are left alone.
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        binding.llInstruction.setOnClickListener {
            val i = Intent(this, EcgDetectDeclareActivity::class.java)
            i.putExtra("type", 5)
            startActivity(i)
        }
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener {
            finish()
        }
        if (isMe) {
            binding.header.tvTitle.text = "我的体征监测"
            updateBindStatusView()
            // After updateBindStatusView, this branch sets the final label, colour and click
            // action: a bound device opens the scene switcher, and an unbound one shows the bind
            // dialog in the abnormal colour.
            if (deviceInfo != null) {
                binding.llBind.setOnClickListener {
                    showSwitchSceneDialog {}
                }
                binding.tvBindStatus.text = deviceInfo?.theDeviceShowName()
                binding.tvBindStatus.setTextColor(getColor(R.color.text_8c8c8c))
            } else {
                binding.tvBindStatus.text = "去绑定设备"
                binding.tvBindStatus.setTextColor(getColor(R.color.health_color_abnormal))
                binding.llBind.setOnClickListener {
                    showDeviceDialog()
                }
            }
        } else {
            var name = intent.getStringExtra("name")?: ""
            // Names longer than five characters keep their first four characters plus an ellipsis,
            // so a nine-character name becomes four characters and "..."; a five-character name is
            // kept whole.
            if (name.length > 5){
                name = name.substring(0,4)+"..."
            }
            binding.header.tvTitle.text = if (name.isEmpty()) "体征监测" else "${name}的体征监测"
        }

        addHeaderIcon(R.drawable.header_icon_kefu) {
            gotoService()
        }

        // 请求体征设备列表
        getPhysicalDeviceList {
            // Fragments are reloaded only when a device is known once the list arrives, either
            // from the intent or taken as the first list entry.
            if (deviceInfo != null) {
                reloadPageFragments()
            }
        }
    }

    private fun initData() {
        // The date defaults to the current time when no extra is given, and it is passed to both
        // fragments.
        val date = intent.getLongExtra("date", Date().time)

        fragments.add(PhysicalSignsDayFragment.newInstance(userId, date))
        fragments.add(PhysicalSignsMonthFragment.newInstance(userId, date))

        val viewPagerAdapter = NewViewPagerAdapter(this, fragments)
        // Both pages are kept alive, so both fragments load and both may call the notify methods;
        // handleFirstDataLoaded filters these reports by the visible tab.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = viewPagerAdapter
        (binding.viewPager.getChildAt(0) as? RecyclerView)?.isNestedScrollingEnabled = false


        // 绑定 TabLayoutMediator，手动为 Tab 设置文本
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = if (position == 0) "日" else "月"
        }.attach()

        // Only the month constant switches the start page, without animation; any other value, or
        // none, stays on the day page.
        if (TAB_MONTH == intent.getStringExtra("defaultTab")) {
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    /**
     * 刷新ui上和设备信息有关的刷新
     */
    private fun updateBindStatusView() {
        if (deviceInfo != null) {
            binding.tvBindStatus.text = deviceInfo?.theDeviceShowName() //设备名字
            if (isMe) {
                binding.tvBindStatus.setTextColor(getColor(R.color.text_8c8c8c))
                binding.llBind.setOnClickListener {
                    showSwitchSceneDialog {}
                }
            }
        } else {
            if (isMe) {
                binding.tvBindStatus.text = "去绑定设备"
                binding.tvBindStatus.setTextColor(getColor(R.color.color_BCBC12))
                binding.llBind.setOnClickListener {
                    val intent = Intent(this, PhysicalDeviceDescActivity::class.java)
                    intent.putExtra("userId", userId)
                    startActivity(intent)
                }
                // The isDeviceBound extra only has to be present, since its value is not read; it
                // triggers the bind prompt for an owner without a device.
                if (intent.getStringExtra("isDeviceBound") != null) {
                    showDeviceDialog()
                }
            }
        }
    }

    /**
     * 显示绑定设备提示的弹窗
     */
    fun showDeviceDialog(){
       var dialog = AlertBottomDialogPhysicalBind(this)
            .setMessage("绑定体征监测仪，一垫多场景，轻松记录心率、呼吸等数据。")
            .setConfirmClickListener {
                val intent = Intent(this, PhysicalDeviceDescActivity::class.java)
                intent.putExtra("userId", userId)
                startActivity(intent)
            }

        dialog.show()
    }

    /**
     * 弹出切换场景的对话框
     */
    fun showSwitchSceneDialog(callBack: (deviceInfo: DeviceInfo) -> Unit) {
        // Does nothing unless a current device exists and the list has loaded. Picking a scene
        // updates deviceInfo and the label and reloads both fragments, then runs callBack and
        // closes the sheet.
        if (deviceInfo != null && deviceInfoList.isNotEmpty()) {
            val switchSceneBottomSheet = SwitchSceneBottomSheet(this)
            switchSceneBottomSheet.setData(deviceInfo!!, deviceInfoList) {
                deviceInfo = it
                binding.tvBindStatus.text = deviceInfo?.theDeviceShowName()
                reloadPageFragments()
                callBack(it)
                switchSceneBottomSheet.dismiss()
            }
            // Only the owner gets the add-device entry.
            if(isMe){
                switchSceneBottomSheet.setAddDeviceClick {
                    val intent = Intent(this, PhysicalDeviceDescActivity::class.java)
                    intent.putExtra("userId", userId)
                    startActivity(intent)
                    switchSceneBottomSheet.dismiss()
                }
            }

            switchSceneBottomSheet.show()
        }
    }

    fun addBottomSheetStateChangeListener(listener: OnBottomSheetStateChangeListener) {
        // Listeners are compared with contains, so adding the same one twice neither duplicates it
        // nor repeats the immediate call.
        if (!stateChangeListeners.contains(listener)) {
            stateChangeListeners.add(listener)
            // 新增监听器时立即通知当前状态，避免初始状态丢失
            bottomSheetBehavior?.let { listener.onStateChanged(it.state) }
        }
    }

    fun removeBottomSheetStateChangeListener(listener: OnBottomSheetStateChangeListener) {
        stateChangeListeners.remove(listener)
    }

    private fun initBottomSheet() {
        // BottomSheetBehavior.from requires contentPanel to be a direct child of a
        // CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.contentPanel)
        bottomSheetBehavior?.apply {
            // 禁用默认隐藏特性，保持可见
            isHideable = false
            // 启用拖动
            isDraggable = true
            // 适配内容高度
            isFitToContents = true

            // 测量布局后配置参数
            binding.contentPanel.post {
                // Runs after layout, so the heights are real. Example: main 2000 px, header 200 px
                // and headerTop bottom at 600 px give an 1800 px panel, a 1400 px peek, a 200 px
                // expanded offset and an 1800 px max height.
                val headerHeight = binding.header.root.height
                val totalHeight = binding.main.height
                val headerTopBottom = binding.headerTop.bottom

                // 设置 contentPanel 的高度
                val layoutParams = binding.contentPanel.layoutParams
                layoutParams.height = totalHeight - headerHeight
                binding.contentPanel.layoutParams = layoutParams

                // 折叠时仅露出 header 区域
                peekHeight = totalHeight - headerTopBottom

                // 展开时从顶部偏移 headerHeight（顶部贴着）
                expandedOffset = headerHeight

                // 最大展开高度不能超过高度
                maxHeight = totalHeight - headerHeight

                // 非本人默认展开
                if (!isMe) {
                    // Non-owners are expanded only inside this posted block, which runs after
                    // initView has already read the state.
                    state = STATE_EXPANDED
                }
            }

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A non-owner's collapse is undone at once; listeners never hear the collapsed
                    // state, only the re-expansion that follows.
                    if (!isMe && newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // 他人视角不允许收起，强制恢复展开
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        return
                    }
                    if (!isMe){
                        binding.clPullDownMe.visibility = View.GONE
                    }
                    // All owner states, and non-owner states other than collapsed, are forwarded
                    // to every registered listener.
                    stateChangeListeners.forEach { it.onStateChanged(newState) }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (!isMe) {
                        binding.clPullDownMe.visibility = View.GONE
                        return
                    }
                    // Negative offsets mean the sheet is below its collapsed position; clamping
                    // keeps the handle fully hidden there.
                    val clipped = slideOffset.coerceIn(0f, 1f)
                    // 1. 让 clPullDownMe 的 height 由 0 到原始高度变化，translationY 位移动画
                    if (originalPullDownHeight == 0 && binding.clPullDownMe.height > 0) {
                        originalPullDownHeight = binding.clPullDownMe.height
                    }
                    if (originalPullDownHeight > 0) {
                        val lp = binding.clPullDownMe.layoutParams
                        // Example: a 120 px handle at offset 0.5 gets height 60, translationY -30
                        // and alpha 0.5; at offset 0 it has height 0 and is gone.
                        lp.height = (originalPullDownHeight * clipped).toInt()
                        binding.clPullDownMe.layoutParams = lp
                        // 叠加 translationY，让它从上面推下来
                        // offset=0 时 translationY=-height/2，offset=1 时 translationY=0
                        binding.clPullDownMe.translationY = -originalPullDownHeight * (1 - clipped) * 0.5f
                    }
                    binding.clPullDownMe.alpha = clipped
                    binding.clPullDownMe.visibility = if (clipped > 0f) View.VISIBLE else View.GONE
                }
            })
        }
    }

    /**
     * 这两个方法由日/月Fragment在数据加载完成后回调，用于自动控制BottomSheet状态。
     * 只在第一次加载时触发一次展开/收起动作。
     */
    fun notifyDayDataLoaded(hasData: Boolean) {
        // Both notify methods share one handler, which tells the caller apart by inspecting the
        // stack, so these method names must stay as they are.
        handleFirstDataLoaded(hasData)
    }

    fun notifyMonthDataLoaded(hasData: Boolean) {
        handleFirstDataLoaded(hasData)
    }

    private fun getPhysicalDeviceList(onComplete: (() -> Unit)? = null) {
        val networkManager = NetworkManager.getInstance()
        val params = HashMap<String, Any>().apply {
            // The request filters by one device type code and by the viewed user, not the
            // signed-in one.
            put("deviceTypeCode", DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.code)
            put("userId", userId)
        }
        networkManager.postList("abodeapi/iot/user-device/get-user-device-list", params, DeviceInfo::class.java, object : NetworkManager.ApiCallback<List<DeviceInfo>> {
            override fun onSuccess(data: List<DeviceInfo>) {
                // 检查Activity和binding的有效性，避免在状态不合法时操作
                if (!isActivityActive() || binding == null || lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return // 中断后续操作
                }
                deviceInfoList = data
                // A device passed in the intent is kept; otherwise the first list entry becomes
                // current and the header is refreshed.
                if (deviceInfo == null && deviceInfoList.isNotEmpty()) {
                    deviceInfo = deviceInfoList[0]
                    updateBindStatusView()
                }
                // 数据同步完成后再触发下一步
                onComplete?.invoke()
            }

            override fun onError(code: Int, message: String?) {
                // On error or failure only a toast is shown; onComplete is skipped, so the
                // fragments are not reloaded.
                AppUtil.toastMessage(message)
            }

            override fun onFailure(throwable: Throwable) {
                AppUtil.toastMessage(throwable.message)
            }
        })
    }

    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        // 处理绑定设备成功的事件
        when (event?.identifier) {
            "DEVICE_BIND_SUCCESS" -> {
                // 绑定成功后刷新设备列表
                getPhysicalDeviceList {
                    // After a new binding the list is fetched again; deviceInfo stays as it is if
                    // already set, and otherwise the first entry is taken.
                    if (deviceInfo != null) {
                        reloadPageFragments()
                    }
                }
            }
        }
    }

    private fun handleFirstDataLoaded(hasData: Boolean) {
        if (!initialSheetStateDecided) {
            val isMonth = binding.viewPager.currentItem == 1
            // Scans the current thread's stack for a frame named notifyMonthDataLoaded; renaming
            // that method, or reaching the handler another way, makes every report count as a day
            // report.
            val isMonthCallback = Thread.currentThread().stackTrace.any { it.methodName == "notifyMonthDataLoaded" }
            // A report counts only when it comes from the fragment on the visible tab. For
            // example, a day report while the month tab shows is ignored and the flag stays unset.
            if ((isMonth && isMonthCallback) || (!isMonth && !isMonthCallback)) {
                // 当前显示的Tab与回调来源一致，才进行收起/展开动作
                // 标记状态已决定，后续不再处理
                initialSheetStateDecided = true
                // For non-owners the flag is still consumed, but the sheet stays as
                // initBottomSheet left it.
                if (isMe) {
                    // 有无数据决定展开/收起（自己查看）
                    val targetState = if (hasData) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                    applySheetStatePersistently(targetState)
                }
            }
        }
    }

    private fun applySheetStatePersistently(targetState: Int) {
        // A second request while a job is running is dropped, even if it asks for a different
        // state.
        if (sheetStateMonitorJob?.isActive == true) return
        // lifecycleScope cancels the loop when the activity is destroyed.
        sheetStateMonitorJob = lifecycleScope.launch {
            val behavior = bottomSheetBehavior ?: return@launch
            val deadline = SystemClock.elapsedRealtime() + SHEET_STATE_MONITOR_TIMEOUT_MS
            while (isActive && SystemClock.elapsedRealtime() < deadline) {
                // Nothing is set until the panel has a height and the posted block in
                // initBottomSheet has given a peek height.
                val heightReady = binding.contentPanel.height > 0 && behavior.peekHeight > 0
                if (heightReady) {
                    val currentState = behavior.state
                    // The loop ends as soon as the sheet reports the target state, or at the 3000
                    // ms deadline whatever the state.
                    if (currentState == targetState) {
                        return@launch
                    }
                    val isAnimating = currentState == BottomSheetBehavior.STATE_SETTLING ||
                        currentState == BottomSheetBehavior.STATE_DRAGGING
                    // A settling or dragging sheet is left alone and checked again after the next
                    // interval, so a drag in progress is not overridden.
                    if (!isAnimating) {
                        behavior.state = targetState
                    }
                }
                delay(SHEET_STATE_MONITOR_INTERVAL_MS)
            }
        }
    }

    fun closeBottomSheet() {
        // For non-owners, the state callback turns this collapse back into an expansion.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * 跳转详情
     */
    fun startDetailsActivity(data: AiHealthModuleBean, userId: Int, isMonth: Boolean) {
        // The report page gets the userId argument, not the field, together with the module id as
        // detectId.
        val intent = Intent(this, PhysicalReportActivity::class.java)
        intent.putExtra("detectId", data.id)
        intent.putExtra("userId", userId)
        startActivity(intent)
    }

    /**
     * 当设备信息在父页面发生变化时，由父页面主动触发对所有子 Fragment 的重新加载
     */
    private fun reloadPageFragments() {
        // Each fragment reloads its own data; once the first decision has been made, the notify
        // callbacks that follow no longer move the sheet.
        fragments.forEach {
            if (it is PhysicalSignsDayFragment) {
                it.reloadData()
            } else if (it is PhysicalSignsMonthFragment) {
                it.reloadData()
            }
        }
    }


    /**
     * 启用全面边缘到边缘
     */
    override fun bottomEnableEdgeToEdge(): Boolean = true

}
