package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向 RecyclerView，拖到首尾继续拖时内容按阻尼跟手偏移，松手回弹。
 * OnDownInterceptor 对按下点返回 true 时，这次触摸不归本控件，交给下面的 View。
 */
public class RubberBandRecyclerView extends RecyclerView {

    public interface OnDownInterceptor {
        boolean onDown(float rawX, float rawY);
    }

    private static final float DAMPING = 0.35f;

    private OnDownInterceptor onDownInterceptor;
    private float lastX;
    private boolean dragging;

    public RubberBandRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RubberBandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDownInterceptor(OnDownInterceptor onDownInterceptor) {
        this.onDownInterceptor = onDownInterceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onDownInterceptor != null
                && onDownInterceptor.onDown(ev.getRawX(), ev.getRawY())) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getRawX();
            dragging = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // 子卡片消费的事件也更新，onTouchEvent 里的 dx 总是相对上一事件
        lastX = ev.getRawX();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - lastX;
                // 已到首/尾且仍往外拖：阻尼偏移；往回拖先收回偏移，越过原位即归零
                float tx = getTranslationX();
                if (dragging && (tx != 0 || !canScrollHorizontally(dx > 0 ? -1 : 1))) {
                    float next = tx + dx * DAMPING;
                    if (tx != 0 && Math.signum(next) != Math.signum(tx)) {
                        next = 0;
                    }
                    setTranslationX(next);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getTranslationX() != 0) {
                    animate().translationX(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
