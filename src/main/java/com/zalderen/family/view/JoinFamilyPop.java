/*
 * Shows a dropdown popup under an anchor view with two entries: one opens the join-family screen
 * and the other the invite-member screen, and each dismisses the popup first. show measures the
 * content, sets the arrow's right margin so it points at the anchor's center, optionally adds a
 * dimming mask over the activity content, then drops the popup below the anchor. The dismiss
 * listener set in initPopupView removes the mask, so it is cleaned up whatever closes the popup:
 * an item, a tap on the mask or a touch outside.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.activity.deviceMember.JoinFamilyActivity;
import com.zalderen.family.databinding.PopupJoinFamilyBinding;

/**
 * 加入家庭组弹窗，支持带箭头指向按钮，并控制遮罩层显示
 */
public class JoinFamilyPop {
    
    private final Context mContext;
    private PopupJoinFamilyBinding mBinding;
    private PopupWindow mPopupWindow;
    /**
     * True by default; setShowMask affects only later show calls.
     */
    private boolean mShowMask = true;
    /**
     * Set while the mask is attached and cleared when it is removed.
     */
    private View mMaskView;
    
    // 三角形宽度（单位：dp）
    private static final int TRIANGLE_WIDTH_DP = 16;
    // 默认弹窗与锚点的Y轴偏移量（单位：dp）
    private static final int DEFAULT_Y_OFFSET_DP = 4;
    
    public JoinFamilyPop(Context context) {
        this.mContext = context;
        initPopupView();
    }
    
    private void initPopupView() {
        // 使用ViewBinding加载布局
        mBinding = PopupJoinFamilyBinding.inflate(LayoutInflater.from(mContext));
        ConstraintLayout rootView = mBinding.getRoot();
        
        // 初始化PopupWindow
        mPopupWindow = new PopupWindow(rootView, 
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 透明背景，使用ConstraintLayout的背景
        mPopupWindow.setOutsideTouchable(true);
        
        // 设置点击事件
        mBinding.llJoin.setOnClickListener(v -> {
            // Dismissing first also runs removeMask before the new screen opens.
            dismiss();
            // 跳转到加入家庭组页面
            mContext.startActivity(new Intent(mContext, JoinFamilyActivity.class));
        });
        
        mBinding.llInvite.setOnClickListener(v -> {
            dismiss();
            // 跳转到邀请成员页面
            mContext.startActivity(new Intent(mContext, InviteMemberActivity.class));
        });
        
        // 设置弹窗消失时移除遮罩
        mPopupWindow.setOnDismissListener(this::removeMask);
    }
    
    /**
     * 设置是否显示遮罩层
     * @param show 是否显示遮罩
     * @return 当前实例，支持链式调用
     */
    public JoinFamilyPop setShowMask(boolean show) {
        this.mShowMask = show;
        return this;
    }
    
    public void show(View anchorView) {
        // A second call while the popup is showing does nothing.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // 测量弹窗自身宽度
            View contentView = mBinding.getRoot();
            // 0 is an UNSPECIFIED spec, so the content reports its natural wrap-content width.
            contentView.measure(0, 0);
            int popupWidth = contentView.getMeasuredWidth();
            
            // 锚点的宽度
            int anchorViewWidth = anchorView.getWidth();
            // 三角形的宽度（像素）
            int triangleWidth = dp2px(mContext, TRIANGLE_WIDTH_DP);
            
            // 1. 获取锚点View在屏幕上的X坐标
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int anchorX = location[0];
            // 2. 屏幕宽度
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            
            // 3. 计算三角形箭头应该距离弹窗右侧的距离，使箭头对准锚点中心
            // 公式：弹窗宽度 - (锚点宽度/2 + 箭头宽度/2)
            int triangleEnd = popupWidth - anchorViewWidth/2 - triangleWidth/2;
            // 4. 特殊处理：锚点右侧的屏幕空间小于弹窗宽度时，需要调整箭头位置
            if (screenWidth - anchorX < popupWidth) {
                // 计算修正值，确保箭头正好指向锚点中心
                int offset = popupWidth - (screenWidth - anchorX);
                triangleEnd -= offset;
            }
            
            // 5. 设置三角形距离右侧的边距
            ViewGroup.LayoutParams triangleLp = mBinding.triangle.getLayoutParams();
            if (triangleLp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) triangleLp;
                params.rightMargin = triangleEnd;
                mBinding.triangle.setLayoutParams(params);
            }
            
            // 如果需要显示遮罩层，则添加遮罩
            if (mShowMask) {
                // Added before the popup shows; the mask lives in the activity's content view,
                // below the popup's own window.
                addMaskLayer(anchorView.getRootView());
            }
            
            // 6. 计算弹窗显示在锚点View正下方的Y轴偏移
            int yOffset = dp2px(mContext, DEFAULT_Y_OFFSET_DP);
            
            // 7. 显示弹窗
            mPopupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }
    
    /**
     * 添加黑色半透明遮罩层
     * 
     * 遮罩设计要点：
     * 1. 覆盖Activity的Content View
     * 2. 60%透明度的黑色背景
     * 3. 点击遮罩层可以关闭弹窗
     * 
     * 弹窗关闭时从Content View中移除遮罩
     * 
     * @param rootView Activity的根View
     */
    private void addMaskLayer(View rootView) {
        // 获取Activity的根ViewGroup（Content View）
        ViewGroup contentView = rootView.findViewById(android.R.id.content);
        
        // 创建遮罩View
        mMaskView = new View(mContext);
        // 设置半透明黑色背景（60%透明度的黑色）
        mMaskView.setBackgroundColor(0x99000000);
        
        // 设置遮罩View的布局参数为MATCH_PARENT，确保覆盖整个Content View
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
        
        // 设置遮罩点击事件，点击遮罩层关闭弹窗
        mMaskView.setOnClickListener(v -> dismiss());
        
        // 添加到Content View的最顶层，确保遮罩层覆盖所有内容
        contentView.addView(mMaskView, params);
    }
    
    /**
     * 移除遮罩层
     */
    private void removeMask() {
        // Only a mask that is still attached is detached and forgotten.
        if (mMaskView != null && mMaskView.getParent() != null) {
            ((ViewGroup) mMaskView.getParent()).removeView(mMaskView);
            mMaskView = null;
        }
    }
    
    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * 判断弹窗是否显示中
     * @return 显示中返回true，否则返回false
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
    
    /**
     * 将dp值转换为px值
     * @param context 上下文
     * @param dpValue dp值
     * @return 对应的px值
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 16dp at density 2.625 is 42, plus 0.5, truncated to 42.
        return (int) (dpValue * scale + 0.5f);
    }
}
