package com.zalderen.family.util

import android.view.View

import com.facebook.shimmer.ShimmerFrameLayout

/**
 * 页面 Shimmer 加载状态管理工具
 *
 * 统一管理 "加载中 → 空状态 / 内容" 三态切换，自动处理 Shimmer 启停、View 可见性和淡入淡出动画。
 *
 * 最短展示时长：
 *   Loading Shimmer 动画显示满 [ShimmerDurationKeeper.DEFAULT_MIN_DURATION] 毫秒后才隐藏，
 *   避免接口返回过快导致闪烁。最短时长通过 [ShimmerDurationKeeper] 内部管理。
 *
 * 使用场景：
 *   - 列表页：加载中显示 shimmer，数据为空显示空状态页，有数据显示列表
 *   - 详情页：加载中显示 shimmer 骨架屏，数据加载完显示详情内容
 *
 * 使用示例：
 * ```
 * // 1. 初始化
 * pageShimmer = PageShimmerUtil(
 *     emptyView = binding.inEmptyView,
 *     loadingView = binding.shimmerMainInfo,
 *     contentView = binding.mainLayout
 * )
 *
 * // 2. 发起请求前显示 loading
 * pageShimmer.switchState(PageShimmerUtil.PageState.LOADING)
 * loadData()
 *
 * // 3. 在结果回调中切换状态
 * if (result && !data?.list.isNullOrEmpty()) {
 *     pageShimmer.switchState(PageShimmerUtil.PageState.CONTENT)
 * } else {
 *     pageShimmer.switchState(PageShimmerUtil.PageState.EMPTY)
 * }
 * ```
 *
 * @param emptyView 空状态视图（EmptyView），无数据时显示
 * @param loadingView Shimmer 骨架屏视图（ShimmerFrameLayout）
 * @param contentView 内容视图，有数据时显示
 */
class PageShimmerUtil(
    private val emptyView: View?,
    private val loadingView: View,
    private val contentView: View
) {

    /**
     * Delays are posted through loadingView, so finish callbacks run on the main thread.
     */
    private val durationKeeper = ShimmerDurationKeeper(loadingView)

    /**
     * 页面状态枚举
     */
    enum class PageState {
        /** 加载中 — 显示 Shimmer 骨架屏 */
        LOADING,

        /** 空状态 — 显示 EmptyView */
        EMPTY,

        /** 有内容 — 显示实际数据 */
        CONTENT
    }

    /**
     * 切换页面状态
     *
     * @param newState 目标状态
     */
    fun switchState(newState: PageState) {
        // EMPTY 状态但无 emptyView，直接显示 content
        val actualState = when (newState) {
            // EMPTY without an emptyView is treated as CONTENT, so the content view is shown.
            PageState.EMPTY -> if (emptyView == null) PageState.CONTENT else newState
            else -> newState
        }

        // 取消上一次 loading 动画的延迟收尾
        cancelPendingStop()

        // The pending finish was cancelled first, so a late callback from an earlier EMPTY/CONTENT
        // switch cannot hide the loading view shown here.
        when (actualState) {
            PageState.LOADING -> {
                // 取消可能存在的 View 动画
                loadingView.animate().cancel()
                // Cancelling stops pending end actions, so an earlier fade cannot set these views
                // GONE after they are reset below.
                emptyView?.animate()?.cancel()
                contentView.animate().cancel()

                // 开启 shimmer 动画 + 记录开始时间
                if (loadingView is ShimmerFrameLayout) {
                    loadingView.startShimmer()
                }
                // The minimum display time is counted from this call.
                durationKeeper.startLoading()
                loadingView.visibility = View.VISIBLE
                // An earlier fade may have left alpha at 0.
                loadingView.alpha = 1f
                emptyView?.visibility = View.GONE
                contentView.visibility = View.GONE
            }

            PageState.EMPTY, PageState.CONTENT -> {
                emptyView?.animate()?.cancel()
                contentView.animate().cancel()

                // EMPTY 隐藏内容视图，CONTENT 隐藏空状态视图
                hideViewWithAnim(if (actualState == PageState.EMPTY) contentView else emptyView, 250f)
                // 关闭 loading（有可见 shimmer 时才需要等待最短时长，否则直接切换）
                stopShimmerWithMinDuration {
                    // Runs only after the minimum duration. Loading fades out while the target
                    // fades in, both over 250 ms.
                    hideViewWithAnim(loadingView, 250f)
                    showViewWithAnim(if (actualState == PageState.EMPTY) emptyView else contentView, 250f)
                }

            }
        }
    }

    /**
     * Shimmer 启停控制：
     * - 若 loadingView 不是可见的 ShimmerFrameLayout，直接回调
     * - 否则等 shimmer 展示满最短时长后 stopShimmer 并回调
     * - 使用 loadingView 的 postDelayed 在主线程执行
     */
    private fun stopShimmerWithMinDuration(callBack: () -> Unit) {
        // A non-shimmer or hidden loading view has nothing to keep on screen, so the switch
        // happens at once.
        if (loadingView !is ShimmerFrameLayout || loadingView.visibility != View.VISIBLE) {
            callBack()
            return
        }

        durationKeeper.finishWithMinDuration {
            loadingView.stopShimmer()
            callBack()
        }
    }

    /**
     * 取消延迟收尾：如果之前安排了最短展示时长的延迟 stopShimmer，取消它
     */
    private fun cancelPendingStop() {
        durationKeeper.cancelPendingFinish()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Cancels the pending finish so no callback touches the views after release.
        durationKeeper.release()
        loadingView.animate().cancel()
        emptyView?.animate()?.cancel()
        contentView.animate().cancel()
    }


    /**
     * 淡入显示 View（当前不可见时执行动画）
     */
    private fun showViewWithAnim(target: View?, durationMs: Float) {
        target ?: return
        // A view already fully shown is left alone, so a repeated switch does not flash it from
        // alpha 0.
        if (target.visibility == View.VISIBLE && target.alpha == 1f) return

        // The fade always starts from transparent.
        target.alpha = 0f
        target.visibility = View.VISIBLE
        target.animate()
            .alpha(1f)
            .setDuration(durationMs.toLong())
            .start()
    }

    /**
     * 渐隐隐藏 View（动画完成后 GONE）
     */
    private fun hideViewWithAnim(target: View?, durationMs: Float) {
        target ?: return
        if (target.visibility == View.GONE) return

        // Visibility becomes GONE only when the fade ends. A cancel leaves the view visible at
        // partial alpha.
        target.animate()
            .alpha(0f)
            .setDuration(durationMs.toLong())
            .withEndAction { target.visibility = View.GONE }
            .start()
    }
}
