/*
 * Custom Android view that draws a night's sleep as a stepped chart: each segment becomes a block
 * on one of four horizontal lanes, placed by time between the first segment's start and the last
 * segment's end, with thin lines joining consecutive blocks. A single vertical gradient paints
 * both blocks and links, so a block's colour follows its lane height. Touch selects the segment
 * whose midpoint is nearest the finger, and onDraw then adds an indicator line, a pointer triangle
 * and a bubble with stage, duration and clock range. Both onTouchEvent and onDraw take their
 * geometry from chartBounds, so touch positions line up with drawn positions. The constructor must
 * set dimensions, then read XML attributes, then set up paints.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.zalderen.family.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SleepStageChartView extends View {

    /**
     * Immutable record of one stage interval in epoch milliseconds. The chart expects the list in
     * time order: overallStart and overallEnd read the first and last elements, and drawBlocks
     * joins neighbours by list position.
     */
    public static class SleepSegment {
        /**
         * These type values are mapped to lanes by laneOf: DEEP is the bottom lane 0 and AWAKE the
         * top lane 3.
         */
        public static final int TYPE_DEEP  = 0;
        public static final int TYPE_LIGHT = 1;
        public static final int TYPE_REM   = 2;
        public static final int TYPE_AWAKE = 3;

        public final int type;
        public final long startTime;
        public final long endTime;

        public SleepSegment(int type, long startTime, long endTime) {
            this.type = type;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    // ===== 数据 =====
    private final List<SleepSegment> mSegments = new ArrayList<>();
    /**
     * Only used as a fallback by overallStart and overallEnd when the list is empty, and onDraw
     * returns early on an empty list, so while segments exist these two do not affect the drawing.
     */
    private long mBedtime = 0;
    private long mWakeTime = 0;
    /**
     * Index into mSegments of the highlighted segment, or -1 for none; onDraw range-checks it
     * before drawing the indicator.
     */
    private int mSelectedIndex = -1;

    // ===== 坐标轴配置参数 =====
    private boolean mShowYAxis = true;   // 是否显示左侧 Y 轴
    /**
     * Set only from the showEndYAxis XML attribute; no public setter changes it.
     */
    private boolean mShowEndYAxis = false;   // 是否显示右侧 Y 轴
    private boolean mShowXAxis = true;   // 是否显示底部 X 轴轴线
    private boolean mLegendAtTop = false; // 图例是否在顶部

    // ===== 颜色 =====
    private static final int COLOR_DEEP    = 0xFF888E11;
    private static final int COLOR_LIGHT   = 0xFFC6CD57;
    private static final int COLOR_REM     = 0xFFEEF3A7;
    private static final int COLOR_AWAKE   = 0xFFFDC122;
    private static final int COLOR_CONN_LINE = 0xFFBBBBBB;
    private static final int COLOR_INDICATOR = 0xFFAAAAAA;
    private int bubbleBgColor = 0xFFE7E7E7;
    private static final int COLOR_TIME_LABEL = 0xFF999999;
    private static final int COLOR_LEGEND_TEXT = 0xFF666666;

    // ===== 画笔 =====
    private final Paint blockPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legDotPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint     = new Paint(Paint.ANTI_ALIAS_FLAG); // 坐标轴线画笔

    // ===== 尺寸（运行时初始化，dp() 依赖 getResources()；调整间距仅改此处数值） =====
    private float padL;
    private float padR;
    private float padT;
    private float timeLabelH;
    private float legendH;
    private float laneGap;
    private float blockCornerR;
    private float connLineW;
    private float bubbleCorner;
    private float bPadH;
    private float bPadV;

    // ===== 渐变 =====
    private LinearGradient vGrad;
    /**
     * Top and bottom y of the gradient last built, so onDraw rebuilds it only when the lane area
     * moves, for example after a size change or a legend toggle.
     */
    private float gT, gB;

    // ===== Path =====
    private final Path blockPath = new Path();
    private final Path bubPath   = new Path();

    /**
     * Scratch rectangle shared by drawBlocks and drawIndicator, so no rectangle is allocated per
     * block or per frame.
     */
    private final RectF tempRect = new RectF();

    public SleepStageChartView(Context context) {
        this(context, null);
    }

    public SleepStageChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepStageChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Distance the finger must travel before onTouchEvent decides between a horizontal scrub
        // and a vertical scroll.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // initDimens has to run before initAttrs, because the TypedArray lookups fall back to the
        // current padL and padR; in reverse order initDimens would overwrite the margins read from
        // XML.
        initDimens();
        initAttrs(context, attrs);
        initPaints();
    }

    private final int touchSlop;

    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attributes, the defaults from initDimens and the field initialisers stay in
        // place.
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SleepStageChartView);
        // getDimension returns pixels, so the XML margins may use any dimension unit; an absent
        // attribute keeps the dp default.
        padL = ta.getDimension(R.styleable.SleepStageChartView_chartMarginLeft, padL);
        padR = ta.getDimension(R.styleable.SleepStageChartView_chartMarginRight, padR);
        mShowYAxis = ta.getBoolean(R.styleable.SleepStageChartView_showYAxis, mShowYAxis);
        mShowEndYAxis = ta.getBoolean(R.styleable.SleepStageChartView_showEndYAxis, mShowEndYAxis);
        mShowXAxis = ta.getBoolean(R.styleable.SleepStageChartView_showXAxis, mShowXAxis);
        mLegendAtTop = ta.getBoolean(R.styleable.SleepStageChartView_legendAtTop, mLegendAtTop);
        ta.recycle();
    }

    private void initDimens() {
        // ===== 统一间距配置（单位 dp，转 px）=====
        padL = dp(24);          // 图表左侧间距
        padR = dp(24);          // 图表右侧间距
        padT = dp(8);           // 图表顶部间距
        timeLabelH  = dp(30);   // 图表下方时间标签高度
        legendH     = dp(28);   // 图例高度
        // With a zero gap the lanes touch each other; the lane-height formula in onDraw still
        // subtracts three gaps.
        laneGap    = dp(0);     // 轨道间空隙
        blockCornerR = dp(6);   // 矩形块圆角半径
        connLineW = dp(1);      // 矩形块连接线宽度
        bubbleCorner = dp(6);           // 气泡圆角半径
        bPadH        = dp(10);          // 气泡水平内边距
        bPadV        = dp(6);           // 气泡垂直内边距
    }

    private void initPaints() {
        // Block and link paints get no colour here; onDraw attaches the vertical gradient to them
        // just for drawBlocks.
        blockPaint.setStyle(Paint.Style.FILL);

        connPaint.setStyle(Paint.Style.FILL);

        indPaint.setStyle(Paint.Style.STROKE);
        indPaint.setStrokeWidth(dp(1));
        indPaint.setColor(COLOR_INDICATOR);

        bubPaint.setStyle(Paint.Style.FILL);
        bubPaint.setColor(bubbleBgColor);

        bubTextPaint.setTextSize(sp(14));
        bubTextPaint.setColor(0xFF333333);
        bubTextPaint.setTextAlign(Paint.Align.CENTER);

        timePaint.setTextSize(sp(12));
        timePaint.setColor(0xFF333333);
        timePaint.setFakeBoldText(true);

        legDotPaint.setStyle(Paint.Style.FILL);
        legTextPaint.setTextSize(sp(11));
        legTextPaint.setColor(COLOR_LEGEND_TEXT);

        // ===== 坐标轴线画笔 =====
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dp(1));
        axisPaint.setColor(0xFFCCCCCC);  // 浅灰色轴线
        // Dashes and spaces of 3dp each.
        axisPaint.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(3)}, 0)); // 虚线效果
    }

    /* ===================== 公开 API ===================== */

    public void setData(List<SleepSegment> segments) {
        // The caller's list is copied into mSegments, so later changes to that list do not reach
        // the chart until setData is called again.
        mSegments.clear();
        if (segments != null) {
            mSegments.addAll(segments);
        }
        // The last segment starts selected, so the bubble shows the final stage on the first draw;
        // an empty list leaves nothing selected.
        mSelectedIndex = mSegments.isEmpty() ? -1 : mSegments.size() - 1;
        invalidate();
    }

    public void setBedtime(long bedtime) {
        mBedtime = bedtime;
        invalidate();
    }

    /**
     * Recolours the time labels, the bubble text and the indicator line; the pointer triangle
     * stays COLOR_INDICATOR and the axes keep their grey.
     */
    public void setPrimaryColor(int color) {
        timePaint.setColor(color);
        bubTextPaint.setColor(color);
        indPaint.setColor(color);
        invalidate();
    }

    public void setBubBgColor(int color) {
        bubPaint.setColor(color);
        bubbleBgColor = color;
        invalidate();
    }

    public void setWakeTime(long wakeTime) {
        mWakeTime = wakeTime;
        invalidate();
    }

    public void setSleepTimeRange(long bedtime, long wakeTime) {
        mBedtime = bedtime;
        mWakeTime = wakeTime;
        invalidate();
    }

    /**
     * Arguments are in dp and are converted here, while the getters return pixels. Only invalidate
     * is called; chartBounds reads the margins on every call, so the next draw and touch use them.
     */
    public void setChartMargin(float leftDp, float rightDp) {
        padL = dp(leftDp);
        padR = dp(rightDp);
        invalidate();
    }

    public float getChartMarginLeft() { return padL; }
    public float getChartMarginRight() { return padR; }

    /** 设置是否显示左侧Y轴 */
    public void setShowYAxis(boolean show) {
        // The redraw is requested only when the flag actually changes.
        if (mShowYAxis != show) {
            mShowYAxis = show;
            invalidate();
        }
    }

    /** 设置是否显示底部X轴 */
    public void setShowXAxis(boolean show) {
        if (mShowXAxis != show) {
            mShowXAxis = show;
            invalidate();
        }
    }

    public boolean isShowYAxis() { return mShowYAxis; }
    public boolean isShowXAxis() { return mShowXAxis; }

    public void setLegendAtTop(boolean atTop) {
        if (mLegendAtTop != atTop) {
            mLegendAtTop = atTop;
            invalidate();
        }
    }

    public boolean isLegendAtTop() { return mLegendAtTop; }

    /* ===================== 尺寸 ===================== */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever size the parent offers, whatever the mode. Height is exact under
        // EXACTLY and otherwise 240dp, capped by AT_MOST; for example, an AT_MOST limit of 200dp
        // gives 200dp.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int desired = (int) dp(240);
        int h;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:  h = MeasureSpec.getSize(heightMeasureSpec); break;
            case MeasureSpec.AT_MOST:  h = Math.min(desired, MeasureSpec.getSize(heightMeasureSpec)); break;
            default:                   h = desired; break;
        }
        setMeasuredDimension(w, h);
    }

    /* ===================== 触摸 ===================== */

    private float startTouchX;
    private float startTouchY;
    private boolean isTouching;
    private boolean isScrollDetermined;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Bounds are recomputed on each event from the current size and flags; only the horizontal
        // extent is used here.
        float[] bd = chartBounds();
        float cL = bd[0], cR = bd[2], cW = cR - cL;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the lane area's horizontal range goes to super. Returning true
                // inside it claims the gesture so that MOVE and UP arrive, and the segment under
                // the finger is selected at once.
                if (ev.getX() >= cL && ev.getX() <= cR) {
                    isTouching = true;
                    startTouchX = ev.getX();
                    startTouchY = ev.getY();
                    isScrollDetermined = false;
                    selectByX(ev.getX(), cL, cW);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isTouching) break;

                float dx = Math.abs(ev.getX() - startTouchX);
                float dy = Math.abs(ev.getY() - startTouchY);

                // The gesture type is decided once, on the first move beyond slop. For example,
                // with a slop of 8 px, dx 12 and dy 5 make a horizontal scrub, and the parent is
                // told not to intercept so a scrolling container cannot take the drag.
                if (!isScrollDetermined && (dx > touchSlop || dy > touchSlop)) {
                    isScrollDetermined = true;
                    if (dx > dy) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        // A mostly vertical drag abandons the gesture and lets the parent
                        // intercept again. Returning false, and clearing isTouching, means later
                        // moves are ignored here.
                        isTouching = false;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        invalidate();
                        return false;
                    }
                }

                if (isScrollDetermined) {
                    // The x position is clamped to the lane area, so dragging past either edge
                    // maps to the chart's first or last instant instead of times outside the
                    // range.
                    selectByX(clamp(ev.getX(), cL, cR), cL, cW);
                }
                // Moves still within slop return true without changing the selection.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the parent's intercept lock; gestures handled here do not reach super.
                if (isTouching) {
                    isTouching = false;
                    isScrollDetermined = false;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /* ===================== 绘制 ===================== */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero size or no segments nothing is drawn, not even axes, labels or legend.
        if (getWidth() == 0 || getHeight() == 0) return;
        if (mSegments.isEmpty()) return;

        float[] bd = chartBounds();

        float cL = bd[0];
        float cT = bd[1];
        float cR = bd[2];
        float cB = bd[3];
        float cW = cR - cL;
        float cH = cB - cT;
        if (cW <= 0 || cH <= 0) return;

        // ===== 绘制坐标轴 =====
        // Y轴（左侧）
        if (mShowYAxis) {
            // The vertical axes reach 20dp above the lane area into the space that chartBounds
            // reserves for the bubble.
            canvas.drawLine(cL, cT - dp(20), cL, cB, axisPaint);
        }

        // X轴（底部）
        if (mShowXAxis) {
            canvas.drawLine(cL, cB, cR, cB, axisPaint);
        }

        // Y轴（右侧）
        if (mShowEndYAxis) {
            canvas.drawLine(cR, cT - dp(20), cR, cB, axisPaint);
        }

        // The bottom 35dp of the chart bounds stays free below the lanes: the x axis is drawn at
        // cB while the lanes end at laneB.
        float scaleH = dp(35);       // 底部刻度区域高度
        float laneB = cB - scaleH;   // 轨道区域底部
        cH = laneB - cT;             // 轨道区域高度

        // Four equal lanes separated by three gaps; for example, 100 px of lane area with no gap
        // gives lanes 25 px high.
        float lH = (cH - laneGap * 3) / 4f;

        // 构建纵向渐变，轨道区域位置变化时重建
        if (vGrad == null || cT != gT || laneB != gB) {
            vGrad = new LinearGradient(0, cT, 0, laneB,
                    new int[]{COLOR_AWAKE, COLOR_REM,
                            COLOR_LIGHT, COLOR_DEEP},
                    null,
                    Shader.TileMode.CLAMP);
            gT = cT;
            gB = laneB;
        }

        blockPaint.setShader(vGrad);
        connPaint.setShader(vGrad);
        drawBlocks(canvas, cL, cT, cW, lH);
        blockPaint.setShader(null);
        connPaint.setShader(null);

        if (mSelectedIndex >= 0 && mSelectedIndex < mSegments.size()) {
            drawIndicator(canvas, cL, cW);
        }

        // The time labels span the full view width from 0 to getWidth, not the chart margins.
        drawTimeLabels(canvas, 0, getWidth(), cB);

        // 图例位置逻辑
        if (mLegendAtTop) {
            // 图例在顶部：图表下移，图例在上方
            drawLegend(canvas, getWidth(), padT);
        } else {
            // 图例在底部（默认）：图例在时间标签下方
            drawLegend(canvas, getWidth(), cB + timeLabelH);
        }
    }

    /* ===================== 坐标 ===================== */

    private float[] chartBounds() {
        // Reserves 56dp above the lane area for the bubble and pointer, plus legendH on whichever
        // side holds the legend; timeLabelH is always reserved at the bottom. For example, a view
        // 240dp high with the legend at the bottom gives t = 64dp and b = 182dp.
        float bedtimeLabelOffset = dp(56);
        float l = padL;
        float t = padT + bedtimeLabelOffset;
        if (mLegendAtTop) {
            t += legendH;  // 图例在顶部时，图表向下偏移
        }
        float r = getWidth() - padR;
        float b = getHeight() - timeLabelH;
        if (!mLegendAtTop) {
            b -= legendH;  // 图例在底部时，图表向上偏移
        }
        return new float[]{ l, t, r, b };
    }

    private long overallStart() {        // 入睡
        // Relies on list order: the start of the first segment and the end of the last give the
        // span of the time axis.
        return !mSegments.isEmpty() ? mSegments.get(0).startTime : mBedtime;
    }
    private long overallEnd() {          // 醒来
        return !mSegments.isEmpty() ? mSegments.get(mSegments.size() - 1).endTime : mWakeTime;
    }

    private float timeToX(long t, float cL, float cW) {
        long s = overallStart(), e = overallEnd(), d = e - s;
        // A zero or negative span maps every time to the left edge and avoids dividing by zero.
        if (d <= 0) return cL;
        // Linear mapping; for example, with s = 0, e = 8 h, t = 2 h, cL = 24 and cW = 400, the
        // result is 24 + 100 = 124.
        return cL + (float)(t - s) / d * cW;
    }

    private long xToTime(float x, float cL, float cW) {
        long s = overallStart(), e = overallEnd();
        // Inverse of timeToX, truncated to whole milliseconds.
        return s + (long)((x - cL) / cW * (e - s));
    }

    private float laneTop(int lane, float cT, float lH) {
        // Lane 3 is drawn at the top and lane 0 at the bottom; for example, with lH = 25 and no
        // gap, lane 0 starts at cT + 75.
        return cT + (3 - lane) * (lH + laneGap);
    }

    private float laneBot(int lane, float cT, float lH) {
        return laneTop(lane, cT, lH) + lH;
    }

    private void selectByX(float x, float cL, float cW) {
        if (mSegments.isEmpty()) return;
        // Chooses the segment whose midpoint is nearest the time under x. The strict comparison
        // keeps the earlier index on ties, and a redraw is requested only when the selection
        // changes.
        long tt = xToTime(x, cL, cW);
        int best = 0;
        long bd = Long.MAX_VALUE;
        for (int i = 0; i < mSegments.size(); i++) {
            SleepSegment s = mSegments.get(i);
            // The midpoint is taken as start plus half the span, the same point drawIndicator uses
            // for the indicator line.
            long d = Math.abs((s.startTime + (s.endTime - s.startTime) / 2) - tt);
            if (d < bd) { bd = d; best = i; }
        }
        if (best != mSelectedIndex) {
            mSelectedIndex = best;
            invalidate();
        }
    }

    /* ===================== 工具 ===================== */

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /* ===================== 绘制阶段块 ===================== */

    /**
     * 矩形块 + 连接线同时绘制
     *
     * 矩形块：与相邻块同 Lane 的一侧为直角，首尾块对应一侧为圆角，
     *   换 Lane 时远离连接线的那个角为圆角
     * 连接线：相邻两块之间用直线连接
     */
    private void drawBlocks(Canvas canvas, float cL, float cT, float cW, float lH) {
        float r = blockCornerR;
        // Holds the previous block's corners in lt, rt, rb, lb order, so that the link can run
        // from its right edge to the current block's left edge.
        PointF[] prevPts = null;

        for (int i = 0; i < mSegments.size(); i++) {
            SleepSegment seg = mSegments.get(i);
            int ln = laneOf(seg.type);
            float left  = timeToX(seg.startTime, cL, cW);
            float right = timeToX(seg.endTime, cL, cW);
            float top   = laneTop(ln, cT, lH);
            float bot   = laneBot(ln, cT, lH);

            // 四角坐标
            PointF lt = new PointF(left, top);
            PointF rt = new PointF(right, top);
            PointF rb = new PointF(right, bot);
            PointF lb = new PointF(left, bot);

            // ===== 与前一块之间的连接线 =====
            if (prevPts == null) {
                // The first block has no predecessor, so no link is drawn for it.
                prevPts = new PointF[]{ lt, rt, rb, lb };
            } else {
                PointF[] curPts = new PointF[]{ lt, rt, rb, lb };
                // The link is drawn before the current block, so the block paints over the link's
                // end.
                drawBlockConnectLine(canvas, prevPts, curPts);
                prevPts = curPts;
            }

            // ===== 矩形块圆角计算 =====
            float tlR, trR, brR, blR;
            // 左侧两角由前一块决定
            if (i > 0) {
                int prevLn = laneOf(mSegments.get(i - 1).type);
                // For example, a previous block in lane 1 and the current one in lane 3 fall into
                // the last branch, so the current block rounds its top-left corner. Equal lanes
                // leave that side square so that neighbouring blocks join flush.
                if (prevLn == ln) {
                    tlR = blR = 0;
                } else if (prevLn > ln) {
                    // 前块在上(prevLn大), 本块在下, 本块左下角有圆角
                    tlR = 0;
                    blR = r;
                } else {
                    // 前块在下(prevLn小), 本块在上, 本块左上角有圆角
                    tlR = r;
                    blR = 0;
                }
            } else {
                tlR = blR = r;
            }
            // 右侧两角由后一块决定
            if (i < mSegments.size() - 1) {
                int nextLn = laneOf(mSegments.get(i + 1).type);
                if (nextLn == ln) {
                    trR = brR = 0;
                } else if (nextLn > ln) {
                    // 下一块在上(nextLn大), 本块右下角有圆角
                    trR = 0;
                    brR = r;
                } else {
                    // 下一块在下(nextLn小), 本块右上角有圆角
                    trR = r;
                    brR = 0;
                }
            } else {
                trR = brR = r;
            }

            // ===== 绘制矩形块（带圆角 Path）=====
            // 顺序: 左上, 右上, 右下, 左下
            float[] radii = new float[]{
                    tlR, tlR,   trR, trR,   brR, brR,   blR, blR
            };
            blockPath.reset();
            tempRect.set(left, top, right, bot);
            blockPath.addRoundRect(tempRect, radii, Path.Direction.CW);
            canvas.drawPath(blockPath, blockPaint);
        }
    }

    /**
     * 绘制相邻两块之间的连接线
     *
     * 线宽为 connLineW，使用与矩形块相同的渐变画笔
     */
    private void drawBlockConnectLine(Canvas canvas, PointF[] prevPts, PointF[] curPts) {
        // 前块的右上角、右下角
        PointF prevTopRight = prevPts[1];
        PointF prevBotRight = prevPts[2];
        // 当前块的左上角、左下角
        PointF curTopLeft = curPts[0];
        PointF curBotLeft = curPts[3];

        // 线宽的一半，用于水平方向内缩
        float halfWidth = connLineW / 2f;
        float x1, y1, x2, y2;

        final float gap = dp(1);

        // This test is true when the current block is above the previous one or in the same lane.
        // For example, with a previous block spanning y 75–100 and the current one 25–50, 25 < 100
        // draws the link from the previous top-right corner to the current bottom-left corner. The
        // 1dp vertical and half-width horizontal insets keep the stroke inside both blocks.
        if (curTopLeft.y < prevBotRight.y) {
            // 情况1：当前块在上（或同一轨道）：从前块右上角连到当前块左下角
            x1 = prevTopRight.x - halfWidth;
            y1 = prevTopRight.y + gap;
            x2 = curBotLeft.x + halfWidth;
            y2 = curBotLeft.y - gap;
        } else {
            // 情况2：当前块在下：从前块右下角连到当前块左上角
            x1 = prevBotRight.x - halfWidth;
            y1 = prevBotRight.y - gap;
            x2 = curTopLeft.x + halfWidth;
            y2 = curTopLeft.y + gap;

        }

        // 使用描边模式绘制连接线，线条宽度 = connLineW
        connPaint.setStyle(Paint.Style.STROKE);
        connPaint.setStrokeWidth(connLineW);
        canvas.drawLine(x1, y1, x2, y2, connPaint);
        // 恢复填充模式
        connPaint.setStyle(Paint.Style.FILL);
    }

    /* ===================== 指示器 + 气泡 ===================== */

    private void drawIndicator(Canvas canvas, float cL, float cW) {
        SleepSegment seg = mSegments.get(mSelectedIndex);
        // The line sits at the segment's midpoint, the same point selectByX measures against.
        float x = timeToX(seg.startTime + (seg.endTime - seg.startTime) / 2, cL, cW);

        // These are the chart bounds, not the lane area, so the line runs down through the scale
        // strip to the x axis.
        float laneT = chartBounds()[1];
        float laneB = chartBounds()[3];
        float aboveLane = dp(2);
        float bubbleY = laneT - aboveLane;

        // 竖线从图表区域顶部之上 到 图表区域底部
        canvas.drawLine(x, bubbleY, x, laneB, indPaint);

        // The triangle's base lies on bubbleY and its apex points up toward the bubble, which sits
        // 4dp above the apex.
        float triW = dp(14), triH = dp(8);
        bubPath.reset();
        bubPath.moveTo(x - triW / 2, bubbleY);
        bubPath.lineTo(x + triW / 2, bubbleY);
        bubPath.lineTo(x, bubbleY - triH);
        bubPath.close();
        // The triangle borrows bubPaint in the indicator colour with softened corners. Both are
        // reset afterwards. The restore uses bubbleBgColor, which setBubBgColor keeps in step
        // with bubPaint.
        bubPaint.setColor(COLOR_INDICATOR);
        CornerPathEffect cpe = new CornerPathEffect(dp(2));
        bubPaint.setPathEffect(cpe);
        canvas.drawPath(bubPath, bubPaint);
        bubPaint.setPathEffect(null);
        bubPaint.setColor(bubbleBgColor);

        String dur;
        long durMs = seg.endTime - seg.startTime;
        // Durations are truncated to whole minutes; for example, 95 min gives 1 hour 35 minutes,
        // 120 min gives just 2 hours, and 59.9 min gives 59 minutes.
        int durMin = (int) (durMs / 60000L);
        if (durMin >= 60) {
            int h = durMin / 60, m = durMin % 60;
            dur = m == 0 ? (h + "小时") : (h + "小时" + m + "分钟");
        } else {
            dur = durMin + "分钟";
        }
        String label = stageName(seg.type) + " (" + dur + ")  "
                + formatTime(seg.startTime) + "-" + formatTime(seg.endTime);

        float tw = bubTextPaint.measureText(label);
        float th = bubTextPaint.descent() - bubTextPaint.ascent();
        // The bubble is the text width plus four horizontal paddings (40dp at default values), and
        // the text height plus two and a half vertical paddings.
        float bW = tw + bPadH * 4, bH = th + bPadV * 2.5f;
        float bL = x - bW / 2, bT = bubbleY - triH - dp(4) - bH;
        float bR = bL + bW, bB = bT + bH;

        // The bubble is shifted to stay within the margins, left check first. When it is wider
        // than the space between the margins, the second shift wins and its right edge lines up
        // with the right margin.
        if (bL < padL) { float d = padL - bL; bL += d; bR += d; }
        if (bR > getWidth() - padR) { float d = bR - (getWidth() - padR); bL -= d; bR -= d; }

        tempRect.set(bL, bT, bR, bB);
        canvas.drawRoundRect(tempRect, bubbleCorner, bubbleCorner, bubPaint);
        float bx = (bL + bR) / 2;
        // Vertical centring: the rectangle's centre minus half of ascent plus descent gives the
        // baseline.
        float by = (bT + bB) / 2 - (bubTextPaint.ascent() + bubTextPaint.descent()) / 2;
        canvas.drawText(label, bx, by, bubTextPaint);
    }

    /* ===================== 底部时间 ===================== */

    private void drawTimeLabels(Canvas canvas, float drawableX, float drawableR, float cB) {
        long s = overallStart();
        long e = overallEnd();
        // When both ends are zero no labels are drawn.
        if (s == 0 && e == 0) return;

        // Subtracting ascent, which is negative, puts the top of the text about 12dp below the x
        // axis.
        float textY = cB + dp(12) - timePaint.ascent();

        timePaint.setTextAlign(Paint.Align.LEFT);
        // The start label is flush left at x = 0; the end label below is right-aligned at the
        // view's width.
        canvas.drawText("入睡 " + formatDateAndTime(s), drawableX, textY, timePaint);

        timePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("醒来 " + formatDateAndTime(e), drawableR, textY, timePaint);
    }

    /* ===================== 图例 ===================== */

    private void drawLegend(Canvas canvas, int width, float legY) {
        String[] labels = {"深睡", "浅睡", "快速眼动", "清醒"};
        int[] colors = {COLOR_DEEP, COLOR_LIGHT, COLOR_REM, COLOR_AWAKE};
        float dot = dp(4), gp = dp(4);

        float lp = dp(12), rp = dp(12);
        float totalItemW = 0;
        // Each legend item is a dot's diameter, then a gap, then the label text.
        for (int i = 0; i < 4; i++) totalItemW += dot * 2 + gp + legTextPaint.measureText(labels[i]);
        float gapSpace = 3;

        // The leftover width is split into three gaps between the four items, never below 4dp. For
        // example, at density 1 a width of 400 with 24 of padding and 280 of items gives gaps of
        // 32.
        float averageGap = (width - lp - rp - totalItemW) / gapSpace;
        if (averageGap < dp(4)) averageGap = dp(4);

        float x = lp;
        float cy = legY + legendH / 2f;
        // Baseline that centres the text vertically on the dot centre cy.
        float ay = cy - (legTextPaint.ascent() + legTextPaint.descent()) / 2f;

        legTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 4; i++) {
            legDotPaint.setColor(colors[i]);
            canvas.drawCircle(x + dot, cy, dot, legDotPaint);
            x += dot * 2 + gp;
            canvas.drawText(labels[i], x, ay, legTextPaint);
            x += legTextPaint.measureText(labels[i]);
            // No gap is added after the last item.
            if (i < 3) {
                x += averageGap;
            }
        }
    }

    /* ===================== 工具 ===================== */

    private int laneOf(int type) {
        // Unknown types fall into lane 0 with deep sleep, while stageName returns an empty name
        // for them.
        switch (type) {
            case SleepSegment.TYPE_AWAKE: return 3;
            case SleepSegment.TYPE_REM:   return 2;
            case SleepSegment.TYPE_LIGHT: return 1;
            case SleepSegment.TYPE_DEEP:  return 0;
            default: return 0;
        }
    }

    private String stageName(int type) {
        switch (type) {
            case SleepSegment.TYPE_AWAKE: return "清醒";
            case SleepSegment.TYPE_REM:   return "快速眼动";
            case SleepSegment.TYPE_LIGHT: return "浅睡";
            case SleepSegment.TYPE_DEEP:  return "深睡";
            default: return "";
        }
    }

    private String formatTime(long ms) {
        // Uses the default time zone: 24-hour clock, hour without padding and minutes padded to
        // two digits, for example 7:05.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return String.format(Locale.getDefault(), "%d:%02d",
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private String formatDateAndTime(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return String.format(Locale.getDefault(), "%d/%d %d:%02d",
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
