package com.pelronix.sdk.api

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner

/**
 * Events go to at most one listener. Every notify method does nothing while mEventListener is
 * null.
 */
abstract class RecordSampler {
    /**
     * Public and writable directly. This is the only way to clear the listener, since
     * setEventListener does not accept null.
     */
    var mEventListener: SamplerEventListener? = null
    /**
     * SDK初始化后返回，可以直接通过 [bindToLifecycle] 开始执行视频录制。
     */
    abstract fun bindToLifecycle(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        previewView: PreviewView,
        facing: Int = 0
    )

    /**
     * 重置内部状态，可以在开始新的录制之前调用。
     */
    abstract fun reset()

    /**
     * Enumerates the states that a Sampler can be in.
     */
    enum class SamplerState {
        /** The sampling task has not started yet.  */
        NOT_STARTED,  // initial state
        /** The sampling task is waiting for certain conditions to be met.  */
        WAITING,  // transient
        /** The sampling task is in the process of video recording and sampling.  */
        SAMPLING,  // transient
        /** The sampling task has completed and the video is ready.  */
        FINISHED,  // final state
        /** The sampling task has encountered an error.  */
        ERROR // final state
    }

    /**
     * Enumerates the face-status changes that can be delivered to listeners to report about
     * the internal status changes.
     */
    enum class FaceState {
        OK, NO_FACE, OUT_OF_FRAME, TOO_FAR, TOO_DARK, UNSTEADY
    }

    /**
     * Represents the data structure containing the sampling result of the video.
     */
    class SampledData(
        val videoPath: String,
    )

    /**
     * Defines a set of event types that can be triggered by the Sampler.
     */
    enum class SamplerEvent {
        STATE_CHANGE, FACE_STATE_CHANGE, QUALITY_CHANGE, PROGRESS_CHANGE, SAMPLE_DATA, ERROR
    }

    /**
     * Replaces any listener set earlier; only the latest one receives events.
     */
    fun setEventListener(listener: SamplerEventListener) {
        mEventListener = listener
    }

    /**
     * Defines an interface to receive events from the Sampler. The Sampler will notify this
     * listener with status changes, progress, errors and feedback about the data collection.
     */
    interface SamplerEventListener {
        /**
         * Callback for when the state of the Sampler changes.
         *
         * @param state The new state of the Sampler.
         */
        fun onSamplerStateChange(state: SamplerState)

        /**
         * Callback for when the face detection status changes.
         *
         * @param state The new face detection status.
         */
        fun onFaceStateChange(state: FaceState)

        /**
         * Callback for when the quality of signal changes during sampling. The quality is represented
         * by a percentage value.
         *
         * @param quality The new quality percentage value, ranging from 0 to 100.
         */
        fun onQualityChange(quality: Int)

        /**
         * Callback for when the remaining time for the sampling process changes.
         *
         * @param progress The new remaining time for the sampling process in percentage.
         * @param remainingTimeMs The remaining time for the sampling process in milliseconds.
         */
        fun onProgressChange(progress: Float, remainingTimeMs: Long)

        /**
         * Callback for when new sampled data is available.
         *
         * @param sampledData The [SampledData] containing the latest sampled data.
         */
        fun onSampledData(sampledData: SampledData)

        /**
         * Callback for when an error occurs in the Sampler.
         *
         * @param e The [VitalsError] representing the specific error that occurred.
         */
        fun onError(e: VitalsError)
    }

    /**
     * Notifies the [SamplerEventListener] that the state of the Sampler has changed.
     * @param state The new [SamplerState].
     */
    fun notifySamplerStateChange(state: SamplerState) {
        // The listener is called directly, so it runs on whatever thread calls notify.
        mEventListener?.onSamplerStateChange(state)
    }

    /**
     * Notifies the [SamplerEventListener] that the face detection status has changed.
     * @param state The new [FaceState].
     */
    fun notifyFaceStateChange(state: FaceState) {
        mEventListener?.onFaceStateChange(state)
    }

    /**
     * Notifies the [SamplerEventListener] that the quality of the signal being collected
     * has changed.
     * @param quality The new quality value, ranging from 0 to 100.
     */
    fun notifyQualityChange(quality: Int) {
        mEventListener?.onQualityChange(quality)
    }

    /**
     * Notifies the [SamplerEventListener] of the remaining time for the collection
     * task.
     * @param progress the recording progress (0-1f)
     * @param remainingTimeMs The remaining time in milliseconds.
     */
    fun notifyProgressChange(progress: Float, remainingTimeMs: Long) {
        // progress is passed through unscaled, as a fraction from 0 to 1f, while quality uses 0 to
        // 100.
        mEventListener?.onProgressChange(progress, remainingTimeMs)
    }

    /**
     * Delivers the collected [SampledData] to the [SamplerEventListener].
     * @param sampledData The [SampledData] collected during the process.
     */
    fun notifySampledData(sampledData: SampledData) {
        mEventListener?.onSampledData(sampledData)
    }

    /**
     * Notifies the [SamplerEventListener] that an error has occurred during the sampling
     * process.
     * @param e The [VitalsError] for the error case.
     */
    fun notifyError(e: VitalsError) {
        mEventListener?.onError(e)
    }
}
