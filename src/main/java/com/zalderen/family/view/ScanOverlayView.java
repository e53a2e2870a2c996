/*
 * Draws a scanner overlay: a translucent dark mask with a rounded square hole, quarter-circle
 * corner arcs, a gradient line sweeping up and down inside the hole, and an optional zoom readout.
 * onSizeChanged derives the frame from the view size, rebuilds the line's gradient and restarts
 * the animator. Each animator update writes scanLineY and invalidates, and onDraw reads those
 * fields. getScanFrameRect returns the frame in view pixels, or null before the first size pass. A
 * host can pause and restart the sweep with stopScanAnimation and resumeScanAnimation, and
 * detaching from the window stops it.
 */
package com.zalderen.family.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScanOverlayView extends View {

    /**
     * The frame side is 72% of the view width; for example, a 1080px width gives a 777.6px square
     * starting 151.2px from the left.
     */
    private static final float FRAME_RATIO = 0.72f;
    private static final int MASK_COLOR = 0xAA000000;
    private static final int CORNER_COLOR = 0xFFC8D200;
    private static final int CORNER_RADIUS_DP = 16;
    private static final int CORNER_STROKE_DP = 3;
    private static final int SCAN_ANIM_DURATION = 2000;

    private final Paint maskPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint zoomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float scanLineY = 0;
    private float cornerRadius, cornerStroke;
    private RectF frameRect;
    private ValueAnimator scanAnimator;
    private Paint scanLinePaint;
    private float currentZoomRatio = 0f;

    public ScanOverlayView(Context context) { super(context); init(); }
    public ScanOverlayView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ScanOverlayView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        // A software layer gives the view its own bitmap, so the CLEAR paint erases mask pixels to
        // transparent and whatever lies beneath shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = CORNER_RADIUS_DP * density;
        cornerStroke = CORNER_STROKE_DP * density;

        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.FILL);

        cornerPaint.setColor(CORNER_COLOR);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerStroke);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);

        zoomPaint.setColor(CORNER_COLOR);
        zoomPaint.setTextSize(13 * density);
        zoomPaint.setTextAlign(Paint.Align.RIGHT);
        zoomPaint.setFakeBoldText(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float frameSize = w * FRAME_RATIO;
        float left = (w - frameSize) / 2f;
        // The frame is square, sized by width, and its top is placed at 28% of the height.
        float top  = h * 0.28f;

        frameRect = new RectF(left, top, left + frameSize, top + frameSize);
        updateScanLinePaint(frameRect);
        startScanAnimation();
    }

    private void updateScanLinePaint(RectF frame) {
        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setStyle(Paint.Style.FILL);

        // The gradient runs horizontally across the frame, transparent at both edges and opaque at
        // the centre, so the line fades toward the sides. Because it depends on the frame bounds,
        // it is rebuilt on every size change.
        Shader shader = new LinearGradient(
                frame.left,  0,
                frame.right, 0,
                new int[]{ 0x00C8D200, CORNER_COLOR, 0x00C8D200 },
                new float[]{ 0f, 0.5f, 1f },
                Shader.TileMode.CLAMP
        );
        scanLinePaint.setShader(shader);
    }

    private void startScanAnimation() {
        if (frameRect == null) return;
        // Cancelling first keeps a single animator driving scanLineY when a size change or resume
        // happens while one is running.
        if (scanAnimator != null) scanAnimator.cancel();

        // The line sweeps linearly from frame top to bottom over 2 seconds, then reverses, and
        // repeats without end.
        scanAnimator = ValueAnimator.ofFloat(frameRect.top, frameRect.bottom);
        scanAnimator.setDuration(SCAN_ANIM_DURATION);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(anim -> {
            scanLineY = (float) anim.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    public void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    public void resumeScanAnimation() {
        startScanAnimation();
    }

    public void setZoomRatio(float ratio) {
        // A ratio of zero or less hides the readout.
        currentZoomRatio = ratio;
        invalidate();
    }

    public Rect getScanFrameRect() {
        // Float edges are truncated toward zero when converted to integer pixels.
        if (frameRect == null) return null;
        return new Rect(
                (int) frameRect.left,
                (int) frameRect.top,
                (int) frameRect.right,
                (int) frameRect.bottom
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect == null) return;

        // The order matters: the mask goes down first, then the rounded frame is cleared out of
        // it, then the corners and line are drawn over the hole.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, clearPaint);
        drawCorners(canvas);
        drawScanLine(canvas);
        if (currentZoomRatio > 0f) drawZoomRatio(canvas);
    }

    private void drawCorners(Canvas canvas) {
        // Each arc is a quarter of a circle with radius cornerRadius inside a 2r square at one
        // frame corner, so it traces the same rounded outline as the cleared hole. Angles run
        // clockwise from three o'clock, so 180 to 270 is the top-left corner.
        float l = frameRect.left, t = frameRect.top;
        float r = frameRect.right, b = frameRect.bottom;
        float rad = cornerRadius;
        float d = rad * 2;

        RectF arc = new RectF();

        arc.set(l, t, l + d, t + d);
        canvas.drawArc(arc, 180f, 90f, false, cornerPaint);

        arc.set(r - d, t, r, t + d);
        canvas.drawArc(arc, 270f, 90f, false, cornerPaint);

        arc.set(l, b - d, l + d, b);
        canvas.drawArc(arc, 90f, 90f, false, cornerPaint);

        arc.set(r - d, b - d, r, b);
        canvas.drawArc(arc, 0f, 90f, false, cornerPaint);
    }

    private void drawScanLine(Canvas canvas) {
        if (scanLinePaint == null) return;
        float density = getResources().getDisplayMetrics().density;
        // The line is a 3dp-tall band centred on scanLineY and spanning the frame width.
        float lineHeight = 3 * density;
        canvas.drawRect(
                frameRect.left,
                scanLineY - lineHeight / 2,
                frameRect.right,
                scanLineY + lineHeight / 2,
                scanLinePaint
        );
    }

    private void drawZoomRatio(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Prints one decimal, so 2 becomes "2.0×". The right-aligned paint anchors the text 8dp
        // inside the top-right corner, with its baseline one text height plus 8dp below the top.
        String text = String.format("%.1f×", currentZoomRatio);
        canvas.drawText(
                text,
                frameRect.right - 8 * density,
                frameRect.top + zoomPaint.getTextSize() + 8 * density,
                zoomPaint
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer invalidates a view that has left the window.
        stopScanAnimation();
    }
}
