/*
 * Custom FrameLayout that inflates R.layout.agent_layout into itself from whichever constructor is
 * used, so it works both from code and from XML. show and hide only switch its visibility.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;

public class AgentView extends FrameLayout {

    private View rootView;

    public AgentView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AgentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AgentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public AgentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }


    private void initView(Context context) {
        // With attachToRoot true, inflate adds the layout as children and returns this view
        // itself, not the layout's top view.
        rootView = LayoutInflater.from(context).inflate(R.layout.agent_layout, this, true);
    }

    /**
     * 显示视图
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        // GONE also frees the space the view took in its parent's layout, unlike INVISIBLE.
        setVisibility(GONE);
    }
}
