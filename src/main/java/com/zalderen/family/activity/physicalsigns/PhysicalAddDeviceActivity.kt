/*
 * Runs a device-adding wizard whose steps are pages in a ViewPager2, with a progress view, a step
 * title and a shared Next button. Each page change updates those views and rebinds the Next button
 * to the current step fragment's listeners, so the fragment controls whether the button is
 * enabled, visible or relabelled. Moving from the SN page (index 1) to the Wi-Fi page (index 2)
 * goes through a server binding check, and the SN is handed to step 3 only if the device exists
 * and is not yet bound. The Next button's enabled and visible state also decides whether the user
 * may swipe between pages. A DEVICE_BIND_SUCCESS event locks the pager and closes the screen after
 * three seconds.
 */
package com.zalderen.family.activity.physicalsigns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalderen.family.R
import com.zalderen.family.adapter.physicalsigns.AddDeviceAdapter
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.DeviceExistsBean
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.databinding.ActivityPhysicalAddDeviceBinding
import com.zalderen.family.fragment.physicalsigns.AddDeviceStep
import com.zalderen.family.fragment.physicalsigns.AddDeviceStep2Fragment
import com.zalderen.family.fragment.physicalsigns.AddDeviceStep3Fragment
import com.zalderen.family.network.NetworkManager
import com.zalderen.family.util.AppUtil
import com.zalderen.family.util.ble.XiaoMianBleManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

class PhysicalAddDeviceActivity : BaseActivity<ActivityPhysicalAddDeviceBinding>() {

    /**
     * Created in onCreate and released in onDestroy, so reading it before onCreate throws because
     * it is lateinit.
     */
    lateinit var bleManager: XiaoMianBleManager
    var sceneName: String = ""

    /**
     * Holds the last enabled state pushed to the Next button by updateNextAvailable.
     */
    private var nextAvailable = true
    private var cancelSent = false

    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityPhysicalAddDeviceBinding.inflate(inflater)

    private lateinit var mAdapter: AddDeviceAdapter

    private var downX = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sceneName = intent.getStringExtra("sceneName") ?: ""
        bleManager = XiaoMianBleManager(this)
        mAdapter = AddDeviceAdapter(this)
        initView()
        setupImeInsets()
    }

    private fun setupImeInsets() {
        // 使根布局随输入法弹出/收起上移
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Takes the larger of keyboard and navigation bar insets instead of adding them, e.g.
            // keyboard 800 and bar 48 gives 800, and a hidden keyboard (0) gives 48.
            val bottomPadding = max(ime.bottom, sysBars.bottom)
            v.setPadding(sysBars.left, 0, sysBars.right, bottomPadding)
            findViewById<View?>(R.id.header)?.let { header ->
                // 顶部内边距设为状态栏高度
                header.updatePadding(top = sysBars.top)

                // 额外让 header 的高度也增加 sysBars.top（如果 XML 指定了固定高度）
                val lp = header.layoutParams
                // Only fixed heights grow, since match_parent and wrap_content are negative
                // constants and are skipped.
                if (lp.height > 0) {
                    // 记录原始高度，避免每次 inset 变化重复累加
                    val baseHeight = (header.getTag(R.id.header) as? Int) ?: lp.height
                    header.setTag(R.id.header, baseHeight)
                    lp.height = baseHeight + sysBars.top
                    header.layoutParams = lp
                }

            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun initView() {
        binding.stepProgressView.totalSteps = mAdapter.itemCount
        binding.vpSteps.apply {
            adapter = mAdapter
            // Keeps every page alive, so findStepFragment can reach fragments that are off screen,
            // such as step 3 while step 2 is showing.
            offscreenPageLimit = mAdapter.itemCount
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.stepProgressView.currentStep = position + 1
                    binding.btnNext.text = if (position == mAdapter.itemCount - 1) "设置配网" else "下一步"
                    // Reaching page 2 by swiping also goes through passSnToStep3, so the same SN
                    // check applies as with the Next button.
                    if (position == 2) {
                        passSnToStep3()
                    }
                    binding.tvStepsName.text = when (position) {
                        0 -> "设备通电"
                        1 -> "SN码绑定"
                        2 -> "Wi-Fi配置"
                        else -> ""
                    }
                    // 绑定当前Step按钮状态观察者
                    bindStepState(position)
                }
            })
        }
        binding.btnNext.setOnClickListener {
            if (binding.btnNext.isEnabled) {
                val curStep = findStepFragment(binding.vpSteps.currentItem)
                // The current step may consume the click itself, for example to do its own work
                // before moving on.
                if (curStep?.interceptNextClick() == true) return@setOnClickListener
                gotoNextStep()
            }
        }

        (binding.vpSteps.getChildAt(0) as? RecyclerView)?.isNestedScrollingEnabled = false
    }

    private fun gotoNextStep() {
        val current = binding.vpSteps.currentItem
        if (current < mAdapter.itemCount - 1) {
            // From the SN page the pager never advances directly, because passSnToStep3 moves it
            // only after the check succeeds. On the last page nothing happens.
            if(current == 1) {
                passSnToStep3()
                return
            }
            binding.vpSteps.currentItem = current + 1
        }
    }

    private fun passSnToStep3() {
        val step2 = findStepFragment(1) as? AddDeviceStep2Fragment ?: return
        val step3 = findStepFragment(2) as? AddDeviceStep3Fragment ?: return
        val sn = step2.getConfirmedSn()
        // If step 3 already holds this same non-empty SN, it skips the server request and just
        // shows page 2.
        if(step3.deviceSn == sn && sn.isNotEmpty()) {
            binding.vpSteps.currentItem = 2
            return
        }
        NetworkManager.getInstance()
            .post(
                "abodeapi/iot/user-device/check-device-binding",
                hashMapOf<String, Any>("deviceSn" to sn),
                DeviceExistsBean::class.java,
                object : NetworkManager.ApiCallback<DeviceExistsBean> {
                    override fun onSuccess(data: DeviceExistsBean) {
                        // Switches to the main thread because the callback touches views and step
                        // fragments.
                        runOnUiThread {
                            // Only a device that exists and is unbound moves on. Any other result
                            // shows the server's message and stays on the SN page.
                            if(data.exists && !data.bound){
                                step3.deviceSn = sn
                                step3.bluetoothNameFromStep2 = step2.getConfirmedBluetoothName()
                                binding.vpSteps.currentItem = 2
                            } else {
                                AppUtil.toastMessage(data.message)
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

    /**
     * 订阅指定步骤Fragment状态
     */
    private fun bindStepState(position: Int) {
        // A missing fragment, or one whose view is not created yet, falls back to an enabled,
        // visible Next button.
        val target = findStepFragment(position)
        if(target == null) {
            updateNextAvailable(true)
            updateNextVisible(true)
            return
        }
        // 清除旧的(这里简单覆盖setter)
        target.setOnNextAvailableListener { enabled ->
            updateNextAvailable(enabled)
            updateNextVisible(enabled)
        }
        target.setOnNextVisibleListener { v -> updateNextVisible(v) }
        target.setOnNextTextListener { txt -> binding.btnNext.text = txt }
        target.setOnNavigateListener {
            // 仅在当前页才导航
            if (binding.vpSteps.currentItem == position) {
                gotoNextStep()
            }
        }
        // 立即同步初始值
        updateNextAvailable(target.isNextAvailable())
        updateNextVisible(target.isNextVisible())
    }

    private fun findStepFragment(position: Int): AddDeviceStep? {
        // Finds the fragment by the tag "f" plus its position and treats fragments without a view
        // as absent.
        val frag = supportFragmentManager.findFragmentByTag("f${position}")
        return frag?.takeIf { it.view != null } as? AddDeviceStep
    }

    private fun updateNextAvailable(curNextAvailable: Boolean) {
        nextAvailable = curNextAvailable
        binding.btnNext.isEnabled = nextAvailable
        binding.btnNext.alpha = if (nextAvailable) 1f else 0.5f
        syncVpSwipeEnabled()
    }

    private fun updateNextVisible(visible: Boolean) {
        binding.btnNext.visibility = if (visible) View.VISIBLE else View.GONE
        syncVpSwipeEnabled()
        if(!visible) {
            // A hidden Next button sets the progress to the fixed value 4. Otherwise progress
            // follows the page index plus one.
            binding.stepProgressView.currentStep = 4
        }else binding.stepProgressView.currentStep = binding.vpSteps.currentItem + 1
    }

    private fun syncVpSwipeEnabled() {
        // Swiping is allowed only off the SN page and when Next is both enabled and visible. On
        // page 1 the user must press Next, which runs the binding check.
        val enableSwipe = binding.vpSteps.currentItem!=1&&binding.btnNext.isEnabled && binding.btnNext.visibility == View.VISIBLE
        binding.vpSteps.isUserInputEnabled = enableSwipe
    }

    private fun isTouchInView(view: View, ev: MotionEvent): Boolean {
        val loc = IntArray(2); view.getLocationOnScreen(loc)
        val x = ev.rawX; val y = ev.rawY
        return x >= loc[0] && x <= loc[0] + view.width && y >= loc[1] && y <= loc[1] + view.height
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the BLE manager created in onCreate.
        bleManager.destroy()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.identifier) {
            "DEVICE_BIND_SUCCESS" -> {
                binding.vpSteps.isUserInputEnabled = false
                // The delay runs in lifecycleScope, so if the activity is destroyed within the
                // 3000 ms it is cancelled and finish is skipped.
                lifecycleScope.launch {
                    delay(3000)
                    finish()
                }
            }
        }
    }
}
