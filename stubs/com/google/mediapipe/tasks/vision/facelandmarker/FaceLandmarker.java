package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MediaPipe's face landmarker (not served; the real one runs a model on the GPU).
 * It can't see faces: each frame reports no face, unless a run or a test has put a face in view
 * with {@link #setFaceInView}; every later frame then reports that face, until it is taken away.
 */
public class FaceLandmarker {
    private static volatile List<NormalizedLandmark> faceInView;

    private final FaceLandmarkerOptions options;

    private FaceLandmarker(FaceLandmarkerOptions options) {
        this.options = options;
    }

    /** The landmarks of the face in front of the camera; null or empty for no face. */
    public static void setFaceInView(List<NormalizedLandmark> landmarks) {
        faceInView = landmarks == null || landmarks.isEmpty()
                ? null : Collections.unmodifiableList(new ArrayList<>(landmarks));
    }

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        return new FaceLandmarker(options);
    }

    public FaceLandmarkerResult detectForVideo(MPImage image, long timestampMs) {
        List<NormalizedLandmark> face = faceInView;
        List<List<NormalizedLandmark>> faces = face == null || options.numFaces < 1
                ? Collections.emptyList() : Collections.singletonList(face);
        return new FaceLandmarkerResult(faces, timestampMs);
    }

    /** Holds no model, so there is nothing to release. */
    public void close() {
    }

    public static class FaceLandmarkerOptions {
        final BaseOptions baseOptions;
        final RunningMode runningMode;
        final int numFaces;
        final boolean outputFaceBlendshapes;
        final ErrorListener errorListener;

        private FaceLandmarkerOptions(Builder b) {
            baseOptions = b.baseOptions;
            runningMode = b.runningMode;
            numFaces = b.numFaces;
            outputFaceBlendshapes = b.outputFaceBlendshapes;
            errorListener = b.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            private int numFaces = 1;
            private boolean outputFaceBlendshapes;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setNumFaces(int numFaces) {
                this.numFaces = numFaces;
                return this;
            }

            public Builder setOutputFaceBlendshapes(boolean outputFaceBlendshapes) {
                this.outputFaceBlendshapes = outputFaceBlendshapes;
                return this;
            }

            public Builder setErrorListener(ErrorListener errorListener) {
                this.errorListener = errorListener;
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions(this);
            }
        }
    }
}
