package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalderen.family.R;

/**
 * 圆圈印章样式的日期：圆内两条平行线夹着日期文字，整体倾斜显示。
 */
public class RotatedTextParallelLineView extends View {

    private static final float ANGLE = -30f;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacing;
    private String dateText;

    public RotatedTextParallelLineView(Context context) {
        this(context, null);
    }

    public RotatedTextParallelLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotatedTextParallelLineView);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(ta.getColor(R.styleable.RotatedTextParallelLineView_circleColor, Color.parseColor("#D6DC67")));
        circlePaint.setStrokeWidth(ta.getDimension(R.styleable.RotatedTextParallelLineView_circleWidth, dp(1.5f)));
        linePaint.setColor(ta.getColor(R.styleable.RotatedTextParallelLineView_lineColor, Color.parseColor("#D6DC67")));
        linePaint.setStrokeWidth(ta.getDimension(R.styleable.RotatedTextParallelLineView_lineWidth, dp(1f)));
        lineSpacing = ta.getDimension(R.styleable.RotatedTextParallelLineView_lineSpacing, dp(20f));
        textPaint.setColor(ta.getColor(R.styleable.RotatedTextParallelLineView_textColor, Color.parseColor("#B2BC12")));
        textPaint.setTextSize(ta.getDimension(R.styleable.RotatedTextParallelLineView_textSize, dp(10f)));
        textPaint.setTextAlign(Paint.Align.CENTER);
        dateText = ta.getString(R.styleable.RotatedTextParallelLineView_dateText);
        ta.recycle();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.save();
        canvas.rotate(ANGLE, cx, cy);
        // 两条线都是圆内的弦，间距为 lineSpacing
        float offset = Math.min(lineSpacing / 2, radius);
        float halfChord = (float) Math.sqrt(radius * radius - offset * offset);
        canvas.drawLine(cx - halfChord, cy - offset, cx + halfChord, cy - offset, linePaint);
        canvas.drawLine(cx - halfChord, cy + offset, cx + halfChord, cy + offset, linePaint);
        if (dateText != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(dateText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
        canvas.restore();
    }
}
