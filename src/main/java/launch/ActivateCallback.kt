/*
 * Handles the device-activation reply. A non-empty token is stored through SdkLauncher.saveToken
 * and reported as success. Every other outcome is reported as a failure LaunchResult: an HTTP
 * error, a network failure, a parse exception or an empty token.
 */
package launch

import android.content.SharedPreferences
import com.pelronix.base.data.dto.Resp
import com.pelronix.base.data.dto.TokenResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivateCallback(
    private val callback: (LaunchResult) -> Unit,
    private val prefs: SharedPreferences
) : Callback<Resp<TokenResp>> {
    override fun onResponse(call: Call<Resp<TokenResp>>, response: Response<Resp<TokenResp>>) {
        if (response.isSuccessful) {
            try {
                val resp = response.body()!!
                // Each !! and cast throws on a missing body, data or token, and the catch turns
                // that into a failure result carrying the exception.
                val data = (resp as Resp<*>).data!!
                val token = (data as TokenResp).token!!
                // An empty token with no server message is thrown, so the catch below reports it
                // with an exception attached.
                if (token.isEmpty()) {
                    if (resp.message.isNotEmpty())
                        callback.invoke(LaunchResult(false, "激活失败: ${resp.message}", null))
                    else throw Exception("token is empty")
                } else {
                    SdkLauncher.saveToken(prefs, token)
                    callback.invoke(LaunchResult(true, "激活成功", null))
                }
            } catch (e: Exception) {
                callback.invoke(LaunchResult(false, "激活失败", e))
            }
        } else {
            callback.invoke(
                LaunchResult(
                    false,
                    "请求失败: code:${response.code()}, msg:${response.message()}",
                    null
                )
            )
        }
    }

    override fun onFailure(call: Call<Resp<TokenResp>>, t: Throwable) {
        callback.invoke(LaunchResult(false, "网络异常", t))
    }
}
