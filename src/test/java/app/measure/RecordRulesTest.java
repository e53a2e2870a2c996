package app.measure;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.face.FaceAnalyzer;
import app.face.FaceCheckResult;
import app.face.FaceOutType;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import com.pelronix.sdk.api.RecordSampler;
import com.pelronix.sdk.api.VitalsError;
import com.zalderen.family.util.VitalsSafeProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The recorder's rules: how a frame's face is judged, and how its events reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordRulesTest {
    private final FaceLandmarker landmarker = FaceLandmarker.createFromOptions(RuntimeEnvironment.getApplication(),
            FaceLandmarker.FaceLandmarkerOptions.builder().build());

    @After
    public void noFace() {
        FaceLandmarker.setFaceInView(null);
    }

    private FaceOutType judge(FaceAnalyzer analyzer, Bitmap frame, float left, float top, float right, float bottom) {
        List<NormalizedLandmark> face = new ArrayList<>();
        face.add(NormalizedLandmark.create(left, top, 0));
        face.add(NormalizedLandmark.create(right, bottom, 0));
        FaceLandmarker.setFaceInView(left < 0 ? null : face);
        return analyzer.analyze(landmarker.detectForVideo(null, 0), frame).faceOutType;
    }

    @Test
    public void aFaceIsFitToRecordOnlyWhenInsideNearLitAndStill() {
        Bitmap lit = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        lit.eraseColor(Color.GRAY);
        Bitmap dark = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(10, 10, 10));
        FaceAnalyzer analyzer = new FaceAnalyzer();
        assertEquals(FaceOutType.FACE_OUT_TYPE_NO_FACE, judge(analyzer, lit, -1, 0, 0, 0));
        assertEquals(FaceOutType.FACE_OUT_TYPE_PASS, judge(analyzer, lit, 0.3f, 0.3f, 0.7f, 0.7f));
        assertEquals(FaceOutType.FACE_OUT_TYPE_PASS, judge(analyzer, lit, 0.31f, 0.3f, 0.71f, 0.7f));
        assertEquals(FaceOutType.FACE_OUT_TYPE_SHAKE, judge(analyzer, lit, 0.45f, 0.3f, 0.85f, 0.7f));
        assertEquals(FaceOutType.FACE_OUT_TYPE_OUT_BOX, judge(analyzer, lit, 0.6f, 0.3f, 1f, 0.7f));
        assertEquals(FaceOutType.FACE_OUT_TYPE_FAR, judge(analyzer, lit, 0.6f, 0.3f, 0.8f, 0.5f));
        assertEquals(FaceOutType.FACE_OUT_TYPE_DARK, judge(analyzer, dark, 0.5f, 0.3f, 0.9f, 0.7f));
    }

    @Test
    public void theSamplerPassesTheRecordersEventsToTheAppUnderItsOwnNames() {
        DefaultRecordSampler sampler = new DefaultRecordSampler();
        List<String> heard = new ArrayList<>();
        sampler.setEventListener(VitalsSafeProxy.wrap(new RecordSampler.SamplerEventListener() {
            public void onSamplerStateChange(RecordSampler.SamplerState state) { heard.add("state " + state); }
            public void onFaceStateChange(RecordSampler.FaceState state) { heard.add("face " + state); }
            public void onQualityChange(int quality) { heard.add("quality " + quality); }
            public void onProgressChange(float progress, long remainingTimeMs) { heard.add("progress " + progress + " " + remainingTimeMs); }
            public void onSampledData(RecordSampler.SampledData data) { heard.add("video " + data.getVideoPath()); }
            public void onError(VitalsError e) { heard.add("error " + e.getMessage()); }
        }));
        SamplerEventListener events = new SamplerEventListener(sampler);
        FaceCheckResult far = new FaceCheckResult();
        far.faceOutType = FaceOutType.FACE_OUT_TYPE_FAR;
        events.invoke(RecordEvent.FACE_RESULT, far);
        events.invoke(RecordEvent.STATE_CHANGE, new StateTransition(RecordState.KEEP, RecordState.RECORD));
        events.invoke(RecordEvent.PROGRESS, new HeartRateSample(0.25f, 15000));
        events.invoke(RecordEvent.RECORD_RESULT, "/cache/video/face.mp4");
        events.invoke(RecordEvent.STATE_CHANGE, new StateTransition(RecordState.END_RECORD, RecordState.ANALYZE));
        events.invoke(RecordEvent.ERROR, new VitalsError(2, "video record error", null));
        assertEquals(List.of("face TOO_FAR", "quality 1", "state SAMPLING", "progress 0.25 15000",
                "video /cache/video/face.mp4", "state FINISHED", "error video record error"), heard);
    }
}
