package com.google.mediapipe.tasks.vision.core;

/**
 * Stand-in for MediaPipe's vision running modes: single images, video frames, or a live stream.
 */
public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
