/*
 * Draws a map marker: a rounded photo in a white frame with a downward pointer, a label with an
 * optional car icon above it, and a battery pill and status line below. Setters update fields,
 * re-measure text and set staticDirty. onDraw then repaints the fixed layers into staticCache only
 * when that flag is set, while the rotating direction icon and the breathing pulse are drawn live
 * beneath that cache. One static ValueAnimator drives the pulse for every registered view.
 * toBitmap renders the view off-screen into a bitmap that the view reuses and recycles.
 */
package com.zalderen.family.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerView extends View {

    private String label = "在路上";
    private int batteryPercent = 50;
    private boolean online = true;
    private String onlineText = "在线";

    /**
     * Set to orange in the constructor; from it applyThemeColor derives the three translucent fill
     * colors, and it is also the triangle outline color.
     */
    private int themeColor;

    private float outerSize, outerRadius;
    private float middleSize, middleRadius;
    private float innerSize, innerRadius;

    private float imageSize, imageBorderW, imageCornerR;
    private float labelH, labelR, labelPadH;
    private float minLabelW;
    private float carW, carH;
    private float batteryW, batteryH, batteryR;
    private float triangleHalfW, triangleH;
    private float triangleStrokeW;
    /**
     * Margin on every side of the rings that leaves room for the pulse. At its largest scale of
     * 1.65 the 70dp inner square becomes 115.5dp, so it reaches 57.75dp from its center. The
     * center is 82.5dp from each side edge and 91.5dp below the top, so the pulse stays inside the
     * view.
     */
    private float breathPadding;

    private float onlineDotR;

    private Paint outerPaint, middlePaint, innerPaint;
    private Paint breathPaint;
    private Paint whiteBorderPaint;
    private Paint labelBgPaint, labelTextPaint;
    private Paint batteryBgPaint, batteryTextPaint, batteryIconPaint, batteryFillPaint;
    private Paint triangleFillPaint, triangleStrokePaint;
    private Paint onlineDotPaint, onlineTextPaint;

    /**
     * Set by every setter and size change that affects the cached layers; ensureStaticCache clears
     * it after repainting, so a change that skips it stays invisible until something else sets it.
     */
    private boolean staticDirty = true;
    /**
     * Holds everything except the direction icon and the pulse, drawn once and blitted on each
     * frame; sized to the view and reallocated whenever the view size changes.
     */
    private Bitmap staticCache;
    private Canvas staticCacheCanvas;

    private Bitmap imageBitmap;
    private Bitmap carIconBitmap;
    /**
     * View-owned derived bitmaps, recycled whenever they are replaced and on detach; the source
     * bitmaps stored in imageBitmap and carIconBitmap are never recycled here.
     */
    private Bitmap cachedRoundImage;
    private Bitmap cachedScaledCar;

    /**
     * Written by the shared animator on each tick; an alpha of 0 means the pulse is skipped
     * entirely in onDraw.
     */
    private float breathScale = 1.0f;
    private float breathAlpha = 0.0f;

    private Paint.FontMetrics fmLabel;
    private Paint.FontMetrics fmBattery;
    private Paint.FontMetrics fmOnline;

    /**
     * Scratch objects shared by every draw helper, so each helper sets them right before use and
     * must not expect them to survive a call to another helper.
     */
    private final RectF tempRect = new RectF();
    private final Path tempPath = new Path();

    /**
     * Text widths and the battery string are computed in updateCachedMeasurements, so that drawing
     * never measures text.
     */
    private float cachedLabelW;
    private float cachedBatTextW;
    private String cachedBatStr;
    private float cachedStatusTextW;

    /**
     * Off-screen target reused by toBitmap; the same instance is returned on each call and
     * recycled by stopBreathAnimation and on detach.
     */
    private Bitmap markerBitmap;
    private Canvas markerCanvas;

    /**
     * When a listener is set, breath ticks call it instead of invalidate, and direction changes
     * call it after invalidate, so the owner can re-render through toBitmap.
     */
    public interface OnFrameUpdateListener {
        void onFrameUpdate(MapMarkerView view);
    }

    private OnFrameUpdateListener frameUpdateListener;

    private Bitmap directionSrcBitmap;
    private Bitmap cachedDirectionScaled;
    private float directionAngle = 0f;
    private boolean showDirection = false;

    private float directionW, directionH;
    /**
     * Y of the pointer tip, which is both the rotation pivot and the bottom edge of the direction
     * icon.
     */
    private float triangleTipY;

    private float gapBelowTriangle, gapBelowBattery;

    /**
     * Pixel values converted once at construction, so drawing code does no unit conversion.
     */
    private float _dp0_5, _dp0_8, _dp1, _dp1_2, _dp1_5, _dp1_6;
    private float _dp4, _dp8, _dp12;
    private float _biW, _biH, _capW, _gapBatText;
    private float _statusGap;
    private float _labelShift;

    /**
     * Shared by all instances. A view stays in this list until stopBreathAnimation runs, which
     * onDetachedFromWindow also calls.
     */
    private static final List<MapMarkerView> sBreathingViews = new ArrayList<>();
    private static ValueAnimator sSharedAnimator;

    /**
     * Minimum gap between a view's breath redraws, so each view gets at most about 20 updates a
     * second while the animator ticks faster.
     */
    private static final long FRAME_INTERVAL_MS = 50;

    private static final int COLOR_LABEL_BG = 0xFFFFBF37;
    private static final int COLOR_BAT_TEXT_NORMAL = 0xFF333333;
    private static final int COLOR_BAT_LOW = 0xFFF44336;
    private static final int COLOR_BAT_ICON_GRAY = 0xFF666666;
    private static final int COLOR_BAT_FILL_GOOD = 0xFF4CAF50;
    private static final int COLOR_ONLINE_GREEN = 0xFF4CAF50;
    private static final int COLOR_OFFLINE_GRAY = 0xFF9E9E9E;

    public MapMarkerView(Context context) {
        this(context, null);
    }

    public MapMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: sizes come first because initPaints uses triangleStrokeW, colors come
     * before paints because the fill paints read them, and the measurements come last because they
     * use the text paints.
     */
    public MapMarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        themeColor = Color.rgb(255, 158, 0);
        initDimensions();
        applyThemeColor();
        initPaints();
        updateCachedMeasurements();
    }

    private void initDimensions() {
        outerSize = dp(109);
        outerRadius = dp(28);

        middleSize = dp(87);
        middleRadius = dp(24);

        innerSize = dp(70);
        innerRadius = dp(20);

        imageSize = dp(60);
        imageBorderW = dp(1);
        imageCornerR = dp(20);

        labelH = dp(18);
        labelR = dp(8);
        labelPadH = dp(10);
        minLabelW = dp(30);
        carW = dp(30);
        carH = dp(25);

        batteryW = dp(40);
        batteryH = dp(12);
        batteryR = dp(4);
        triangleHalfW = dp(6);
        triangleH = dp(8.75f);
        triangleStrokeW = dp(1.5f);

        breathPadding = dp(28);

        gapBelowTriangle = dp(1);

        onlineDotR = dp(4);

        _dp0_5 = dp(0.5f);
        _dp0_8 = dp(0.8f);
        _dp1 = dp(1);
        _dp1_2 = dp(1.2f);
        _dp1_5 = dp(1.5f);
        _dp1_6 = dp(1.6f);
        _dp4 = dp(4);
        _dp8 = dp(8);
        _dp12 = dp(12);

        _biW = dp(7);
        _biH = dp(4.5f);
        _capW = dp(1);
        _gapBatText = dp(2.5f);

        _statusGap = dp(4);

        _labelShift = dp(8);

        gapBelowBattery = dp(2);

        // Raw pixels, unlike the dp-converted sizes above, so the direction icon does not scale
        // with screen density.
        directionW = 320f;
        directionH = 320f;

        // Worked in dp: 28 + 9 + 54.5 + 31 - 1.5 + 8.75 = 129.75, the same value that
        // drawStaticContent gets for triBottomY.
        triangleTipY = breathPadding + labelH * 0.5f + outerSize / 2f
                + (imageSize + imageBorderW * 2) / 2f - _dp1_5 + triangleH;
    }

    /**
     * Alphas 38, 128 and 204 out of 255 give roughly 15%, 50% and 80% opacity of the theme color.
     */
    private void applyThemeColor() {
        int r = Color.red(themeColor);
        int g = Color.green(themeColor);
        int b = Color.blue(themeColor);
        colorOuter = Color.argb(38, r, g, b);
        colorMiddle = Color.argb(128, r, g, b);
        colorInner = Color.argb(204, r, g, b);
    }

    private int colorOuter;
    private int colorMiddle;
    private int colorInner;

    private void initPaints() {
        outerPaint = newFillPaint(colorOuter);
        middlePaint = newFillPaint(colorMiddle);
        innerPaint = newFillPaint(colorInner);

        breathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        breathPaint.setStyle(Paint.Style.FILL);

        whiteBorderPaint = newFillPaint(0xFFFFFFFF);
        labelBgPaint = newFillPaint(COLOR_LABEL_BG);

        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setColor(0xFFFFFFFF);
        labelTextPaint.setTextSize(sp(12));
        labelTextPaint.setFakeBoldText(true);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);

        batteryBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryBgPaint.setStyle(Paint.Style.FILL);
        batteryBgPaint.setColor(0xFFFFFFFF);

        batteryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryTextPaint.setColor(COLOR_BAT_TEXT_NORMAL);
        batteryTextPaint.setTextSize(sp(8));
        batteryTextPaint.setTextAlign(Paint.Align.LEFT);

        batteryIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryIconPaint.setStyle(Paint.Style.STROKE);
        batteryIconPaint.setStrokeWidth(dp(0.8f));
        batteryIconPaint.setColor(COLOR_BAT_ICON_GRAY);

        batteryFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryFillPaint.setStyle(Paint.Style.FILL);

        triangleFillPaint = newFillPaint(0xFFFFFFFF);

        triangleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        triangleStrokePaint.setStyle(Paint.Style.STROKE);
        triangleStrokePaint.setStrokeWidth(triangleStrokeW);
        triangleStrokePaint.setColor(themeColor);
        triangleStrokePaint.setStrokeJoin(Paint.Join.ROUND);

        onlineDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onlineDotPaint.setStyle(Paint.Style.FILL);

        onlineTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onlineTextPaint.setColor(0xFF333333);
        onlineTextPaint.setTextSize(sp(10));
        onlineTextPaint.setTextAlign(Paint.Align.LEFT);

        // Captured once. Text sizes are never changed after this point, so the metrics stay valid
        // for the vertical centering in the draw methods.
        fmLabel = labelTextPaint.getFontMetrics();
        fmBattery = batteryTextPaint.getFontMetrics();
        fmOnline = onlineTextPaint.getFontMetrics();
    }

    private Paint newFillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    /**
     * The label gets 10dp padding per side and a 30dp minimum, so a label whose text measures 4dp
     * is still 30dp wide. Setting staticDirty here makes the cached layers pick up the new text.
     */
    private void updateCachedMeasurements() {
        cachedLabelW = Math.max(minLabelW, labelTextPaint.measureText(label) + labelPadH * 2);
        cachedBatStr = batteryPercent + "%";
        cachedBatTextW = batteryTextPaint.measureText(cachedBatStr);
        cachedStatusTextW = onlineTextPaint.measureText(onlineText);
        staticDirty = true;
    }

    /**
     * Updates the existing paints in place. The pulse reads colorInner on every frame, so it
     * follows the new color without any other change.
     */
    public void setThemeColor(int color) {
        this.themeColor = color;
        applyThemeColor();
        if (outerPaint != null) {
            outerPaint.setColor(colorOuter);
            middlePaint.setColor(colorMiddle);
            innerPaint.setColor(colorInner);
            triangleStrokePaint.setColor(themeColor);
        }
        staticDirty = true;
        invalidate();
    }

    public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
        this.frameUpdateListener = listener;
    }

    /**
     * Works for a view with no parent: when the view was never measured it measures itself with no
     * limits, which gives its natural size, and lays itself out at the origin.
     */
    public Bitmap toBitmap() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(spec, spec);
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // A new bitmap is allocated only when the size differs. Otherwise the pixels are reused,
        // so a bitmap returned earlier is overwritten by this call.
        if (markerBitmap == null || markerBitmap.getWidth() != w || markerBitmap.getHeight() != h) {
            recycleBitmap(markerBitmap);
            markerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            markerCanvas = new Canvas(markerBitmap);
        }

        // draw composites onto what is already there, so without this clear the previous frame
        // would show through.
        markerBitmap.eraseColor(Color.TRANSPARENT);
        draw(markerCanvas);
        return markerBitmap;
    }

    /**
     * The round copy is built once here, so a bitmap recycled after this call does not affect
     * drawing. A null or recycled bitmap simply removes the photo.
     */
    public void setImage(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        recycleBitmap(cachedRoundImage);
        cachedRoundImage = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            cachedRoundImage = createCachedRoundImage(bitmap);
        }
        staticDirty = true;
        invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            setImage(((BitmapDrawable) drawable).getBitmap());
        }
    }

    /**
     * Pre-scales the icon to 30x25dp, truncated to whole pixels, so drawing needs no scaling. A
     * null bitmap removes the icon.
     */
    public void setCarIcon(Bitmap bitmap) {
        this.carIconBitmap = bitmap;
        recycleBitmap(cachedScaledCar);
        cachedScaledCar = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            cachedScaledCar = Bitmap.createScaledBitmap(bitmap, (int) carW, (int) carH, true);
            // createScaledBitmap can return the input itself when its size already matches, and
            // copying then keeps the cache distinct, so recycling the cache never recycles the
            // caller's bitmap.
            if (cachedScaledCar == bitmap) cachedScaledCar = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        staticDirty = true;
        invalidate();
    }

    public void setCarIconResource(int resId) {
        setCarIcon(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setLabel(String text) {
        this.label = text != null ? text : "";
        updateCachedMeasurements();
        invalidate();
    }

    /**
     * Clamped to 0..100, so 150 is shown as 100% and -5 as 0%.
     */
    public void setBatteryPercent(int percent) {
        this.batteryPercent = Math.max(0, Math.min(100, percent));
        updateCachedMeasurements();
        invalidate();
    }

    /**
     * This also replaces onlineText, so custom text from setOnlineText must be set after this call
     * to survive.
     */
    public void setOnline(boolean online) {
        this.online = online;
        this.onlineText = online ? "在线" : "离线";
        updateCachedMeasurements();
        invalidate();
    }

    public void setOnlineText(String text) {
        this.onlineText = text != null ? text : "";
        updateCachedMeasurements();
        invalidate();
    }

    private long lastDirectionUpdateTime;
    private static final long DIRECTION_UPDATE_INTERVAL_MS = 33;

    public void setDirectionIcon(int resId) {
        this.directionSrcBitmap = BitmapFactory.decodeResource(getResources(), resId);
        rebuildDirectionCache();
        invalidate();
    }

    public void setDirectionIcon(Bitmap bitmap) {
        this.directionSrcBitmap = bitmap;
        rebuildDirectionCache();
        invalidate();
    }

    /**
     * As in setCarIcon, the identity check keeps the cache separate from directionSrcBitmap, which
     * the view never recycles.
     */
    private void rebuildDirectionCache() {
        recycleBitmap(cachedDirectionScaled);
        cachedDirectionScaled = null;
        if (directionSrcBitmap != null && !directionSrcBitmap.isRecycled()) {
            cachedDirectionScaled = Bitmap.createScaledBitmap(
                    directionSrcBitmap, (int) directionW, (int) directionH, true);
            if (cachedDirectionScaled == directionSrcBitmap) {
                cachedDirectionScaled = directionSrcBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
    }

    /**
     * The angle is in degrees around the pointer tip. With a listener, at most one redraw happens
     * per 33 ms; a change that falls inside that window is stored but not shown until a later
     * redraw.
     */
    public void setDirection(float angle) {
        // A change under half a degree is ignored completely, and the stored angle stays the same.
        if (Math.abs(directionAngle - angle) < 0.5f) return;
        this.directionAngle = angle;
        if (frameUpdateListener != null) {
            long now = System.currentTimeMillis();
            if (now - lastDirectionUpdateTime >= DIRECTION_UPDATE_INTERVAL_MS) {
                lastDirectionUpdateTime = now;
                invalidate();
                frameUpdateListener.onFrameUpdate(this);
            }
        } else {
            invalidate();
        }
    }

    public void setShowDirection(boolean show) {
        this.showDirection = show;
        invalidate();
    }

    private long lastFrameTime;

    /**
     * Adding the same view twice does nothing. The first view to register, or any registration
     * after the animator stops, creates a new animator; later views join the one already running.
     */
    public void startBreathAnimation() {
        if (sBreathingViews.contains(this)) return;
        sBreathingViews.add(this);

        if (sSharedAnimator == null || !sSharedAnimator.isRunning()) {
            sSharedAnimator = ValueAnimator.ofFloat(0f, 1f);
            sSharedAnimator.setDuration(2000);
            sSharedAnimator.setRepeatCount(ValueAnimator.INFINITE);
            sSharedAnimator.setRepeatMode(ValueAnimator.RESTART);
            sSharedAnimator.setInterpolator(new LinearInterpolator());
            sSharedAnimator.addUpdateListener(animation -> {
                float animVal = (float) animation.getAnimatedValue();
                // Over each 2-second linear cycle the scale grows from 1 to 1.65 while the alpha
                // falls from 1 to 0; at the halfway point the scale is 1.325 and the alpha is 0.5.
                float s = 1.0f + 0.65f * animVal;
                float a = 1.0f - animVal;
                long now = System.currentTimeMillis();
                // Iterating from the end means a view removed from the list during its own
                // callback does not shift the views that are still to be visited.
                for (int i = sBreathingViews.size() - 1; i >= 0; i--) {
                    MapMarkerView view = sBreathingViews.get(i);
                    view.breathScale = s;
                    view.breathAlpha = a;
                    // Scale and alpha are updated on every tick, but the redraw or listener call
                    // is throttled per view by lastFrameTime.
                    if (now - view.lastFrameTime >= FRAME_INTERVAL_MS) {
                        view.lastFrameTime = now;
                        if (view.frameUpdateListener != null) {
                            view.frameUpdateListener.onFrameUpdate(view);
                        } else {
                            view.invalidate();
                        }
                    }
                }
            });
            sSharedAnimator.start();
        }
    }

    /**
     * The shared animator is cancelled only when the last view leaves. Resetting to scale 1 and
     * alpha 0 hides the pulse.
     */
    public void stopBreathAnimation() {
        sBreathingViews.remove(this);
        if (sBreathingViews.isEmpty() && sSharedAnimator != null) {
            sSharedAnimator.cancel();
            sSharedAnimator = null;
        }
        breathScale = 1.0f;
        breathAlpha = 0.0f;
        // Any bitmap returned earlier by toBitmap is recycled here, so callers must not keep using
        // it.
        recycleMarkerBitmap();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked in dp: 146 + (-16.25) + 1 gives a battery top of 130.75; the dot row starts at
        // 144.75, and 8dp of dot plus 12dp of margin gives a height of 164.75. The width is 28 * 2
        // + 109 = 165.
        float outerRegionH = breathPadding + labelH * 0.5f + outerSize;
        float triAboveOuterBottom = (imageSize + imageBorderW * 2) / 2f - _dp1_5 + triangleH
                - outerSize / 2f;
        float batteryTop = outerRegionH + triAboveOuterBottom + gapBelowTriangle;
        float dotTop = batteryTop + batteryH + gapBelowBattery;
        float totalH = dotTop + onlineDotR * 2f + _dp12;

        int w = (int) (breathPadding * 2 + outerSize);
        int h = (int) totalH;

        setMeasuredDimension(
                resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        staticDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are painted bottom to top: the direction icon, then the pulse, then the cached
        // static layers. The order keeps the photo and labels above the moving parts.
        float cx = getWidth() / 2f;
        float outerCY = breathPadding + labelH * 0.5f + outerSize / 2f;

        // The icon's bottom edge is centered on the pointer tip, and rotation happens about that
        // tip, so the icon swings around the pointer.
        if (showDirection && cachedDirectionScaled != null && !cachedDirectionScaled.isRecycled()) {
            canvas.save();
            canvas.rotate(directionAngle, cx, triangleTipY);
            float left = cx - directionW / 2f;
            float top = triangleTipY - directionH;
            canvas.drawBitmap(cachedDirectionScaled, left, top, null);
            canvas.restore();
        }

        // Skipped in roughly the last 1% of each cycle, where it would be almost fully
        // transparent. The paint alpha is scaled from colorInner's 204; at alpha 0.5 it becomes
        // 102.
        if (breathAlpha > 0.01f) {
            canvas.save();
            canvas.scale(breathScale, breathScale, cx, outerCY);
            breathPaint.setColor(colorInner);
            breathPaint.setAlpha((int) (Color.alpha(colorInner) * breathAlpha));
            drawCenteredRoundRect(canvas, cx, outerCY, innerSize, innerRadius, breathPaint);
            canvas.restore();
        }

        ensureStaticCache();
        if (staticCache != null) {
            canvas.drawBitmap(staticCache, 0, 0, null);
        }
    }

    private void ensureStaticCache() {
        int w = getWidth();
        int h = getHeight();
        // Before layout, or at zero size, no cache is made and onDraw draws only the dynamic
        // layers.
        if (w <= 0 || h <= 0) return;

        if (staticCache == null || staticCache.getWidth() != w || staticCache.getHeight() != h) {
            recycleBitmap(staticCache);
            staticCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            staticCacheCanvas = new Canvas(staticCache);
            staticDirty = true;
        }

        if (staticDirty) {
            staticDirty = false;
            staticCache.eraseColor(Color.TRANSPARENT);
            float cx = getWidth() / 2f;
            float outerCY = breathPadding + labelH * 0.5f + outerSize / 2f;
            drawStaticContent(staticCacheCanvas, cx, outerCY);
        }
    }

    /**
     * The triangle is filled before the white frame so the frame covers its top. The outline is
     * drawn afterwards on an open path, so no line is drawn across the frame.
     */
    private void drawStaticContent(Canvas canvas, float cx, float cy) {
        drawCenteredRoundRect(canvas, cx, cy, innerSize, innerRadius, innerPaint);

        float borderSize = imageSize + imageBorderW * 2;
        float imageY = cy;

        // The pointer starts 1.5dp inside the frame's bottom edge, so no gap shows between the
        // frame and the pointer.
        float triTopY = imageY + borderSize / 2f - _dp1_5;
        float triBottomY = triTopY + triangleH;
        tempPath.reset();
        tempPath.moveTo(cx - triangleHalfW, triTopY);
        tempPath.lineTo(cx, triBottomY);
        tempPath.lineTo(cx + triangleHalfW, triTopY);
        tempPath.close();
        canvas.drawPath(tempPath, triangleFillPaint);

        drawCenteredRoundRect(canvas, cx, imageY, borderSize, imageCornerR, whiteBorderPaint);

        if (cachedRoundImage != null && !cachedRoundImage.isRecycled()) {
            float half = imageSize / 2f;
            canvas.drawBitmap(cachedRoundImage, cx - half, imageY - half, null);
        }

        tempPath.reset();
        tempPath.moveTo(cx - triangleHalfW, triTopY);
        tempPath.lineTo(cx, triBottomY);
        tempPath.lineTo(cx + triangleHalfW, triTopY);
        canvas.drawPath(tempPath, triangleStrokePaint);

        // Worked in dp: the anchor is 91.5 - 54.5 = 37, and the top moves 15% of 18 upward to
        // 34.3. The label is centered and then shifted 8dp right.
        float labelAnchorY = imageY - outerSize / 2f;
        float labelW = cachedLabelW;
        float labelLeft = cx - labelW / 2f + _labelShift;
        float labelTop = labelAnchorY - labelH * 0.15f;

        tempRect.set(labelLeft, labelTop, labelLeft + labelW, labelTop + labelH);
        canvas.drawRoundRect(tempRect, labelR, labelR, labelBgPaint);

        float labelTextX = labelLeft + labelW / 2f;
        // Ascent is negative, so subtracting the average of ascent and descent from the box center
        // puts the glyphs' vertical center on it.
        float labelTextY = labelTop + labelH / 2f - (fmLabel.ascent + fmLabel.descent) / 2f;
        canvas.drawText(label, labelTextX, labelTextY, labelTextPaint);

        if (cachedScaledCar != null && !cachedScaledCar.isRecycled()) {
            // The car sits to the left of the label, overlapping it by labelR (8dp) so that it
            // covers the label's rounded left corner, and is centered on the label's height.
            float carX = labelLeft - carW + labelR;
            float carY = labelTop + (labelH - carH) / 2f;
            canvas.drawBitmap(cachedScaledCar, carX, carY, null);
        }

        float batTop = triBottomY + gapBelowTriangle;
        drawBattery(canvas, cx, batTop);
        drawOnlineStatus(canvas, cx, batTop + batteryH + gapBelowBattery + onlineDotR);
    }

    private void drawBattery(Canvas canvas, float cx, float top) {
        float bgLeft = cx - batteryW / 2f;
        float bgTop = top;
        float bgRight = bgLeft + batteryW;
        float bgBottom = bgTop + batteryH;
        tempRect.set(bgLeft, bgTop, bgRight, bgBottom);
        canvas.drawRoundRect(tempRect, batteryR, batteryR, batteryBgPaint);

        // Below 20% the icon outline and the text turn red.
        int activeColor = batteryPercent < 20 ? COLOR_BAT_LOW : COLOR_BAT_TEXT_NORMAL;
        batteryIconPaint.setColor(activeColor);
        batteryTextPaint.setColor(activeColor);

        // Icon, cap, gap and text together are centered in the 40dp pill: 7 + 1 + 2.5 dp plus the
        // measured text width.
        float contentW = _biW + _capW + _gapBatText + cachedBatTextW;
        float batStartX = bgLeft + (batteryW - contentW) / 2f;
        float iconY = bgTop + (batteryH - _biH) / 2f;

        tempRect.set(batStartX, iconY, batStartX + _biW, iconY + _biH);
        canvas.drawRoundRect(tempRect, _dp1, _dp1, batteryIconPaint);

        canvas.drawRect(
                batStartX + _biW, iconY + _dp1_2,
                batStartX + _biW + _capW, iconY + _biH - _dp1_2,
                batteryIconPaint);

        batteryFillPaint.setColor(batteryPercent > 20 ? COLOR_BAT_FILL_GOOD : COLOR_BAT_LOW);
        // The inner width is 7 - 1.6 = 5.4dp, inset 0.8dp from the outline to match its stroke
        // width; at 50% the fill is 2.7dp wide.
        float fillW = (_biW - _dp1_6) * batteryPercent / 100f;
        tempRect.set(batStartX + _dp0_8, iconY + _dp0_8,
                batStartX + _dp0_8 + fillW, iconY + _biH - _dp0_8);
        canvas.drawRoundRect(tempRect, _dp0_5, _dp0_5, batteryFillPaint);

        float batTextX = batStartX + _biW + _capW + _gapBatText;
        float batTextY = top + batteryH / 2f - (fmBattery.ascent + fmBattery.descent) / 2f;
        canvas.drawText(cachedBatStr, batTextX, batTextY, batteryTextPaint);
    }

    private void drawOnlineStatus(Canvas canvas, float cx, float cy) {
        onlineDotPaint.setColor(online ? COLOR_ONLINE_GREEN : COLOR_OFFLINE_GRAY);

        // The dot and the text are centered as one group, so longer status text moves the dot to
        // the left.
        float dotTotalW = onlineDotR * 2 + _statusGap + cachedStatusTextW;
        float dotLeft = cx - dotTotalW / 2f;

        canvas.drawCircle(dotLeft + onlineDotR, cy, onlineDotR, onlineDotPaint);

        float textX = dotLeft + onlineDotR * 2 + _statusGap;
        float textY = cy - (fmOnline.ascent + fmOnline.descent) / 2f;
        canvas.drawText(onlineText, textX, textY, onlineTextPaint);
    }

    /**
     * Returns a square of imageSize pixels, center-cropped and scaled to fill it, with rounded
     * corners, or null if the size truncates to zero.
     */
    private Bitmap createCachedRoundImage(Bitmap src) {
        int size = (int) imageSize;
        if (size <= 0) return null;

        // One border width smaller than the frame's corner radius, so the photo's corners follow
        // the inside of the 20dp frame.
        float imgRadius = Math.max(0f, imageCornerR - imageBorderW);

        Bitmap scaled;
        int finalW = size;
        int finalH = size;
        float scaleX = (float) size / src.getWidth();
        float scaleY = (float) size / src.getHeight();
        float scale = Math.max(scaleX, scaleY);

        // Center-crop a square region that fills the target size after scaling
        int cropSide = (int) (size / scale);

        // Example with a 120x60 source and size 60: the scale is max(0.5, 1) = 1, so the crop side
        // is 60, and the crop is 60x60 at x = 30, y = 0. The min keeps the crop inside the source
        // if truncation makes it too large.
        int cropW = Math.min(cropSide, src.getWidth());
        int cropH = Math.min(cropSide, src.getHeight());

        int x = Math.max(0, (src.getWidth() - cropW) / 2);
        int y = Math.max(0, (src.getHeight() - cropH) / 2);

        Bitmap tmp = Bitmap.createBitmap(src, x, y, cropW, cropH);
        scaled = Bitmap.createScaledBitmap(tmp, finalW, finalH, true);

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setShader(shader);
        RectF dst = new RectF(0, 0, size, size);
        canvas.drawRoundRect(dst, imgRadius, imgRadius, paint);

        // createBitmap and createScaledBitmap can return their input unchanged, and these checks
        // keep the caller's bitmap and the live intermediate from being recycled.
        if (tmp != src) tmp.recycle();
        if (scaled != tmp) scaled.recycle();

        return result;
    }

    private void drawCenteredRoundRect(Canvas canvas, float cx, float cy,
                                       float size, float radius, Paint paint) {
        float half = size / 2f;
        tempRect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(tempRect, radius, radius, paint);
    }

    /**
     * Stops the pulse and frees every view-owned bitmap. The setters must run again to rebuild the
     * photo, car and direction caches; the static cache is rebuilt on the next draw.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBreathAnimation();
        recycleMarkerBitmap();
        recycleBitmap(cachedRoundImage);
        cachedRoundImage = null;
        recycleBitmap(cachedScaledCar);
        cachedScaledCar = null;
        recycleBitmap(staticCache);
        staticCache = null;
        staticCacheCanvas = null;
        recycleBitmap(cachedDirectionScaled);
        cachedDirectionScaled = null;
    }

    private void recycleMarkerBitmap() {
        if (markerBitmap != null) {
            markerBitmap.recycle();
            markerBitmap = null;
            markerCanvas = null;
        }
    }

    /**
     * Tolerates null and bitmaps that are already recycled, so it can run repeatedly on the same
     * field.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Converts using the current display metrics. The sp version below also applies the user's
     * font scale, which is why the text sizes use sp.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                value, getResources().getDisplayMetrics());
    }
}
