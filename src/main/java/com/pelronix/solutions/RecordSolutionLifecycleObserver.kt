/*
 * Ties a RecordSolution's resources to an Android lifecycle by writing the solution's fields
 * directly. On creation it installs the main-thread executor. On pause it pauses any recording and
 * marks the state PAUSE unless analysis is running. On resume it turns PAUSE into RESTART and
 * stops the recording, or into IDLE when there is no recording. On destroy it releases the
 * analyzer, the landmarker and both executors.
 */
package com.pelronix.solutions

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.measure.RecordSolution
import app.measure.RecordState

internal class RecordSolutionLifecycleObserver(
    private val solution: RecordSolution
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        solution.mainExecutor = ContextCompat.getMainExecutor(solution.context)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        solution.imageAnalysis?.clearAnalyzer()
        val faceLandmarker = solution.faceLandmarker
        // The field is cleared before close, so code that reads it afterwards sees null rather
        // than a closed instance.
        solution.faceLandmarker = null
        faceLandmarker?.close()
        solution.analysisExecutor?.shutdown()
        solution.recordExecutor?.shutdown()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        solution.logger.log(solution.tag, "onPause")
        solution.recording?.pause()
        if (solution.state != RecordState.ANALYZE)
            solution.state = RecordState.PAUSE

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        solution.logger.log(solution.tag, "onResume")
        if (solution.state == RecordState.PAUSE) {
            if (solution.recording != null) {
                solution.state = RecordState.RESTART
                solution.recording?.stop()
            } else {
                solution.state = RecordState.IDLE
            }
        }
    }

}
