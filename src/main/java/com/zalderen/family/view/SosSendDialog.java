/*
 * Shows a non-cancelable countdown that notifies its listener after three seconds unless the
 * dialog is stopped first. A Timer fires every 100 ms on its own thread and posts each tick to the
 * main thread, where the circular progress and the remaining-second label are updated. A 3000 ms
 * vibration starts 100 ms after construction. The countdown starts in the constructor, not in
 * show, so the listener should be set right after creating the dialog. Tapping the action view
 * dismisses it, and onStop then cancels the timer, detaches the handler and stops the vibration.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.databinding.DialogSosSendBinding;
import com.zalderen.family.util.VibrationHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SosSendDialog extends Dialog {
    private DialogSosSendBinding binding;
    private Context mContext;
    /**
     * count is the milliseconds counted within the current second, step is the tick length in ms,
     * and time is the number of seconds left.
     */
    private int count, step = 100,time = 3;
    /**
     * Grows by step on each tick and is never reset, so it reaches the progress maximum of 3000 at
     * the third second.
     */
    private float progress = 0f;
    private Timer timer;
    private SosSendDialog.OnClickListener onClickListener;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public interface OnClickListener {
        void onPostData();
    }

    public SosSendDialog(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public SosSendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected SosSendDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogSosSendBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.3f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        binding.tvAction.setOnClickListener(v -> dismiss());
        // 3000 equals thirty 100 ms steps, so the ring fills exactly when the countdown ends.
        binding.circleProgress.setMaxProgress(3000);
        prepare();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.getInstance(mContext).startVibrator(3000L);
            }
        },100);
    }

    private void prepare() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = mainHandler;
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    // Checked again on the main thread because onStop may run between posting a
                    // tick and running it.
                    if (mainHandler == null) {
                        return;
                    }
                    count+=step;
                    progress+=step;
                    binding.circleProgress.setProgress(progress);
                    // Ten ticks make a second. After tick 10, time goes from 3 to 2 and the label
                    // shows 2; after tick 20 it shows 1. At tick 30, time reaches 0: the timer
                    // stops, the label clears, the tips appear and the listener fires once.
                    if (count ==1000) {
                        time -=1;
                        if (time==0) {
                            timer.cancel();
                            binding.tvTime.setText("");
                            binding.tvTips.setVisibility(View.VISIBLE);
                            if (onClickListener != null) {
                                onClickListener.onPostData();
                            }
                        } else {
                            binding.tvTime.setText(String.valueOf(time));
                            // Reset so the next second again counts up to exactly 1000; without it
                            // the equality test would never match again.
                            count = 0;
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, step, step);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops new ticks, and nulling the handler below makes ticks already queued on
        // the main thread return early.
        if (timer != null) {
            timer.cancel();
        }
        if (mainHandler != null) {
            mainHandler = null;
        }
        // Stops the vibration started in init even if its 3000 ms have not yet run out.
        VibrationHelper.getInstance(mContext).stopVibration();
    }
}
