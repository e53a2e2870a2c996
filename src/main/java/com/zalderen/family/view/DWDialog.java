/*
 * Provides a Dialog base for activities. It inflates a layout with the activity's inflater and
 * sizes the window to a given width and height. Protected helpers set window animations and
 * gravity. The one-argument constructor applies the FullScreenDialog1 style.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zalderen.family.R;

/**
 * Dialog的基类
 */
public class DWDialog extends Dialog {
    /** 充满父容器 */
    public static final int MATCH_PARENT = -1;
    /** 由子控件决定 */
    public static final int WRAP_CONTENT = -2;
    /**
     * Built from the activity in each constructor, so inflated views use its context.
     */
    private LayoutInflater mInflater;

    public DWDialog(Activity context) {
        super(context, R.style.FullScreenDialog1);
        mInflater = LayoutInflater.from(context);
    }

    public DWDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mInflater = LayoutInflater.from(context);
    }

    public void setContentView(int layoutResID, int width, int height) {
        setContentView(layoutResID, width, height, true);
    }

    public void setContentView(int layoutResID, int width, int height,
                               boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Inflated with no parent, so the root's own size attributes are ignored. setLayout then
        // applies the requested size, for example MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        View view = mInflater.inflate(layoutResID, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(width, height);
        // Called last, once the view is the dialog's content and the window is sized.
        InjectedView.init(this, view);
    }

    protected void setAnimations(int resId) {
        getWindow().setWindowAnimations(resId);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
