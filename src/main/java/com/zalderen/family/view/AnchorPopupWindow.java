/*
 * Shows a content view in a popup placed on one side or corner of an anchor view, clamped to stay
 * on screen. The Builder collects dp values and options, converts them to pixels, and in build
 * wraps the content in a FrameLayout and creates the PopupWindow with its touch rules. show
 * measures that wrapper and picks x/y offsets from the direction. Those offsets are relative to
 * the anchor's bottom-left corner, as showAsDropDown expects. show then shifts them so the popup
 * stays at least 4dp inside the screen before displaying it.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 通用的锚点弹窗：基于 PopupWindow 封装，支持在锚点的四个方向及四个角显示。
 *
 * 使用示例：
 * AnchorPopupWindow popup = new AnchorPopupWindow.Builder(context)
 *     .setContentView(contentView)
 *     .setDirection(AnchorPopupWindow.Direction.TOP) // LEFT/RIGHT/TOP/BOTTOM 以及四个角：TOP_LEFT/TOP_RIGHT/BOTTOM_LEFT/BOTTOM_RIGHT
 *     .setOffsetX(12)   // 额外的水平偏移（dp）
 *     .setOffsetY(12)   // 额外的垂直偏移（dp）
 *     .setCancelOnTouchOutside(true)
 *     .build();
 * popup.show(anchorView);
 */
public class AnchorPopupWindow {

    /**
     * Corner values place the popup fully beside the anchor horizontally and fully above or below
     * it, not overlapping it.
     */
    public enum Direction {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    private final PopupWindow popupWindow;
    private final Direction direction;
    private final View contentRoot;
    private final int offsetXPx;
    private final int offsetYPx;
    /**
     * Held in pixels. Zero or less means the X position comes from the direction and is clamped to
     * the screen.
     */
    private final int horizontalMarginPx; // 固定左右边距（0 表示未设置）

    private AnchorPopupWindow(PopupWindow popupWindow,
                              View contentRoot,
                              Direction direction,
                              int offsetXPx,
                              int offsetYPx,
                              int horizontalMarginPx) {
        this.popupWindow = popupWindow;
        this.contentRoot = contentRoot;
        this.direction = direction;
        this.offsetXPx = offsetXPx;
        this.offsetYPx = offsetYPx;
        this.horizontalMarginPx = horizontalMarginPx;
    }

    /**
     * The anchor needs to be laid out, since its width, height and screen location feed every
     * offset. One built instance can be shown repeatedly, because everything is recomputed here on
     * each call.
     */
    public void show(View anchor) {
        final int anchorW = anchor.getWidth();
        final int anchorH = anchor.getHeight();

        // 锚点在屏幕上的位置
        final int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        // 屏幕尺寸
        DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
        final int screenW = dm.widthPixels;
        final int screenH = dm.heightPixels;

        // 测量 PopupWindow 内容尺寸
        View content = contentRoot;
        // A fixed width from the builder is positive. WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so they fall to the second branch, which measures the content at most as wide
        // as the screen.
        int popupW = popupWindow.getWidth();
        int popupH;
        if (popupW > 0) {
            content.measure(View.MeasureSpec.makeMeasureSpec(popupW, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupH = content.getMeasuredHeight();
        } else {
            content.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupW = content.getMeasuredWidth();
            popupH = content.getMeasuredHeight();
        }

        int finalX = 0;
        int finalY = 0;

        // y = 0 sits just below the anchor. For example, anchorW 100 and popupW 60 give finalX 20,
        // which centres the popup horizontally.
        switch (direction) {
            case BOTTOM:
                finalX = (anchorW - popupW) / 2 + offsetXPx;
                finalY = offsetYPx;
                break;
            case TOP:
                finalX = (anchorW - popupW) / 2 + offsetXPx;
                // Moving up by the anchor height and the popup height puts the popup's bottom edge
                // on the anchor's top edge. The offset is subtracted, so a positive value widens
                // the gap.
                finalY = -(anchorH + popupH) - offsetYPx;
                break;
            case LEFT:
                finalX = -popupW - offsetXPx;
                // Example: anchorH 40 and popupH 100 give -70. The popup top is then 30 above the
                // anchor top, so both centres line up.
                finalY = -(anchorH + popupH) / 2 + offsetYPx;
                break;
            case RIGHT:
                finalX = anchorW + offsetXPx;
                finalY = -(anchorH + popupH) / 2 + offsetYPx;
                break;
            case TOP_LEFT:
                finalX = -popupW - offsetXPx;
                finalY = -(anchorH + popupH) - offsetYPx;
                break;
            case TOP_RIGHT:
                finalX = anchorW + offsetXPx;
                finalY = -(anchorH + popupH) - offsetYPx;
                break;
            case BOTTOM_LEFT:
                finalX = -popupW - offsetXPx;
                finalY = offsetYPx;
                break;
            case BOTTOM_RIGHT:
                finalX = anchorW + offsetXPx;
                finalY = offsetYPx;
                break;
        }

        // 如果设置了固定左右边距，直接用 margin 控制 X 位置（左=margin，右=margin）
        if (horizontalMarginPx > 0) {
            // Turns a screen-left margin into an anchor-relative offset. With the anchor at screen
            // x 50 and a margin of 32 px, finalX is -18, which puts the popup's left edge at 32.
            finalX = horizontalMarginPx - anchorLoc[0];
        }

        // 边部钳制：仅当未设置固定边距时才钳制 X
        final int margin = (int) (4 * dm.density + 0.5f); // 4dp 安全边距
        int absX = anchorLoc[0] + finalX;
        // anchorH is added because the offsets are measured from the anchor's bottom edge.
        int absY = anchorLoc[1] + anchorH + finalY;
        int adjustedX = finalX;
        int adjustedY = finalY;
        if (horizontalMarginPx <= 0) {
            // Example: screenW 1080, margin 11, absX 1000 and popupW 200 reach 1200, which is past
            // 1069. The popup is moved left by 131.
            if (absX < margin) {
                adjustedX += (margin - absX);
            } else if (absX + popupW > screenW - margin) {
                adjustedX -= ((absX + popupW) - (screenW - margin));
            }
        }
        // Vertical clamping applies whatever the horizontal margin setting is.
        if (absY < margin) {
            adjustedY += (margin - absY);
        } else if (absY + popupH > screenH - margin) {
            adjustedY -= ((absY + popupH) - (screenH - margin));
        }

        // 展示
        popupWindow.showAsDropDown(anchor, adjustedX, adjustedY);
    }

    /**
     * Checking isShowing first makes repeated calls harmless.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Defaults are direction TOP, zero offsets, WRAP_CONTENT in both sizes, no fixed margin and
     * dismissal on outside touch.
     */
    public static class Builder {
        private final Context context;
        private View contentView;
        private Direction direction = Direction.TOP;
        private int offsetXDp = 0; // 额外偏移
        private int offsetYDp = 0; // 额外偏移
        private int widthPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int horizontalMarginPx = 0; // 固定左右边距
        private boolean cancelOnTouchOutside = true;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setOffsetX(int offsetDp) {
            this.offsetXDp = offsetDp;
            return this;
        }

        public Builder setOffsetY(int offsetDp) {
            this.offsetYDp = offsetDp;
            return this;
        }

        /**
         * These inputs do not match the platform constants. -1 gives WRAP_CONTENT (-2), and -2
         * gives MATCH_PARENT (-1). Any other value is treated as dp.
         */
        public Builder setWidth(int width) {
            if (width == -1) {
                // -1 映射为 WRAP_CONTENT
                this.widthPx = ViewGroup.LayoutParams.WRAP_CONTENT;
                return this;
            } else if (width == -2) {
                // -2 映射为 MATCH_PARENT，build 里根据边距调整
                this.widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
                return this;
            }
            this.widthPx = dp(width);
            return this;
        }

        public Builder setHeight(int height) {
            // Only -1 and -2 are mapped; any other value goes through dp().
            if (height == -1) {
                // -1 映射为 WRAP_CONTENT
                this.heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
                return this;
            } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                this.heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
                return this;
            }
            // For example, 48 at density 3 gives 144 px.
            this.heightPx = dp(height);
            return this;
        }

        /**
         * 设置固定左右边距（单位 dp），例如 32 表示左右各 32dp；宽度为 MATCH_PARENT 时宽度=屏幕宽-2*margin。
         */
        public Builder setHorizontalMargin(int marginDp) {
            // Stored in pixels. It sets the popup width in build for MATCH_PARENT and the X
            // position in show.
            this.horizontalMarginPx = dp(marginDp);
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public AnchorPopupWindow build() {
            if (contentView == null) {
                throw new IllegalStateException("contentView must be set");
            }

            // 将内容包进一个容器
            FrameLayout container = new FrameLayout(context);
            // 若 contentView 已有父容器，移除避免冲突
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            // The content fills the wrapper's width and wraps its height. The wrapper is what show
            // measures.
            container.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 处理宽度策略
            int finalWidth = widthPx;
            // Example: a screen 1080 px wide with an 88 px margin gives a popup width of 904.
            if (finalWidth == ViewGroup.LayoutParams.MATCH_PARENT && horizontalMarginPx > 0) {
                // MATCH_PARENT 且有固定边距，则用屏幕宽度减去两边 margin
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                finalWidth = dm.widthPixels - 2 * horizontalMarginPx;
            }

            // Created focusable. It is turned non-focusable below when outside touches must not
            // dismiss it.
            PopupWindow popupWindow = new PopupWindow(container,
                    finalWidth,
                    heightPx,
                    true);

            // 不使用背景
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(cancelOnTouchOutside);
            popupWindow.setTouchable(true);
            // With clipping off, the window manager does not push the popup back inside the
            // screen, so the clamping in show sets the final position.
            popupWindow.setClippingEnabled(false);

            // 触摸拦截器：处理外部点击
            popupWindow.setTouchInterceptor((v, event) -> {
                // Outside touches are always consumed, but they dismiss the popup only when
                // cancelOnTouchOutside is set.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (cancelOnTouchOutside) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            });

            if (!cancelOnTouchOutside) {
                // A non-focusable popup does not take input focus, so the back key goes to the
                // window below instead of closing it.
                popupWindow.setFocusable(false);
            }

            if (onDismissListener != null) {
                popupWindow.setOnDismissListener(onDismissListener);
            }

            // Offsets are converted once, here, with the builder context's density.
            int offX = dp(offsetXDp);
            int offY = dp(offsetYDp);

            return new AnchorPopupWindow(popupWindow,
                    container, // contentRoot 用于测量尺寸
                    direction,
                    offX,
                    offY,
                    horizontalMarginPx);
        }

        /**
         * Builds a new PopupWindow on every call, so keep the returned instance to dismiss it
         * later.
         */
        public AnchorPopupWindow show(View anchor) {
            AnchorPopupWindow p = build();
            p.show(anchor);
            return p;
        }

        private int dp(float value) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Adding 0.5 before truncating rounds positive results to the nearest pixel. For
            // example, 12dp at density 2.625 is 31.5, which becomes 32.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm) + 0.5f);
        }
    }
}
