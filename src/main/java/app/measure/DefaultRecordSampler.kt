/*
 * Connects a RecordSolution to the RecordSampler API. bindToLifecycle creates and starts the
 * solution with a SamplerEventListener that reports back through this sampler, and samplerState
 * and faceState cache the last values sent.
 */
package app.measure

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import app.face.FaceOutType
import com.pelronix.sdk.api.RecordSampler

class DefaultRecordSampler : RecordSampler() {
    var samplerState: SamplerState? = null
    private var controller: RecordSolution? = null
    var faceState: FaceOutType? = null

    override fun reset() {
        controller?.apply {
            // reset does nothing before bindToLifecycle, or while the state is anything other than
            // ANALYZE or ERROR.
            if (state == RecordState.ANALYZE || state == RecordState.ERROR) {
                state = RecordState.IDLE
            }
        }
    }

    override fun bindToLifecycle(context: Context, lifecycleOwner: LifecycleOwner, previewView: PreviewView, cameraFacing: Int) {
        val solution = RecordSolution(context, lifecycleOwner, cameraFacing)
        this.controller = solution
        solution.start(previewView, SamplerEventListener(this))
    }
}
