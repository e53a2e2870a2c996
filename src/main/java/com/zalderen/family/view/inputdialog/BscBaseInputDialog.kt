/*
 * Base for bottom input dialogs whose window is full width, anchored to the bottom, dimmed behind
 * and not moved by the soft keyboard. Subclasses supply the view through createContentView and may
 * configure it in initContent. Both run from the base constructor, before subclass property
 * initializers, so they must not rely on subclass fields. show slides the content up from its own
 * height, and dismiss slides it down, calling Dialog.dismiss only when that slide ends or is
 * cancelled. isDismissing blocks repeat dismissals and keeps keyboard callbacks from cancelling
 * the slide.
 */
package com.zalderen.family.view.inputdialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.zalderen.family.R

abstract class BscBaseInputDialog(context: Context) : Dialog(context) {

    /**
     * Assigned once in init. The private setter keeps subclasses from swapping the view after the
     * close listener is wired.
     */
    protected lateinit var contentView: View
        private set

    /**
     * The durations, dim amount and flags below are read only in onCreate, onStart, show and
     * dismiss, after construction, so subclass overrides take effect.
     */
    protected open val showAnimationDuration: Long = 280
    protected open val dismissAnimationDuration: Long = 220
    protected open val backgroundDimColor: Int = Color.BLACK
    protected open val backgroundDimAmount: Float = 0.32f
    protected open val enableShowAnimation: Boolean = true
    protected open val enableDismissAnimation: Boolean = true
    protected open val cancelOnTouchOutside: Boolean = true

    /**
     * Zeroed when the slide-down ends and in dismissImmediately.
     */
    private var imeOffset = 0f
    /**
     * True from the start of an animated dismiss until the next show; closing does not clear it.
     */
    private var isDismissing = false

    init {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        contentView = createContentView()
        // The ?. lets layouts without an iv_close view skip the listener. The button goes through
        // the animated dismiss.
        contentView.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        setContentView(contentView)
        initContent(contentView)
    }

    protected abstract fun createContentView(): View

    protected open fun initContent(contentView: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setupWindowInsets()
    }

    private fun setupWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setDimAmount(backgroundDimAmount)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // ADJUST_NOTHING keeps the window from resizing or panning for the keyboard.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            decorView.setBackgroundColor(Color.TRANSPARENT)

            val attrs = this.attributes
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attrs.dimAmount = backgroundDimAmount
            this.attributes = attrs
            setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            // onStart runs inside super.show(), so this reset and playShowAnimation happen before
            // the slide-up posted in show, which then animates the same property.
            contentView.translationY = 0f
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (enableShowAnimation) {
                playShowAnimation()
            }
        }
    }

    private fun setupWindowInsets() {
        val root = window?.decorView ?: return
        // DISPATCH_MODE_STOP keeps these keyboard animation events from reaching the decor view's
        // children.
        ViewCompat.setWindowInsetsAnimationCallback(
            root,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        // 键盘动画开始且未在关闭时，取消正在运行的内容动画
                        if (!isDismissing) {
                            // Skipped while dismissing, because cancelling the slide-down fires
                            // onAnimationCancel, which would close the dialog at once.
                            contentView.animate().cancel()
                        }
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    // 键盘高度减去导航栏高度，不小于 0
                    val keyboardHeight = (imeInsets.bottom - navInsets.bottom).coerceAtLeast(0)
                    // updateImeOffset has an empty body, so this height leaves translationY
                    // unchanged.
                    updateImeOffset(keyboardHeight.toFloat())
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    super.onEnd(animation)
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        // Once the animation ends, the height is read again from the root's
                        // current insets. It falls back to 0 when either inset set is unavailable.
                        val rootInsets = ViewCompat.getRootWindowInsets(root)
                        val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                        val navInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())
                        val keyboardHeight =
                            if (imeInsets != null && navInsets != null) {
                                (imeInsets.bottom - navInsets.bottom).coerceAtLeast(0)
                            } else {
                                0
                            }
                        updateImeOffset(keyboardHeight.toFloat())
                    }
                }

                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: WindowInsetsAnimationCompat.BoundsCompat
                ): WindowInsetsAnimationCompat.BoundsCompat = bounds
            }
        )
        // Asks the decor view to dispatch insets again now that the callback is in place.
        ViewCompat.requestApplyInsets(root)
    }


    private fun updateContentTranslation() {
        contentView.translationY = imeOffset
    }

    private fun setImeOffset(offset: Float) {
        if (imeOffset == offset) return
        imeOffset = offset
        contentView.translationY = offset
    }

    /**
     * Restores full opacity at rest before animating. onStart calls this only when
     * enableShowAnimation is true, and subclasses may override it.
     */
    protected open fun playShowAnimation() {
        contentView.animate().cancel()
        contentView.translationY = 0f
        contentView.alpha = 1f
        contentView.animate()
            .translationY(0f)
            .setDuration(showAnimationDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    override fun show() {
        // Returns early if the dialog is already visible, so repeated calls do not restart the
        // slide.
        if (isShowing) return
        // Reopens dismiss after an earlier animated close, which left the flag true.
        isDismissing = false
        super.show()
        if (enableShowAnimation) {
            // Posted so height is read after show has laid the content out. For example, a 600 px
            // panel starts at translationY 600 and eases up to 0.
            contentView.post {
                contentView.translationY = contentView.height.toFloat()
                contentView.animate()
                    .translationY(0f)
                    .setDuration(showAnimationDuration)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    override fun dismiss() {
        // Ignores calls while the dialog is hidden or while a slide-down is already running, so
        // repeated close actions cannot stack animations.
        if (!isShowing || isDismissing) {
            return
        }
        if (!enableDismissAnimation) {
            // Without the animation, the dialog closes at once and isDismissing and imeOffset are
            // left unchanged.
            super.dismiss()
            return
        }
        isDismissing = true

        // Stops a show slide still in flight. No dismiss listener is attached yet, so this cancel
        // does not close the dialog.
        contentView.animate().cancel()
        // The panel moves down by its own height, ending just off screen.
        val targetTranslation = contentView.height.toFloat()

        contentView.animate()
            .translationY(targetTranslation)
            .setDuration(dismissAnimationDuration)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The view's ViewPropertyAnimator is reused across animate() calls, so the
                    // listener is removed to keep it from firing on later animations.
                    contentView.animate().setListener(null)
                    imeOffset = 0f
                    super@BscBaseInputDialog.dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cancellation closes the dialog the same way as completion, so it never stays
                    // open with the panel partly moved.
                    contentView.animate().setListener(null)
                    imeOffset = 0f
                    super@BscBaseInputDialog.dismiss()
                }
            })
            .start()
    }

    fun dismissImmediately() {
        isDismissing = true  // 防止 insets 回调干扰
        // Zeroing offset and translation lets the next show start from the rest position.
        contentView.animate().cancel()
        imeOffset = 0f
        contentView.translationY = 0f
        super.dismiss()  // 立刻关闭，无动画
    }

    protected fun isKeyboardShowing(): Boolean {
        // Returns false when there is no window or no insets yet; otherwise reports whether the
        // ime type is visible.
        val root = window?.decorView ?: return false
        val rootInsets = ViewCompat.getRootWindowInsets(root) ?: return false
        return rootInsets.isVisible(WindowInsetsCompat.Type.ime())
    }

    // 不根据键盘高度调整内容位置
    private fun updateImeOffset(imeHeight: Float) {}
}
