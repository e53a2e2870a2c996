/*
 * Handles the login reply the same way as activation, but with English messages. Only a successful
 * HTTP response whose data holds a non-empty token saves that token and reports success.
 */
package launch

import android.content.SharedPreferences
import com.pelronix.base.data.dto.Resp
import com.pelronix.base.data.dto.TokenResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback(private val callback: (LaunchResult) -> Unit, private val prefs: SharedPreferences) : Callback<Resp<TokenResp>> {
    override fun onResponse(
        call: Call<Resp<TokenResp>>,
        response: Response<Resp<TokenResp>>
    ) {
        if (response.isSuccessful) {
            try {
                val resp = response.body()!! as Resp<*>
                // Null data or a null token is tolerated here rather than thrown. An empty result
                // reports the server message, or a fixed text when that message is empty, without
                // an exception.
                val data = resp.data as TokenResp?
                val token = data?.token
                if (token.isNullOrEmpty()) {
                    if (resp.message.isNotEmpty())
                        callback.invoke(LaunchResult(false, "Authentication failure: ${resp.message}", null))
                    else callback.invoke(LaunchResult(false, "Authentication failure: token is empty", null))
                } else {
                    SdkLauncher.saveToken(prefs!!, token)
                    callback.invoke(LaunchResult(true, "Authentication success", null))
                }
            } catch (e: Exception) {
                // A missing body or data of another type lands here, with the exception attached.
                callback.invoke(LaunchResult(false, "Authentication failure", e))
            }
        } else {
            callback.invoke(
                LaunchResult(
                    false,
                    "Request failed: ${response.code()}, ${response.message()}",
                    null
                )
            )
        }
    }

    override fun onFailure(call: Call<Resp<TokenResp>>, t: Throwable) {
        callback.invoke(LaunchResult(false, "Network error", t))
    }
}
