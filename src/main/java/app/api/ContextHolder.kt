package app.api

import android.content.Context
import api.SdkContext
import com.tencent.mars.xlog.Log

/**
 * Holds the SDK's context, set by Vitals.launch, and the xlog set-up, set by SdkLauncher.launch.
 * Logging runs only once a context is held.
 */
object ContextHolder {
    var sdkContext: SdkContext? = null
    var xlogInitializer: XlogInitializer? = null

    val instance: SdkContext? get() = sdkContext
    val context: Context? get() = sdkContext?.context

    fun log(tag: String, msg: String) {
        if (context != null) {
            Log.i(tag, msg)
        }
    }
}
