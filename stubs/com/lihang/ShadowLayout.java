package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the lihang ShadowLayout view (not served): a FrameLayout that draws, behind its
 * children, one plain rounded shape in the shadow colour, shifted by the offsets and grown by the
 * shadow limit, unless the shadow is hidden. The shadow isn't blurred.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private boolean shadowHidden;
    private int shadowLimit;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private int cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setColor(0x22000000);
        setWillNotDraw(false);
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    public void setShadowLimit(int limit) {
        shadowLimit = limit;
        invalidate();
    }

    public void setShadowOffsetX(int offsetX) {
        shadowOffsetX = offsetX;
        invalidate();
    }

    public void setShadowOffsetY(int offsetY) {
        shadowOffsetY = offsetY;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowHidden || shadowLimit <= 0) {
            return;
        }
        shadowRect.set(getPaddingLeft() - shadowLimit + shadowOffsetX, getPaddingTop() - shadowLimit + shadowOffsetY,
                getWidth() - getPaddingRight() + shadowLimit + shadowOffsetX,
                getHeight() - getPaddingBottom() + shadowLimit + shadowOffsetY);
        canvas.drawRoundRect(shadowRect, cornerRadius + shadowLimit, cornerRadius + shadowLimit, shadowPaint);
    }
}
