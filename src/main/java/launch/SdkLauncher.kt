/*
 * Entry point that either activates a device or refreshes an existing token. launch reads the
 * saved token from the private vitals_app preferences. It then enqueues either an activation call
 * handled by ActivateCallback or a refresh handled by RefreshTokenCallback. Both report to the
 * caller's callback asynchronously. Both persist tokens through saveToken, which also mirrors the
 * value into ActivationState.
 */
package launch

import android.content.Context
import android.content.SharedPreferences
import app.api.ActivationState
import app.api.ApiClientFactory
import app.api.ContextHolder
import app.api.XlogInitializer
import com.pelronix.base.data.dto.ActivateReq

/**
 * SDK 启动器，负责激活和 token 管理
 */
object SdkLauncher {

    fun saveToken(prefs: SharedPreferences, token: String) {
        prefs.edit().putString("token", token).apply() // Nb. apply() 是异步保存，不会阻塞调用线程。如果值很重要，建议使用 commit()，因为它是同步保存，返回结果可知
        // ActivationState is updated as well, so in-memory readers get the new value straight
        // away.
        ActivationState.token = token
    }

    /**
     * 使用激活码启动并激活；如果之前已激活，自动刷新 token；如果刷新失败，使用旧 token
     */
    fun launch(context: Context, activationId: String?, callback: (LaunchResult) -> Unit) {
        ContextHolder.xlogInitializer = XlogInitializer(context)
        val prefs = context.applicationContext.getSharedPreferences("vitals_app", Context.MODE_PRIVATE)
        val currentToken = prefs.getString("token", "")
        val savedToken = prefs.getString("token", "")
        if (!activationId.isNullOrEmpty() && activationId != savedToken) {
            // 新传入的激活码，直接激活
            val apiService = ApiClientFactory.apiService ?: throw IllegalStateException("You must launch sdk first.")
            // The activation code is recorded in ActivationState only after a successful
            // activation.
            apiService.activateDevice(ActivateReq(activationId)).enqueue(ActivateCallback({ result ->
                if (result.success) ActivationState.code = activationId
                callback(result)
            }, prefs))
        } else {
            // 没有传激活码或与已保存的一致，尝试用本地 token 刷新
            if (!currentToken.isNullOrEmpty()) {
                ActivationState.token = currentToken
                val apiService = ApiClientFactory.apiService ?: throw IllegalStateException("You must launch sdk first.")
                apiService.refreshToken().enqueue(RefreshTokenCallback(prefs, currentToken, callback))
            } else {
                // With no new activation code and no saved token, launch fails at once without a
                // network call.
                callback.invoke(LaunchResult(false, "请先使用激活码激活", null))
            }
        }
    }

    @JvmField
    var launchCallback: ((LaunchResult) -> Unit)? = null
}
