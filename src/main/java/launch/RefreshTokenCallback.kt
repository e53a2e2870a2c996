/*
 * Handles a token-refresh reply after the app has already been activated. Every path reports
 * success. A non-empty new token replaces the stored one. An empty token, a parse error, an HTTP
 * error or a network failure all re-save oldToken, so the app keeps working with it.
 */
package launch

import android.content.SharedPreferences
import com.pelronix.base.data.dto.Resp
import com.pelronix.base.data.dto.TokenResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefreshTokenCallback(private val prefs: SharedPreferences, private val oldToken: String, private val callback: (LaunchResult) -> Unit) : Callback<Resp<TokenResp>> {
    override fun onResponse(
        call: Call<Resp<TokenResp>>,
        response: Response<Resp<TokenResp>>
    ) {
        if (response.isSuccessful) {
            try {
                val resp = response.body()!!
                // A missing body or missing data throws here and falls to the catch, which keeps
                // the old token.
                val data = (resp as Resp<*>).data!!
                val token = (data as TokenResp).token
                if (token.isNullOrEmpty()) {
                    SdkLauncher.saveToken(prefs, oldToken)
                    callback.invoke(LaunchResult(true, "启动成功，但请求响应不正确，使用旧令牌", null))
                } else {
                    SdkLauncher.saveToken(prefs, token)
                    callback.invoke(LaunchResult(true, "启动成功，令牌已更新", null))
                }
            } catch (e: Exception) {
                SdkLauncher.saveToken(prefs, oldToken)
                callback.invoke(LaunchResult(true, "启动成功，但请求响应错误，使用旧令牌", e))
            }
        } else {
            // HTTP error codes are not inspected, so any non-2xx reply keeps the old token.
            SdkLauncher.saveToken(prefs, oldToken)
            callback.invoke(LaunchResult(true, "启动成功，但请求失败，使用旧令牌", null))
        }
    }

    override fun onFailure(call: Call<Resp<TokenResp>>, t: Throwable) {
        SdkLauncher.saveToken(prefs, oldToken)
        callback.invoke(LaunchResult(true, "启动成功，但发生网络异常，使用旧令牌", null))
    }
}
