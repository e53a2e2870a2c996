package com.qmdeve.liquidglass.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Stand-in for the QmDeve LiquidGlassView (not served): a FrameLayout whose outline is rounded by
 * the corner radius. The blurred, refracted copy of the bound background is an effect of API 33+
 * rendering, so the glass stays clear here; blur, refraction and dispersion are only kept.
 */
public class LiquidGlassView extends FrameLayout {
    private float cornerRadius;
    private float blurRadius;
    private float refractionHeight;
    private float refractionOffset;
    private float dispersion;
    private ViewGroup source;

    public LiquidGlassView(Context context) {
        this(context, null);
    }

    public LiquidGlassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiquidGlassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    /** The view group behind the glass, whose content the glass would show. */
    public void bind(ViewGroup source) {
        this.source = source;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateOutline();
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    public void setRefractionHeight(float height) {
        refractionHeight = height;
    }

    public void setRefractionOffset(float offset) {
        refractionOffset = offset;
    }

    public void setDispersion(float dispersion) {
        this.dispersion = dispersion;
    }
}
