/*
 * Shows a centred toast with a custom layout from any thread and keeps only the newest one on
 * screen. Each show moves to the main thread, cancels the toast held in sToast, inflates a new one
 * from the application context and stores it there.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.family.R;
import com.zalderen.family.base.MyApplication;

public class ToastUtils {
    private static Toast sToast;
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        // Every read and write of sToast happens inside this runnable, so the field is only
        // touched on the main thread.
        executeInMainThread(() -> {
            cancelCurrentToast();

            sToast = createToast(message, duration);
            sToast.show();
        });
    }

    private static Toast createToast(String message, int duration) {
        // Requires MyApplication's instance to exist before the first toast is shown.
        Context context = MyApplication.getInstance().getApplicationContext();
        View toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);

        TextView tvMessage = toastView.findViewById(R.id.toast_text);
        // The size is fixed at 16 dp whatever the layout declares.
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvMessage.setText(message);

        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private static void cancelCurrentToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }
    private static void executeInMainThread(Runnable runnable) {
        // On the main thread the toast shows at once; from any other thread it is queued and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
