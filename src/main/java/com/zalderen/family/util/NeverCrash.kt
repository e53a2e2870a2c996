/*
 * Keeps the app running after exceptions by catching them around the main looper and in a
 * process-wide default handler. runSafe guards a single action instead.
 */
package com.zalderen.family.util

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.tencent.bugly.crashreport.CrashReport

object NeverCrash {

    fun init(onExceptionHandled: (Thread, Throwable) -> Unit): Unit {
        // 主线程捕获：异常后重新进入消息循环
        Handler(Looper.getMainLooper()).post {
            // This runs inside the main loop and starts a nested Looper.loop(); each time a
            // message throws, the callback is told and the loop starts again.
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    // Main-thread errors reach the callback here, not through the default handler.
                    onExceptionHandled(Looper.getMainLooper().thread, e)
                }
            }
        }
        // 其他线程异常
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            onExceptionHandled(thread, ex)
        }
    }
    /**
     * Failures in action are logged and reported to Bugly as caught, and are never rethrown.
     */
    fun runSafe(action: () -> Unit) {
        try {
            action()

        } catch (e: Throwable) {
            Log.e("NeverCrash", "局部异常已跳过: ${e.message}")
            CrashReport.postCatchedException(e)
        }
    }



}
