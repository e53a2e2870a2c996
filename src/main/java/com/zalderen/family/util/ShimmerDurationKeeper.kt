package com.zalderen.family.util

import android.view.View

/**
 * Shimmer 动画时长保持工具
 *
 * 确保 shimmer 骨架屏显示满最短时长才隐藏，避免接口返回过快导致闪烁。
 * 使用 [anchorView] 的 handler 在主线程延迟回调。
 *
 * @param anchorView 用于获取 handler 的视图（通常是 shimmer 视图）
 * @param minDuration 最短保持时长（毫秒），默认 1000
 */
class ShimmerDurationKeeper(
    private val anchorView: View,
    private val minDuration: Long = DEFAULT_MIN_DURATION
) {

    private var loadingStartTime: Long = 0L
    private var pendingFinishRunnable: Runnable? = null

    /**
     * 记录加载开始时间，取消可能存在的延迟回调
     */
    fun startLoading() {
        cancelPendingFinish()
        loadingStartTime = System.currentTimeMillis()
    }

    /**
     * 确保 shimmer 展示满最短时长后再执行 [onFinish]。
     * 如果当前已超过最短时长则不再额外等待，否则延迟剩余时长执行。
     */
    fun finishWithMinDuration(onFinish: () -> Unit) {
        cancelPendingFinish()
        // With minDuration 1000: elapsed 300 gives remaining 700 ms, and elapsed 1500 gives 0.
        val elapsed = System.currentTimeMillis() - loadingStartTime
        // If startLoading was never called, the start time of 0 makes elapsed huge, so remaining
        // is 0.
        val remaining = (minDuration - elapsed).coerceAtLeast(0)
        val runnable = Runnable {
            // Cleared before onFinish, so a later cancelPendingFinish does not try to remove a
            // runnable that already ran.
            pendingFinishRunnable = null
            onFinish()
        }
        pendingFinishRunnable = runnable
        // Even with 0 remaining, onFinish runs on a later message, never synchronously inside this
        // call.
        anchorView.postDelayed(runnable, remaining)
    }

    /**
     * 取消可能存在的延迟收尾回调
     */
    fun cancelPendingFinish() {
        pendingFinishRunnable?.let { anchorView.removeCallbacks(it) }
        pendingFinishRunnable = null
    }

    /**
     * 释放资源，取消所有待执行的回调
     */
    fun release() {
        cancelPendingFinish()
    }

    companion object {
        /** 默认最短保持时长（毫秒）：避免闪烁 */
        const val DEFAULT_MIN_DURATION = 1000L
    }
}
