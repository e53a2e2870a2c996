package app.api

import android.content.Context
import api.SdkContext
import com.tencent.mars.xlog.Log

/**
 * What the SDK keeps once it is launched: the app's context (from Vitals.launch) and the log
 * initializer (from SdkLauncher.launch). Before a launch there is no context and nothing is logged.
 */
object ContextHolder {
    var sdkContext: SdkContext? = null
    var xlogInitializer: XlogInitializer? = null

    val context: Context?
        get() = sdkContext?.context

    /** This holder once the SDK has a context, else null. */
    val instance: ContextHolder?
        get() = if (context != null) this else null

    fun log(tag: String, msg: String) {
        if (context != null) Log.d(tag, msg)
    }
}
