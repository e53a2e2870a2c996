/*
 * Shows a confirm/cancel dialog built from a fixed layout: title, scrollable content, two buttons
 * and an optional agreement row. Each constructor ends in init, which looks up the views and wires
 * the handlers; each button calls its listener if set and then dismisses. After
 * showAiAgreement(true), confirm is blocked with a toast until the check row has been toggled on,
 * and the confirm text color follows that state. Tapping the agreement text opens WebViewActivity.
 * The setters and hide methods act on views found in init, so they can be called any time after
 * construction.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.activity.WebViewActivity;
import com.zalderen.family.util.AppUtil;

public class DWCustomDialog extends Dialog {

    /**
     * 确认按钮 监听
     */
    private OnConfirmClickListener onConfirmClickListener;
    /**
     * 取消按钮 监听
     */
    private OnCancelClickListener onCancelClickListener;

    /**
     * 文案内容
     */
    private TextView tvContent;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 确认按钮
     */
    private TextView tvConfirm;
    /**
     * 取消按钮
     */
    private TextView tvCancel;

    /**
     * 是否 支持点击模态外部区域取消
     */
    private boolean cancelable;

    /**
     * Saved by init so gotoAgreement can start WebViewActivity from it.
     */
    private Context mContext;

    /**
     * Read by the confirm handler. While false, confirm is never gated by the checkbox.
     */
    private boolean isAgreement = false;
    /**
     * init does not apply this default. The content view keeps its layout gravity until
     * setContentGravity is called.
     */
    private int contentGravity = Gravity.CENTER;

    public DWCustomDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DWCustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public DWCustomDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        // Assigned before init, because init applies this field to setCancelable and
        // setCanceledOnTouchOutside. With the constructors that take no cancelable it stays false.
        this.cancelable = cancelable;
        init(context);
    }

    /**
     * Unlike the public constructors, this one also hands cancelable and the cancel listener to
     * the Dialog superclass.
     */
    protected DWCustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.cancelable = cancelable;
        init(context);
    }


    /**
     * Passing true repaints the confirm text for the current isAccept state and shows the
     * agreement row. Passing false only hides the row and leaves the text color as it was.
     */
    public void showAiAgreement(boolean isAgreement) {
        this.isAgreement = isAgreement;
        if (isAgreement)
            changeColor();
        LinearLayout layoutAi = findViewById(R.id.ll_agreement);
        layoutAi.setVisibility(isAgreement ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggled by taps on the check row. It starts false and is not reset on dismiss, so a reshown
     * dialog keeps the last choice.
     */
    private boolean isAccept;

    /**
     * Looks the confirm view up again instead of using the field. It sets 0xffcccccc first and
     * overrides it with 0xffd6dc67 only when isAccept is true, so each call reflects the latest
     * state.
     */
    private void changeColor() {
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setTextColor(0xffcccccc);
        if (isAccept)
            tvConfirm.setTextColor(0xffd6dc67);
    }

    /**
     * Stores the value and applies it at once when the content view exists, which is the case
     * after init.
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        if (tvContent != null) {
            tvContent.setGravity(contentGravity);
        }
    }

    public void setTvCancelTitle(String text){
        if (tvCancel != null){
            tvCancel.setText(text);
        }
    }

    public void setTvConfirmTitle(String text){
        if (tvCancel != null){
            tvConfirm.setText(text);
        }
    }

    /**
     * 设置 标题
     */
    public void setTitleText(String text) {
        tvTitle.setText(text);
    }


    /**
     * 设置 标题
     */
    public void setTitleText(int text) {
        // This overload reaches TextView.setText(int), so the argument must be a string resource
        // id, not a number to display.
        tvTitle.setText(text);
    }

    /**
     * 设置 弹窗内容
     */
    public void setContent(String text) {
        tvContent.setText(text);
    }

    /**
     * 隐藏掉 标题视图
     */
    public void hideTitleView(boolean isHide) {
        // GONE rather than INVISIBLE, so a hidden title gives up its space in the layout.
        if (tvTitle != null) {
            if (isHide) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 隐藏掉 内容
     */
    public void hideContentView(boolean isHide) {
        if (tvContent != null) {
            if (isHide) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏掉 取消按钮视图
     */
    public void hideCancelButton(boolean isHide) {
        if (tvCancel != null) {
            if (isHide) {
                tvCancel.setVisibility(View.GONE);
            } else {
                tvCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏掉 确认按钮视图
     */
    public void hideConfirmButton(boolean isHide) {
        if (tvConfirm != null) {
            if (isHide) {
                tvConfirm.setVisibility(View.GONE);
            } else {
                tvConfirm.setVisibility(View.VISIBLE);
            }
        }
    }


    private void init(Context context) {
        mContext = context;
        //去掉系统自带的dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must follow requestWindowFeature, which Android rejects once content exists. The next
        // line replaces the window background with a drawable resource.
        setContentView(R.layout.dw_dialog_custom);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);

        //设置点击对话框外部是否可以取消
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        tvContent = findViewById(R.id.tv_promptContent);
        tvTitle = findViewById(R.id.tv_promptTitle);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        // Lets the content text scroll inside its view when it runs past the view's height.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        //确认事件
        tvConfirm.setOnClickListener(v -> {
            // With the agreement row shown and the box unticked, a tap only shows a toast: the
            // listener is not called and the dialog stays open.
            if (isAgreement && !isAccept) {
                AppUtil.toastMessage("请先阅读并同意 亲Ai的 AI数据解析隐私协议");
                return;
            }

            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }
            dismiss();
        });

        //取消事件
        tvCancel.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
            }
            dismiss();
        });

        LinearLayout layoutCheck = findViewById(R.id.ll_check);
        ImageView checkbox = findViewById(R.id.checkbox);
        layoutCheck.setOnClickListener(v -> {
            // Each tap flips isAccept, swaps the checkbox icon and recolors the confirm text
            // through changeColor.
            isAccept = !isAccept;
            if (isAccept) {
                checkbox.setImageResource(R.drawable.icon_checked);
            } else {
                checkbox.setImageResource(R.drawable.icon_check);
            }
            changeColor();
        });

        TextView tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(v -> {
            gotoAgreement();
        });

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


    private void gotoAgreement() {
        // The page address and title travel as extras named url and title.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", "https://privacy.example/mobile/pages/aiPrivacy/index");
        intent.putExtra("title", "AI 数据解析隐私协议");
        mContext.startActivity(intent);
    }


    /**
     * 确认 接口
     */
    public interface OnConfirmClickListener {
        void onClick();
    }

    /**
     * 取消 接口
     */
    public interface OnCancelClickListener {
        void onClick();
    }


}
