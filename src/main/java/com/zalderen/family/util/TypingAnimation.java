/*
 * Types a string into a TextView one character at a time on the main thread. start shows empty
 * text and posts a runnable that, on each tick, shows one more leading character and reposts
 * itself after delayPerChar. Once the whole string is shown, the next tick stops and calls
 * onComplete. The view is held weakly, and the runnable stops itself once the view is gone.
 * isRunning is shared by start, the runnable and stop, and a stopped animation restarts from the
 * first character.
 */
package com.zalderen.family.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * TextView 打字机动画
 */
public class TypingAnimation {

    private final WeakReference<TextView> textViewRef;
    private final String fullText;
    private final long delayPerChar;
    private final OnTypingListener listener;
    private Handler handler;
    private Runnable typingRunnable;
    private int currentIndex = 0;
    private boolean isRunning = false;
    private OnTextUpdateListener updateListener;
    /**
     * When set, it replaces setText for every update, including the initial empty text and the
     * full text from stop(true).
     */
    private TextSetter textSetter;

    public interface TextSetter {
        void setText(TextView textView, String text);
    }

    public interface OnTypingListener {
        void onStart();
        void onComplete();
    }

    public interface OnTextUpdateListener {
        void onTextUpdated(String currentText);
    }

    public TypingAnimation(TextView textView, String text, long delay, OnTypingListener listener) {
        this.textViewRef = new WeakReference<>(textView);
        this.fullText = text != null ? text : "";
        // 最小间隔限制为10ms
        this.delayPerChar = Math.max(10, delay);
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        initRunnable();
    }

    public void setTextSetter(TextSetter setter) {
        this.textSetter = setter;
    }

    private void applyText(TextView textView, String text) {
        if (textSetter != null) {
            textSetter.setText(textView, text);
        } else {
            textView.setText(text);
        }
    }

    private void initRunnable() {
        typingRunnable = new Runnable() {
            @Override
            public void run() {
                // 状态校验
                if (!isRunning) return;
                TextView textView = textViewRef.get();
                if (textView == null) {
                    stop();
                    return;
                }
                // 逐个添加字符
                if (currentIndex < fullText.length()) {
                    // For "abc" the ticks show "a", "ab" and "abc", and onComplete comes one delay
                    // after the last one.
                    String currentText = fullText.substring(0, currentIndex + 1);
                    applyText(textView, currentText);
                    currentIndex++;
                    if (updateListener != null) {
                        updateListener.onTextUpdated(currentText);
                    }
                    handler.postDelayed(this, delayPerChar);
                } else {
                    // stop runs before onComplete, so isRunning is already false when the listener
                    // is called.
                    stop();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        };
    }

    // 开始打字
    public void start() {
        if (isRunning) return;
        // 空文本直接完成
        if (TextUtils.isEmpty(fullText)) {
            // Empty text reports completion without onStart and leaves the view's text as it was.
            if (listener != null) listener.onComplete();
            return;
        }
        TextView textView = textViewRef.get();
        if (textView == null) return;

        isRunning = true;
        currentIndex = 0;
        applyText(textView, "");
        if (listener != null) listener.onStart();
        handler.post(typingRunnable);
    }

    /**
     * 停止打字动画
     * @param showFullText 是否直接显示完整文本
     */
    public void stop(boolean showFullText) {
        // A manual stop never calls onComplete. Stopping an animation that is not running does
        // nothing, even with showFullText.
        if (!isRunning) return;

        isRunning = false;
        handler.removeCallbacks(typingRunnable);

        // 显示完整文本
        if (showFullText) {
            TextView textView = textViewRef.get();
            if (textView != null) {
                applyText(textView, fullText);
            }
        }
    }

    // 停止打字
    public void stop() {
        stop(false);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setOnTextUpdateListener(OnTextUpdateListener listener) {
        this.updateListener = listener;
    }
}
