package com.pelronix.app.activity

import android.os.Bundle
import com.pelronix.app.R

/**
 * The SDK's own capture screen, started with the extra "facing" (Vitals.launchFaceActivity,
 * IndexActivity). Only the screen is here; the capture (preview, RecordSolution, tips, then
 * WaitActivity) is the face-scan work's (J83).
 */
class FaceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face)
    }
}
