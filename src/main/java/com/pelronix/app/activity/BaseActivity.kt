/*
 * When the shared enableDensityModify flag is on, rescales this activity's display metrics so the
 * screen width spans a fixed design width in dp. It then lets layouts draw under the status bar.
 * The rescaling runs before super.onCreate, so views inflated afterwards use the new density.
 */
package com.pelronix.app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (enableDensityModify) {
            val dm: DisplayMetrics = application.resources.displayMetrics
            // A landscape screen, where width exceeds height, gets the wider design width.
            val designWidth = if (dm.widthPixels > dm.heightPixels) 900.00006f else 375f
            setCustomDensity(this, application, designWidth)
        }
        super.onCreate(savedInstanceState)
        // 沉浸式状态栏
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun setCustomDensity(activity: Activity, application: Application, designWidthDp: Float) {
        val appDm = application.resources.displayMetrics
        // Keeps the user's font scale: for example, scaledDensity 3.3 over density 3.0 gives 1.1,
        // which is reapplied to the new density.
        val fontRatio = appDm.scaledDensity / appDm.density
        // For example, 1080 px wide with design width 375 gives density 2.88 and densityDpi (160 *
        // 2.88) truncated to 460.
        val targetDensity = appDm.widthPixels * 1f / designWidthDp
        val targetDensityDpi = (160 * targetDensity).toInt()

        val activityDm = activity.resources.displayMetrics
        activityDm.density = targetDensity
        activityDm.densityDpi = targetDensityDpi
        activityDm.scaledDensity = targetDensity * fontRatio
    }

    companion object {
        /**
         * Shared by every subclass; setting it to false before onCreate skips the rescaling for
         * activities created afterwards.
         */
        var enableDensityModify: Boolean = true
    }

}
