/*
 * Plays a raw-resource voice prompt per guidance tag through one MediaPlayer. A tag that differs
 * from the last one plays at once. The same tag replays only once a timer, started by an earlier
 * request, has run for repeatIntervalMs. Requests made during playback keep only the newest tag,
 * which is played when the clip completes. releaseUnitDone postpones releasing the player until
 * the current clip ends.
 */
package com.pelronix.app.activity

import android.content.Context
import android.media.MediaPlayer
import com.pelronix.app.R

class VoiceTipsManager(private val context:Context) {
    /**
     * True from setting up a clip until completion or stop; while true, play only records a
     * pending tag.
     */
    private var playing:Boolean = false
    private val mediaPlayer = MediaPlayer()

    /**
     * Zero means the repeat timer for currentTag has not started.
     */
    private var startTime = 0L
    var repeatIntervalMs:Long = 3000
    private var currentTag:String?=null
    private var pendingTag:String?=null
    private var pendingRelease = false

    /**
     * Runs when a clip finishes: a deferred release takes priority, otherwise the last tag
     * requested during playback is played through the normal rules.
     */
    private fun onPlayCompleted(mp:MediaPlayer){
        playing = false
        if (pendingRelease) {
            release()
        } else {
            pendingTag?.also {
                play(it)
            }
        }
    }

    fun play(tag:String){
        if (!playing) {
            pendingTag = null
            // A new tag opens its clip right away and resets the repeat timer.
            val assetFileDescriptor = if (currentTag != tag) {
                currentTag = tag
                startTime = 0L
                when(tag) {
                    "FACE_OUT_TYPE_FAR" -> {
                        context.resources.openRawResourceFd(R.raw.face_out_far)
                    }
                    "FACE_OUT_TYPE_DARK" -> {
                        context.resources.openRawResourceFd(R.raw.face_out_dark)
                    }
                    "FACE_OUT_TYPE_OUT_BOX" -> {
                        context.resources.openRawResourceFd(R.raw.face_out_box)
                    }
                    "FACE_OUT_TYPE_NO_FACE" -> {
                        context.resources.openRawResourceFd(R.raw.face_out_no_face)
                    }
                    "FACE_OUT_TYPE_SHAKE" -> {
                        context.resources.openRawResourceFd(R.raw.face_out_shake)
                    }
                    VOICE_START -> {
                        context.resources.openRawResourceFd(R.raw.start)
                    }
                    VOICE_GOOD_KEEP -> {
                        context.resources.openRawResourceFd(R.raw.good_keep)
                    }
                    else -> {
                        // For an unknown tag nothing plays, but currentTag still changes, so
                        // repeats of it stay silent as well.
                        null
                    }
                }
            } else {
                // Same tag: with repeatIntervalMs 3000, a call at t=0 starts the timer, a call at
                // t=1000 does nothing, and a call at t=3200 plays and clears the timer, so the
                // next replay again needs a call to restart it.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    null
                } else {
                    if (System.currentTimeMillis() - startTime >= repeatIntervalMs) {
                        startTime = 0L
                        when(tag) {
                            "FACE_OUT_TYPE_FAR" -> {
                                context.resources.openRawResourceFd(R.raw.face_out_far)
                            }
                            "FACE_OUT_TYPE_DARK" -> {
                                context.resources.openRawResourceFd(R.raw.face_out_dark)
                            }
                            "FACE_OUT_TYPE_OUT_BOX" -> {
                                context.resources.openRawResourceFd(R.raw.face_out_box)
                            }
                            "FACE_OUT_TYPE_NO_FACE" -> {
                                context.resources.openRawResourceFd(R.raw.face_out_no_face)
                            }
                            "FACE_OUT_TYPE_SHAKE" -> {
                                context.resources.openRawResourceFd(R.raw.face_out_shake)
                            }
                            VOICE_START -> {
                                context.resources.openRawResourceFd(R.raw.start)
                            }
                            VOICE_GOOD_KEEP -> {
                                context.resources.openRawResourceFd(R.raw.good_keep)
                            }
                            else -> {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }
            assetFileDescriptor?.also {
                // Set before the asynchronous prepare, so requests arriving during preparation are
                // held as pending.
                playing = true
                mediaPlayer.reset()
                mediaPlayer.setDataSource(it)
                // Each play opens a new descriptor, so it is closed once the data source is set.
                it.close()
                mediaPlayer.setOnCompletionListener {mp->
                    onPlayCompleted(mp)
                }
                mediaPlayer.setOnPreparedListener {
                    mp->mediaPlayer.start()
                }
                // Playback begins only in the prepared listener above, not here.
                mediaPlayer.prepareAsync()
            }
        } else {
            pendingTag = tag
        }
    }

    /**
     * Clears playing directly; a stored pendingTag stays until the next non-playing play call
     * resets it.
     */
    fun stop() {
        if (playing) {
            mediaPlayer.stop()
            playing = false
        }
    }

    /**
     * Releases at once, even in the middle of a clip.
     */
    fun release(){
        mediaPlayer.release()
    }

    /**
     * While a clip plays, the release is deferred to onPlayCompleted; otherwise it happens
     * immediately.
     */
    fun releaseUnitDone(){
        if (playing){
            pendingRelease = true
        } else {
            mediaPlayer.release()
        }
    }

    companion object {
        /**
         * Tag names for the start prompt and the good-keep prompt, matched in play alongside the
         * face guidance tags.
         */
        const val VOICE_START = "start"
        const val VOICE_GOOD_KEEP = "good_keep"
    }
}
