/*
 * Turns the server's reply to an uploaded video into one ResultBundle for the callback. Success
 * carries the parsed ResultResp. Failure carries a short message for a network error, a
 * non-successful status, a nonzero body code or missing data. Before success is reported, a
 * digits-only createTime is padded to millisecond width and reformatted as a local "yyyy/MM/dd
 * HH:mm" string. Log lines are written only while ContextHolder.context is set.
 */
package app.measure

import android.text.TextUtils
import app.api.ContextHolder
import com.tencent.mars.xlog.Log
import com.pelronix.base.data.dto.Resp
import com.pelronix.base.data.dto.ResultResp
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnalyzeCallback(
    private val uploader: VideoUploader,
    private val callback: (bundle: ResultBundle) -> Unit
) : Callback<Resp<ResultResp?>?> {
    override fun onFailure(call: Call<Resp<ResultResp?>?>, t: Throwable) {
        val failureMsg = "onFailure: ${call.request()}"
        if (ContextHolder.context != null) {
            Log.e("Analyzer", "$failureMsg\n${t.message}\n${t.stackTraceToString()}")
        }
        callback.invoke(ResultBundle(false, null, "bad network"))
    }

    override fun onResponse(call: Call<Resp<ResultResp?>?>, response: Response<Resp<ResultResp?>?>) {
        val responseMsg = "onResponse: response $response"
        if (ContextHolder.context != null) {
            Log.d("Analyzer", responseMsg)
        }
        if (response.isSuccessful) {
            val body = response.body()
            val bodyMsg = "onResponse: body $body"
            if (ContextHolder.context != null) {
                Log.d("Analyzer", bodyMsg)
            }
            // A null body also fails this check, so it is reported as a bad body, the same as any
            // nonzero code.
            if (body?.code == 0) {
                val resultResp: ResultResp? = body.data
                if (resultResp != null) {
                    if (resultResp.createTime != null && TextUtils.isDigitsOnly(resultResp.createTime)) {
                        var createTime = resultResp.createTime!!
                        val requiredLength = System.currentTimeMillis().toString().length
                        // Padding runs only when the string is at least two digits shorter than
                        // the current millisecond count. For example, a 10-digit seconds value
                        // such as 1700000000 becomes 1700000000000, while a 12-digit value is left
                        // unpadded.
                        if (createTime.length + 1 < requiredLength) {
                            while (createTime.length < requiredLength) {
                                createTime = "${createTime}0"
                            }
                        }
                        resultResp.createTime =
                            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(createTime.toLong())
                    }
                    callback.invoke(ResultBundle(true, resultResp, null))
                } else {
                    NullBodyAction(callback).invoke()
                }
            } else {
                callback.invoke(ResultBundle(false, null, "bad body: $body"))
            }
        } else {
            callback.invoke(ResultBundle(false, null, "bad status code"))
        }
    }
}
