/*
 * Lets the user choose a room scene from a looping card carousel, or type a custom one, and opens
 * the add-device screen with that scene name. Tapping the centred card plays its border animation
 * and then navigates. Tapping another card first scrolls the short way to it and animates once
 * scrolling settles. The flags below link the click handler to the page callback, and the lock
 * blocks swiping and clicks until the animation ends.
 */
package com.zalderen.family.activity.physicalsigns

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalderen.family.R
import com.zalderen.family.adapter.physicalsigns.SceneCardAdapter
import com.zalderen.family.adapter.physicalsigns.SceneItem
import com.zalderen.family.base.BaseActivity
import com.zalderen.family.bean.MessageEvent
import com.zalderen.family.databinding.ActivityPhysicalAddSceneBinding
import com.zalderen.family.view.SceneBorderView
import com.zalderen.family.view.inputdialog.AddCustomSceneDialog
import kotlin.math.abs

class PhysicalAddSceneActivity : BaseActivity<ActivityPhysicalAddSceneBinding>() {

    private val scenes = listOf(
        SceneItem("卧室", R.drawable.icon_physical_scene_bedroom),
        SceneItem("主人房", R.drawable.icon_physical_scene_master),
        SceneItem("老人房", R.drawable.icon_physical_scene_old_man),
        SceneItem("儿童房", R.drawable.icon_physical_scene_child)
    )
    private lateinit var sceneAdapter: SceneCardAdapter
    private var currentIndex = 0
    /**
     * Held from the start of a programmatic scroll or border animation until the animation's
     * completion callback.
     */
    private var isTransitionLocked = false
    private var pageChanged = false
    /**
     * Set when a non-centred card is tapped, so the border animation runs after the scroll it
     * triggers settles.
     */
    private var pendingBorderAnimation = false

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhysicalAddSceneBinding {
        return ActivityPhysicalAddSceneBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScenePager()
        initView()
    }

    private fun initView() {
        binding.btnCustom.setOnClickListener {
            if (isTransitionLocked) return@setOnClickListener
            val dialog = AddCustomSceneDialog(this)
            dialog.setDialogName("添加场景")
            // it is the entered name; the dialog closes after the next screen is started.
            dialog.setConfirmCallBack {
                toAddDeviceActivity(it)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    // 初始化场景轮播页
    private fun initScenePager() {
        sceneAdapter = SceneCardAdapter(scenes) { realPosition ->
            handleSceneClick(realPosition)
        }
        binding.vpScene.apply {
            adapter = sceneAdapter
            offscreenPageLimit = 3
            setPageTransformer { page, position ->
                val scale = maxOf(1f - abs(position) * 0.08f, 0.85f)
                page.scaleX = scale
                page.scaleY = scale
                page.alpha = (1f - abs(position) * 0.3f).coerceIn(0.6f, 1f)
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentIndex = sceneAdapter.realIndexOf(position)
                    pageChanged = true
                }

                override fun onPageScrollStateChanged(state: Int) {
                    if (state != ViewPager2.SCROLL_STATE_IDLE) return
                    // A pending border animation wins and also clears pageChanged, so the borders
                    // are not reset after it.
                    if (pendingBorderAnimation) {
                        pendingBorderAnimation = false
                        pageChanged = false
                        playCenterBorderAnimation()
                        return
                    }
                    if (pageChanged) {
                        pageChanged = false
                        resetSceneBorders()
                    }
                }
            })
        }
        val initialPosition = Int.MAX_VALUE / 2
        // Starts mid-range so swiping is effectively endless both ways, aligned down to a multiple
        // of scenes.size: with four scenes, 1073741823 minus 3 gives 1073741820.
        val startPosition = initialPosition - (initialPosition % scenes.size)
        binding.vpScene.setCurrentItem(startPosition, false)
    }

    // 同一张卡片播放描边，不同卡片滚动到中心
    private fun handleSceneClick(realPosition: Int) {
        if (scenes.isEmpty() || isTransitionLocked) return
        if (realPosition == currentIndex) {
            playCenterBorderAnimation()
        } else {
            pendingBorderAnimation = true
            selectScene(realPosition)
        }
    }

    // 中心卡片描边动画
    private fun playCenterBorderAnimation() {
        lockPagerInteraction()
        val currentBorderView = findBorderView(binding.vpScene.currentItem)
        // If the card is not laid out, navigate without the animation so the tap still counts.
        if (currentBorderView == null) {
            unlockPagerInteraction()
            toAddDeviceActivity(scenes[currentIndex].name)
            return
        }
        currentBorderView.startBorderAnimation {
            unlockPagerInteraction()
            toAddDeviceActivity(scenes[currentIndex].name)
        }
    }

    // 过渡动画期间禁止滑动
    private fun lockPagerInteraction() {
        isTransitionLocked = true
        binding.vpScene.isUserInputEnabled = false
    }

    private fun unlockPagerInteraction() {
        isTransitionLocked = false
        binding.vpScene.isUserInputEnabled = true
    }

    private fun resetSceneBorders() {
        // ViewPager2's first child is its internal RecyclerView, which holds the page views.
        val recyclerView = binding.vpScene.getChildAt(0) as? RecyclerView ?: return
        for (index in 0 until recyclerView.childCount) {
            val borderView = recyclerView.getChildAt(index)
                .findViewById<com.zalderen.family.view.SceneBorderView>(R.id.border_view)
            borderView?.resetBorder()
        }
    }

    private fun findBorderView(adapterPosition: Int): SceneBorderView? {
        val recyclerView = binding.vpScene.getChildAt(0) as? RecyclerView ?: return null
        return recyclerView.layoutManager
            ?.findViewByPosition(adapterPosition)
            ?.findViewById(R.id.border_view)
    }

    private fun selectScene(realPosition: Int) {
        if (scenes.isEmpty() || realPosition == currentIndex) return
        lockPagerInteraction()
        val sceneCount = scenes.size
        // Wraps the difference into -size/2..size/2-1 so the pager scrolls the short way round.
        // With four scenes, going from 3 to 0 gives ((0-3+4)%4+2)%4-2 = 1, and going from 0 to 2
        // gives -2.
        val shortestDelta = ((realPosition - currentIndex + sceneCount) % sceneCount +
            sceneCount / 2) % sceneCount - sceneCount / 2
        // Offsets the adapter position, not the real index; the lock stays on until the follow-up
        // border animation finishes.
        binding.vpScene.setCurrentItem(binding.vpScene.currentItem + shortestDelta, true)
    }

    private fun toAddDeviceActivity(sceneName: String) {
        startActivity(Intent(this, PhysicalAddDeviceActivity::class.java).apply { putExtra("sceneName", sceneName) })
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Closes the picker once a device bind reports success.
        if (event.identifier == "DEVICE_BIND_SUCCESS") {
            finish()
        }
    }
}
