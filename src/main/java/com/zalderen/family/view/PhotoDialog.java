/*
 * Bottom-anchored dialog with camera, album and cancel choices: the first two call the optional
 * listener and then dismiss, while cancel only dismisses.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalderen.family.R;

public class PhotoDialog extends DWDialog{
	private final TextView mTvCamera;
	private final TextView mTvPhoto;
	private final TextView mTvCancel;

	/**
	 * May stay null; taps on camera or album then just close the dialog.
	 */
	private OnClickListener onClickListener;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public PhotoDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_photo, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mTvCamera = findViewById(R.id.tv_camera);
		mTvPhoto = findViewById(R.id.tv_photo);
		mTvCancel = findViewById(R.id.tv_cancel);

		// Pins the window to the screen bottom and reuses the platform input-method slide
		// animation, so it enters like a bottom sheet.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(R.drawable.shape_dw_dialog_bottom2);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);

		mTvCamera.setOnClickListener( v -> {
			if (onClickListener != null) {
				onClickListener.onCamera();
			}
			// Dismissal follows the callback, so the listener runs while the dialog is still
			// showing.
			dismiss();
		});

		mTvPhoto.setOnClickListener( v -> {
            if (onClickListener != null) {
                onClickListener.onPhoto();
            }
            dismiss();
        });

		mTvCancel.setOnClickListener(v -> dismiss());

	}

	/**
	 * 回调接口
	 */
	public interface OnClickListener {
		void onCamera();
		void onPhoto();
	}

}
