/*
 * Shows a waiting screen while a recorded video is analysed, then hands on the outcome. onCreate
 * binds the layout by hand and starts seven plane animations and a progress bar that creeps to 90.
 * When the intent carries a "videoPath" extra, it also starts the upload on a background
 * dispatcher. The uploader's callback moves to the UI thread: success forwards the result to
 * ResultActivity, and failure shows a dialog. Both paths pin the bar at 100 and delete the video
 * file, and the local animator reference is the state that the bar animation and the callback
 * share.
 */
package com.pelronix.app.activity

import app.anim.ImageFrameAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import binding.ActivityWaitBinding
import binding.WaitPlaneBinding
import com.google.gson.Gson
import com.pelronix.app.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import launch.ResultListenerHolder
import app.measure.VideoUploader

class WaitActivity : BaseActivity() {

    /**
     * Set once in onCreate before any other use; the upload callback later reads it on the UI
     * thread.
     */
    private lateinit var viewBinding: ActivityWaitBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 绑定布局中的视图
        val view = layoutInflater.inflate(R.layout.activity_wait, null, false)
        // Each lookup throws the exception built by missingView when the id is absent, so a layout
        // lacking any of these views fails here. The plane views are searched inside waitPlane,
        // not the root.
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
            ?: throw missingView(view, R.id.progressBar)
        val state = ViewBindings.findChildViewById<TextView>(view, R.id.state)
            ?: throw missingView(view, R.id.state)
        val waitPlane = ViewBindings.findChildViewById<View>(view, R.id.waitPlane)
            ?: throw missingView(view, R.id.waitPlane)
        val plane1 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane1)
            ?: throw missingView(waitPlane, R.id.plane1)
        val plane2 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane2)
            ?: throw missingView(waitPlane, R.id.plane2)
        val plane3 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane3)
            ?: throw missingView(waitPlane, R.id.plane3)
        val plane4 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane4)
            ?: throw missingView(waitPlane, R.id.plane4)
        val plane5 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane5)
            ?: throw missingView(waitPlane, R.id.plane5)
        val plane6 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane6)
            ?: throw missingView(waitPlane, R.id.plane6)
        val plane7 = ViewBindings.findChildViewById<ImageView>(waitPlane, R.id.plane7)
            ?: throw missingView(waitPlane, R.id.plane7)
        // The casts assume the root is a ConstraintLayout and waitPlane a LinearLayout; any other
        // type throws ClassCastException here.
        viewBinding = ActivityWaitBinding(
            view as ConstraintLayout, progressBar, state,
            WaitPlaneBinding(waitPlane as LinearLayout, plane1, plane2, plane3, plane4, plane5, plane6, plane7)
        )
        setContentView(viewBinding.root)

        // 加载图片资源
        val planes = viewBinding.waitPlane
        // One IntRef object and one res array go to all seven ImageFrameAnimator listeners, so
        // they share a single mutable counter rather than each holding its own.
        val idx = Ref.IntRef()
        val res = arrayOf(
            R.drawable.ic_hr,
            R.drawable.ic_hrv,
            R.drawable.ic_rr,
            R.drawable.ic_spo2,
            R.drawable.ic_sbp,
            R.drawable.ic_dbp
        )
        val root = planes.root;
        // Integer division with a floor of 1: a 720px-wide screen gives 0, raised to 1; 1080 gives
        // 1; 1500 gives 2. Every duration below is multiplied by this factor.
        val scale = (root.resources.displayMetrics.widthPixels / 750).coerceAtLeast(1) // 根据机型缩放
        val ctx = root.context;
        // Each plane loads its own instance of R.anim.plane so it can take its own duration; with
        // scale 2 this one runs 6000 ms.
        val animation1 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 3000L * scale; startTime = 2000
        }
        animation1.setAnimationListener(ImageFrameAnimator(planes.plane1, idx, res))
        planes.plane1.startAnimation(animation1)
        val animation2 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 6000L * scale; startTime = -3000
        }
        animation2.setAnimationListener(ImageFrameAnimator(planes.plane2, idx, res))
        planes.plane2.startAnimation(animation2)
        val animation3 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 4000L * scale; startTime = 1000
        }
        animation3.setAnimationListener(ImageFrameAnimator(planes.plane3, idx, res))
        planes.plane3.startAnimation(animation3)
        val animation4 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 5000L * scale; startTime = -1000;
        }
        animation4.setAnimationListener(ImageFrameAnimator(planes.plane4, idx, res))
        planes.plane4.startAnimation(animation4)
        val animation5 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 5500L * scale; startTime = -4000;
        }
        animation5.setAnimationListener(ImageFrameAnimator(planes.plane5, idx, res))
        planes.plane5.startAnimation(animation5)
        val animation6 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 3300L * scale; startTime = 3000;
        }
        animation6.setAnimationListener(ImageFrameAnimator(planes.plane6, idx, res))
        planes.plane6.startAnimation(animation6)
        val animation7 = AnimationUtils.loadAnimation(ctx, R.anim.plane).apply {
            duration = 7000L * scale; startTime = 5000;
        }
        animation7.setAnimationListener(ImageFrameAnimator(planes.plane7, idx, res))
        planes.plane7.startAnimation(animation7)

        // 加载进度条动画
        // Runs linearly to 90 over ten seconds. Only a finished analysis sets 100.
        var animator: ValueAnimator? = ValueAnimator.ofInt(0, 90)
        // Posting defers the start until the UI thread's current work is done. If the analysis
        // callback has already set animator to null by then, the safe call skips and the bar keeps
        // its 100.
        viewBinding.progressBar.post {
            animator?.apply {
                duration = 10000L // 动画时长
                interpolator = LinearInterpolator()
                addUpdateListener { viewBinding.progressBar.progress = it.animatedValue as Int }
                start() // 开始动画
            }
        }

        // 启动视频分析
        intent.extras?.let {
            // Without extras or a "videoPath" string nothing is uploaded, and the bar stops at 90
            // while the planes keep animating.
            val videoPath = it.getString("videoPath") ?: return@let
            val uploader = VideoUploader()
            CoroutineScope(Dispatchers.Default).launch {
                // The callback may arrive off the main thread. The isDestroyed check drops results
                // once the activity is gone, and all view access moves into runOnUiThread.
                uploader.uploadVideo(applicationContext, videoPath) { analyzeResult ->
                    if (isDestroyed) return@uploadVideo
                    runOnUiThread {
                        if (analyzeResult.success) {
                            viewBinding.state.text = "分析完成"
                            // Pausing first stops the update listener from writing over the 100.
                            // Clearing animator makes a second callback skip it.
                            animator?.pause()
                            viewBinding.progressBar.progress = 100
                            animator = null
                            // The raw result goes to the result listener, when one is set, before
                            // ResultActivity gets it as JSON.
                            analyzeResult.result?.let { r -> ResultListenerHolder.listener?.invoke(r) }
                            // Gson turns a null result into the text "null", so ResultActivity
                            // still gets a "resultJson" extra.
                            val json = Gson().toJson(analyzeResult.result)
                            startActivity(
                                Intent(this@WaitActivity, ResultActivity::class.java).putExtra(
                                    "resultJson", json
                                )
                            )
                            // finish() only schedules the close, so the file delete after this
                            // branch still runs.
                            finish()
                        } else {
                            viewBinding.state.text = "分析失败"
                            animator?.pause()
                            viewBinding.progressBar.progress = 100
                            animator = null
                            // 显示对话框
                            AlertDialog.Builder(this@WaitActivity).setTitle("分析失败")
                                .setMessage(analyzeResult.message).setPositiveButton("好的") { dialog, _ ->
                                    dialog.cancel()
                                    // The activity closes only through this button; dismissing the
                                    // dialog any other way leaves it open.
                                    finish()
                                }.show()
                        }
                        // Runs after either branch, so the video is removed whether analysis
                        // succeeded or failed; the boolean that delete returns is ignored.
                        File(videoPath).delete()// 删除视频文件
                    }
                }
            }
        }
    }

    // 布局中缺少必需的视图
    private fun missingView(parent: View, id: Int) =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
}
