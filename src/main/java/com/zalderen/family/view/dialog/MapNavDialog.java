/*
 * Shows a bottom dialog with a close icon and three navigation rows. Tapping a row dismisses the
 * dialog first and then calls the matching listener method with that row's fixed index: 0, 1 or 2.
 * The listener is read at click time, so it can be set after construction or left null, in which
 * case a tap only closes the dialog.
 */
package com.zalderen.family.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.view.CustomBottomDialog;

public class MapNavDialog extends CustomBottomDialog {
    private BaseActivity activity;
    private LinearLayout ll_tencent,ll_gaode,ll_baidu;

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MapNavDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        // The layout is inflated against the content container without attaching to it, so its
        // layout params fit that container; it is then padded and set as content.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_map_nav, getContentContainer(), false);
        ImageView close = inflate.findViewById(R.id.ivClose);
        ll_tencent = inflate.findViewById(R.id.ll_tencent);
        ll_gaode = inflate.findViewById(R.id.ll_gaode);
        ll_baidu = inflate.findViewById(R.id.ll_baidu);

        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
        // Dismissing before calling the listener means the dialog is already closed while the
        // listener handles the tap.
        ll_tencent.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null){
                onItemClickListener.onTencentClick(0);
            }
        });
        ll_gaode.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null){
                onItemClickListener.onGaodeClick(1);
            }
        });
        ll_baidu.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null){
                onItemClickListener.onBaiduClick(2);
            }
        });
        setPaddingView(inflate);
        setContentView(inflate);
        setCancelable(true);
    }

    /**
     * Only delegates to the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each method receives its row's fixed index.
     */
    public interface OnItemClickListener{
        void onTencentClick(int index);
        void onGaodeClick(int index);
        void onBaiduClick(int index);
    }
}
