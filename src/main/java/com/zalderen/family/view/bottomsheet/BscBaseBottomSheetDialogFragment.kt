/*
 * Hosts caller-supplied content in a Material bottom sheet dialog that changes from an inset,
 * floating card to a full-width sheet as it expands, and springs into place when first shown.
 * Content passed to addContentChild is held until onViewCreated has bound the layout, then
 * constrained under the close button. Once the sheet has a real size, adjustContentHeight sizes it
 * against half or three quarters of the display height. onStart registers a BottomSheetCallback
 * that drives marginProgress during drags, animates it when a state settles and plays a short
 * translation bounce. The entry spring stops the behavior's own settle through reflection, holds
 * the state at SETTLING while a damped oscillation moves the sheet's top, then commits the final
 * state with suppressStateBounceOnce set.
 */
package com.zalderen.family.view.bottomsheet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.zalderen.family.util.AppUtil
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 底部弹出页面容器。
 *
 * 业务层需要先通过 [addContentChild] 把内容 View 添加到容器中，
 * 再调用页面展示方法显示弹窗。
 * [mActivity] 只供 [show] 使用；默认 null 让系统在旋转或进程恢复时能无参重建本页面。
 */
open class BscBaseBottomSheetDialogFragment(val mActivity: FragmentActivity? = null) : BottomSheetDialogFragment() {

    /**
     * Bound in initView. Its id is also the top anchor for the content view, so initView must run
     * before addContentChildInternal.
     */
    private lateinit var ivClose: View

    /**
     * Receives the content view. addContentChild checks whether it is initialized to decide
     * between inserting the view now and parking it in pendingContentView.
     */
    private lateinit var clRootView: ViewGroup

    /**
     * adjustContentHeight shows it only for expandable content and sets it INVISIBLE otherwise.
     */
    private lateinit var viewStick: View

    // 为 false 时底部高度固定为最小高度，不可展开。
    var isExpandable = true
        set(value) {
            // The setter recalculates only sheets that are already laid out. An earlier change is
            // picked up by the global layout listener registered in onStart.
            field = value
            // 已完成布局的情况下，重新计算底部高度，避免过早访问尚未创建的 View。
            dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { sheet ->
                if (sheet.height > 0) {
                    adjustContentHeight(sheet)
                }
            }
        }

    // 业务内容。若 onCreateView 之前就调用 addContentChild，先暂存，
    // onViewCreated 中布局初始化完成后再插入内容。
    private var pendingContentView: View? = null
    /**
     * adjustContentHeight returns early while this is null, so height rules take effect only after
     * content has been inserted.
     */
    private var contentChild: View? = null

    // margin 动画插值器（所有状态变化共享，节省对象分配）
    private val marginInterpolator = DecelerateInterpolator()

    // 入场回弹已播放过为 true，防止重复触发。
    private var hasPlayedEnterBounce = false

    /**
     * Written by onSlide, animateMarginTo and onStart, and used as the start value of the next
     * margin animation.
     */
    private var marginProgress = 1f

    /**
     * Kept so a repeat spring or onDestroyView can cancel the one still running.
     */
    private var enterAnimator: ValueAnimator? = null

    private var stateBounceAnimator: ValueAnimator? = null

    /**
     * Non-null once setupBottomCover has added the cover. onStart relies on this to add the cover
     * once per view, and onDestroyView clears it.
     */
    private var bottomCoverView: View? = null

    /**
     * Kept so onStart can remove the previous callback before adding a new one. This leaves at
     * most one callback registered across repeated starts.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    private var marginAnimator: ValueAnimator? = null

    /**
     * Set by the entry spring just before it commits the final state. The next EXPANDED or
     * COLLAPSED callback clears it instead of bouncing.
     */
    internal var suppressStateBounceOnce = false

    private fun getMargin() = AppUtil.dip2px(requireContext(), 10f)

    fun getBehavior(): BottomSheetBehavior<*>? = (dialog as? BottomSheetDialog)?.behavior

    /**
     * Uses integer division, so a 2400 px tall display gives 1200. With no context, both size
     * helpers return 0.
     */
    private fun getMinSheetHeight() = (context?.resources?.displayMetrics?.heightPixels ?: 0) / 2

    /**
     * The same 2400 px display gives 1800.
     */
    private fun getMaxSheetHeight() = (context?.resources?.displayMetrics?.heightPixels ?: 0) * 3 / 4

    override fun getTheme(): Int = com.zalderen.family.R.style.CustomBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.zalderen.family.R.layout.dialog_ai_app_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

        // Content added before the view existed is inserted here, after initView has bound the
        // close button it is anchored to.
        pendingContentView?.let {
            addContentChildInternal(it)
            pendingContentView = null
        }
    }

    override fun onStart() {
        super.onStart()

        val bottomSheet = (dialog as? BottomSheetDialog)
            ?.findViewById<View>(R.id.design_bottom_sheet) ?: return

        val behavior = getBehavior() ?: return

        // 去掉 bottomSheet 自带的阴影。
        bottomSheet.elevation = 0f
        // The cover is created once per view. onDestroyView resets the reference, so a recreated
        // view gets a new cover.
        if (bottomCoverView == null) setupBottomCover(bottomSheet)
        // This is the collapsed look. The callback swaps in the top-only rounded background when
        // the sheet expands.
        clRootView.setBackgroundResource(com.zalderen.family.R.drawable.bg_ffffff_24)

        // 按当前状态手动同步一次 margin。
        marginProgress = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) 0f else 1f
        applySheetMargin(bottomSheet, marginProgress)

        sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(sheet: View, newState: Int) {
                // A non-expandable sheet that reaches EXPANDED is sent straight back to COLLAPSED
                // without margin or bounce work. That COLLAPSED change then comes back through
                // this callback.
                if (!isExpandable && newState == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    return
                }
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        animateMarginTo(sheet, 0f)
                        clRootView.setBackgroundResource(com.zalderen.family.R.drawable.bg_ffffff_top_24)
                        // The flag consumes exactly one settled state, the one committed at the
                        // end of the entry spring.
                        if (suppressStateBounceOnce) {
                            suppressStateBounceOnce = false
                        } else {
                            playStateBounce(sheet, up = true)
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        animateMarginTo(sheet, 1f)
                        clRootView.setBackgroundResource(com.zalderen.family.R.drawable.bg_ffffff_24)
                        if (suppressStateBounceOnce) {
                            suppressStateBounceOnce = false
                        } else {
                            playStateBounce(sheet, up = false)
                        }
                    }
                    else -> {
                        // Dragging, settling or hiding stops a running bounce. cancel still fires
                        // the bounce's end listener, which resets translationY and hides the
                        // cover.
                        stateBounceAnimator?.takeIf { it.isRunning }?.cancel()
                    }
                }
            }

            override fun onSlide(sheet: View, slideOffset: Float) {
                if (slideOffset.isNaN()) return
                // slideOffset is 1 when expanded, 0 at peek height and negative while hiding.
                // Clamping maps these to progress 0, 1 and 1; for example, 0.25 gives 0.75.
                marginProgress = 1f - slideOffset.coerceIn(0f, 1f)
                applySheetMargin(sheet, marginProgress)
            }
        }.also { sheetCallback = it })

        // 等布局完成后再计算高度并安排入场动画。
        bottomSheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Zero-size passes leave the listener registered until a real layout arrives. It
                // then removes itself, so height and entry bounce are handled once per start.
                if (bottomSheet.height == 0 || bottomSheet.width == 0) return
                bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                adjustContentHeight(bottomSheet)
                scheduleEnterBounce(bottomSheet)
            }
        })

    }

    private fun initView(rootView: View) {
        ivClose = rootView.findViewById(com.zalderen.family.R.id.iv_close)
        ivClose.setOnClickListener {
            dismiss()
        }
        clRootView = rootView.findViewById(com.zalderen.family.R.id.cl_root_view)
        viewStick = rootView.findViewById(com.zalderen.family.R.id.view_stick)
    }

    /**
     * 仅供业务层添加内容 View。
     *
     * 内容 View 会被包裹在内置约束布局中，并固定在关闭按钮下方。
     * 底部高度由 [isExpandable] 控制。
     */
    fun addContentChild(view: View, isExpandable: Boolean = false) {
        this.isExpandable = isExpandable

        // Before onViewCreated the lateinit container is unset, so the view is parked. Only the
        // last parked view is kept.
        if (::clRootView.isInitialized) {
            addContentChildInternal(view)
        } else {
            pendingContentView = view
        }
    }

    private fun addContentChildInternal(view: View) {
        // Existing ConstraintLayout params are reused and their constraints overwritten. Any other
        // params type is replaced by MATCH_PARENT width and WRAP_CONTENT height.
        val params = (view.layoutParams as? ConstraintLayout.LayoutParams)
            ?: ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        params.apply {
            topToBottom = ivClose.id
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        view.layoutParams = params
        clRootView.addView(view)
        contentChild = view
    }

    /**
     * 在底部露出的圆角区域下方补一段白色遮罩，防止背景色从圆角缝隙透出来。
     * 遮罩作为 bottomSheet 父布局中最底层的 sibling 加入，
     * 仅在展开回弹动画期间可见，动画结束后隐藏。
     */
    private fun setupBottomCover(bottomSheet: View) {
        // Without a ViewGroup parent, no cover is made and bottomCoverView stays null, so the next
        // onStart tries again.
        val parent = bottomSheet.parent as? ViewGroup ?: return
        val coverHeight = AppUtil.dip2px(requireContext(), 24f)
        val cover = View(requireContext()).apply {
            background = ColorDrawable(Color.WHITE)
            visibility = View.INVISIBLE
        }
        cover.layoutParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT, coverHeight
        ).apply { gravity = Gravity.BOTTOM }
        // Index 0 puts the cover behind the sheet in drawing order, so only the part the sheet
        // does not cover can show.
        parent.addView(cover, 0)
        bottomCoverView = cover
    }

    // ------------------------------------------------------------------
    // BottomSheet 状态切换入场 / 出场动画策略
    // ------------------------------------------------------------------

    /**
     * 按 progress（0..1）设置左右和底部 margin：
     *  0：左右满屏、底部贴底
     *  1：四周留出 margin，呈悬浮卡片
     * 顶部不加边距。
     */
    private fun applySheetMargin(bottomSheet: View, progress: Float) {
        val lp = bottomSheet.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // The margin is truncated to whole pixels. If getMargin returns 30, progress 0.5 gives 15
        // px margins and 30 px bottom padding.
        val m = (getMargin() * progress).toInt()
        lp.leftMargin = m
        lp.rightMargin = m
        lp.bottomMargin = m
        // Reassigning the params requests a new layout, so the margin change takes effect.
        bottomSheet.layoutParams = lp
        // 底部补 2 倍 margin 的 padding
        bottomSheet.setPadding(0, 0, 0, m * 2)
    }

    /**
     * 状态落定后的 margin 渐变：独立 ValueAnimator 插值，250ms 过渡到目标 progress。
     * 拖拽过程中由 [onSlide] 直接设置 margin。
     */
    private fun animateMarginTo(bottomSheet: View, target: Float) {
        // When the progress already equals the target there is nothing to animate. Otherwise the
        // animation starts from the current progress, so it continues from a drag or an
        // interrupted run.
        if (marginProgress == target) return
        // Cancelling first keeps two animators from writing marginProgress at the same time.
        marginAnimator?.cancel()
        marginAnimator = ValueAnimator.ofFloat(marginProgress, target).apply {
            duration = 250
            interpolator = marginInterpolator
            addUpdateListener { va ->
                marginProgress = va.animatedValue as Float
                applySheetMargin(bottomSheet, marginProgress)
            }
        }
        marginAnimator?.start()
    }

    // ------------------------------------------------------------------
    // 入场回弹动画 —— 中止原生 settle，改由弹簧动画驱动
    // ------------------------------------------------------------------

    /** 跳过一帧让布局完成测量。 */
    internal fun scheduleEnterBounce(bottomSheet: View) {
        var skip = false
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels the first frame's draw. The next pre-draw removes the
                // listener and starts the spring, so each scheduling plays it at most once.
                if (!skip) { skip = true; return false }
                bottomSheet.viewTreeObserver.removeOnPreDrawListener(this)
                playEnterBounce(bottomSheet)
                return true
            }
        }
        bottomSheet.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    internal fun playEnterBounce(bottomSheet: View) {
        val behavior = getBehavior() ?: return
        // The flag is set only after a valid target is found, so the early returns below leave the
        // bounce available for a later layout pass.
        if (hasPlayedEnterBounce) return

        val parent = bottomSheet.parent as? View ?: return
        if (parent.height <= 0 || bottomSheet.height == 0) return

        // Reads the behavior's private collapsed offset by reflection. If that fails, the top at
        // peek height is the parent height minus peekHeight, for example 2000 - 1200 = 800.
        val collapsed = readIntField(behavior, "collapsedOffset")
            ?: (parent.height - behavior.peekHeight)
        val target = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.expandedOffset else collapsed
        // A zero or negative top leaves no room to spring into, so no animation is played.
        if (target <= 0) return

        hasPlayedEnterBounce = true

        // abort 原生 settle，防止与弹簧动画叠加
        abortNativeSettle(behavior)
        // This must run before playEnterSpring, whose update listener cancels as soon as the state
        // is not SETTLING. If this fails, return before moving the sheet.
        if (!invokeSetStateInternal(behavior, BottomSheetBehavior.STATE_SETTLING)) return

        // 弹簧从屏幕外开始
        offsetSheetTo(bottomSheet, parent.height)

        playEnterSpring(bottomSheet, behavior, target)
    }

    private fun playStateBounce(bottomSheet: View, up: Boolean) {
        val ctx = context ?: return
        val decay = 8.0                                       // 衰减系数
        // 阻尼振动角频率：13 * sqrt(1 - (8 / 13)²)
        val omegaD = sqrt(1 - 0.378698224852071) * 13.0
        val amp = AppUtil.dip2px(ctx, if (up) 150f else 80f).toDouble()  // 回弹位移

        stateBounceAnimator?.cancel()
        // The cover fills the gap under the sheet only during the upward bounce, and the end
        // listener hides it again.
        if (up) bottomCoverView?.visibility = View.VISIBLE

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            addUpdateListener { va ->
                val t = va.animatedValue as Float
                // t is the animated fraction from 0 to 1, not seconds, over the 500 ms run.
                bottomSheet.translationY = springOffset(amp, omegaD, decay, up, t)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // This also runs on cancel, so an interrupted bounce still leaves the sheet
                    // untranslated.
                    bottomSheet.translationY = 0f
                    bottomCoverView?.visibility = View.GONE
                }
            })
        }
        animator.start()
        stateBounceAnimator = animator
    }

    /**
     * 回弹的位移。
     * @param up true = 向上弹（展开：overshoot 到目标上方再回落）
     *           false = 向下弹（收起：overshoot 到目标下方再回弹）
     */
    private fun springOffset(amp: Double, omegaD: Double, decay: Double, up: Boolean, t: Float): Float {
        val tt = t.toDouble()
        // 用 up 决定弹动方向
        val scale = amp / omegaD * sin(omegaD * tt) * exp(-decay * tt)
        // A negative translationY moves the sheet up, so an upward bounce overshoots above the
        // resting place.
        val signScale = if (up) -scale else scale
        return signScale.toFloat()
    }

    // ------------------------------------------------------------------
    // 入场弹簧公式
    // ------------------------------------------------------------------

    private fun playEnterSpring(bottomSheet: View, behavior: BottomSheetBehavior<*>, target: Int) {
        val ctx = context ?: return

        val decay = 10.0
        // 阻尼振动角频率：17 * sqrt(1 - (10 / 17)²)
        val omegaD = sqrt(1 - 0.3460207612456747) * 17.0

        // playEnterBounce has just moved the top to the parent height, so x0 is the distance below
        // the target, for example 2000 - 1000 = 1000.
        val x0 = (bottomSheet.top - target).toDouble()
        // A negative starting velocity means the sheet is moving upward.
        val v0 = -AppUtil.dip2px(ctx, 1400f).toDouble()
        val c1 = x0
        // c1 and c2 make the curve match x0 and v0 at t = 0. With x0 = 1000 and v0 = -4200, c2 ≈
        // (-4200 + 10000) / 13.75 ≈ 422.
        val c2 = (v0 + decay * c1) / omegaD

        enterAnimator?.cancel()

        var interrupted = false
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700
            addUpdateListener { va ->
                if (behavior.state != BottomSheetBehavior.STATE_SETTLING) {
                    interrupted = true
                    cancel()
                    return@addUpdateListener
                }
                // Converts the fraction to seconds, from 0 to 0.7, to match the units of decay and
                // omegaD.
                val t = (va.animatedValue as Float) * (duration / 1000.0)
                val eT = exp(-decay * t)
                val formula = eT * (c1 * cos(omegaD * t) + c2 * sin(omegaD * t))
                // At t = 0.7, the factor e^-7 ≈ 0.0009 leaves the example about one pixel from the
                // target. The end listener snaps that remainder away.
                val top = (target + formula).toInt()
                offsetSheetTo(bottomSheet, top)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!interrupted) {
                        offsetSheetTo(bottomSheet, target)
                        suppressStateBounceOnce = true
                        // A target equal to expandedOffset means the sheet opened expanded; any
                        // other target is the collapsed offset.
                        val state = if (target == behavior.expandedOffset)
                            BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                        // If the private setter cannot be called, the public state setter is used
                        // instead.
                        if (!invokeSetStateInternal(behavior, state)) {
                            behavior.state = state
                        }
                    }
                }
            })
        }
        animator.start()
        enterAnimator = animator
    }

    /**
     * 内容高度计算 + 状态设置。
     *
     * 两种模式：
     * 1. 不可展开（!isExpandable）：
     *    内容高度 = minHeight - 内容顶部偏移（恰好填满 minHeight）。
     *    peekHeight 与 maxHeight 都为 minHeight，展开会被拦回 COLLAPSED。
     *
     * 2. 可展开（isExpandable）：
     *    内容高度 = maxHeight - 内容顶部偏移（让列表撑满可用空间，可滚动）。
     *    peekHeight 为 minHeight，可拖拽展开到 maxHeight。
     */
    internal fun adjustContentHeight(bottomSheet: View) {
        val child = contentChild ?: return
        val behavior = getBehavior() ?: return

        // 按 bottomSheet 实际宽度测量内容。
        child.measure(
            View.MeasureSpec.makeMeasureSpec(bottomSheet.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val paddingTopBottom = bottomSheet.paddingTop + bottomSheet.paddingBottom
        // child.top comes from the last layout pass, not from the measure above. It is the space
        // above the content inside the container.
        val offsetTop = child.top

        // The bottom padding here includes the m * 2 set by applySheetMargin, so the peek height
        // grows with the current margin.
        val fixedHeight = paddingTopBottom + getMinSheetHeight()
        val maxHeight = paddingTopBottom + getMaxSheetHeight()

        val fixedOffset = getMinSheetHeight() - offsetTop
        val maxOffset = getMaxSheetHeight() - offsetTop

        val layoutParams =
            child.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (!isExpandable) {
            // Example: with a 2400 px display, offsetTop 120 and no padding, the content is 1080
            // px and both peek and max height are 1200. An offsetTop of 1200 or more falls back to
            // WRAP_CONTENT.
            layoutParams.height = if (fixedOffset > 0) fixedOffset else ViewGroup.LayoutParams.WRAP_CONTENT
            viewStick.visibility = View.INVISIBLE
            behavior.peekHeight = fixedHeight
            // maxHeight == peekHeight → 底部高度固定。
            behavior.maxHeight = fixedHeight
        } else {
            viewStick.visibility = View.VISIBLE
            // 可展开内容：底部高度可以收起到 minHeight，可以拖拽展开到 maxHeight
            behavior.peekHeight = fixedHeight
            behavior.maxHeight = maxHeight
            // With the same example, the content is 1680 px, the peek height 1200 and the max
            // height 1800.
            layoutParams.height = maxOffset
        }
        child.layoutParams = layoutParams
        behavior.isDraggable = true
    }

    // ------------------------------------------------------------------
    // 反射辅助
    // ------------------------------------------------------------------

    internal fun offsetSheetTo(bottomSheet: View, target: Int) {
        // Moves the view by the difference without touching its layout params; for example, top
        // 800 and target 2000 shift it down by 1200.
        bottomSheet.offsetTopAndBottom(target - bottomSheet.top)
    }

    private fun readIntField(behavior: BottomSheetBehavior<*>, fieldName: String): Int? {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. A lookup or
            // access failure, or a non-Int value, yields null.
            val f = behavior.javaClass.getDeclaredField(fieldName)
            f.isAccessible = true
            val v = f.get(behavior)
            if (v is Int) return v
        } catch (_: Exception) {}
        return null
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private fun abortNativeSettle(behavior: BottomSheetBehavior<*>): Boolean {
        return try {
            // Aborts the private drag helper so the behavior's own settle motion stops. Returns
            // false if the field is missing or null, or if the call fails.
            val f = behavior.javaClass.getDeclaredField("viewDragHelper")
            f.isAccessible = true
            val h = f.get(behavior) ?: return false
            val m = h.javaClass.getMethod("abort")
            m.invoke(h)
            true
        } catch (_: Exception) { false }
    }

    @SuppressLint("DiscouragedPrivateApi")
    internal fun invokeSetStateInternal(behavior: BottomSheetBehavior<*>, state: Int): Boolean {
        return try {
            // getDeclaredMethod searches only the runtime class. The false result lets callers
            // fall back or return early.
            val m = behavior.javaClass.getDeclaredMethod("setStateInternal", Int::class.java)
            m.isAccessible = true
            m.invoke(behavior, state)
            true
        } catch (_: Exception) { false }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops all three animators so their update listeners no longer move views from the
        // destroyed layout.
        enterAnimator?.cancel()
        enterAnimator = null
        stateBounceAnimator?.cancel()
        stateBounceAnimator = null
        marginAnimator?.cancel()
        marginAnimator = null
        // Cleared so the next onStart creates a cover for the new view.
        bottomCoverView = null
    }

    fun show() {
        // Requires a non-null mActivity. The tag is the runtime class's simple name, so each
        // subclass gets its own tag.
        show(mActivity!!.supportFragmentManager, this@BscBaseBottomSheetDialogFragment::class.java.simpleName)
    }
}
