package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

/**
 * Stand-in for MediaPipe's image container (MediaPipe tasks-vision is not served): holds the
 * bitmap a frame was built from.
 */
public class MPImage {
    final Bitmap bitmap;

    MPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
