/*
 * Sets up xlog as soon as an instance is constructed. It loads the native libraries, installs Xlog
 * as the log implementation and opens an appender that writes files with the vitalslog prefix into
 * a log folder under the external cache.
 */
package app.api

import android.content.Context
import android.content.pm.ApplicationInfo
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

class XlogInitializer constructor(context: Context) {
    init {
        setupLogging(context)
    }

    fun setupLogging(context: Context) {
        System.loadLibrary("marsxlog")
        System.loadLibrary("c++_shared")

        // Throws if external storage is unavailable, because externalCacheDir is then null.
        val logDir = "${context.externalCacheDir!!.path}/log"

        Log.setLogImp(Xlog())
        // Debuggable builds log everything to the console as well; release builds only to file.
        val level: Int
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Log.setConsoleLogOpen(true)
            level = 0
        } else {
            Log.setConsoleLogOpen(false)
            level = 1
        }
        Log.appenderOpen(level, 0, "", logDir, "vitalslog", 0)
    }
}
