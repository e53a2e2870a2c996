/*
 * Draws text with an outline. For each laid-out line, it first draws the glyphs with a stroking
 * copy of the text paint, then lets AppCompatTextView draw the normal fill on top. Outline color
 * and width come from the StrokeTextView styleable attributes, with white and 10 px as defaults.
 * The stroke paint is refreshed from the view's paint on every draw, so it follows later changes
 * of text size or typeface.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalderen.family.R;

public class StrokeTextView extends AppCompatTextView {
    private Paint mStrokePaint;
    private int mStrokeColor = Color.WHITE;
    private float mStrokeWidth = 10f;

    /**
     * The only constructor, so the view needs an AttributeSet, as when inflated from XML.
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        mStrokeColor = ta.getColor(R.styleable.StrokeTextView_strokeColor, Color.WHITE);
        // getDimension returns pixels, so a value given in dp is scaled by density, while the
        // default 10 is already in pixels.
        mStrokeWidth = ta.getDimension(R.styleable.StrokeTextView_strokeWidth, 10f);
        ta.recycle();

        // 初始化描边笔
        mStrokePaint = new Paint();
        mStrokePaint.set(getPaint()); // 复制字体样式
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setSubpixelText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 更新画笔
        mStrokePaint.set(getPaint());
        // The set call above overwrites style, width and color with the fill paint's values, so
        // they are reapplied on every draw.
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(mStrokeColor);

        // toString drops spans, so the outline follows the plain characters only.
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            super.onDraw(canvas);
            return;
        }

        // getLayout is null before the first layout pass, and then only the normal text is drawn.
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }

        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            int lineBaseline = layout.getLineBaseline(i);

            // Layout coordinates are relative to the text area, so the total padding (padding plus
            // compound drawables) is added to place the outline exactly under the fill.
            float x = layout.getLineLeft(i) + getTotalPaddingLeft();
            float y = lineBaseline + getTotalPaddingTop();

            // 绘制描边
            canvas.drawText(text, lineStart, lineEnd, x, y, mStrokePaint);
        }


        // Drawn last, the fill covers the inner half of the stroke, which is centered on the glyph
        // edges, so the visible outline is about half of mStrokeWidth wide.
        super.onDraw(canvas);
    }

}
