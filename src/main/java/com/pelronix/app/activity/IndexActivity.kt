/*
 * Entry screen built on BaseActivity, so its density handling runs before the layout is inflated.
 * It verifies the required views, then calls SdkLauncher.launch with a null code and logs the
 * result message. The start button opens FaceActivity when ActivationState.code is non-empty, and
 * ActivateActivity otherwise.
 */
package com.pelronix.app.activity

import databinding.ActivityIndexBinding
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.api.ActivationState
import app.api.ContextHolder
import com.tencent.mars.xlog.Log
import com.pelronix.app.R
import com.pelronix.app.view.StrokeTextView
import launch.SdkLauncher

class IndexActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityIndexBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_index, null, false)
        // The result is discarded, so a missing imageView does not make creation fail.
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
        // Every required child view must be present, else the id of the missing one is reported
        var id = R.id.imageView3
        if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
            id = R.id.startBtn
            val startBtn = ViewBindings.findChildViewById<Button>(view, id)
            if (startBtn != null) {
                id = R.id.textView
                if (ViewBindings.findChildViewById<StrokeTextView>(view, id) != null) {
                    val root = view as ConstraintLayout
                    viewBinding = ActivityIndexBinding(root, startBtn)
                    setContentView(root)

                    // Called on each onCreate, including when the activity is recreated.
                    SdkLauncher.launch(this, null) { result ->
                        val msg = "launch: ${result.message}"
                        // The message is logged only while ContextHolder.context is set; otherwise
                        // the result is ignored.
                        if (ContextHolder.context != null) {
                            Log.d("Index", msg)
                        }
                    }
                    viewBinding.startBtn.setOnClickListener {
                        // The code is read at each tap, not once at creation, so a change to
                        // ActivationState.code affects the next tap.
                        val intent = if (ActivationState.code.isNotEmpty()) {
                            Intent(this, FaceActivity::class.java)
                        } else {
                            Intent(this, ActivateActivity::class.java)
                        }
                        startActivity(intent)
                    }
                    return
                }
            }
        }
        // Reached only when a lookup failed, and id names the last view tried.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
