package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a red 5px line across the full width at lineY. lineY is only ever set to 0, so the line
 * stays at the top.
 */
public class ScanLineView extends View {

    private Paint paint;

    // 선의 y 좌표
    private float lineY;

    public ScanLineView(Context context) {
        super(context);
        init();
    }

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED); // 선 색상 설정
        paint.setStrokeWidth(5); // 선 두께 설정
        lineY = 0; // 시작 y 위치를 0으로 설정
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(0, lineY, getWidth(), lineY, paint);
        // A new frame is requested after every draw, so this view redraws continuously while
        // shown.
        invalidate(); // 화면 갱신을 트리거
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 뷰 크기 변경 시 초기 위치 설정
        lineY = 0;
    }
}
