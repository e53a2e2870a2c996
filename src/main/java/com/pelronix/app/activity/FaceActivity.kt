package com.pelronix.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import app.face.FaceCheckResult
import app.face.FaceOutType
import app.measure.RecordEvent
import app.measure.RecordSolution
import app.measure.RecordState
import app.measure.StateTransition
import com.pelronix.app.R
import com.pelronix.sdk.api.VitalsError

/**
 * 人脸录制页: records the face video with text and voice tips, then hands its path to WaitActivity.
 * The extra "facing" picks the camera (CameraSelector.LENS_FACING_*, front by default).
 */
class FaceActivity : BaseActivity() {
    class ViewBinding(val root: View, val previewView: PreviewView, val tipText: TextView)

    internal lateinit var recordSolution: RecordSolution
    lateinit var viewBinding: ViewBinding
    private val tipsManager = TipsManager()
    private lateinit var voiceTipsManager: VoiceTipsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_face, null, false)
        viewBinding = ViewBinding(view, view.findViewById(R.id.previewView), view.findViewById(R.id.tips))
        setContentView(view)

        voiceTipsManager = VoiceTipsManager(this)
        // Every face state but PASS interrupts a recording
        val faceOutList = arrayListOf<String>()
        FaceOutType.values().filter { it != FaceOutType.FACE_OUT_TYPE_PASS }.mapTo(faceOutList) { it.name }
        tipsManager.observer = FaceSetupCallback(faceOutList, this)

        recordSolution = RecordSolution(this, this, intent.getIntExtra("facing", CameraSelector.LENS_FACING_FRONT))
        recordSolution.start(viewBinding.previewView) { event, data ->
            when (event) {
                RecordEvent.FACE_RESULT -> {
                    val tag = (data as FaceCheckResult).faceOutType.name
                    tipsManager.update(tag)
                    voiceTipsManager.play(if (tag == FaceOutType.FACE_OUT_TYPE_PASS.name) VoiceTipsManager.VOICE_GOOD_KEEP else tag)
                }
                RecordEvent.STATE_CHANGE -> if ((data as StateTransition).target == RecordState.RECORD) {
                    voiceTipsManager.play(VoiceTipsManager.VOICE_START)
                }
                RecordEvent.RECORD_RESULT -> {
                    startActivity(Intent(this, WaitActivity::class.java).putExtra("videoPath", data as String))
                    finish()
                }
                RecordEvent.ERROR -> viewBinding.tipText.text = (data as? VitalsError)?.message ?: data.toString()
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        voiceTipsManager.releaseUnitDone()
        super.onDestroy()
    }
}
