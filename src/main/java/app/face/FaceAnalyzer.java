package app.face;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.List;

/**
 * 人脸检测：judges one frame's face landmarks for a measurement. The checks run in this order: no
 * face, face outside the frame, face too far, too dark, face moved since the last frame; else it
 * passes.
 */
public final class FaceAnalyzer {
    /** The face box must keep this share of the frame from every edge. */
    private static final float EDGE_MARGIN = 0.05f;
    /** A face narrower than this share of the frame is too far. */
    private static final float MIN_FACE_WIDTH = 0.3f;
    /** Mean brightness (0..1) of the face below which the light is too dark. */
    private static final float MIN_LIGHTNESS = 0.1f;
    /** A move of the face centre by more than this share of the frame between two frames is shaking. */
    private static final float MAX_SHIFT = 0.05f;
    /** Pixels sampled per side of the face box for its brightness. */
    private static final int SAMPLES = 16;

    private FaceBox lastBox;

    public FaceCheckResult analyze(FaceLandmarkerResult result, Bitmap frame) {
        FaceCheckResult check = new FaceCheckResult();
        List<List<NormalizedLandmark>> faces = result.faceLandmarks();
        if (faces.isEmpty() || faces.get(0).isEmpty()) {
            lastBox = null;
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_NO_FACE;
            return check;
        }
        float left = 1, top = 1, right = 0, bottom = 0;
        for (NormalizedLandmark landmark : faces.get(0)) {
            left = Math.min(left, landmark.x());
            top = Math.min(top, landmark.y());
            right = Math.max(right, landmark.x());
            bottom = Math.max(bottom, landmark.y());
        }
        FaceBox box = new FaceBox(left, top, right, bottom);
        FaceBox previous = lastBox;
        lastBox = box;
        check.box = box;
        check.farProportion = right - left;
        check.lightness = lightness(frame, box);
        if (left < EDGE_MARGIN || top < EDGE_MARGIN || right > 1 - EDGE_MARGIN || bottom > 1 - EDGE_MARGIN) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_OUT_BOX;
        } else if (check.farProportion < MIN_FACE_WIDTH) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_FAR;
        } else if (check.lightness < MIN_LIGHTNESS) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_DARK;
        } else if (previous != null && shift(previous, box) > MAX_SHIFT) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_SHAKE;
        } else {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_PASS;
        }
        return check;
    }

    private static float shift(FaceBox a, FaceBox b) {
        float dx = (b.left + b.right - a.left - a.right) / 2;
        float dy = (b.top + b.bottom - a.top - a.bottom) / 2;
        return (float) Math.hypot(dx, dy);
    }

    /** Mean luma (0..1) of a grid of pixels inside the face box. */
    private static float lightness(Bitmap frame, FaceBox box) {
        int w = frame.getWidth(), h = frame.getHeight();
        float sum = 0;
        int n = 0;
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                int x = Math.min(w - 1, (int) ((box.left + (box.right - box.left) * (i + 0.5f) / SAMPLES) * w));
                int y = Math.min(h - 1, (int) ((box.top + (box.bottom - box.top) * (j + 0.5f) / SAMPLES) * h));
                int c = frame.getPixel(Math.max(0, x), Math.max(0, y));
                sum += (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)) / 255f;
                n++;
            }
        }
        return sum / n;
    }
}
