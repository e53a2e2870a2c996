/*
 * Inflates the activation screen, checks that each required child view is present, and wires the
 * submit button to pass the typed code to SdkLauncher.launch. The launch callback picks a dialog
 * from result.success. On success, tapping the dialog button also closes this activity; on failure
 * it only dismisses the dialog, so the user stays on the screen and can submit again.
 */
package com.pelronix.app.activity

import databinding.ActivityActivateBinding
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.pelronix.app.R
import launch.SdkLauncher

class ActivateActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityActivateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent, so the root is attached only by setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_activate, null, false)
        // Every required child view must be present, else the id of the missing one is reported
        var id = R.id.btnSubmit
        val btnSubmit = ViewBindings.findChildViewById<Button>(view, id)
        if (btnSubmit != null) {
            id = R.id.inputCode
            val inputCode = ViewBindings.findChildViewById<EditText>(view, id)
            if (inputCode != null) {
                id = R.id.text
                if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                    id = R.id.toolbar
                    if (ViewBindings.findChildViewById<Toolbar>(view, id) != null) {
                        id = R.id.toolbarTitle
                        if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                            // The cast assumes the layout root is a ConstraintLayout; any other
                            // root type throws ClassCastException here.
                            val root = view as ConstraintLayout
                            // Only the button and the input field are kept in the binding; the
                            // text and toolbar views are checked for presence but never stored.
                            viewBinding = ActivityActivateBinding(root, btnSubmit, inputCode)
                            setContentView(root)
                            viewBinding.btnSubmit.setOnClickListener {
                                submit()
                            }
                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed, and id still holds the last id tried; for example, a
        // missing inputCode reports R.id.inputCode.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    private fun submit() {
        val code = viewBinding.inputCode.text.toString()
        // An empty field makes the tap do nothing: no launch call and no dialog.
        if (code.isEmpty()) return
        SdkLauncher.launch(this, code) { result ->
            if (result.success) {
                AlertDialog.Builder(this@ActivateActivity)
                    .setMessage("激活成功")
                    .setPositiveButton("好的") { d, _ -> d.cancel(); finish() }
                    .show()
            } else {
                AlertDialog.Builder(this@ActivateActivity)
                    .setMessage("激活失败")
                    .setPositiveButton("好的") { d, _ -> d.cancel() }
                    .show()
            }
        }
    }
}
