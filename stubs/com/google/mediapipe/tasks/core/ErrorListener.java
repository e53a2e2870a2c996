package com.google.mediapipe.tasks.core;

/**
 * Stand-in for MediaPipe's listener of errors a task meets while running.
 */
public interface ErrorListener {
    void onError(RuntimeException e);
}
