/*
 * Runs a camera session that waits for a steady face, records a short video, and hands the saved
 * file to a listener. After start, the preview, SD video capture and RGBA image analysis are bound
 * to the lifecycle as one 1:1 group. Analysis frames are cut to about ten per second and sent to a
 * MediaPipe face landmarker on one worker thread. Each result drives the `state` machine: IDLE,
 * KEEP, START_RECORD, RECORD, then END_RECORD or RESTART. Once the recording is finalized,
 * handleFinal moves it to ANALYZE, IDLE or ERROR. Every state change and result reaches `listener`
 * through dispatchEvent, so `mainExecutor` must be assigned before start is called.
 */
package app.measure

import android.content.Context
import android.graphics.Bitmap
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.annotation.WorkerThread
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ViewPort
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import app.api.ContextHolder
import app.face.FaceAnalyzer
import app.face.FaceOutType
import app.face.SessionInfo
import app.face.TimingInfo
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import com.tencent.mars.xlog.Log
import com.pelronix.sdk.api.VitalsError
import com.pelronix.solutions.RecordSolutionLifecycleObserver
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * RecordSolution 是录制业务模块
 */
internal class RecordSolution(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val lensFacing: Int
) {
    internal val tag = "RecordSolution"

    internal val logger = ContextHolder

    /***********回调********/
    var listener: ((RecordEvent, Any) -> Unit)? = null

    /********相机生命周期********/
    internal lateinit var mainExecutor: Executor
    /**
     * Assigned only by start; bindUseCases reads it, so binding must not run before start.
     */
    private lateinit var previewView: PreviewView

    /**
     * Stays null until bindUseCases succeeds; startRecord dereferences it with !!, so a recording
     * can only begin after binding.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    internal var imageAnalysis: ImageAnalysis? = null

    /**
     * Non-null from startRecord until handleFinal clears it; the stop calls use ?. so they do
     * nothing when no recording is active.
     */
    internal var recording: Recording? = null

    /**
     * Single thread that first builds the landmarker and then runs every handleFrame, so the
     * frame-timing and face fields are touched from this one thread.
     */
    internal var analysisExecutor: ExecutorService? = null

    /**
     * Passed both to the Recorder and to the recording event callback, so handleFinal runs here
     * and not on the analysis thread.
     */
    internal var recordExecutor: ExecutorService? = null //recording的任务分发

    /**
     * Stores the callback and the view, then posts camera setup to the view's queue on the main
     * thread.
     */
    fun start(previewView: PreviewView, listener: ((RecordEvent, Any) -> Unit)?) {
        this.listener = listener
        this.previewView = previewView
        previewView.post {
            startCamera()
        }
    }

    /**
     * The provider future completes on mainExecutor; any exception from binding is logged and
     * turns state to ERROR, which also dispatches a STATE_CHANGE event.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            {
                try {
                    bindUseCases(cameraProviderFuture.get())
                } catch (e: Exception) {
                    logger.log(tag, "bindUseCases error: ${e.message}")
                    state = RecordState.ERROR
                }
            }, mainExecutor
        )
    }

    private fun bindUseCases(cameraProvider: ProcessCameraProvider) {
        // If no camera has the requested lens facing, binding throws and startCamera's catch sets
        // ERROR.
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview and analysis both ask for 480x480, and the viewport below uses the same 1:1
        // ratio, so all use cases share a square crop.
        val w = 480;  val h = 480;

        //配置预览 preview
        val preview = Preview.Builder()
            .setTargetResolution(Size(w, h))
            .build()
            .apply {
                // COMPATIBLE makes PreviewView draw through a TextureView instead of a
                // SurfaceView.
                previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                //让画面显示在previewView上
                setSurfaceProvider(previewView.surfaceProvider)
            }

        // One thread for both landmarker creation and frame analysis, so frames are handled
        // strictly one at a time.
        val executor = Executors.newSingleThreadExecutor()
        val analyticsUseCase = run {
            // 配置图像分析 analysis
            val imageAnalysis = ImageAnalysis.Builder()
                .setOutputImageRotationEnabled(true)
                .setTargetResolution(Size(w, h))
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()

            // The landmarker is built before the analyzer is attached in the same task, so no
            // frame arrives before faceLandmarker is set; if creation throws, the analyzer is
            // never attached and no frames are analyzed.
            executor.execute { //普通执行
                faceLandmarker = createFaceLandmarker(context)
                imageAnalysis.setAnalyzer(executor) {   // 阻塞执这里行
                    handleFrame(it)
                }
            }

            imageAnalysis
        }

        val recordExecutor = Executors.newSingleThreadExecutor()
        val captureUseCase = run {
            // Asks for SD and, if the camera lacks it, falls back to the nearest lower quality, or
            // else a higher one.
            val quality = Quality.SD

            val qualitySelector = QualitySelector.fromOrderedList(
                listOf(quality),
                FallbackStrategy.lowerQualityOrHigherThan(quality)
            )

            val recorder = Recorder.Builder()
                .setExecutor(recordExecutor)
                .setQualitySelector(qualitySelector)
                .build()
            VideoCapture.Builder(recorder).build()
        }

        // Square viewport with no rotation; it crops every use case in the group to the same 1:1
        // field of view.
        val viewPort =
            ViewPort.Builder(
                Rational(w, h),
                Surface.ROTATION_0
            )
                .build()

        val useCaseGroup = UseCaseGroup.Builder()
            .addUseCase(preview)
            .addUseCase(captureUseCase)
            .addUseCase(analyticsUseCase)
            .setViewPort(viewPort)
            .build()

        // All three use cases are bound together; the fields below are written only if this call
        // returns, so after a failure they keep their previous values.
        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup)
        this.imageAnalysis = analyticsUseCase
        this.videoCapture = captureUseCase
        this.analysisExecutor = executor
        this.recordExecutor = recordExecutor
    }


    /********分析结果********/

    internal var faceLandmarker: FaceLandmarker? = null

    /**
     * Last face classification seen, kept only to log when it changes.
     */
    private var faceOutType: FaceOutType? = null
    private val faceAnalyzer = FaceAnalyzer()

    /**
     * Wall-clock time of the last frame that was actually analyzed.
     */
    private var lastFrameTime: Long = 0
    /**
     * 1000 / 10 = 100 ms. Because the check is strict, a frame must arrive more than 100 ms after
     * the last analyzed one to be analyzed.
     */
    private val frameIntervalMs : Int = 1000 / 10 // 10fps
    /**
     * Timestamp at which IDLE moved to KEEP; KEEP compares later frame timestamps against it.
     */
    private var lastFaceTime: Long = 0  // 上个人脸识别时间戳
    /**
     * A fresh SessionInfo is made just before each recording starts; the RECORD branch keeps its
     * per-tag timing in it.
     */
    private lateinit var periodHolder: SessionInfo

    /**
     * The setter is synchronized because the analysis, record and main threads all write state;
     * every assignment dispatches STATE_CHANGE with the old and new value, even if they are equal.
     */
    internal var state = RecordState.IDLE
        @Synchronized set(value) {
            logger.log("toState", "state: $field > $value")

            val oldState = field
            field = value
            dispatchEvent(RecordEvent.STATE_CHANGE, StateTransition(oldState, value))
        }

    init {
        lifecycleOwner.lifecycle.addObserver(RecordSolutionLifecycleObserver(this))
    }

    /**
     * Every listener call is posted to mainExecutor, and listener is read when the task runs, not
     * when it is posted.
     */
    private fun dispatchEvent(event: RecordEvent, res: Any) {
        mainExecutor.execute {
            listener?.invoke(event, res)
        }
    }

    /**
     * Every frame is closed in finally, including skipped ones; the analyzer gets no new frame
     * until the current ImageProxy is closed.
     */
    private fun handleFrame(imageProxy: ImageProxy) {
        try {
            val inputFrameTime = System.currentTimeMillis()
            // Example: last analyzed at 1000; a frame at 1080 is only closed, while a frame at
            // 1101 is analyzed and becomes the new reference.
            if (inputFrameTime - lastFrameTime > frameIntervalMs) {
                lastFrameTime = inputFrameTime

                val frame = imageProxy.toBitmap()

                val image = BitmapImageBuilder(frame).build()
                // The wall-clock time doubles as the MediaPipe timestamp, so result.timestampMs()
                // later shares a clock with System.currentTimeMillis(). A null landmarker ends the
                // call early.
                val result = faceLandmarker?.detectForVideo(image, inputFrameTime)?:return

                showFaceLandmarks(result, frame)
            }
        } catch (e: Exception) {
            // The stack trace goes to xlog only when ContextHolder.instance is set, but the ERROR
            // event with code 1 is sent either way.
            if (ContextHolder.instance != null) {
                Log.e(tag, "handleFrame error" + "\n" + e.message + "\n" + e.stackTraceToString())
            }
            dispatchEvent(RecordEvent.ERROR, VitalsError(1, "faceLandmark error", e))
        } finally {
            imageProxy.close()
        }
    }

    /**
     * These two names serve both as keys into periodHolder.extras and as the value of
     * periodHolder.name for the current run.
     */
    private val passTag get() = "face_good"
    private val outTag get() = "face_out"
    /**
     * Turns one landmark result into events and state moves. Outside ANALYZE it sends FACE_RESULT.
     * IDLE becomes KEEP on a passing face. KEEP falls back to IDLE on any failing frame, and
     * starts recording once passing faces have lasted more than 2000 ms (entered at 5000: a frame
     * at 7000 waits, one at 7100 starts). In RECORD, name holds the current run's tag and
     * durationMillis holds its start time. For each tag, startMillis holds the total of its closed
     * runs and endMillis that total plus the open run.
     */
    @WorkerThread
    private fun showFaceLandmarks(
        result: FaceLandmarkerResult,
        frame: Bitmap
    ) {
        val faceResult = faceAnalyzer.analyze(result, frame)

        val timestampMs = result.timestampMs()
        val faceOutType = faceResult.faceOutType
        if (faceOutType != this@RecordSolution.faceOutType) {
            logger.log("faceCheck", "${this@RecordSolution.faceOutType} -> $faceOutType")
            this@RecordSolution.faceOutType = faceOutType
        }
        if (state != RecordState.ANALYZE) {
            dispatchEvent(RecordEvent.FACE_RESULT, faceResult)
        }

        val isFacePass =  faceOutType == FaceOutType.FACE_OUT_TYPE_PASS
        when (state) {
            RecordState.IDLE -> {
                if (isFacePass) {
                    lastFaceTime = timestampMs
                    state = RecordState.KEEP
                }
            }
            RecordState.KEEP -> {
                if (!isFacePass) {
                    state = RecordState.IDLE
                } else if (timestampMs - lastFaceTime > 2000) {
                    periodHolder = SessionInfo()
                    startRecord()
                }
            }
            RecordState.RECORD -> {
                val tag = if (isFacePass) {
                    passTag
                } else {
                    outTag
                }

                // check passTag or outtag had initialized
                if (!periodHolder.extras.containsKey(tag)) {
                    periodHolder.extras[tag] = TimingInfo()
                }

                val tagInfo = periodHolder.extras[tag]!!
                // Measured before durationMillis is moved, so it is the length of the run that may
                // be ending.
                val duration = timestampMs - periodHolder.durationMillis
                if (tag != periodHolder.name) {
                    // sampleCount counts runs started for this tag, not frames.
                    tagInfo.sampleCount += 1
                    periodHolder.durationMillis = timestampMs

                    val oldTag = periodHolder.name
                    if (oldTag != null) {
                        val oldTagInfo = periodHolder.extras[oldTag]!!

                        // Closes the previous run. Example: pass run began at 1000 with 3000
                        // already banked; a failing frame at 4000 gives pass startMillis 6000 and
                        // endMillis 6000.
                        oldTagInfo.startMillis += duration
                        oldTagInfo.endMillis = oldTagInfo.startMillis
                    }
                    periodHolder.name = tag
                } else {
                    tagInfo.endMillis = tagInfo.startMillis + duration
                }

                val faceGoodDuration = periodHolder.extras[passTag]?.endMillis ?: 0L
                val faceBadDuration = periodHolder.extras[outTag]?.endMillis ?: 0L

                val currentTime = System.currentTimeMillis()
                // p is the total passing time up to now: while a pass run is open, it adds the
                // elapsed wall-clock time to the banked total.
                val p = if (passTag == periodHolder.name) {
                    periodHolder.extras[passTag]!!.startMillis + currentTime - periodHolder.durationMillis
                } else {
                    periodHolder.extras[passTag]?.endMillis ?: 0L
                }
                // Example: p = 5000 gives progress 0.25 and 15000 ms remaining; p above 20000
                // gives 0 remaining.
                val timeRemaining = (20000 - p).coerceAtLeast(0)

                dispatchEvent(
                    RecordEvent.PROGRESS,
                    HeartRateSample((p.toFloat()/(20000)), timeRemaining)
                )

                // Any failing run, whether by time or by count, discards the recording. Otherwise,
                // passing time above 20000 ms ends it. Both paths stop the recording and leave the
                // rest to handleFinal on the record thread.
                if (!(faceBadDuration > 0 || periodHolder.extras[outTag]?.sampleCount ?: 0 > 0)) {   // 人脸正常
                    if (faceGoodDuration > 20000) {
                        logger.log(this.tag, "endRecord")
                        state = RecordState.END_RECORD
                        recording?.stop()   // handleFinalize -> ANALYZE
                    }
                } else { // 人脸异常
                    logger.log(this.tag, "discardRecord")
                    state = RecordState.RESTART
                    recording?.stop() // handleFinalize -> IDLE
                }
            }
            RecordState.ANALYZE -> {}
            RecordState.START_RECORD -> {
                return
            }
            RecordState.END_RECORD -> {
                return
            }
            RecordState.RESTART -> {
                return
            }
            RecordState.ERROR -> {
                return
            }
            RecordState.PAUSE -> {
                return
            }
        }
    }

    /**
     * Registered as the landmarker's error listener; it reports ERROR code 1 but leaves state
     * unchanged.
     */
    private fun handleFaceLandmarkError(error: RuntimeException) {
        val errorMessage = error?.message ?: "An unknown error has occurred"
        logger.log("onFaceLandmarkError", errorMessage)
        dispatchEvent(RecordEvent.ERROR, VitalsError(1, "faceLandmark error", error))
    }

    /**
     * The file name has one-second resolution under the cache's video folder.
     */
    private fun startRecord() {
        logger.log(tag, "startRecord")
        state = RecordState.START_RECORD

        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis())

        val file = File(context.cacheDir, "video${File.separatorChar}temp_video_${timeStamp}.mp4")
        val outputOptions = FileOutputOptions.Builder(file).build()

        val pendingRecording = videoCapture!!.output
            .prepareRecording(context, outputOptions)

        recording = pendingRecording
            .start(recordExecutor!!) {
                // Start moves to RECORD only while still START_RECORD, so a state set in the
                // meantime is not overwritten.
                if (it is VideoRecordEvent.Start) {
                    if (state == RecordState.START_RECORD) {
                        state = RecordState.RECORD
                    }
                } else if (it is VideoRecordEvent.Finalize) {
                    handleFinal(it)
                }
            }
    }

    /**
     * Runs once per recording on recordExecutor. An error, or stopping in PAUSE or RESTART,
     * deletes the file. RESTART then returns to IDLE so face detection can begin again. A
     * recording error in START_RECORD, RECORD or END_RECORD becomes ERROR with code 2. Other
     * states, such as PAUSE, are left as they are.
     */
    private fun handleFinal(it: VideoRecordEvent.Finalize) {
        recording = null

        val file = (it.outputOptions as FileOutputOptions).file

        logger.log(
            "VideoRecordEvent",
            "Finalize: " +
                    "err-${it.hasError()}" +
                    "-${it.error}, " +
                    "$state, fileExists: ${file.exists()}"
        )

        if (it.hasError() ||
            state == RecordState.PAUSE ||
            state == RecordState.RESTART) {
            // delete file
            if (file.exists()) {
                file.delete()
            }
            when (state) {
                RecordState.START_RECORD -> {
                    state = RecordState.ERROR
                    dispatchEvent(
                        RecordEvent.ERROR, VitalsError(
                            2,
                            "video record error"
                        )
                    )
                }
                RecordState.RECORD -> {
                    state = RecordState.ERROR
                    dispatchEvent(
                        RecordEvent.ERROR, VitalsError(
                            2,
                            "video record error"
                        )
                    )
                }
                RecordState.END_RECORD -> {
                    state = RecordState.ERROR
                    dispatchEvent(
                        RecordEvent.ERROR, VitalsError(
                            2,
                            "video record error"
                        )
                    )
                }
                RecordState.RESTART -> {
                    state = RecordState.IDLE
                }
                else -> {

                }
            }
        } else {
            // A clean finish with the file present moves to ANALYZE and sends its path. If the
            // file is missing, ERROR is set and then IDLE, which emits two STATE_CHANGE events.
            if (file.exists()) {
                state = RecordState.ANALYZE
                dispatchEvent(RecordEvent.RECORD_RESULT, file.path)
            } else {
                state = RecordState.ERROR
                dispatchEvent(
                    RecordEvent.ERROR, VitalsError(
                        2,
                        "video record error"
                    )
                )
                state = RecordState.IDLE
            }
        }
    }

    /**
     * Runs on the GPU in VIDEO mode, which is the mode detectForVideo needs. It tracks at most one
     * face, skips blendshapes, and sends runtime errors to handleFaceLandmarkError.
     */
    private fun createFaceLandmarker(context: Context): FaceLandmarker {
        val baseOptionsBuilder =
            BaseOptions.builder()
                .setDelegate(Delegate.GPU)
                .setModelAssetPath("face_landmarker.task")

        val options =
            FaceLandmarker.FaceLandmarkerOptions.builder()
                .setBaseOptions(baseOptionsBuilder.build())
                .setRunningMode(RunningMode.VIDEO)
                .setNumFaces(1)
                .setOutputFaceBlendshapes(false)
                .setErrorListener(this@RecordSolution::handleFaceLandmarkError)
                .build()

        return FaceLandmarker.createFromOptions(context, options)
    }
}
