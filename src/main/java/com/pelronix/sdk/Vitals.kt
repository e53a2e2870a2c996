/*
 * A single object holds the SDK's public entry points, and most of them write shared holders or
 * forward to internal classes. launch must run first: it stores the context, checks the init
 * option, builds the API service and sends an asynchronous authorization request, whose outcome
 * reaches the caller's callback. checkAvailability and getRecordSampler depend on
 * ActivationState.token being non-empty. analyzeVideoFile checks a local video's size, metadata,
 * duration and dimensions before uploading it, and the other methods start the bundled pages or
 * set global flags.
 */
package com.pelronix.sdk

import android.content.Context
import android.content.Intent
import app.api.ActivationState
import app.api.ApiClientFactory
import app.api.ContextHolder
import api.SdkContext
import app.measure.DefaultRecordSampler
import app.measure.VideoUploader
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import com.pelronix.app.activity.BaseActivity
import com.pelronix.app.activity.FaceActivity
import com.pelronix.app.activity.ResultActivity
import com.pelronix.base.data.dto.ResultResp
import com.pelronix.sdk.api.AnalyzeResult
import com.pelronix.sdk.api.LaunchResult
import com.pelronix.sdk.api.RecordSampler
import com.pelronix.sdk.api.VitalsSdkInitOption
import launch.LaunchResult as LaunchResult2
import launch.LoginCallback
import launch.ResultListenerHolder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.FileInputStream
import java.io.IOException

object Vitals {
    private const val TAG = "Vitals"

    /**
     * 检查Vitals SDK是否可用。
     */
    fun checkAvailability(): Boolean {
        // Availability rests only on this token, and getRecordSampler refuses to build a sampler
        // while it is empty.
        return ActivationState.token.isNotEmpty()
    }

    /**
     * 初始化Vitals SDK。
     *
     * 此方法会调用applicationContext。
     *
     * @param context Application context
     * @param vitalsSdkInitOption Init option
     * @param callback Callback to notify the launch result
     */
    fun launch(context: Context, vitalsSdkInitOption: VitalsSdkInitOption, callback: (result: LaunchResult) -> Unit) {
        // Converts the internal launch result into the public LaunchResult. Validation failures,
        // service-creation failures and the login outcome all reach the caller through this
        // wrapper.
        val launchCallback: (LaunchResult2) -> Unit = { launchResult ->
            callback(
                LaunchResult(
                    launchResult.success,
                    launchResult.message,
                    launchResult.throwable
                )
            )
        }
        // The context is stored before any validation, so it is kept even when the init option is
        // rejected.
        ContextHolder.sdkContext = SdkContext(context)
        val sharedPreferences = context.applicationContext.getSharedPreferences("vitals_app", Context.MODE_PRIVATE)
        val serverUrl = vitalsSdkInitOption.serverUrl
        val outUserId = vitalsSdkInitOption.outUserId
        val appId = vitalsSdkInitOption.appId
        // The timestamp is sent as a string and, unlike the other four fields, is never checked.
        val timestamp = vitalsSdkInitOption.timestamp.toString()
        val sign = vitalsSdkInitOption.sign
        // Only the first blank field is reported, in this order. For example, a blank serverUrl
        // together with a blank appId yields just the serverUrl message.
        val invalidResult = when {
            serverUrl.isBlank() -> LaunchResult2(false, "serverUrl can't be empty", null)
            outUserId.isBlank() -> LaunchResult2(false, "outUserId can't be empty", null)
            appId.isBlank() -> LaunchResult2(false, "appId can't be empty", null)
            sign.isBlank() -> LaunchResult2(false, "sign can't be empty", null)
            else -> null
        }
        if (invalidResult != null) {
            // Validation failures call back synchronously, before any network work starts.
            launchCallback(invalidResult)
            return
        }
        try {
            // The service is shared through ApiClientFactory for later requests. If creating it
            // throws, launch stops and passes the exception to the callback.
            ApiClientFactory.apiService = ApiClientFactory.createService(serverUrl)
        } catch (e: Exception) {
            launchCallback(LaunchResult2(false, "launch failure. Please check the serverUrl.", e))
            return
        }
        val json = JSONObject()
        json.put("appId", appId)
        json.put("outUserId", outUserId)
        json.put("timestamp", timestamp)
        json.put("sign", sign)
        val reqBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        val apiService = ApiClientFactory.apiService ?: throw IllegalStateException("You must launch sdk first.")
        // The request is enqueued asynchronously, and LoginCallback gets both the wrapped callback
        // and the vitals_app preferences, so launch returns before the login outcome is known.
        apiService.authorizeUser(reqBody).enqueue(LoginCallback(launchCallback, sharedPreferences))
    }

    /**
     * 设置Vitals SDK执行完成的结果回调。
     */
    fun setResultListener(listener: ((ResultResp) -> Unit)?) {
        // The listener is stored globally, and passing null clears it.
        ResultListenerHolder.listener = listener
    }

    /**
     * 识别本地视频文件。
     *
     * 识别完成后会回调 callback。
     *
     */
    @Throws(IOException::class)
    fun analyzeVideoFile(context: Context, videoPath: String, callback: (AnalyzeResult) -> Unit) {
        // A missing or unreadable path throws here, which is why the method declares IOException.
        val fileStream = FileInputStream(videoPath)
        val fileSize = fileStream.use { it.available() }
        // The limit is 200 × 1024 × 1024 = 209,715,200 bytes, and larger files are rejected with
        // code 101.
        if (fileSize > 200 * 1024 * 1024) {
            Log.i(TAG, "Video file is too large: $fileSize")
            callback(AnalyzeResult(false, null, "\u89c6\u9891\u6587\u4ef6\u8fc7\u5927\uff0c\u9700\u5c0f\u4e8e200M", 101))
            return
        }
        val retriever = android.media.MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        // Missing metadata entries fall back to -1, which the next check turns into code 102.
        val duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: -1
        val width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: -1
        val height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: -1
        retriever.release()
        Log.i(TAG, "Video metadata: $duration, $width, $height")
        if (duration == -1L || width == -1 || height == -1) {
            Log.i(TAG, "Video metadata error: $duration, $width, $height")
            callback(AnalyzeResult(false, null, "\u89c6\u9891\u5143\u6570\u636e\u9519\u8bef", 102))
            return
        }
        // Duration is in milliseconds. Above 60,000 gives code 211 and below 15,000 gives 212, so
        // 15,000 to 60,000 inclusive passes; for example, 14,999 ms is rejected.
        if (duration > 1000 * 60) {
            Log.i(TAG, "Video duration is too long: $duration")
            callback(AnalyzeResult(false, null, "\u89c6\u9891\u65f6\u957f\u8fc7\u957f\uff0c\u9700\u5c0f\u4e8e60\u79d2", 211))
            return
        }
        if (duration < 1000 * 15) {
            Log.i(TAG, "Video duration is too short: $duration")
            callback(AnalyzeResult(false, null, "\u89c6\u9891\u65f6\u957f\u8fc7\u77ed\uff0c\u9700\u5927\u4e8e15\u79d2", 212))
            return
        }
        // Either side over 960 pixels gives code 220, while exactly 960 × 960 passes.
        if (width > 960 || height > 960) {
            Log.i(TAG, "Video is too wide or too high: $width, $height")
            callback(AnalyzeResult(false, null, "\u89c6\u9891\u5bbd\u9ad8\u8fc7\u5927\uff0c\u9700\u5c0f\u4e8e960*960", 220))
            return
        }
        val uploader = VideoUploader()
        // The file is uploaded only after every check passes, and results from this path leave
        // errNo at its default of 0.
        uploader.uploadVideo(context, videoPath) { uploadResult ->
            callback(AnalyzeResult(uploadResult.success, uploadResult.result, uploadResult.message))
        }
    }

    /**
     * 获取用于录制视频的 RecordSampler，SDK 不可用时抛出 IllegalStateException。
     */
    fun getRecordSampler(): RecordSampler {
        if (!checkAvailability()) {
            throw IllegalStateException("Vitals SDK is not available. Please launch the SDK first.")
        }
        // Each call returns a new sampler instance.
        return DefaultRecordSampler()
    }

    /**
     * 启动默认的录制页面。
     *
     * @param context Context
     * @param facing camera facing passed to the page
     */
    fun launchFaceActivity(context: Context, facing: Int = 0) {
        context.startActivity(Intent(context, FaceActivity::class.java).putExtra("facing", facing))
    }

    /**
     * Launch the default result page.
     */
    fun launchResultActivity(context: Context, result: ResultResp) {
        // The result is serialized with Gson so it travels as a JSON string under the "resultJson"
        // extra.
        val json = Gson().toJson(result)
        context.startActivity(Intent(context, ResultActivity::class.java).putExtra("resultJson", json))
    }

    /**
     * 设置全局的视图密度调节状态。
     *
     * 这是一个全局配置。
     */
    fun setDensityModifyEnabled(enable: Boolean) {
        // Writes a shared static flag on BaseActivity rather than state on any single page.
        BaseActivity.enableDensityModify = enable
    }
}
