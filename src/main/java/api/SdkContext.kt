package api

import android.content.Context

/** The context the SDK was launched with; it keeps the application context only. */
class SdkContext(context: Context) {
    val context: Context = context.applicationContext
}
