/*
 * Draws a horizontal range bar: a gray track spanning rangeMin to rangeMax, a colored segment for
 * normalMin to normalMax, a downward triangle at currentValue, and optional tick labels under the
 * bar. setData stores every input and invalidates, so onDraw rebuilds all geometry from those
 * fields on each pass, and onMeasure reserves height for a second label row. Each value maps
 * linearly onto the padded width as left + (v - rangeMin) / (rangeMax - rangeMin) * barWidth.
 * Labels are fitted in three stages: smaller font sizes first, then nudging them apart on one row,
 * then splitting them across two rows.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalderen.family.util.ColorUtil;

public class ScanHealthRangeBar extends View {

    /**
     * Scale bounds. The two must differ, because every pixel position divides by their difference.
     */
    private float rangeMin = 0, rangeMax = 100;
    private float normalMin = 0, normalMax = 100;
    private float currentValue = 50;
    private boolean isNormal = true;
    /**
     * Color string parsed by ColorUtil.parseColor on each draw, for both the normal segment and
     * the marker.
     */
    private String color;
    /**
     * Tick values to label. If this is null or empty, the labels are skipped. Overlap checks
     * compare each label only with its left neighbour, so the layout assumes ascending values.
     */
    private float[] scaleValues;

    private Paint barPaint;
    private Paint textPaint;
    private Paint markerPaint;

    private float barHeightDp = 6f;
    private float barRadiusDp = 3f;
    private float markerSizeDp = 8f;

    private int colorGreenStart = Color.parseColor("#B9C024");
    private int colorGreenEnd = Color.parseColor("#B9C024");
    private int colorOrange = Color.parseColor("#FC5E0B");
    private int colorRed = Color.parseColor("#F44336");
    private int colorGray = Color.parseColor("#E0E0E0");
    private int colorTextGray = Color.parseColor("#999999");
    private int greenColor = Color.parseColor("#B9C024");
    private int orangeColor = Color.parseColor("#FC5E0B");


    public ScanHealthRangeBar(Context context) { super(context); init(); }
    public ScanHealthRangeBar(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ScanHealthRangeBar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }

    private void init() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starting label size. onDraw reads it back as the first candidate when it fits the
        // labels.
        textPaint.setTextSize(sp2px(11));
        textPaint.setColor(colorTextGray);
    }

    /**
     * Replaces all drawing inputs at once and requests a redraw. scaleValues is kept by reference,
     * so later edits to that array show on the next draw.
     */
    public void setData(float rangeMin, float rangeMax, float normalMin, float normalMax,
                        float currentValue, boolean isNormal, String color, float[] scaleValues) {
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.normalMin = normalMin;
        this.normalMax = normalMax;
        this.currentValue = currentValue;
        this.isNormal = isNormal;
        this.color = color;
        this.scaleValues = scaleValues;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is marker + bar + 22dp for the label row + 20dp for the lower row that staggered
        // labels need, e.g. 8 + 6 + 22 + 20 = 56dp. Width is taken from the spec size whatever its
        // mode.
        int height = (int) (dp2px(markerSizeDp) + dp2px(barHeightDp) + dp2px(22) + dp2px(20));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bar spans the view width minus 8dp on each side. Its top sits markerSize + 2dp down
        // so the triangle drawn above it stays inside the view.
        float paddingH = dp2px(8);
        float barH = dp2px(barHeightDp);
        float barR = dp2px(barRadiusDp);
        float markerSize = dp2px(markerSizeDp);
        float left = paddingH;
        float right = getWidth() - paddingH;
        float barTop = markerSize + dp2px(2);
        float barBottom = barTop + barH;
        float barWidth = right - left;

        // 전체 배경 바
        barPaint.setColor(colorGray);
        RectF bgRect = new RectF(left, barTop, right, barBottom);
        canvas.drawRoundRect(bgRect, barR, barR, barPaint);

        // 정상범위 바
        float normalLeft = left + (normalMin - rangeMin) / (rangeMax - rangeMin) * barWidth;
        float normalRight = left + (normalMax - rangeMin) / (rangeMax - rangeMin) * barWidth;
        // Bounds at or past the scale ends snap to the bar ends, and that choice picks the corner
        // shape below. For example, with range 0..100, normalMin 20, left 24px and barWidth 300px,
        // normalLeft = 24 + 0.2 * 300 = 84.
        if (normalMin <= rangeMin) normalLeft = left;
        if (normalMax >= rangeMax) normalRight = right;

        new LinearGradient(normalLeft, barTop, normalRight, barTop,
                colorGreenStart, colorGreenEnd, Shader.TileMode.CLAMP);
        barPaint.setColor(ColorUtil.parseColor(color));

        canvas.save();
        RectF normalRect = new RectF(normalLeft, barTop, normalRight, barBottom);
        // A segment end that reaches a bar end takes the track's rounded corners so it lines up
        // with the gray background. Ends inside the bar stay square.
        if (normalLeft <= left && normalRight >= right) {
            canvas.drawRoundRect(normalRect, barR, barR, barPaint);
        } else if (normalLeft <= left) {
            Path path = new Path();
            // The radii array lists x,y pairs clockwise from the top-left, so this one rounds only
            // the two left corners.
            path.addRoundRect(normalRect, new float[]{barR, barR, 0, 0, 0, 0, barR, barR}, Path.Direction.CW);
            canvas.drawPath(path, barPaint);
        } else if (normalRight >= right) {
            Path path = new Path();
            // This array rounds only the top-right and bottom-right corners.
            path.addRoundRect(normalRect, new float[]{0, 0, barR, barR, barR, barR, 0, 0}, Path.Direction.CW);
            canvas.drawPath(path, barPaint);
        } else {
            canvas.drawRect(normalRect, barPaint);
        }
        canvas.restore();
        barPaint.setShader(null);

        // 현재값 삼각형 마커
        float clampedValue = Math.max(rangeMin, Math.min(rangeMax, currentValue));
        // The value is clamped first, so an out-of-range reading pins the marker at a bar end; for
        // example, 130 on a 0..100 scale draws at right.
        float markerX = left + (clampedValue - rangeMin) / (rangeMax - rangeMin) * barWidth;
        markerPaint.setColor(ColorUtil.parseColor(color));
        Path triangle = new Path();
        // The triangle points down: its tip touches the bar top and its base is markerSize above
        // it. This is why barTop starts below markerSize.
        triangle.moveTo(markerX, barTop);
        triangle.lineTo(markerX - markerSize / 2f, barTop - markerSize);
        triangle.lineTo(markerX + markerSize / 2f, barTop - markerSize);
        triangle.close();
        canvas.drawPath(triangle, markerPaint);

        // ── 눈금 라벨 ──
        if (scaleValues == null || scaleValues.length <= 0) return;

        int n = scaleValues.length;
        float gapPx  = dp2px(4);
        // The default label baseline is 14dp below the bar.
        float textY  = barBottom + dp2px(14);
        float defaultTextSize = textPaint.getTextSize();

        // 1) 각 눈금 X 좌표 및 라벨 문자 계산
        float[] tickX = new float[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            float val = scaleValues[i];
            float fraction = (val - rangeMin) / (rangeMax - rangeMin);
            tickX[i] = left + fraction * barWidth;
            // Whole values print without a decimal, so 20.0 becomes "20" while 20.5 stays "20.5".
            int intVal = (int) val;
            labels[i] = (val == intVal) ? String.valueOf(intVal) : String.valueOf(val);
        }

        // 2) 폰트 크기 결정 (기본/9/8sp 순서)
        //    겹침 판단: 오른쪽 라벨의 왼쪽 끝 < 왼쪽 라벨의 오른쪽 끝 + gap
        float targetTextSize = defaultTextSize;
        boolean fits = false;
        // Sizes are tried largest first. The first size at which every neighbouring pair is at
        // least 4dp apart wins.
        float[] sizeCandidates = {defaultTextSize, sp2px(9), sp2px(8)};

        for (float size : sizeCandidates) {
            textPaint.setTextSize(size);
            float[] widths = new float[n];
            for (int i = 0; i < n; i++) widths[i] = textPaint.measureText(labels[i]);

            boolean noOverlap = true;
            for (int i = 1; i < n; i++) {
                float prevRight = tickX[i - 1] + widths[i - 1] / 2f;
                float currLeft  = tickX[i]     - widths[i]     / 2f;
                // Labels are centred on their ticks here, so each pair compares half widths. With
                // ticks at 100 and 130px, widths 20 and 24 and a 4px gap, prevRight is 110 and
                // currLeft is 118, which is at least 114, so they don't overlap.
                if (currLeft < prevRight + gapPx) { noOverlap = false; break; }
            }
            if (noOverlap) { fits = true; targetTextSize = size; break; }
        }

        if (fits) {
            // 3a) 겹침 없음 - Align 방식으로 그리기
            textPaint.setTextSize(targetTextSize);
            for (int i = 0; i < n; i++) {
                float halfW = textPaint.measureText(labels[i]) / 2f;
                // 경계 클램핑 (첫/마지막 라벨이 바 밖으로 나가지 않도록)
                if (n == 1) {
                    if (tickX[i] - halfW < left) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                    } else if (tickX[i] + halfW > right) {
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    }
                } else if (i == 0) {
                    textPaint.setTextAlign(tickX[i] - halfW < left ? Paint.Align.LEFT : Paint.Align.CENTER);
                } else if (i == n - 1) {
                    textPaint.setTextAlign(tickX[i] + halfW > right ? Paint.Align.RIGHT : Paint.Align.CENTER);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(labels[i], tickX[i], textY, textPaint);
            }
        } else {
            // 3b) 겹침 - 전략 선택
            // 먼저 글자 크기 복원
            textPaint.setTextSize(defaultTextSize);
            // Every fallback below measures and draws at the default size restored just above.
            float[] widths = new float[n];
            for (int i = 0; i < n; i++) widths[i] = textPaint.measureText(labels[i]);

            // 논리 좌표를 복사해 preX 기준으로 좌→우 순서대로 밀어낸다
            float[] preX = new float[n];
            System.arraycopy(tickX, 0, preX, 0, n);
            // A single left-to-right pass pushes each label right just far enough to clear its
            // left neighbour's already-moved edge plus the gap. Labels never move left, so shifts
            // add up along a crowded run.
            for (int i = 1; i < n; i++) {
                float minLeft = (preX[i - 1] + widths[i - 1] / 2f) + gapPx;
                float currLeft = preX[i] - widths[i] / 2f;
                if (currLeft < minLeft) {
                    preX[i] = minLeft + widths[i] / 2f;
                }
            }

            // preX 기준 최대 이동 거리와 화면 이탈 여부 계산
            float maxShift = 0f;
            boolean clipped = false;
            for (int i = 0; i < n; i++) {
                // maxShift is the largest distance any label moved from its tick. clipped flags
                // any label edge outside the full view width, not just the bar.
                maxShift = Math.max(maxShift, Math.abs(preX[i] - tickX[i]));
                float nL = preX[i] - widths[i] / 2f;
                float nR = preX[i] + widths[i] / 2f;
                if (nL < 0 || nR > getWidth()) clipped = true;
            }

            // Nudged labels are kept only while all stay on screen and none drifts more than 30dp
            // from its tick.
            if (!clipped && maxShift <= dp2px(30)) {
                // 3-1) 미니멀 간격 조정: 모든 라벨을 한 줄로 표시
                // maxShift > 30dp 이거나 화면 이탈 발생 시 stagger 전략으로 전환
                for (int i = 0; i < n; i++) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(labels[i], preX[i], textY, textPaint);
                }
            } else {
                // 3-2) stagger: 겹치는 라벨을 한 줄 위로 배치 + Align 방식
                // 각 라벨의 stagger 여부 결정 후 y 배정
                boolean[] staggered = new boolean[n];
                // Rows are assigned greedily against the original ticks, and lastRight tracks the
                // right edge of the last default-row label. The first label's extent runs
                // rightward from its tick and the last label's runs leftward, matching the LEFT
                // and RIGHT alignments used when drawing.
                float lastRight = Float.NEGATIVE_INFINITY;
                for (int i = 0; i < n; i++) {
                    // 원본 위치 기준으로 겹침 판단
                    float currLeft;
                    if (i == 0) { currLeft = tickX[i]; }
                    else if (i == n - 1) { currLeft = tickX[i] - widths[i]; }
                    else { currLeft = tickX[i] - widths[i] / 2f; }

                    if (currLeft >= lastRight + gapPx) {
                        // 기본 row에 배치
                        staggered[i] = false;
                        if (i == 0) { lastRight = tickX[i] + widths[i]; }
                        else if (i == n - 1) { lastRight = tickX[i]; }
                        else { lastRight = tickX[i] + widths[i] / 2f; }
                    } else {
                        // 겹침 - 위쪽 row로 배치
                        // 위쪽 row 라벨끼리의 겹침은 검사하지 않음
                        staggered[i] = true;
                    }
                }

                float lineH = dp2px(20); // 두 줄 간격
                // The upper row takes the normal baseline below the bar, and the default row moves
                // 20dp lower.
                float staggeredY = textY;

                for (int i = 0; i < n; i++) {
                    float drawY = staggered[i] ? staggeredY : textY + lineH;
                    if (n == 1) {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    } else if (i == 0) {
                        // row 무관하게 모두 앵커에서 LEFT 시작
                        textPaint.setTextAlign(Paint.Align.LEFT);
                    } else if (i == n - 1 && !staggered[i]) {
                        // 기본 row 마지막만 RIGHT, 끝 눈금이 stagger된 경우 CENTER 유지
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    // Both rows anchor at the original tick positions, not the nudged preX, so
                    // each label stays at its own tick.
                    canvas.drawText(labels[i], tickX[i], drawY, textPaint);
                }
            }
        }
    }

    /**
     * Converts using the current display metrics on every call, so sizes follow the device
     * density.
     */
    private float dp2px(float dp) { return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); }
    private float sp2px(float sp) { return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()); }
}
