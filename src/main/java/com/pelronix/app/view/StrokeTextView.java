/*
 * Draws outlined text by keeping a private second TextView, built from the same attributes, whose
 * paint strokes the glyph edges. That outline view is drawn beneath this view's normal fill text.
 * Its text is resynced from this view during measure and draw. Layout params, measure specs and
 * layout bounds are forwarded to it so both texts sit in the same place.
 */
package com.pelronix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelronix.app.R;

/**
 * Text view with an outline: a second, stroke-painted TextView with the same text
 * is drawn underneath the regular text.
 */
public class StrokeTextView extends AppCompatTextView {
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Parsing the same attrs and style gives the outline the same text size and typeface as
        // this view; init then changes only its paint and color.
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Without the attributes, the stroke is white and 2 px wide, since getDimension returns
        // the raw default unscaled.
        TypedArray typedArray  = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        int strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stroke_color, Color.WHITE);
        float strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_stroke_width, 2f);
        typedArray.recycle();

        TextPaint tp= outlineTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(strokeColor);
        // Gravity is copied only here, so later setGravity calls on this view do not reach the
        // outline.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        CharSequence current = outlineTextView.getText();
        if (current == null || !current.equals(getText())) {
            outlineTextView.setText(getText());
        }
        // Drawing the outline first lets super.onDraw paint the fill on top, so only the stroke's
        // outer edge stays visible.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence current = outlineTextView.getText();
        if (current == null || !current.equals(getText())) {
            outlineTextView.setText(getText());
            // A text change found here requests a redraw so the new outline appears.
            this.postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);

    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

}
