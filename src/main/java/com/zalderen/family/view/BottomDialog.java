/*
 * A dialog whose full-size, translucent window shows two number pickers and hands their values to
 * a confirm listener. The constructor runs init(), which sets status bar flags, inflates the
 * layout, sizes the window, and then wires the pickers and buttons, so every view lookup happens
 * after the content is set. show() applies the animation style each time the dialog is shown. Only
 * the confirm button reports values; cancel, back and outside touches just close it.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.zalderen.family.R;

import java.util.Locale;
import java.util.Objects;

public class BottomDialog extends Dialog{
    public BottomDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        init();
    }

    private void init() {
        // Called before setContentView; requireNonNull in setStatusBarMode throws if the dialog
        // has no window. true asks for dark status bar icons.
        setStatusBarMode(true);

        // 2. 设置底部弹出布局
        setContentView(R.layout.layout_time_picker_bottom_sheet);

        // 3. 设置Dialog窗口属性（核心）
        Window window = getWindow();
        if (window != null) {
            // 灰色半透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));

            // 窗口布局参数
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;          // 底部弹出
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 全屏宽度
            // Both dimensions are MATCH_PARENT, so the window covers the screen and the
            // translucent background dims everything behind the layout.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 全屏高度
            window.setAttributes(lp);
        }

        // 4. 允许点击外部关闭
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 5. 初始化你的布局控件
        initContentView();
    }

    // 设置状态栏样式
    public void setStatusBarMode(boolean isDarkText) {
        View decor = Objects.requireNonNull(this.getWindow()).getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes and other system
        // UI bits are kept.
        int flag = decor.getSystemUiVisibility();

        if (isDarkText) {
            // 字体：深色
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // 字体：浅色
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flag);
    }

    // 3. 从底部滑入，退出动画（手动设置动画样式）
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Skipped when the window is null; otherwise the style is set again on every show.
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    private void initContentView() {
        NumberPicker pickerYear = this.findViewById(R.id.np_hour);
        // Range 2026 to 2056 inclusive, with wrapping off, so the wheel stops at both ends.
        pickerYear.setMaxValue(2056);
        pickerYear.setMinValue(2026);
        pickerYear.setWrapSelectorWheel(false);
        NumberPicker pickerMonth = this.findViewById(R.id.np_minute);
        pickerMonth.setMaxValue(12);
        pickerMonth.setMinValue(1);
        pickerMonth.setWrapSelectorWheel(false);
        // Only the displayed text is padded, for example 3 shows as "03"; getValue() still returns
        // 3.
        pickerMonth.setFormatter(value -> String.format(Locale.getDefault(),"%02d", value));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closing.
            dismiss();
            if (null != onConfirmListener){
                // The np_hour value goes in as the first argument and the np_minute value as the
                // second; with no listener set, confirm only closes the dialog.
                onConfirmListener.onAction(pickerYear.getValue(),pickerMonth.getValue());
            }
        });
    }
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Receives the two picker values when confirm is tapped.
     */
    public interface OnConfirmListener{
        void onAction(int position, int value);
    }
}
