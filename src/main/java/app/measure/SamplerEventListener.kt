/*
 * Translates RecordEvent callbacks from the recording pipeline into RecordSampler notifications on
 * the given DefaultRecordSampler. Each event's data is cast to the type that event carries, and a
 * null payload is ignored. Face and sampler states are sent only when they differ from the values
 * cached on the sampler. Quality, progress, the sampled video path and errors are forwarded every
 * time.
 */
package app.measure

import app.face.FaceCheckResult
import app.face.FaceOutType
import com.pelronix.sdk.api.RecordSampler
import com.pelronix.sdk.api.VitalsError
import kotlin.math.roundToInt

class SamplerEventListener(private val sampler: DefaultRecordSampler) : (RecordEvent, Any?) -> Unit {
    // 0 check change 1 state change 2 process 3 wave data 4 error

    override fun invoke(eventType: RecordEvent, data: Any?) {
        when (eventType) {
            RecordEvent.FACE_RESULT -> {
                data?.let {
                    // A payload of any other type throws ClassCastException here, and the same
                    // holds for the casts in the other branches.
                    val checkResult: FaceCheckResult = it as FaceCheckResult
                    // Comparing with the cached faceState keeps repeated identical results from
                    // firing notifyFaceStateChange.
                    if (checkResult.faceOutType != sampler.faceState) {
                        sampler.faceState = checkResult.faceOutType
                        val faceState = when (checkResult.faceOutType) {
                            FaceOutType.FACE_OUT_TYPE_PASS -> RecordSampler.FaceState.OK
                            FaceOutType.FACE_OUT_TYPE_FAR -> RecordSampler.FaceState.TOO_FAR
                            FaceOutType.FACE_OUT_TYPE_DARK -> RecordSampler.FaceState.TOO_DARK
                            FaceOutType.FACE_OUT_TYPE_SHAKE -> RecordSampler.FaceState.UNSTEADY
                            FaceOutType.FACE_OUT_TYPE_OUT_BOX -> RecordSampler.FaceState.OUT_OF_FRAME
                            else -> RecordSampler.FaceState.NO_FACE
                        }
                        sampler.notifyFaceStateChange(faceState)
                    }
                    // Quality is 0 with no face and 1 for the other failed checks. For PASS or
                    // SHAKE, lightness above 0.1 is counted in steps of 0.15 and added to 1, with
                    // no upper cap. For example, lightness 0.4 gives (0.4 - 0.1) / 0.15 = 2, so
                    // quality is 3, and a null lightness counts as 0.1, giving 1.
                    val quality = if (checkResult.faceOutType === FaceOutType.FACE_OUT_TYPE_NO_FACE) {
                        0
                    } else if ((checkResult.faceOutType === FaceOutType.FACE_OUT_TYPE_PASS) || (checkResult.faceOutType === FaceOutType.FACE_OUT_TYPE_SHAKE)) {
                        val range = arrayOf(0.1f, 0.7f)
                        val value = checkResult.lightness ?: range[0]
                        1 + (value - range[0]).coerceAtLeast(0f).div((range[1] - range[0]) / 4).roundToInt()
                    } else {
                        1
                    }
                    sampler.notifyQualityChange(quality)
                }
            }

            RecordEvent.STATE_CHANGE -> {
                data?.let {
                    val transition: StateTransition = it as StateTransition
                    // Several record states map onto one sampler state, so a move from RECORD to
                    // END_RECORD sends nothing, because the cached value stays SAMPLING.
                    val samplerState = when (transition.target) {
                        RecordState.KEEP, RecordState.START_RECORD, RecordState.IDLE -> RecordSampler.SamplerState.WAITING
                        RecordState.RECORD, RecordState.END_RECORD -> RecordSampler.SamplerState.SAMPLING
                        RecordState.ANALYZE -> RecordSampler.SamplerState.FINISHED
                        RecordState.ERROR -> RecordSampler.SamplerState.ERROR
                        else -> RecordSampler.SamplerState.WAITING
                    }
                    if (samplerState != sampler.samplerState) {
                        sampler.samplerState = samplerState
                        sampler.notifySamplerStateChange(samplerState)
                    }
                }
            }

            RecordEvent.PROGRESS -> {
                data?.let {
                    val processInfo: HeartRateSample = it as HeartRateSample
                    sampler.notifyProgressChange(processInfo.heartRate, processInfo.timestamp)
                }
            }

            RecordEvent.RECORD_RESULT -> {
                data?.let {
                    val videoPath: String = it as String
                    sampler.notifySampledData(RecordSampler.SampledData(videoPath))
                }
            }

            RecordEvent.ERROR -> {
                data?.let {
                    val error: VitalsError = it as VitalsError
                    sampler.notifyError(error)
                }
            }
        }
    }

}
