/*
 * Keeps a nested list from passing fling pre-dispatch to its ancestors while the enclosing bottom
 * sheet is fully extended and settled. The sheet's BottomSheetBehavior is found once by walking up
 * the view parents and is then cached. On each fling, dispatchNestedPreFling checks that
 * behavior's heights and state.
 */
package com.zalderen.family.view.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewParent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 底部面板内的列表。
 *
 * 面板处于展开态（peekHeight ≥ maxHeight）且为收起/展开的静止状态时，
 * [dispatchNestedPreFling] 直接返回 false；其余情况交给父类处理。
 */
class SheetInnerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /**
     * Resolved on first access and kept afterwards, including a null result.
     */
    private val panelBehavior: BottomSheetBehavior<*>? by lazy { findPanelBehavior() }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        val behavior = panelBehavior
        if (behavior != null) {
            val maxH = behavior.maxHeight
            // 未展开时交给父类处理
            val isExpanded = maxH > 0 && behavior.peekHeight >= maxH
            // Returning false reports the pre-fling as unconsumed without offering it to
            // nested-scrolling parents, so the list flings its own content. Example: maxHeight 600
            // with peekHeight 600 in STATE_EXPANDED takes this path, while a non-positive
            // maxHeight never does.
            if (isExpanded && isPanelAtRest(behavior)) return false
        }
        return super.dispatchNestedPreFling(velocityX, velocityY)
    }

    private fun isPanelAtRest(behavior: BottomSheetBehavior<*>): Boolean {
        val state = behavior.state
        return state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_EXPANDED
    }

    private fun findPanelBehavior(): BottomSheetBehavior<*>? {
        var p: ViewParent? = parent
        while (p != null) {
            // Only the nearest CoordinatorLayout ancestor is searched, and its first child with a
            // BottomSheetBehavior wins. If it has none, the search ends with null rather than
            // continuing upward.
            if (p is CoordinatorLayout) {
                for (i in 0 until p.childCount) {
                    val lp = p.getChildAt(i).layoutParams as? CoordinatorLayout.LayoutParams
                    val b = lp?.behavior
                    if (b is BottomSheetBehavior<*>) return b
                }
                return null
            }
            p = p.parent
        }
        return null
    }
}
