/*
 * Draws one horizontal dashed line across the view's full width at its vertical center. Color,
 * stroke width, dash length and gap come from XML attributes or from defaults when the view is
 * constructed. They are converted to pixels and baked into the Paint by initPaint. setLineColor
 * and setDashStyle update the Paint later and request a redraw.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.zalderen.family.R;

/**
 * 简简单单自定义view
 * 会画点点点的分割线
 * <pre>
 * app:dash_line_color="#ff999999"
 * app:dash_line_width="1dp"
 * app:dash_segment_width="8dp"
 * app:dash_gap_width="8dp"
 * </pre>
 */
public class DashLineView extends View {
    /**
     * Defaults in dp, converted by dip2px. At density 2.75, 1dp, 8dp and 4dp become 3, 22 and 11
     * px.
     */
    private static final float DEFAULT_LINE_WIDTH_DP = 1;
    private static final float DEFAULT_SEGMENT_DP = 8;
    private static final float DEFAULT_GAP_DP = 4;
    private static final int DEFAULT_COLOR = 0xff999999;

    private int mLineColor;
    private float mLineWidth;
    private float mSegmentWidth;
    private float mGapWidth;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initPaint();
    }

    private void initAttrs(AttributeSet attrs) {
        // With no AttributeSet, as from the one-argument constructor, the TypedArray is skipped
        // and all four defaults apply.
        if (attrs == null) {
            mLineColor = DEFAULT_COLOR;
            mLineWidth = dip2px(DEFAULT_LINE_WIDTH_DP);
            mSegmentWidth = dip2px(DEFAULT_SEGMENT_DP);
            mGapWidth = dip2px(DEFAULT_GAP_DP);
            return;
        }
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DashLineView);
        mLineColor = attributes.getColor(R.styleable.DashLineView_dash_line_color, DEFAULT_COLOR);
        // getDimension returns a float pixel size, while the fallback passed in is dip2px's
        // rounded int.
        mLineWidth = attributes.getDimension(R.styleable.DashLineView_dash_line_width, dip2px(DEFAULT_LINE_WIDTH_DP));
        mSegmentWidth = attributes.getDimension(R.styleable.DashLineView_dash_segment_width, dip2px(DEFAULT_SEGMENT_DP));
        mGapWidth = attributes.getDimension(R.styleable.DashLineView_dash_gap_width, dip2px(DEFAULT_GAP_DP));
        // The TypedArray must be recycled after use, and every value has already been copied into
        // a field.
        attributes.recycle();
    }

    private void initPaint() {
        // 设置颜色
        mPaint.setColor(mLineColor);
        // A DashPathEffect only shows on stroked paths, so STROKE style is needed for the dashes
        // to appear.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);

        float[] intervals = {mSegmentWidth, mGapWidth};
        // The intervals alternate the on and off lengths in pixels. Phase 0 starts the line with a
        // full dash at x = 0.
        PathEffect effect = new DashPathEffect(intervals, 0);
        mPaint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on each draw so size changes are picked up. The stroke is centered
        // on half the height, e.g. y = 1 for a view 2px tall.
        mPath.reset();
        float y = getHeight() / 2f;
        mPath.moveTo(0, y);
        mPath.lineTo(getWidth(), y);
        canvas.drawPath(mPath, mPaint);
    }


    /**
     * 根据手机分辨率从 DP 转成为 PX（像素点）
     */
    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 3dp
        // at density 1.5 gives 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 设置 颜色
     */
    public void setLineColor(int color) {
        mLineColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置 线段样式
     */
    public void setDashStyle(float showDp, float emptyDp) {

        // Takes dp, while the XML values are read as pixels. A new DashPathEffect replaces the old
        // one because the intervals are fixed when an effect is built.
        mSegmentWidth = dip2px(showDp);
        mGapWidth = dip2px(emptyDp);

        float[] intervals = {mSegmentWidth, mGapWidth};
        PathEffect effect = new DashPathEffect(intervals, 0);
        mPaint.setPathEffect(effect);

        invalidate();

    }


}
