/*
 * Non-cancelable privacy consent dialog whose text has the terms and privacy titles turned into
 * clickable links. Reject and accept each notify the shared OnClickListener and then dismiss; the
 * link taps call its onService and onPrivacy without closing the dialog.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.zalderen.family.R;
import com.zalderen.family.bean.ClickRule;
import com.zalderen.family.databinding.DialogPrivacyBinding;
import com.zalderen.family.util.RichTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PrivacyDialog extends Dialog {

	private Context mContext;
	private OnCancelClickListener onCancelClickListener;
	private OnConfirmClickListener onConfirmClickListener;

	private DialogPrivacyBinding binding;

	private OnClickListener onClickListener;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public PrivacyDialog(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}

	public PrivacyDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Every constructor ends here; FEATURE_NO_TITLE has to be requested before setContentView, or
	 * the window throws.
	 */
	private void init(Context mContext) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		binding = DialogPrivacyBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);
		// Back and outside taps are both disabled, so the dialog closes only through the reject or
		// accept button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// The listener runs before dismiss, so it fires while the dialog is still on screen.
		binding.tvReject.setOnClickListener( v -> {
			if (onClickListener!= null) {
				onClickListener.onCancelClick();
			}
			dismiss();;
		});
		binding.tvAccept.setOnClickListener( v -> {
			if (onClickListener!= null) {
				onClickListener.onConfirmClick();
			}
			dismiss();
		});

		initData();

	}

	/**
	 * Each ClickRule pairs a title string that occurs in the text with a tag and a callback that
	 * forwards the tap to the listener if one is set.
	 */
	private void initData() {
		List<ClickRule> list=new ArrayList<>();
		list.add(new ClickRule("《亲Ai的服务条款》", "agreement",(v, d, p) -> {
			if (onClickListener != null) {
				onClickListener.onService();
			}
		}));
		list.add(new ClickRule("《亲Ai的隐私政策》", "privacy",(v, d, p) -> {
			if (onClickListener != null) {
				onClickListener.onPrivacy();
			}
		}));

		RichTextUtil.setClickableText(binding.tvContent,"欢迎登陆亲Ai的！重视与保障您的个人隐私，我们依据最新的监管要求更新了" +
				"《亲Ai的服务条款》和《亲Ai的隐私政策》，特向您说明如下:\n" +
				"1.为了帮助您注册认证、发布信息，我们会收集您的部分必要信息；\n" +
				"2.基于您的授权，我们可能会获取您的位置等信息，您可以选择拒绝或取消授权；\n" +
				"3.未经您同意，我们不会从第三方获取、共享或向其提供您的信息；您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。我们非常重视您的个人信息保护。\n" +
				"4.为保障家人位置守护与 SOS 告警的连续性，本应用存在自启动行为：仅在您主动开启「后台位置守护」后，由系统任务调度机制每 1 小时唤醒一次以补记位置；本应用不会开机自启动，也不会由其他应用关联启动。您可在「设置-权限设置」页随时关闭。关于个人信息收集和使用的详细信息，您可以点击《亲Ai的服务条款》和《亲Ai的隐私政策》进行了解。",list);
	}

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

	/**
	 * Single listener for all four actions; when it is null both buttons still close the dialog
	 * and both links do nothing.
	 */
	public interface OnClickListener {
		void onCancelClick();
		void onConfirmClick();
		void onService();
		void onPrivacy();
	}

	public interface OnConfirmClickListener {
		void onClick();
	}

	public interface OnCancelClickListener {
		void onClick();
	}

}
