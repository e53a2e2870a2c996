package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.camera.core.CameraSelector;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityFaceDetectBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.VitalsSafeProxy;
import com.pelronix.sdk.Vitals;
import com.pelronix.sdk.api.RecordSampler;
import com.pelronix.sdk.api.VitalsError;

/**
 * 面部检测: records the face video with the vitals SDK's sampler over the front camera, showing its
 * face tips, then hands the video to DataAnalyseActivity (videoPath, isFamilyTest). QuickScanActivity
 * opens it with the extra isFamilyTest once the SDK is available; without it the screen closes.
 */
public class FaceDetectActivity extends BaseActivity<ActivityFaceDetectBinding> {
    private RecordSampler sampler;

    @Override
    protected ActivityFaceDetectBinding getViewBinding(LayoutInflater inflater) {
        return ActivityFaceDetectBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.tvTitle.setText("面部检测");
        try {
            sampler = Vitals.INSTANCE.getRecordSampler();
        } catch (IllegalStateException e) {
            AppUtil.toastMessage("面部检测服务暂不可用");
            finish();
            return;
        }
        sampler.setEventListener(VitalsSafeProxy.wrap(new RecordSampler.SamplerEventListener() {
            @Override
            public void onSamplerStateChange(RecordSampler.SamplerState state) {
            }

            @Override
            public void onFaceStateChange(RecordSampler.FaceState state) {
                binding.tips.setText(tip(state));
            }

            @Override
            public void onQualityChange(int quality) {
            }

            @Override
            public void onProgressChange(float progress, long remainingTimeMs) {
            }

            @Override
            public void onSampledData(RecordSampler.SampledData sampledData) {
                Intent intent = new Intent(FaceDetectActivity.this, DataAnalyseActivity.class);
                intent.putExtra("videoPath", sampledData.getVideoPath());
                intent.putExtra("isFamilyTest", getIntent().getBooleanExtra("isFamilyTest", false));
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(VitalsError e) {
                AppUtil.toastMessage(e.getMessage());
                // A failed take starts over
                sampler.reset();
            }
        }));
        sampler.bindToLifecycle(this, this, binding.previewView, CameraSelector.LENS_FACING_FRONT);
    }

    private static String tip(RecordSampler.FaceState state) {
        switch (state) {
            case OK:
                return "请保持脸部稳定，勿中途退出";
            case TOO_FAR:
                return "请靠近";
            case TOO_DARK:
                return "光线太暗";
            case UNSTEADY:
                return "请保持静止，检测期间不要移动";
            case OUT_OF_FRAME:
                return "请保持面部在取景框内";
            default:
                return "请面对镜头";
        }
    }
}
