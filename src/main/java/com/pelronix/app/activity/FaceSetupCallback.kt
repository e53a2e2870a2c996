/*
 * Works as a (tag, tips) callback that writes tips to the activity's tip label, prefixing and
 * recoloring it only for a face-out tag while recording.
 */
package com.pelronix.app.activity

import android.graphics.Color
import app.measure.RecordState

class FaceSetupCallback(
    private val faceOutList: ArrayList<String>,
    private val activity: FaceActivity
) : (String, String) -> Unit {
    override fun invoke(tag: String, tips: String) {
        // A face-out tag during recording interrupts detection
        if (faceOutList.contains(tag) && activity.recordSolution.state == RecordState.RECORD) {
            activity.viewBinding.tipText.text = "检测中断，$tips"
            // The hex literal is too large for Int, so Kotlin types it as Long, and toInt() keeps
            // the ARGB bits for setTextColor.
            activity.viewBinding.tipText.setTextColor(0xFFFD8700.toInt())
        } else {
            // Other tags, and face-out tags outside RECORD state, land here.
            activity.viewBinding.tipText.text = tips
            activity.viewBinding.tipText.setTextColor(Color.BLACK)
        }
    }
}
