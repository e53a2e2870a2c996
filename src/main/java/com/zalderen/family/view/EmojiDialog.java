/*
 * A full-screen transparent dialog that names the sender of an emoji and shows the emoji as a GIF
 * loaded by Glide from the app's assets. Tapping the content area dismisses it. Only the
 * constructor taking an InterMessage fills in the title and image, because it stores the message
 * before init() reads it; the other constructors leave both unset.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.bean.InterMessage;
import com.zalderen.family.databinding.DialogEmojiBinding;
import com.bumptech.glide.Glide;

public class EmojiDialog extends Dialog {
    private DialogEmojiBinding binding;

    private int contentGravity = Gravity.CENTER;

    private OnConfirmClickListener onConfirmClickListener;

    private OnCancelClickListener onCancelClickListener;

    private InterMessage message;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnConfirmClickListener{
        void onClick();
    }

    public interface OnCancelClickListener{
        void onClick();
    }

    public EmojiDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        init(context);
    }

    public EmojiDialog(@NonNull Context context,InterMessage message) {
        // Uses the FullScreenDialog style, and assigns the message before init() because init()
        // reads it only once.
        super(context,R.style.FullScreenDialog);
        this.message=message;
        init(context);
    }

    protected EmojiDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogEmojiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Window window = this.getWindow();
        if (window != null) {
            // Stretching the window to match its parent and giving it a transparent background
            // replaces the default dialog frame, so the layout fills the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (message != null) {
            // The title is the sender's nickname followed by fixed Chinese text.
            String title = message.getSenderNickname() + "给您发了一个表情";
            binding.tvTitle.setText(title);

            // The message content is used as the asset file name, e.g. content "smile" loads
            // emoji/smile.gif from the assets folder through the android_asset URI.
            String emojiUrl = "file:///android_asset/emoji/"+message.getContent()+".gif";
            Glide.with(context).load(emojiUrl).into(binding.ivEmoji);
        }

        // Only taps on llEmoji dismiss the dialog.
        binding.llEmoji.setOnClickListener(v -> dismiss());
    }
}
