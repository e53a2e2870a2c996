package api

import android.content.Context

/**
 * The context the SDK was launched with, kept as the application context.
 */
class SdkContext(context: Context) {
    val context: Context = context.applicationContext
}
