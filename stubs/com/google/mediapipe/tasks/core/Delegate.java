package com.google.mediapipe.tasks.core;

/**
 * Stand-in for MediaPipe's choice of processor for a model. The stand-in runs no model.
 */
public enum Delegate {
    CPU,
    GPU
}
