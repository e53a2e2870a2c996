/*
 * Shows content in a bottom sheet that floats with side and bottom margins when collapsed and
 * spans the full width when expanded, with a spring bounce on entry and on each state change. The
 * fraction `marginProgress` (1 floating, 0 full width) is the shared state: slide callbacks, the
 * margin animator and the entry spring all write it, and `applySheetMargin` plus the inset
 * listener read it. Construction loads the layout and finds its views, and callers then add their
 * view through `addContentChild`. `onCreate` builds the bottom cover, margins, insets and state
 * callback. `onStart` waits for the first non-empty layout to size the content and start the entry
 * spring, and `onStop` cancels every animator. Private `BottomSheetBehavior` members are reached
 * by reflection, and each reflective call falls back or gives up quietly when it fails.
 */
package com.zalderen.family.view.bottomsheet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zalderen.family.R
import com.zalderen.family.util.AppUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

open class BscBaseBottomSheetDialog(context: Context) : BottomSheetDialog(context, R.style.CustomBottomSheetDialog) {

    /**
     * Assigned in `initView` from `init`, so they are set once the constructor returns.
     */
    private lateinit var ivClose: View
    private lateinit var clRootView: ViewGroup
    private lateinit var viewStick: View

    /** 是否支持展开，true：支持（默认），false：不支持 */
    var isExpandable: Boolean = true
        set(value) {
            // The sheet is sized again only after it has a height; before that, the layout
            // listener in `onStart` does the sizing.
            field = value
            val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
            if (sheet.height > 0) adjustContentHeight(sheet)
            // Rebinds the inset listener, because expandable mode pads `clRootView` while
            // non-expandable mode pads the sheet itself.
            setupWindowInsets(sheet) // Re-evaluate which view gets insets when expandable changes
            applySheetMargin(sheet, marginProgress)
        }

    // sheet 左右及底部边距 (dp -> px)
    private var margin = AppUtil.dip2px(context, 10f)
    /**
     * Shared by every margin animation.
     */
    private val marginInterpolator = DecelerateInterpolator()

    // 1.0 = 浮动（有边距），0.0 = 全屏（无边距）
    private var marginProgress = 1f
    /**
     * Held so that dragging and `onStop` can cancel them.
     */
    private var enterAnimator: ValueAnimator? = null
    private var stateBounceAnimator: ValueAnimator? = null
    private var marginAnimator: ValueAnimator? = null

    // 入场回弹只播放一次
    private var hasPlayedEnterBounce = false

    /**
     * For example, a 2400 px tall screen gives 1200.
     */
    private val minSheetHeight: Int
        get() = context.resources.displayMetrics.heightPixels / 2

    /**
     * For example, a 2400 px tall screen gives 1800.
     */
    private val maxSheetHeight: Int
        get() = context.resources.displayMetrics.heightPixels * 3 / 4

    /**
     * The layout must be set before `initView`, because `initView` looks up views inside it.
     */
    init {
        setContentView(R.layout.dialog_ai_app_bottom_sheet)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return

        // 去掉系统自动添加的阴影
        sheet.elevation = 0f

        // 1. 先创建底部遮罩
        setupBottomCover(sheet)

        // 设置浮动样式（4周圆角）
        clRootView.setBackgroundResource(R.drawable.bg_ffffff_24)

        // 展开时无边距，否则为浮动状态
        marginProgress = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) 0f else 1f
        // Must come after `marginProgress` is set, because the inset listener reads that field
        // instead of the argument.
        applySheetMargin(sheet, marginProgress)

        // 处理底部导航栏 inset
        setupWindowInsets(sheet)

        // Monitor state changes to adjust margin
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 如果不可展开，禁止进入展开状态
                if (!isExpandable && newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Forcing collapse and returning keeps the expanded margin and background from
                    // ever being applied.
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    return
                }

                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        animateMarginTo(bottomSheet, 0f)
                        clRootView.setBackgroundResource(R.drawable.bg_ffffff_top_24) // 仅顶部圆角
                        // The flag is raised when the entry spring finishes, so the state that the
                        // spring sets itself is consumed here without a second bounce.
                        if (suppressStateBounceOnce) {
                            suppressStateBounceOnce = false
                        } else {
                            playStateBounce(bottomSheet, true)
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        animateMarginTo(bottomSheet, 1f)
                        clRootView.setBackgroundResource(R.drawable.bg_ffffff_24) // 恢复四周圆角
                        if (suppressStateBounceOnce) {
                            suppressStateBounceOnce = false
                        } else {
                            playStateBounce(bottomSheet, false)
                        }
                    }
                    // Cancelling the entry spring leaves the sheet where it is; the spring's own
                    // state check also stops it once the state leaves SETTLING.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // 拖动中取消所有动画
                        marginAnimator?.cancel()
                        stateBounceAnimator?.cancel()
                        enterAnimator?.cancel()
                    }
                    else -> {
                        // 其他状态只取消回弹与边距动画，入场动画继续
                        stateBounceAnimator?.takeIf { it.isRunning }?.cancel()
                        marginAnimator?.cancel()
                    }
                }
            }

            // `slideOffset` runs from 0 at collapsed to 1 at expanded and goes negative while
            // hiding. Clamping makes 0.3 give a progress of 0.7, and any negative value give 1.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset.isNaN()) return
                // 只在动画播放期间跳过（动画自己控制 marginProgress）
                if (marginAnimator?.isRunning == true) return
                // 根据滑动进度实时调整 margin：slide 0(collapsed)~1(expanded) → progress 1~0
                marginProgress = 1f - slideOffset.coerceIn(0f, 1f)
                applySheetMargin(bottomSheet, marginProgress)
            }
        })
    }

    /** 等布局完成后调整内容高度并安排入场回弹 */
    override fun onStart() {
        // The listener removes itself on the first layout with a non-zero size, so sizing and the
        // entry bounce happen once for each `onStart`.
        super.onStart()
        val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (sheet.height != 0 && sheet.width != 0) {
                    sheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    adjustContentHeight(sheet)
                    scheduleEnterBounce(sheet)
                }
            }
        })
    }

    /** 底部遮罩：下面空出的 24dp 用白色填充 */
    private var bottomCoverView: View? = null

    /**
     * 创建底部遮罩：添加到 container（和 sheet 平级），不参与 sheet 的 offset 动画。
     * bottom=0, height=24dp。
     */
    private fun setupBottomCover(bottomSheet: View) {
        // The cover is a sibling of the sheet in the sheet's parent, so the sheet's offsets and
        // translation do not move it.
        val container = bottomSheet.parent as? ViewGroup ?: return
        val radius = AppUtil.dip2px(context, 24f)

        // 1. 底部遮罩（白色，高度 24dp）
        val coverView = View(context).apply {
            background = ColorDrawable(Color.WHITE)
            visibility = View.INVISIBLE
        }
        val coverLp = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, radius
        ).also { it.gravity = Gravity.BOTTOM }
        coverView.layoutParams = coverLp
        // Index 0 draws the cover beneath the sheet. It stays invisible until an expand bounce
        // lifts the sheet and uncovers the strip at the bottom.
        container.addView(coverView, 0) // index 0 确保在 sheet 下面
        bottomCoverView = coverView
    }

    /**
     * 处理底部导航栏 inset：
     * - 可展开：clRootView 底部 padding = 导航栏高度，sheet 底部 padding = 当前边距，
     *   导航栏高度变化时重新计算 peekHeight 与 contentChild 高度（max - top - 导航栏高度）。
     * - 不可展开：sheet 底部 padding = 当前边距 + 导航栏高度。
     */
    private var lastBottomHeight = -1
    /**
     * Both listeners are cleared first so that only the current target reacts after `isExpandable`
     * changes.
     */
    private fun setupWindowInsets(bottomSheet: View) {
        ViewCompat.setOnApplyWindowInsetsListener(clRootView, null)
        ViewCompat.setOnApplyWindowInsetsListener(bottomSheet, null)

        val target = if (isExpandable) clRootView else bottomSheet

        ViewCompat.setOnApplyWindowInsetsListener(target) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Reads the live `marginProgress`; with a 30 px margin at progress 0.5, this gives 15.
            val desiredPadding = (margin * marginProgress).toInt()

            if (isExpandable) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navBottom)
                bottomSheet.setPadding(bottomSheet.paddingLeft, bottomSheet.paddingTop, bottomSheet.paddingRight, desiredPadding)
                // `lastBottomHeight` starts at -1, so the first inset pass always sizes the sheet;
                // later passes size it only when the navigation bar height changes.
                if (lastBottomHeight != navBottom) {
                    lastBottomHeight = navBottom
                    val top = contentChild?.top ?: 0
                    // For example, min 1200, top padding 0, margin 30 and nav 48 give a peek of
                    // 1182.
                    behavior.peekHeight = minSheetHeight + bottomSheet.paddingTop + margin - navBottom
                    contentChild?.let {
                        val clLp = it.layoutParams as? ConstraintLayout.LayoutParams
                        // For example, max 1800, child top 100 and nav 48 give 1652. The layout
                        // params are reassigned only when this value differs, which avoids extra
                        // layout passes.
                        val contentHeight = maxSheetHeight - top - navBottom
                        if (clLp == null || clLp.height != contentHeight) {
                            clLp?.height = contentHeight
                            it.layoutParams = clLp
                        }
                    }
                }
            } else {
                // Non-expandable mode has no content resize here, so the navigation bar height is
                // simply added to the margin padding.
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, desiredPadding + navBottom)
                lastBottomHeight = navBottom
            }

            insets
        }
    }

    /** 按进度设置 BottomSheet 的左右及底部边距，并重新分发 inset */
    private fun applySheetMargin(bottomSheet: View, progress: Float) {
        // The same pixel value is used for the left, right and bottom margins; a 30 px margin at
        // progress 0.4 gives 12 on each.
        val lp = bottomSheet.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val marginPx = (margin * progress).toInt()
        lp.leftMargin = marginPx
        lp.rightMargin = marginPx
        lp.bottomMargin = marginPx
        bottomSheet.layoutParams = lp

        // Requesting insets reruns the listener bound in `setupWindowInsets`, so the bottom
        // padding follows the new progress.
        if (isExpandable) {
            ViewCompat.requestApplyInsets(clRootView)
        } else {
            ViewCompat.requestApplyInsets(bottomSheet)
        }
    }

    /** 动画过渡 margin 变化，期间暂停 onSlide 干扰 */
    private fun animateMarginTo(bottomSheet: View, targetProgress: Float) {
        // Exact float comparison is enough because `marginProgress` is only assigned exact 0 or 1
        // at the ends of a transition.
        if (marginProgress == targetProgress) return
        marginAnimator?.cancel()

        // Starts from the current progress, so a transition cut off midway continues smoothly.
        // While it runs, `onSlide` leaves `marginProgress` alone.
        val animator = ValueAnimator.ofFloat(marginProgress, targetProgress).apply {
            duration = 250L
            interpolator = marginInterpolator
            addUpdateListener { va ->
                marginProgress = va.animatedValue as Float
                applySheetMargin(bottomSheet, marginProgress)
            }
        }
        animator.start()
        marginAnimator = animator
    }

    private var suppressStateBounceOnce = false

    /** 入场回弹：跳过第一次绘制，在下一帧开始回弹 */
    private fun scheduleEnterBounce(bottomSheet: View) {
        // Returning false on the first pre-draw cancels that draw pass. On the next pass the
        // listener removes itself, starts the spring and lets drawing go on.
        var skippedStaleFrame = false
        bottomSheet.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!skippedStaleFrame) {
                    skippedStaleFrame = true
                    return false
                }

                bottomSheet.viewTreeObserver.removeOnPreDrawListener(this)
                playEnterBounce(bottomSheet)
                return true
            }
        })
    }

    private fun playEnterBounce(bottomSheet: View) {
        // The flag is set before the reflective calls below, so a failed attempt is not retried.
        if (hasPlayedEnterBounce) return
        val parent = bottomSheet.parent as? View ?: return
        if (parent.height <= 0 || bottomSheet.height == 0) return

        // Falls back to parent height minus peek when the private field cannot be read; for
        // example, 2400 − 1182 = 1218.
        val collapsedTop = readIntField("collapsedOffset") ?: (parent.height - behavior.peekHeight)
        val targetTop = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) behavior.expandedOffset else collapsedTop
        if (targetTop <= 0) return

        hasPlayedEnterBounce = true
        // Stops any settle that the behavior started by itself. Marking the state SETTLING lets
        // the spring detect a drag, because a drag changes that state.
        abortNativeSettle()
        if (!invokeSetStateInternal(BottomSheetBehavior.STATE_SETTLING)) return
        // Moves the sheet to the bottom edge of the parent so that the spring rises from off
        // screen.
        offsetSheetTo(bottomSheet, parent.height)
        playEnterSpring(bottomSheet, targetTop)
    }

    /** 状态切换回弹：展开向上 150dp，收起向下 80dp，0.5s 复位 */
    private fun playStateBounce(bottomSheet: View, expand: Boolean) {
        // With ω = sqrt(1 − 0.3787) × 13 ≈ 10.25, the wave has almost died out by t = 1, since
        // exp(−8) ≈ 0.0003.
        val damping = 8.0
        // 固有频率 13，阻尼比 8/13，(8/13)² = 0.378698224852071
        val omega = sqrt(1 - 0.378698224852071) * 13.0
        val maxDisplacement = AppUtil.dip2px(context, if (expand) 150f else 80f).toDouble()

        stateBounceAnimator?.cancel()

        // 展开回弹时显示底部遮罩，结束后隐藏
        if (expand) bottomCoverView?.visibility = View.VISIBLE

        // The animated value is used directly as t from 0 to 1, even though the duration is 0.5 s.
        // Moving the sheet by `translationY` leaves the layout position that the behavior tracks
        // unchanged.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            addUpdateListener { va ->
                val t = va.animatedValue as Float
                bottomSheet.translationY = springOffset(maxDisplacement, omega, damping, expand, t)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Runs on cancel too, so a cancelled bounce still resets the translation and hides
                // the cover.
                override fun onAnimationEnd(animation: Animator) {
                    bottomSheet.translationY = 0f
                    bottomCoverView?.visibility = View.GONE
                }
            })
        }
        animator.start()
        stateBounceAnimator = animator
    }

    /**
     * 弹簧公式：offset = (A/ω) * sin(ωt) * exp(-βt)
     * @param expand true=上弹, false=下弹
     */
    private fun springOffset(maxDisplacement: Double, omega: Double, damping: Double, expand: Boolean, normalizedProgress: Float): Float {
        val t = normalizedProgress.toDouble()
        // For example, A = 450 px and ω ≈ 10.25 give A/ω ≈ 43.9. At t = 0.1 this is 43.9 ×
        // sin(1.025) × exp(−0.8) ≈ 16.9 px, negated to −16.9 (upward) when expanding.
        val offset = (maxDisplacement / omega) * sin(omega * t) * exp(-damping * t)
        return if (expand) (-offset).toFloat() else offset.toFloat()
    }

    private fun readIntField(fieldName: String): Int? {
        return try {
            // `getDeclaredField` looks only at the runtime class of `behavior`, not its
            // superclasses. Any exception or a value that is not an Int gives null.
            val field = behavior.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            field.get(behavior) as? Int
        } catch (e: Exception) {
            null
        }
    }

    private fun abortNativeSettle(): Boolean {
        return try {
            val dragHelperField = behavior.javaClass.getDeclaredField("viewDragHelper")
            dragHelperField.isAccessible = true
            val dragHelper = dragHelperField.get(behavior) ?: return false
            // `abort` is looked up as a public method on the drag helper's class. A missing helper
            // or any exception gives false.
            val abortMethod = dragHelper.javaClass.getMethod("abort")
            abortMethod.invoke(dragHelper)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun playEnterSpring(bottomSheet: View, targetTop: Int) {
        val damping = 10.0
        // Called right after the sheet is moved to the bottom edge, so this is the parent height
        // minus the target; for example, 2400 − 1218 = 1182.
        val amplitude = (bottomSheet.top - targetTop).toDouble()
        // Negative means the sheet starts out moving upward, at 1400 dp/s.
        val initialVelocity = -AppUtil.dip2px(context, 1400f).toDouble()
        // 固有频率 17，阻尼比 10/17，(10/17)² = 0.3460207612456747
        val omega = sqrt(1 - 0.3460207612456747) * 17.0
        var isCancelled = false

        enterAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700L
            addUpdateListener { va ->
                if (behavior.state != BottomSheetBehavior.STATE_SETTLING) {
                    isCancelled = true
                    cancel()
                    return@addUpdateListener
                }

                // Converts the 0–1 fraction into seconds, from 0 to 0.7.
                val t = (va.animatedValue as Float) * (duration / 1000.0)
                val currentTop = springTop(damping, amplitude, omega, initialVelocity, targetTop, t)
                offsetSheetTo(bottomSheet, currentTop)
                val parent = bottomSheet.parent as? View
                val parentHeight = parent?.height ?: 0
                if (parentHeight > 0) {
                    val collapsedTop = readIntField("collapsedOffset") ?: (parentHeight - behavior.peekHeight)
                    val expandedTop = behavior.expandedOffset
                    // For example, collapsed 1218, expanded 600 and current 909 give a raw
                    // progress of 0.5 and a margin progress of 0.5. A position below collapsed
                    // clamps to 1, which is fully floating.
                    val rawProgress = if (collapsedTop != expandedTop)
                        (collapsedTop - currentTop).toFloat() / (collapsedTop - expandedTop)
                    else 0f
                    marginProgress = 1f - rawProgress.coerceIn(0f, 1f)
                    applySheetMargin(bottomSheet, marginProgress)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        // Snaps to the exact target, since the spring truncates to whole pixels
                        // and can end a pixel or so away.
                        offsetSheetTo(bottomSheet, targetTop)
                        suppressStateBounceOnce = true
                        val state = if (targetTop == behavior.expandedOffset) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                        // Uses the public setter only when the private call fails.
                        if (!invokeSetStateInternal(state)) behavior.state = state
                    }
                }
            })
        }
        animator.start()
        enterAnimator = animator
    }

    private fun springTop(damping: Double, amplitude: Double, omega: Double, initialVelocity: Double, targetTop: Int, t: Double): Int {
        val decay = exp(-damping * t)
        // This is the damped oscillation with x(0) = A and x′(0) = v0. At t = 0 it returns
        // `targetTop` + A (the bottom edge), and at t = 0.7 it is scaled by exp(−7) ≈ 0.0009, so
        // it ends close to the target.
        val oscillation = cos(omega * t) * amplitude + (initialVelocity + damping * amplitude) / omega * sin(omega * t)
        return (targetTop + decay * oscillation).toInt()
    }

    internal fun offsetSheetTo(bottomSheet: View, targetTop: Int) {
        // Shifts by the difference from the current top; a top of 1218 moved to 2400 shifts by
        // 1182.
        bottomSheet.offsetTopAndBottom(targetTop - bottomSheet.top)
    }

    internal fun invokeSetStateInternal(state: Int): Boolean {
        return try {
            // Sets the behavior's state through its private method, without calling the public
            // `state` setter. Returns false if the method cannot be found or invoked.
            val method = behavior.javaClass.getDeclaredMethod("setStateInternal", Int::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(behavior, state)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling fires each animator's end listener, so a state bounce still resets the
        // translation and hides the cover.
        enterAnimator?.cancel()
        enterAnimator = null
        stateBounceAnimator?.cancel()
        stateBounceAnimator = null
        marginAnimator?.cancel()
        marginAnimator = null
    }

    private fun initView() {
        // The `!!` throws if the layout lacks any of these ids.
        ivClose = findViewById<View>(R.id.iv_close)!!
        ivClose.setOnClickListener {
            dismiss()
        }
        clRootView = findViewById<ViewGroup>(R.id.cl_root_view)!!
        viewStick = findViewById<View>(R.id.view_stick)!!
    }

    private var contentChild: View? = null

    fun addContentChild(view: View, isExpandable: Boolean = true) {
        // Runs the `isExpandable` setter before `contentChild` is updated, so any resize in that
        // setter applies to the previous child.
        this.isExpandable = isExpandable
        val lp = (view.layoutParams as? ConstraintLayout.LayoutParams)
            ?: ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        // Pins the child below the close button and to the sides and bottom of `clRootView`.
        lp.apply {
            topToBottom = ivClose.id
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        view.layoutParams = lp
        clRootView.addView(view)
        // Only the most recently added view is tracked, so sizing and inset handling apply to it
        // alone.
        contentChild = view
    }

    internal fun adjustContentHeight(bottomSheet: View) {
        val child = contentChild ?: return

        // contentChild 宽度需要 EXACTLY，否则高度测不准
        val widthSpec = View.MeasureSpec.makeMeasureSpec(bottomSheet.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        child.measure(widthSpec, heightSpec)
        val padding = bottomSheet.paddingTop + bottomSheet.paddingBottom
        val childTop = child.top
        // For example, min 1200 and 32 px of padding give a peek of 1232.
        val peekHeight = minSheetHeight + padding
        val heightForMinSheet = minSheetHeight - childTop
        val heightForMaxSheet = maxSheetHeight - childTop
        val lp = child.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (!isExpandable) {
            // With a child top of 100 this gives 1100. A child starting at or below half the
            // screen height falls back to wrap_content.
            lp.height = if (heightForMinSheet <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else heightForMinSheet
            viewStick.visibility = View.INVISIBLE
            behavior.peekHeight = peekHeight
            // Equal peek and max heights keep a non-expandable sheet from growing past half the
            // screen.
            behavior.maxHeight = peekHeight
        } else {
            viewStick.visibility = View.VISIBLE
            val navHeight = ViewCompat.getRootWindowInsets(bottomSheet)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0
            behavior.peekHeight = peekHeight - navHeight
            behavior.maxHeight = maxSheetHeight
            // Uses the same formula as the inset listener; whichever of the two runs last decides
            // the height.
            lp.height = heightForMaxSheet - navHeight
            child.layoutParams = lp
        }
        child.layoutParams = lp
        behavior.isDraggable = true
    }
}
