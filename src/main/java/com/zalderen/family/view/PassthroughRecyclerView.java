/*
 * A RecyclerView that reports every touch as unhandled, so touches reach the views beneath it or
 * its parent and the list itself never scrolls or takes taps.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 穿透RecyclerView
 *
 */
public class PassthroughRecyclerView extends RecyclerView {

    public PassthroughRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return false; // 直接穿透
    }

}
