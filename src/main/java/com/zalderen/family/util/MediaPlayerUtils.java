/*
 * Wraps one MediaPlayer in an app-wide singleton that plays a URL or raw resource, once or
 * looping, and reports player events to AudioObserver instances on the main thread. Each play call
 * records the target, releases the old player, notifies completion if something was playing or
 * preparing, then builds a new player and prepares it asynchronously. The prepared callback starts
 * playback unless userPause is set, then takes audio focus. Focus changes and activity start and
 * stop counts feed back into pause, resume and release.
 */
package com.zalderen.family.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalderen.family.base.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerUtils {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * release() sets it back to null so the next getInstance builds anew.
     */
    private static volatile MediaPlayerUtils instance;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private final AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;

    /**
     * Compared with each new request to skip restarting the same source; raw resource IDs are
     * stored as android.resource URIs so both kinds compare as strings.
     */
    private String currentUrl = "";
    /**
     * True from prepareAsync until the prepared callback or releaseMediaPlayer; while set, seekTo,
     * resume, getCurrentPosition and getDuration leave the player alone.
     */
    private boolean isPreparing = false;
    /**
     * Set by release() and never cleared on this object, so a held reference to a released
     * instance stays inert.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);

    /**
     * Set by pause and stop, cleared by resume and every play call; the prepared callback and a
     * focus gain start playback only while it is false.
     */
    private boolean userPause = false;
    /**
     * Looping is done by the completion listener seeking to 0 and restarting rather than by the
     * player's own looping flag, so this field alone decides it.
     */
    private boolean isLooping = false;

    private int activeActivityCount = 0;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /* ----------------- 观察者系统 ----------------- */
    public interface AudioObserver {
        default void onPrepared() {}        // 媒体准备完成
        default void onCompletion() {}      // 播放完成
        default void onError(String error) {} // 错误信息
        default void onBufferingUpdate(int percent) {} // 缓冲进度
        default void onInfo(int what, int extra) {}    // 其他信息
    }

    /**
     * Copy-on-write so an observer may add or remove observers from inside a callback while the
     * main-thread loop iterates; each dispatch sees the list as it is when the posted task runs.
     */
    private final List<AudioObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /* ----------------- 单例 ----------------- */
    private MediaPlayerUtils(Context context) {
        this.context = context.getApplicationContext();
        // Starts from the activities already started, as the player may be built (first use or
        // after release) while one is.
        activeActivityCount = MyApplication.getInstance().getStartedActivityCount();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        registerActivityLifecycle();
        initAudioFocusRequest();
    }

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /* ----------------- 观察者方法 ----------------- */
    public void addObserver(AudioObserver observer) {
        // Duplicates by equals are ignored, so an observer registered twice is notified once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(AudioObserver observer) {
        observers.remove(observer);
    }

    /* ----------------- 播放控制 ----------------- */
    /**
     * 播放指定URL的音频（单次播放）
     */
    public void play(String url) {
        if (url == null || url.isEmpty()) {
            notifyError("URL 不能为空");
            return;
        }

        // 防止重复播放同一资源
        if (mediaPlayer != null && Objects.equals(currentUrl, url) && mediaPlayer.isPlaying()) {
            // This check ignores isLooping, so play with the URL of a source already looping
            // returns here and the loop goes on.
            return;
        }

        // 记录之前的播放状态
        boolean wasPlaying = mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing);

        // The previous state is read before releaseMediaPlayer nulls the player and clears
        // isPreparing; clearing userPause lets the prepared callback start the new source even
        // after an earlier pause.
        currentUrl = url;
        userPause = false;
        isLooping = false;

        // 重置播放器
        releaseMediaPlayer();

        // 如果之前在播放其他音频，先通知完成
        if (wasPlaying) {
            // Observers get onCompletion for the interrupted source; it is posted, so it runs
            // after this call returns.
            notifyCompletion();
        }

        createMediaPlayer();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // Set only after prepareAsync returns; if setDataSource throws, the flag stays
                // false and the new unprepared player stays in mediaPlayer.
                isPreparing = true;
            }
        } catch (IOException e) {
            notifyError("设置数据源失败: " + e.getMessage());
        }
    }

    /**
     * 播放本地资源文件（单次播放）
     */
    public void play(int rawResId) {
        if (rawResId == 0) {
            notifyError("资源ID无效");
            return;
        }

        // Turning the ID into an android.resource URI lets it share currentUrl comparisons with
        // string URLs and be opened through the context-based setDataSource.
        String url = "android.resource://" + context.getPackageName() + "/" + rawResId;

        if (mediaPlayer != null && Objects.equals(currentUrl, url) && mediaPlayer.isPlaying()) {
            return;
        }

        // 记录之前的播放状态
        boolean wasPlaying = mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing);

        currentUrl = url;
        userPause = false;
        isLooping = false;

        releaseMediaPlayer();

        if (wasPlaying) {
            notifyCompletion();
        }

        createMediaPlayer();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(context, Uri.parse(url));
                mediaPlayer.prepareAsync();
                isPreparing = true;
            }
        } catch (IOException e) {
            notifyError("设置数据源失败: " + e.getMessage());
        }
    }

    /**
     * 循环播放指定URL的音频
     */
    public void playLoop(String url) {
        if (url == null || url.isEmpty()) {
            notifyError("URL 不能为空");
            return;
        }

        // 防止重复循环播放同一资源
        if (mediaPlayer != null && Objects.equals(currentUrl, url) &&
                mediaPlayer.isPlaying() && isLooping) {
            // Unlike play, this returns only when the same source is already looping, so playLoop
            // on a source playing once restarts it from the beginning in loop mode.
            return;
        }

        boolean wasPlaying = mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing);

        currentUrl = url;
        userPause = false;
        isLooping = true;

        releaseMediaPlayer();

        if (wasPlaying) {
            notifyCompletion();
        }

        createMediaPlayer();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                isPreparing = true;
            }
        } catch (IOException e) {
            notifyError("设置数据源失败: " + e.getMessage());
        }
    }

    /**
     * 循环播放本地资源文件
     */
    public void playLoop(int rawResId) {
        if (rawResId == 0) {
            notifyError("资源ID无效");
            return;
        }

        String url = "android.resource://" + context.getPackageName() + "/" + rawResId;

        if (mediaPlayer != null && Objects.equals(currentUrl, url) &&
                mediaPlayer.isPlaying() && isLooping) {
            return;
        }

        boolean wasPlaying = mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing);

        currentUrl = url;
        userPause = false;
        isLooping = true;

        releaseMediaPlayer();

        if (wasPlaying) {
            notifyCompletion();
        }

        createMediaPlayer();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(context, Uri.parse(url));
                mediaPlayer.prepareAsync();
                isPreparing = true;
            }
        } catch (IOException e) {
            notifyError("设置数据源失败: " + e.getMessage());
        }
    }

    /**
     * Sets userPause even when nothing is playing, so a source still preparing will not start when
     * its prepared callback fires.
     */
    public void pause() {
        userPause = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * While preparing, nothing is started here; clearing userPause is enough for the prepared
     * callback to start it.
     */
    public void resume() {
        userPause = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isPreparing) {
            mediaPlayer.start();
        }
    }

    /**
     * Unlike release, stop keeps the player object but resets it, and sets userPause so a later
     * focus gain does not call resume.
     */
    public void stop() {
        // 记录停止前的状态，用于决定是否需要通知完成
        boolean wasPlaying = mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing);

        userPause = true;
        isLooping = false;

        if (mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing)) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            isPreparing = false;
        }
        abandonAudioFocus();

        // 只有在确实在播放时才触发完成回调
        if (wasPlaying) {
            notifyCompletion();
        }
    }

    /**
     * Afterwards this object stays released, its observers are gone and instance is null, so
     * callers must fetch a new instance through getInstance instead of reusing a held reference.
     */
    public void release() {
        isLooping = false;
        releaseMediaPlayer();
        abandonAudioFocus();

        isReleased.set(true);
        observers.clear();

        if (lifecycleCallbacks != null) {
            ((Application) context.getApplicationContext())
                    .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        activeActivityCount = 0;
        instance = null;
    }

    /* ----------------- 进度控制 ----------------- */
    public void seekTo(int positionMs) {
        if (mediaPlayer != null && !isPreparing) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        // Yields 0 while preparing or with no player, which cannot be told apart from the start of
        // a track.
        return (mediaPlayer != null && !isPreparing) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (mediaPlayer != null && !isPreparing) ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isLooping() {
        return isLooping;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /* ----------------- 内部核心实现 ----------------- */
    private void initAudioFocusRequest() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Built once per instance and reused, so each abandonAudioFocusRequest names the same
        // request that was used to request focus.
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(focus -> mainHandler.post(() -> {
                    switch (focus) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (!userPause) resume();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            pause();
                            break;
                        // Permanent loss frees the player entirely; nothing plays again until the
                        // next play call builds a new one.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            releaseMediaPlayer();
                            abandonAudioFocus();
                            break;
                    }
                }))
                .build();
    }

    private void createMediaPlayer() {
        if (isReleased.get()) return;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());

        // Focus is requested once prepared, after any start, and the grant result is not checked.
        mediaPlayer.setOnPreparedListener(mp -> {
            isPreparing = false;
            if (!userPause) mp.start();
            requestAudioFocus();
            notifyPrepared();
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            // In loop mode completion restarts from 0 and keeps audio focus; only a one-shot
            // finish gives focus up and notifies.
            if (isLooping) {
                // 循环播放
                mp.seekTo(0);
                mp.start();
                // 循环播放不触发完成回调，保持播放状态
            } else {
                // 非循环模式下播放完成
                abandonAudioFocus();
                notifyCompletion();
            }
        });

        // Returning true marks the error handled, so the player does not also call the completion
        // listener; the player is freed here, so the next play call starts with a new one.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError("播放错误，what=" + what + ", extra=" + extra);
            releaseMediaPlayer();
            abandonAudioFocus();
            return true;
        });

        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            notifyBufferingUpdate(percent);
        });

        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            notifyInfo(what, extra);
            return false;
        });
    }

    /**
     * stop() is wrapped because MediaPlayer throws IllegalStateException when stop is called in a
     * state that does not allow it; release is then always called and the field nulled so no later
     * call touches a freed player.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPreparing = false;
    }

    private boolean requestAudioFocus() {
        if (audioFocusRequest == null) return false;
        return audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    private void registerActivityLifecycle() {
        Application app = (Application) context.getApplicationContext();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Counts on from the started activities at construction. When the count returns to
            // zero, no activity is in the started state and playback is paused as a user pause.
            public void onActivityStarted(Activity a) {
                activeActivityCount++;
            }

            public void onActivityStopped(Activity a) {
                activeActivityCount--;
                // Goes through pause(), so userPause stays set and playback does not restart when
                // an activity starts again; only resume or a new play call restarts it.
                if (activeActivityCount == 0) pause();
            }

            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle o) {}
            public void onActivityDestroyed(Activity a) {}
        };
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /* ----------------- 通知方法 ----------------- */
    private void notifyPrepared() {
        // Every notify method posts to the main thread, so observers run there whatever thread
        // raised the event; tasks still queued when release() clears the list reach no observer.
        mainHandler.post(() -> {
            for (AudioObserver obs : observers) obs.onPrepared();
        });
    }

    private void notifyCompletion() {
        mainHandler.post(() -> {
            for (AudioObserver obs : observers) obs.onCompletion();
        });
    }

    private void notifyError(String error) {
        mainHandler.post(() -> {
            for (AudioObserver obs : observers) obs.onError(error);
        });
    }

    private void notifyBufferingUpdate(int percent) {
        mainHandler.post(() -> {
            for (AudioObserver obs : observers) obs.onBufferingUpdate(percent);
        });
    }

    private void notifyInfo(int what, int extra) {
        mainHandler.post(() -> {
            for (AudioObserver obs : observers) obs.onInfo(what, extra);
        });
    }
}
