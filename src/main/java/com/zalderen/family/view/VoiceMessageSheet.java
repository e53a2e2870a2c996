/*
 * Shows a bottom sheet, once the record-audio permission is granted, with a button that records a
 * voice comment while it is held. Pressing starts a MediaRecorder take into an m4a cache file. It
 * also starts a second AudioRecord capture whose loudness drives the wave view, and a main-thread
 * timer that shows elapsed time and sets audioDuration. On release, the file is uploaded and a
 * comment is posted with the returned URL and duration. Dragging onto the delete card, a system
 * cancel, or a take under one second deletes the file instead. Hitting the 30-second cap stops and
 * uploads from the recorder's info listener, and a posted comment dismisses the sheet and notifies
 * the listener.
 */
package com.zalderen.family.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UploadImgBean;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.VibrationHelper;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class VoiceMessageSheet extends CustomBottomDialog {
    private ImageView ivMic;
    private TextView tvMicDesc,tvTime, tvDesc;
    private CardView cvDelete, cvBtn;
    private AmplitudeWaveView waveView;
    private BaseActivity activity;
    private MediaRecorder mediaRecorder;
    private File voiceFile;
    private int interactionId;
    /**
     * Red used for the delete card and both labels while the finger is over the delete card.
     */
    private int cancelColor = Color.parseColor("#FF0000");
    private OnSendCommentSuccess onSendCommentSuccess;
    private long startTime;
    private Runnable timerRunnable;
    private boolean touchInCancelArea;
    /**
     * Screen bounds of the delete card, measured on the first move event and reused for every
     * later hit test.
     */
    private Rect cancelBtnRect = new Rect();
    private AudioRecord amplitudeAudioRecord;
    private Thread amplitudeThread;
    /**
     * Written on the main thread and read by the amplitude thread, hence volatile; stopRecord
     * clears it to end the read loop.
     */
    private volatile boolean isMonitoringAmplitude = false;
    public void setOnSendCommentSuccess(OnSendCommentSuccess onSendCommentSuccess) {
        this.onSendCommentSuccess = onSendCommentSuccess;
    }

    /**
     * True from a successful start until stopRecord runs; stopRecord does nothing while it is
     * false, so a second stop has no effect.
     */
    private boolean isRecording = false;
    /**
     * Cap in milliseconds handed to setMaxDuration: 30 * 1000 = 30,000 ms, shown as 30 in the
     * limit toast.
     */
    private int maxDuration = 30 * 1000;
    private Handler timerHandler = new Handler(Looper.getMainLooper());

    /**
     * Whole seconds of the current take, set by the timer on each tick and sent with the comment;
     * 12,400 ms elapsed gives 12.
     */
    private int audioDuration;

    public VoiceMessageSheet(BaseActivity activity,int interactionId) {
        super(activity);
        this.activity = activity;
        this.interactionId = interactionId;
        initView();
    }

    /**
     * The layout is inflated without attaching to the content container and then set as the
     * content; the touch listener on the record button drives the whole press, drag and release
     * cycle.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.sheet_voice_message, getContentContainer(), false);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        cvBtn = view.findViewById(R.id.cvBtn);
        tvTime = view.findViewById(R.id.tvTime);
        tvDesc = view.findViewById(R.id.tvDesc);
        cvDelete = view.findViewById(R.id.cvDelete);
        ivMic = view.findViewById(R.id.ivMic);
        tvMicDesc = view.findViewById(R.id.tvMicDesc);
        ImageView ivBgMic = view.findViewById(R.id.ivBgMic);
        waveView = view.findViewById(R.id.waveView);

        Glide.with(activity).asGif().load("file:///android_asset/bg_micro.gif").into(ivBgMic);
        ivClose.setOnClickListener(v -> dismiss());
        cvBtn.setOnTouchListener(this::onBtnTouch);

        setPaddingView(view.findViewById(R.id.message_content));
        setContentView(view);
        setCancelable(true);
    }

    /**
     * Returns true for every action so the button keeps receiving the move and up events of a
     * gesture it began.
     */
    private boolean onBtnTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press vibrates, clears the cancel state and shows the time, hint, delete
                // card and wave view before the take starts.
                VibrationHelper.getInstance(activity).startClickVibrator();
                touchInCancelArea = false;
                cvBtn.setCardElevation(0);
                tvDesc.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                cvDelete.setVisibility(View.VISIBLE);
                tvMicDesc.setVisibility(View.INVISIBLE);
                ivMic.setImageResource(R.drawable.icon_microphone_active);
                waveView.setVisibility(View.VISIBLE);
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first call fills the cached rectangle; later calls leave it unchanged.
                updateCancelBtnRect();
                float x = event.getRawX();
                float y = event.getRawY();
                // Raw coordinates are screen-based, matching the rectangle built from
                // getLocationOnScreen.
                boolean currentInCancelArea = cancelBtnRect.contains((int) x, (int) y);
                // Vibrates only on entering the delete card, not on every move inside it.
                if (currentInCancelArea && !touchInCancelArea) {
                    VibrationHelper.getInstance(activity).startClickVibrator();
                }
                touchInCancelArea = currentInCancelArea;
                if (touchInCancelArea) {
                    cvDelete.setCardBackgroundColor(cancelColor);
                    tvDesc.setTextColor(cancelColor);
                    tvTime.setTextColor(cancelColor);
                } else {
                    cvDelete.setCardBackgroundColor(Color.parseColor("#E7E7E7"));
                    tvDesc.setTextColor(Color.parseColor("#8C8C8C"));
                    tvTime.setTextColor(Color.parseColor("#636363"));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by the system discards the take.
                touchInCancelArea = true;
            // ACTION_CANCEL has no break, so it runs this branch too with the take treated as
            // cancelled.
            case MotionEvent.ACTION_UP:
                // Read before stopRecord clears isRecording, so the check below knows whether this
                // release ended a running take.
                boolean wasRecording = isRecording;
                stopRecord();
                // Restores the raised look removed on press, with 5 dp converted to pixels.
                cvBtn.setCardElevation(AppUtil.dp2px(activity.getResources(), 5));
                tvDesc.setVisibility(View.INVISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
                cvDelete.setVisibility(View.INVISIBLE);
                cvDelete.setCardBackgroundColor(Color.parseColor("#E7E7E7"));
                tvDesc.setTextColor(Color.parseColor("#8C8C8C"));
                tvTime.setTextColor(Color.parseColor("#636363"));
                tvMicDesc.setVisibility(View.VISIBLE);
                ivMic.setImageResource(R.drawable.icon_microphone_normal);
                waveView.setVisibility(View.INVISIBLE);
                // touchInCancelArea holds the last value seen in ACTION_MOVE, or true after
                // ACTION_CANCEL, and is reset to false on each ACTION_DOWN.
                // A take that never started or was already stopped at the limit is not handled again.
                if (!wasRecording) break;
                // A release outside the delete card keeps the take only once the timer has reached
                // one second: a release at 800 ms leaves audioDuration at 0 and the file is
                // deleted, while one at 1,500 ms has 1 and is uploaded.
                if (!touchInCancelArea) {
                    //结束录制
                    if (audioDuration < 1){
                        //删除音频文件
                        deleteVoiceFile();
                        AppUtil.toastMessage("录音时间太短");
                    }else {
                        postAudio(voiceFile);
                    }
                } else {
                    //删除音频文件
                    deleteVoiceFile();
                }
                break;
        }
        return true;
    }

    /**
     * The file is named by the current time in the cache directory and recorded as AAC in an
     * MPEG-4 container from the microphone; the timer and amplitude capture start only after start
     * succeeds.
     */
    private void startRecording() {
        File cacheDir = activity.getCacheDir();
        voiceFile = new File(cacheDir, "voice_" + System.currentTimeMillis() + ".m4a");

        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.setMaxDuration(maxDuration);
            // At the cap the take is stopped and uploaded here; the later release then finds
            // isRecording false and skips its own handling.
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                    postAudio(voiceFile);
                    AppUtil.toastMessage("录音时长最长" + maxDuration / 1000 + "秒");
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            startTimer();
            startAmplitudeMonitoringWithAudioRecord();
        } catch (IOException | RuntimeException e) {
            // If prepare or start throws, isRecording is still false, so only releaseRecorder
            // below has an effect.
            e.printStackTrace();
            AppUtil.toastMessage("录音失败，请重试");
            // A take that had started also has its timer and amplitude capture stopped.
            stopRecord();
            releaseRecorder();
        }
    }

    // 用单独的 AudioRecord 读取音量，驱动波形控件
    private void startAmplitudeMonitoringWithAudioRecord() {
        // Mono 16-bit PCM at 44100 Hz; when the minimum buffer size query reports an error, 88200
        // is used instead.
        int minBufferSize = AudioRecord.getMinBufferSize(44100, android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE
                ? 88200 : minBufferSize;
        amplitudeAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // When this capture cannot initialise, the take continues without any wave display.
        if (amplitudeAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("VoiceMessageSheet", "AudioRecord initialization failed");
            return;
        }
        amplitudeAudioRecord.startRecording();
        isMonitoringAmplitude = true;
        amplitudeThread = new Thread(() -> {
            short[] buffer = new short[bufferSize];
            // The loop ends when either flag clears, when the recorder is nulled or no longer
            // recording, on interrupt, or on any read error.
            while (isMonitoringAmplitude && isRecording) {
                AudioRecord record = amplitudeAudioRecord;
                if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    break;
                }
                try {
                    int read = amplitudeAudioRecord.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        double sum = 0.0;
                        for (int j = 0; j < read; j++) {
                            short sample = buffer[j];
                            sum += sample * sample;
                        }
                        // Root mean square of the samples read, in raw 16-bit units.
                        double rms = Math.sqrt(sum / read);
                        // 分贝值映射到 0~100
                        float amplitude;
                        if (rms > 0.0) {
                            // Level in dB relative to 15000, shifted by 40 and scaled so -40 dB
                            // maps to 0 and 0 dB to 100: rms 1500 gives -20 dB, then (-20 + 40) /
                            // 40 * 100 = 50; rms 15000 gives 100, and louder input is clamped to
                            // 100 below.
                            amplitude = Math.max(0.0F, ((float) (Math.log10(rms / 15000.0) * 20.0) + 40.0F) / 40.0F * 100.0F);
                        } else {
                            amplitude = 0.0F;
                        }
                        if (amplitude > 100.0F) {
                            amplitude = 100.0F;
                        }
                        if (amplitude < 0.0F) {
                            amplitude = 0.0F;
                        }
                        Log.d("VoiceMessageSheet", "RMS: " + rms + ", Amplitude: " + amplitude);
                        final float finalAmplitude = amplitude;
                        // The view is touched only on the UI thread, since this loop runs on its
                        // own thread.
                        activity.runOnUiThread(() -> {
                            if (waveView != null) {
                                waveView.updateAmplitude(finalAmplitude);
                            }
                        });
                    }
                    // Paces reads about 50 ms apart; an interrupt from stopRecord during this
                    // sleep ends the loop.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    Log.d("VoiceMessageSheet", "Amplitude monitoring interrupted");
                    break;
                } catch (Exception e) {
                    Log.e("VoiceMessageSheet", "Error reading audio data", e);
                    break;
                }
            }
        });
        amplitudeThread.start();
    }

    /**
     * Stops the amplitude capture first and then the MediaRecorder. The finally block stops the
     * timer, releases the recorder and clears isRecording even when stop throws, as
     * MediaRecorder.stop does when a take holds no valid data.
     */
    private void stopRecord() {
        if (isRecording && mediaRecorder != null) {
            isMonitoringAmplitude = false;
            if (amplitudeThread != null) {
                amplitudeThread.interrupt();
            }
            if (amplitudeAudioRecord != null) {
                try {
                    amplitudeAudioRecord.stop();
                    amplitudeAudioRecord.release();
                } catch (Exception e) {
                    Log.e("VoiceMessageSheet", "Error releasing AudioRecord", e);
                }
                // Nulling the field lets the amplitude loop's null check end it on its next pass.
                amplitudeAudioRecord = null;
            }
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                // 停止录音时可能发生异常
                e.printStackTrace();
            } finally {
                stopTimer();
                releaseRecorder();
                isRecording = false;
            }
            if (waveView != null) {
                waveView.resetAmplitude();
            }
        }
    }

    /**
     * Releases and nulls the recorder, so a second call finds null and does nothing.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Uploads the file as the "audio" part with no extra fields. Only a response carrying a
     * non-empty audio URL goes on to sendComment; otherwise nothing further happens. Errors and
     * failures are shown as toasts on the UI thread.
     */
    private void postAudio(File file) {
        NetworkManager.getInstance().postFile("abodeapi/extended/file/uploadAudio",
                new HashMap<>(), file, "audio", UploadImgBean.class, new NetworkManager.ApiCallback<UploadImgBean>() {
                    @Override
                    public void onSuccess(UploadImgBean data) {
                        if (!TextUtils.isEmpty(data.getAudioUrl()))
                            sendComment(data.getAudioUrl());
                    }

                    @Override
                    public void onError(int code, String message) {
                        activity.runOnUiThread(() -> {
                            AppUtil.toastMessage(message);
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        activity.runOnUiThread(() -> {
                            AppUtil.toastMessage(t.getMessage());
                        });
                    }
                });
    }

    /**
     * Posts the comment with the family id from DataCache, this sheet's interactionId, the
     * uploaded URL and the take's audioDuration; the returned Integer is handed on as the comment
     * id.
     */
    private void sendComment(String audioUrl) {
        NetworkManager.getInstance().post("abodeapi/appguardian/comment/add",
                new HashMap<String, Object>() {{
                    put("familyId", DataCache.getInstance().getFamilyId());
                    put("interactionId", interactionId);
                    put("commentType", "3");
                    put("audioUrl", audioUrl);
                    put("audioDuration", audioDuration);
                }}, Integer.class, new NetworkManager.ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        // Dismiss also runs stopRecord and releaseRecorder, which find nothing to
                        // stop once the take has ended.
                        activity.runOnUiThread(() -> {
                            dismiss();
                            if (onSendCommentSuccess != null)
                                onSendCommentSuccess.success(data, audioUrl, audioDuration);
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtil.toastMessage(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        AppUtil.toastMessage(t.getMessage());
                    }
                });
    }

    private void deleteVoiceFile() {
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
    }

    /**
     * The card is measured only while the rectangle is empty; by then ACTION_DOWN has made it
     * visible so its size can be read.
     */
    private void updateCancelBtnRect() {
        if (cancelBtnRect.isEmpty()) {
            int[] location = new int[2];
            cvDelete.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int width = cvDelete.getWidth();
            int height = cvDelete.getHeight();
            cancelBtnRect.set(x, y, x + width, y + height);
        }
    }

    /**
     * The runnable is posted at once, so its first run sets audioDuration back to 0 for the new
     * take, then it reposts itself every second on the main looper.
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        tvTime.setText("00:00");
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                long elapsedTime = System.currentTimeMillis() - startTime;
                long seconds = elapsedTime / 1000;
                long minutes = seconds / 60;
                audioDuration = Math.toIntExact(seconds % 60);
                // For 27,300 ms elapsed this gives seconds 27, minutes 0, the label 00:27 and
                // audioDuration 27.
                tvTime.setText(String.format("%02d:%02d", minutes, seconds % 60));
                timerHandler.postDelayed(this, 1000);
            }
        };
        timerHandler.post(timerRunnable);
    }

    /**
     * Removing the callbacks breaks the reposting chain; the label is reset to 00:00.
     */
    private void stopTimer() {
        tvTime.setText("00:00");
        timerHandler.removeCallbacks(timerRunnable);
        timerRunnable = null;
    }

    @Override
    public void dismiss() {
        // Stops the take and releases the recorder if the sheet is closed while a take is still running.
        super.dismiss();
        stopRecord();
        releaseRecorder();
    }

    @Override
    public void show() {
        // Asks for the record-audio permission first; the sheet appears only when nothing in the
        // request was denied, and otherwise stays hidden.
        XXPermissions.with(activity).permission(PermissionLists.getRecordAudioPermission())
                .interceptor(new PermissionInterceptor()).description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) return;
                        performShow();
                    }
                });
    }

    /**
     * Calls the dialog's own show directly, skipping the permission request in the override.
     */
    private void performShow() {
        super.show();
    }

    /**
     * Receives the comment id returned by the server, the uploaded audio URL and the duration in
     * whole seconds.
     */
    public interface OnSendCommentSuccess {
        void success(int commentId, String audioUrl, int audioDuration);
    }
}
