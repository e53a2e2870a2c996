/*
 * Throttles guidance tags so each shown tip stays for at least tipsKeepTimeMs. update applies a
 * new tag at once unless the keep period is running; in that case it stores the tag, and
 * afterKeepDone applies the latest stored tag when the period ends. Each applied tag reaches
 * observer with a mapped text, or with the tag itself if unknown.
 */
package com.pelronix.app.activity

import android.os.Handler
import android.os.Looper

class TipsManager {
    var observer:((tag:String,tips:String)->Unit)? = null
    private var pendingTag:String? = null
    private var currentTag:String? = null
    private var keeping:Boolean = false
    /**
     * Posts to the main looper, so afterKeepDone always runs on the main thread.
     */
    private var handler:Handler = Handler(Looper.getMainLooper())
    var tipsKeepTimeMs:Long = 500
    @Synchronized
    private fun apply(tag:String) {
        keeping=true
        currentTag = tag
        notify(tag)
        handler.postDelayed({
            afterKeepDone()
        },tipsKeepTimeMs)
    }
    private fun afterKeepDone() {
        keeping=false
        // For example, if A is applied and then B and C arrive within 500 ms, only C is shown when
        // the period ends; if the stored tag equals the current one, nothing is notified.
        if (pendingTag != currentTag && pendingTag != null) {
            apply(pendingTag!!)
        }
    }
    private fun getTips(tag:String):String {
        return when(tag) {
            "FACE_OUT_TYPE_DARK" -> "光线太暗"
            "FACE_OUT_TYPE_PASS" -> "请保持脸部稳定，勿中途退出"
            "FACE_OUT_TYPE_FAR" -> "请靠近"
            "FACE_OUT_TYPE_SHAKE" -> "请保持静止，检测期间不要移动"
            "FACE_OUT_TYPE_NO_FACE" -> "请面对镜头"
            "FACE_OUT_TYPE_OUT_BOX" -> "请保持面部在取景框内"
            else -> tag
        }
    }
    private fun notify(tag:String) {
        observer?.invoke(tag,getTips(tag))
    }
    fun update(tag:String){
        // Repeating the current tag is ignored and does not overwrite a stored tag.
        if (tag != currentTag) {
            pendingTag = tag
            if (!keeping) {
                apply(pendingTag!!)
            }
        }
    }
}
