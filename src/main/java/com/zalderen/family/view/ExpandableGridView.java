/*
 * A GridView measured with a very large height limit, so it reports the full height of all its
 * rows rather than a scrollable window onto them.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 关键：用超大高度测量，避免提前裁剪
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 stays within the 30-bit size field of a MeasureSpec, whose top
        // two bits hold the mode; AT_MOST lets GridView size itself to its content up to that
        // limit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
