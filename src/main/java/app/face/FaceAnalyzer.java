package app.face;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.List;

/**
 * Judges the face in one analysed frame: none, not inside the frame, too far, too dark, moving,
 * or fit to record (PASS). One analyzer follows one camera, since movement is measured between
 * the frames it is given.
 */
public final class FaceAnalyzer {
    /** The face box must keep this far inside the frame's edges. */
    private static final float MARGIN = 0.05f;
    /** A face narrower than this share of the frame is too far away. */
    private static final float MIN_WIDTH = 0.3f;
    /** Below this mean lightness of the face (0..1) the frame is too dark. */
    private static final float MIN_LIGHTNESS = 0.1f;
    /** A move of the face's centre by more than this share of the frame between frames is shaking. */
    private static final float MAX_SHIFT = 0.05f;

    private Float lastX;
    private Float lastY;

    public FaceCheckResult analyze(FaceLandmarkerResult result, Bitmap frame) {
        FaceCheckResult check = new FaceCheckResult();
        List<List<NormalizedLandmark>> faces = result.faceLandmarks();
        if (faces.isEmpty()) {
            lastX = null;
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_NO_FACE;
            return check;
        }
        float left = 1f, top = 1f, right = 0f, bottom = 0f;
        for (NormalizedLandmark p : faces.get(0)) {
            left = Math.min(left, p.x());
            top = Math.min(top, p.y());
            right = Math.max(right, p.x());
            bottom = Math.max(bottom, p.y());
        }
        check.box = new FaceBox(left, top, right, bottom);
        check.farProportion = right - left;
        check.lightness = lightness(frame, check.box);

        float x = (left + right) / 2, y = (top + bottom) / 2;
        boolean shaking = lastX != null && Math.hypot(x - lastX, y - lastY) > MAX_SHIFT;
        lastX = x;
        lastY = y;

        if (left < MARGIN || top < MARGIN || right > 1 - MARGIN || bottom > 1 - MARGIN) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_OUT_BOX;
        } else if (check.farProportion < MIN_WIDTH) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_FAR;
        } else if (check.lightness < MIN_LIGHTNESS) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_DARK;
        } else if (shaking) {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_SHAKE;
        } else {
            check.faceOutType = FaceOutType.FACE_OUT_TYPE_PASS;
        }
        return check;
    }

    /** Mean luma (0..1) of the frame inside the box, read on a grid of at most 32 x 32 pixels. */
    private static float lightness(Bitmap frame, FaceBox box) {
        int x0 = (int) (box.left * frame.getWidth()), x1 = (int) (box.right * frame.getWidth());
        int y0 = (int) (box.top * frame.getHeight()), y1 = (int) (box.bottom * frame.getHeight());
        int stepX = Math.max(1, (x1 - x0) / 32), stepY = Math.max(1, (y1 - y0) / 32);
        double sum = 0;
        int n = 0;
        for (int y = Math.max(0, y0); y < Math.min(frame.getHeight(), y1); y += stepY) {
            for (int x = Math.max(0, x0); x < Math.min(frame.getWidth(), x1); x += stepX) {
                int c = frame.getPixel(x, y);
                sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
                n++;
            }
        }
        return n == 0 ? 0f : (float) (sum / n / 255);
    }
}
