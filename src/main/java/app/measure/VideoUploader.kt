/*
 * Sends a recorded video file as the multipart form part "video" through the shared API service.
 * The reply goes to AnalyzeCallback, which delivers a ResultBundle to the caller.
 */
package app.measure

import android.content.Context
import app.api.ApiClientFactory
import app.api.ContextHolder
import com.tencent.mars.xlog.Log
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class VideoUploader {
    fun uploadVideo(context: Context, videoPath: String, callback: (bundle: ResultBundle) -> Unit) {
        val analyzeMsg = "analyze: $videoPath"
        if (ContextHolder.context != null) {
            Log.d("Analyzer", analyzeMsg)
        }
        val file = File(videoPath)
        // create RequestBody instance from file
        val requestFile: RequestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())

        val body = MultipartBody.Builder().addFormDataPart("video", file.name, requestFile).build()

        // Throws before anything is enqueued when no API service has been set, so the callback is
        // never invoked in that case.
        val apiService = ApiClientFactory.apiService ?: throw IllegalStateException("You must launch sdk first.")
        apiService.uploadVideo(body).enqueue(AnalyzeCallback(this, callback))
    }

}
