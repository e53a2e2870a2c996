package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 地图成员信息窗（map_info_window_layout）的根布局。
 */
public class MapInfoWindowLayout extends FrameLayout {

    public MapInfoWindowLayout(Context context) {
        super(context);
    }

    public MapInfoWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
