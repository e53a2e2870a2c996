/*
 * Draws a horizontal bar made of colored value segments, with optional value labels above it and
 * an optional triangular cursor with text below it that marks the current value. Callers set the
 * range, segments, value and styling through setters; each setter schedules a redraw, and those
 * that change the size also request a new layout. onMeasure sizes the view from the same dp
 * settings and text metrics that onDraw uses, so the label area, bar and cursor area stack top to
 * bottom the same way in both. onDraw sorts the segments and closes gaps between them, then passes
 * the bar geometry to drawLabels and drawCursor, and drawCursor takes its color from
 * getCursorColor.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthRangeBar extends View {

    /**
     * Default scale is 0 to 90; onDraw draws nothing unless rangeMax is greater than rangeMin.
     */
    private float rangeMin = 0f;
    private float rangeMax = 90f;
    /**
     * Stored already clamped to the range that was in force when setCurrentValue was called.
     */
    private float currentValue = 0f;
    private String cursorLabel = "";
    private boolean showCursor = true;
    private boolean showLabels = true;

    /**
     * One colored span of the scale in value units, not pixels; its fields are public and mutable,
     * and onDraw may rewrite start.
     */
    public static class Segment {
        public float start;
        public float end;
        public int color;
        public Segment(float start, float end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }

    /**
     * Kept in insertion order; drawing and color lookup work on sorted copies of this list, but
     * those copies hold the same Segment objects.
     */
    private final List<Segment> segments = new ArrayList<>();

    // 默认参数（dp）
    private float barHeightDp = 8f;
    private int barWidthDp = 0; // 0 表示使用父容器可用宽度，单位：dp
    private float cornerRadiusDp = 5f;
    private float cursorSizeDp = 8f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path cursorPath = new Path();
    private final RectF barRect = new RectF();

    public HealthRangeBar(Context context) { this(context, null); }
    public HealthRangeBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public HealthRangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    private void initPaints() {
        barPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(sp(10f));
        labelPaint.setColor(0xFF333333);
        cursorLabelPaint.setTextSize(sp(11f));
        cursorLabelPaint.setFakeBoldText(true);
        cursorLabelPaint.setColor(Color.BLACK);
    }


    public void setRange(float min, float max) {
        this.rangeMin = min;
        this.rangeMax = max;
        invalidate();
    }

    public void addSegment(float start, float end, int color) {
        segments.add(new Segment(start, end, color));
        invalidate();
    }

    public void setSegments(List<Segment> segments) {
        this.segments.clear();
        if (segments != null) this.segments.addAll(segments);
        invalidate();
    }

    public void clearSegments() {
        segments.clear();
        invalidate();
    }

    /**
     * Clamps against the current range only, so setRange must be called first; for range 0–90, a
     * value of 120 is stored as 90 and -5 as 0.
     */
    public void setCurrentValue(float value) {
        this.currentValue = Math.max(rangeMin, Math.min(rangeMax, value));
        invalidate();
    }

    /**
     * Null becomes empty, which hides the text; a layout is requested because a non-empty label
     * can make the view taller.
     */
    public void setCursorLabel(String label) {
        this.cursorLabel = label == null ? "" : label;
        requestLayout();
        invalidate();
    }

    public void setShowCursor(boolean show) {
        this.showCursor = show;
        requestLayout();
        invalidate();
    }

    public void setShowLabels(boolean show) {
        this.showLabels = show;
        requestLayout();
        invalidate();
    }

    public void setBarHeight(float heightDp) {
        this.barHeightDp = heightDp;
        requestLayout();
        invalidate();
    }

    /**
     * Zero or negative lets the bar fill the width between the paddings; a positive value fixes
     * the bar width and centers the bar in the view.
     */
    public void setBarWidth(int widthDp) {
        this.barWidthDp = widthDp;
        requestLayout();
        invalidate();
    }

    /**
     * Only invalidates, since the radius changes the clip shape but not the measured size.
     */
    public void setCornerRadius(float radiusDp) {
        this.cornerRadiusDp = radiusDp;
        invalidate();
    }

    public void setCursorSize(float sizeDp) {
        this.cursorSizeDp = sizeDp;
        requestLayout();
        invalidate();
    }

    /**
     * Takes sp and converts it with the display's scaling; a relayout follows because the label
     * height feeds the measured height.
     */
    public void setLabelTextSize(float sp) {
        this.labelPaint.setTextSize(sp(sp));
        requestLayout();
        invalidate();
    }

    public void setLabelTextColor(int color) {
        this.labelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;

        // A fixed width is the bar width rounded to whole pixels plus horizontal padding;
        // otherwise the spec's size is taken whatever its mode, and resolveSize below reconciles
        // either value with the parent's spec.
        if (barWidthDp > 0) {
            width = dpToIntPx(barWidthDp) + getPaddingLeft() + getPaddingRight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        float barAreaHeight = dp(barHeightDp) + dp(2f);
        // Text height runs from ascent to descent (ascent is negative, hence the minus), plus a
        // 3dp gap; onDraw uses the same formula, so the bar starts where it was measured.
        float labelHeight = showLabels ? (-labelPaint.ascent() + labelPaint.descent() + dp(3f)) : 0f;

        // 分别判断：箭头绘制需要光标开启；文字绘制需要箭头开启且有内容
        float cursorGraphHeight = showCursor ? dp(6f) + dp(cursorSizeDp) : 0;
        // The label is vertically centered on the arrow's midpoint, so it reaches half its text
        // height past that point; with a small cursor and large text this can be taller than the
        // arrow itself.
        float cursorTextHeight = (showCursor && !cursorLabel.isEmpty()) ? (dp(6f) + dp(cursorSizeDp) / 2f + (-cursorLabelPaint.ascent() + cursorLabelPaint.descent()) / 2f) : 0f;

        // 留出的额外空间取图形和文字中较高的一个
        float cursorHeight = Math.max(cursorGraphHeight, cursorTextHeight);

        // Example at density 1, labels off, 8dp bar, 8dp cursor, empty label: 8 + 2 + max(6 + 8, 0) =
        // 24px before padding. ceil keeps a fractional pixel from being cut off.
        int height = (int) Math.ceil(labelHeight + barAreaHeight + cursorHeight + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (segments.isEmpty()) return;

        float rangeSize = rangeMax - rangeMin;
        if (rangeSize <= 0) return;

        // Sorted by start so labels and gap filling run left to right; the list is new, but its
        // Segment objects are shared with segments.
        List<Segment> sorted = new ArrayList<>(segments);
        Collections.sort(sorted, Comparator.comparingDouble(s -> s.start));

        // Closes gaps by pulling each later segment's start back to the previous end; for [0,30]
        // then [40,60], the second becomes [30,60]. Because the objects are shared, the change
        // stays in segments after this draw. Overlaps are left alone, and later segments paint
        // over earlier ones.
        for (int i = 1; i < sorted.size(); i++) {
            Segment prev = sorted.get(i - 1);
            Segment curr = sorted.get(i);
            if (curr.start > prev.end) {
                curr.start = prev.end;
            }
        }

        float left = getPaddingLeft();
        float right = getPaddingRight();
        float top = getPaddingTop();
        float barWidth;
        // With a fixed width the bar is centered in the whole view, ignoring the paddings;
        // otherwise it spans from the left padding to the right padding.
        if (barWidthDp > 0) {
            barWidth = dp(barWidthDp);
            left = (getWidth() - barWidth) / 2f;
        } else {
            barWidth = getWidth() - left - right;
        }
        float barHeight = dp(barHeightDp);
        float radius = dp(cornerRadiusDp);

        float labelAreaHeight = 0f;

        if (showLabels) {
            labelAreaHeight = -labelPaint.ascent() + labelPaint.descent() + dp(3f);
            drawLabels(canvas, left, barWidth, top, rangeSize, sorted);
        }

        float barTop = top + labelAreaHeight;

        // The rounded-rect clip rounds the bar's ends while each segment is drawn as a plain
        // rectangle; save and restore confine the clip to the segments, so the cursor below is not
        // cut off.
        barRect.set(left, barTop, left + barWidth, barTop + barHeight);
        clipPath.reset();
        clipPath.addRoundRect(barRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);

        for (Segment seg : sorted) {
            // Values map linearly onto the bar width and are clamped to [0,1]; with range 0–90 and
            // a 300px bar, the value 30 lands at left + 100.
            float startRatio = (seg.start - rangeMin) / rangeSize;
            float endRatio = (seg.end - rangeMin) / rangeSize;
            startRatio = Math.max(0f, Math.min(1f, startRatio));
            endRatio = Math.max(0f, Math.min(1f, endRatio));

            barPaint.setColor(seg.color);
            canvas.drawRect(left + startRatio * barWidth, barTop,
                    left + endRatio * barWidth, barTop + barHeight, barPaint);
        }

        canvas.restore();

        // 根据 showCursor 绘制光标
        if (showCursor) {
            drawCursor(canvas, left, barWidth, barTop + barHeight, rangeSize);
        }
    }

    /**
     * Draws one label per segment start plus one for the last segment's end, all on one baseline
     * whose text top sits at the top padding.
     */
    private void drawLabels(Canvas canvas, float left, float barWidth, float top, float rangeSize, List<Segment> sorted) {
        float labelY = top - labelPaint.ascent();

        for (int i = 0; i < sorted.size(); i++) {
            Segment seg = sorted.get(i);
            float x = left + Math.max(0f, Math.min(1f, (seg.start - rangeMin) / rangeSize)) * barWidth;
            String text = formatLabel(seg.start);
            // The first label is left-aligned so it does not hang past the bar's left edge; the
            // rest are centered on their boundary, and the final end label is right-aligned for
            // the same reason at the right edge.
            if (i == 0) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                labelPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(text, x, labelY, labelPaint);
        }

        if (!sorted.isEmpty()) {
            Segment last = sorted.get(sorted.size() - 1);
            float x = left + Math.max(0f, Math.min(1f, (last.end - rangeMin) / rangeSize)) * barWidth;
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formatLabel(last.end), x, top - labelPaint.ascent(), labelPaint);
        }
    }

    /**
     * Draws an upward-pointing triangle whose tip sits 6dp below the bar at the x of currentValue,
     * then the optional label beside it.
     */
    private void drawCursor(Canvas canvas, float left, float barWidth, float bottom, float rangeSize) {
        float ratio = (currentValue - rangeMin) / rangeSize;
        ratio = Math.max(0f, Math.min(1f, ratio));
        float cx = left + ratio * barWidth;

        int cursorColor = getCursorColor();
        cursorPaint.setColor(cursorColor);

        float arrowHeight = dp(cursorSizeDp);
        // The base half-width is 0.6 of the size, so an 8dp cursor is 8dp tall and 9.6dp wide.
        float arrowWidth = dp(cursorSizeDp * 0.6f);
        float startY = bottom + dp(6f);

        cursorPath.reset();
        cursorPath.moveTo(cx, startY);
        cursorPath.lineTo(cx - arrowWidth, startY + arrowHeight);
        cursorPath.lineTo(cx + arrowWidth, startY + arrowHeight);
        cursorPath.close();

        canvas.drawPath(cursorPath, cursorPaint);

        // 光标文字非空时绘制
        if (!cursorLabel.isEmpty()) {
            float textWidth = cursorLabelPaint.measureText(cursorLabel);
            // Baseline that centers the text's ascent-to-descent box on the arrow's vertical
            // midpoint.
            float textY = startY + arrowHeight / 2f - cursorLabelPaint.ascent() / 2f - cursorLabelPaint.descent() / 2f;
            float spaceRight = getWidth() - cx - dp(4f);
            // The right side is chosen when the text plus a 4dp gap fits between the cursor x and
            // the view's right edge less 4dp; this test ignores padding and the arrow's
            // half-width, which the bounds checks below include.
            boolean drawRight = spaceRight >= textWidth + dp(4f);

            float textX;
            if (drawRight) {
                textX = cx + arrowWidth + dp(4f);
                cursorLabelPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                textX = cx - arrowWidth - dp(4f);
                cursorLabelPaint.setTextAlign(Paint.Align.RIGHT);
            }

            // Clamp to view bounds handling padding
            float viewLeft = getPaddingLeft();
            float viewRight = getWidth() - getPaddingRight();
            // If the chosen side overflows the padded bounds, the other side is tried, and if that
            // also overflows the label is centered in the padded area; in a 200px view with 10px
            // padding, text 190px wide ends up centered at x 100.
            if (drawRight) {
                if (textX + textWidth > viewRight) {
                    textX = cx - arrowWidth - dp(4f);
                    if (textX - textWidth >= viewLeft) {
                        cursorLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    } else {
                        cursorLabelPaint.setTextAlign(Paint.Align.CENTER);
                        textX = (viewLeft + viewRight) / 2f;
                    }
                }
            } else {
                if (textX - textWidth < viewLeft) {
                    textX = cx + arrowWidth + dp(4f);
                    if (textX + textWidth <= viewRight) {
                        cursorLabelPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        cursorLabelPaint.setTextAlign(Paint.Align.CENTER);
                        textX = (viewLeft + viewRight) / 2f;
                    }
                }
            }

            canvas.drawText(cursorLabel, textX, textY, cursorLabelPaint);
        }
    }

    /**
     * Picks the segment that contains currentValue, scanning in order of start, so the first match
     * wins where segments overlap.
     */
    private int getCursorColor() {
        List<Segment> sorted = new ArrayList<>(segments);
        Collections.sort(sorted, Comparator.comparingDouble(s -> s.start)); // 按起点排序
        for (Segment seg : sorted) {
            // 当前值达到范围最大值时，按闭区间 [start, end] 匹配
            if (currentValue >= rangeMax && currentValue >= seg.start && currentValue <= seg.end) {
                return seg.color;
            }
            // 正常情况下：采用 [start, end) 左闭右开区间，避免在两色交界处产生双区间重叠
            if (currentValue >= seg.start && currentValue < seg.end) {
                return seg.color;
            }
        }
        // 兜底处理：如果不在任何定义的区间内
        if (!sorted.isEmpty()) {
            if (currentValue < sorted.get(0).start) {
                return sorted.get(0).color; // 如果小于首段起点，返回首段颜色
            } else {
                return sorted.get(sorted.size() - 1).color; // 否则返回末段颜色
            }
        }
        return 0xFF999999; // 未设置区间时的默认灰色
    }

    private String formatLabel(float value) {
        // Whole numbers print without decimals and others with one, so 24f gives "24" and 18.5f
        // gives "18.5"; String.format uses the default locale's decimal separator.
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format("%.1f", value);
    }

    // 将 dp 值转换为像素（float 精度）
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // 将 dp 转换为整数 px（用于 measure）
    private int dpToIntPx(float value) {
        // Rounds to the nearest pixel: 150dp at density 2.625 gives 393.75 + 0.5, truncated to
        // 394.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // sp 转 px
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
