/*
 * Draws a horizontal carousel of circular member avatars around one selected member, with that
 * member's name below, and lets the user change the selection by dragging, flinging, tapping or
 * calling the public methods. The shown position is selectedIndex plus the fractional animOffset,
 * measured in members. Drags and flings move only animOffset. settleToIndex then animates it to a
 * whole member, folds it into selectedIndex and notifies the selection listener. Avatar size and
 * horizontal offset both depend only on the distance from that position, so drawing and tap hit
 * testing share one layout. Bitmaps are loaded outside the view: setMembers asks the load listener
 * for each URL, and setMemberAvatar stores the result.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.zalderen.family.R;
import com.zalderen.family.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

public class MemberCarouselView extends View {

    private static final int COLOR_BORDER          = 0xFFE0E0E0;
    private static final int COLOR_BORDER_SELECTED = 0xFFB2BC12;
    private static final int COLOR_NAME            = 0xFF333333;

    /**
     * Gap in dp between neighbouring avatars at rest, added on top of their half-diameters.
     */
    private static final float SPACING     = 12f;
    /**
     * Gap in dp between the center avatar's bottom and the name text; both onMeasure and onDraw
     * use it, so measured height and drawing agree.
     */
    private static final float NAME_TOP_MARGIN = 8f;
    /**
     * Floor for calculateVisiblePairs, so two members per side are attempted even when the width
     * is unknown or tiny; any that don't fit are dropped by the edge check in drawMemberAvatar.
     */
    private static final int MIN_VISIBLE_PAIRS = 2;

    /**
     * Diameters in dp for the centered member, its immediate neighbours and all farther ones;
     * setAvatarSizes keeps center > adjacent >= outer > 0.
     */
    private float sizeCenter   = 65f;
    private float sizeAdjacent = 36f;
    private float sizeOuter    = 32f;

    private Bitmap defaultAvatar;
    /**
     * The view keeps its own list, but the MemberBean objects are the caller's, and their
     * loadedAvatar field is written here.
     */
    private List<MemberBean> members = new ArrayList<>();
    /**
     * Committed selection; it changes only when a settle animation ends or setSelectedIndex or
     * setMembers runs.
     */
    private int selectedIndex = 0;
    /**
     * Fractional displacement from selectedIndex in member units, so 0.4 means 40% of the way to
     * the next member; drags clamp it so selectedIndex + animOffset stays within 0..size-1.
     */
    private float animOffset = 0f;

    private Paint avatarPaint;
    private Paint borderPaint;
    private Paint selectedBorderPaint;
    private Paint namePaint;

    /**
     * Set by the first mostly horizontal scroll and cleared when the finger lifts or a fling takes
     * over; while it is set, the parent may not intercept touches.
     */
    private boolean isDragging = false;
    /**
     * True while flingScroller runs; computeScroll reads the scroller only in this state.
     */
    private boolean isFlinging = false;
    /**
     * animOffset when the drag was recognized, so each scroll event sets the offset from total
     * finger travel rather than summing deltas.
     */
    private float dragStartOffset = 0f;

    private ValueAnimator slideAnimator;
    private OverScroller flingScroller;
    private GestureDetector gestureDetector;

    private OnMemberSelectedListener listener;
    private OnAvatarLoadRequestListener avatarLoadListener;

    // ==================== 构造 ====================

    public MemberCarouselView(Context context) { this(context, null); }
    public MemberCarouselView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MemberCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initGesture();
    }

    private void initPaints() {
        avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        avatarPaint.setFilterBitmap(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1.5f));
        borderPaint.setColor(COLOR_BORDER);

        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(dp(2f));
        selectedBorderPaint.setColor(COLOR_BORDER_SELECTED);

        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setTextSize(sp(14));
        namePaint.setColor(COLOR_NAME);
        namePaint.setFakeBoldText(true);
        namePaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initGesture() {
        // Works in pixels, not members; computeScroll divides by getItemSpacing to turn its
        // position back into animOffset.
        flingScroller = new OverScroller(getContext(), new DecelerateInterpolator());

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any touch halts a settle or fling where it is, leaving animOffset mid-way so the
                // next drag continues from the shown position.
                cancelAnim();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
                // Without the initial down event there is no start point to measure the drag from.
                if (e1 == null) return false;
                // A drag begins only once a scroll is more horizontal than vertical, leaving
                // vertical scrolls to the parent.
                if (!isDragging && Math.abs(distX) > Math.abs(distY)) {
                    isDragging = true;
                    dragStartOffset = animOffset;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    float spacing = getItemSpacing();
                    if (spacing > 0) {
                        // Moving the finger left gives a positive delta and moves toward higher
                        // indices; one item spacing of travel equals one member.
                        float delta = e1.getX() - e2.getX();
                        animOffset = dragStartOffset + delta / spacing;
                        // Example: with 5 members and selectedIndex 1 the offset is kept in [-1,
                        // 3], so the position stays between member 0 and member 4.
                        float minOff = -selectedIndex;
                        float maxOff = (members.size() - 1) - selectedIndex;
                        animOffset = Math.max(minOff, Math.min(maxOff, animOffset));
                    }
                    invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
                // Only horizontal flings faster than 300 px/s are taken; slower releases fall
                // through to the settle in onTouchEvent.
                if (Math.abs(velX) > Math.abs(velY) && Math.abs(velX) > 300) {
                    // Clearing isDragging during the detector's pass over the UP event stops
                    // onTouchEvent from starting a settle that would compete with the fling.
                    isDragging = false;
                    isFlinging = true;
                    float spacing = getItemSpacing();
                    int startX = Math.round(animOffset * spacing);
                    int minX = Math.round(-selectedIndex * spacing);
                    int maxX = Math.round((members.size() - 1 - selectedIndex) * spacing);
                    // Velocity is negated because a leftward swipe (negative velX) must move
                    // toward higher indices; the bounds are the drag clamp converted to pixels.
                    flingScroller.fling(startX, 0, Math.round(-velX), 0, minX, maxX, 0, 0);
                    postInvalidateOnAnimation();
                    return true;
                }
                return false;
            }
        });
    }

    // ==================== 公开 API ====================

    public void setMembers(List<MemberBean> memberList) {
        // With listeners removed, a running slide cannot commit its target index into the new
        // list.
        cancelAnim();
        members.clear();
        members.addAll(memberList);
        // Starts at the first member without notifying the selection listener.
        selectedIndex = 0;
        animOffset = 0f;
        // The load listener must already be set for URL requests to go out; members without a URL
        // get the default bitmap immediately.
        requestAvatarLoads();
        invalidate();
    }

    /**
     * Jumps without animation and clamps the index, so 10 with 4 members selects 3, then notifies;
     * an empty list is ignored.
     */
    public void setSelectedIndex(int index) {
        if (members.isEmpty()) return;
        selectedIndex = Math.max(0, Math.min(members.size() - 1, index));
        animOffset = 0f;
        invalidate();
        notifyListener();
    }

    public int getSelectedIndex() { return selectedIndex; }

    /**
     * The index refers to the list from the latest setMembers; out-of-range indices are dropped.
     */
    public void setMemberAvatar(int index, Bitmap avatar) {
        if (index < 0 || index >= members.size()) return;
        members.get(index).loadedAvatar = avatar;
        invalidate();
    }

    public void setOnMemberSelectedListener(OnMemberSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnAvatarLoadRequestListener(OnAvatarLoadRequestListener listener) {
        this.avatarLoadListener = listener;
    }

    /**
     * Steps from the committed index with an animated settle; does nothing at the first member.
     */
    public void selectPrevious() {
        if (selectedIndex > 0) {
            settleToIndex(selectedIndex - 1);
        }
    }

    public void selectNext() {
        if (selectedIndex < members.size() - 1) {
            settleToIndex(selectedIndex + 1);
        }
    }

    /**
     * Sizes (65, 36, 32) pass, while (40, 40, 30) throws because center must exceed adjacent.
     */
    public void setAvatarSizes(float centerDp, float adjacentDp, float outerDp) {
        if (outerDp <= 0 || centerDp <= adjacentDp || adjacentDp < outerDp) {
            throw new IllegalArgumentException("avatar sizes must satisfy centerDp > adjacentDp >= outerDp > 0");
        }
        sizeCenter = centerDp;
        sizeAdjacent = adjacentDp;
        sizeOuter = outerDp;
        // A new layout pass is needed because the measured height depends on sizeCenter.
        requestLayout();
        invalidate();
    }

    // ==================== 动画驱动 ====================

    @Override
    public void computeScroll() {
        // Each frame requested by postInvalidateOnAnimation lands here; once the scroller
        // finishes, the rounded position becomes an animated settle so the carousel stops on a
        // whole member.
        if (isFlinging) {
            if (flingScroller.computeScrollOffset()) {
                float spacing = getItemSpacing();
                if (spacing > 0) {
                    // getCurrX is absolute pixels from the selected member, so dividing by spacing
                    // gives animOffset directly.
                    animOffset = flingScroller.getCurrX() / spacing;
                }
                postInvalidateOnAnimation();
            } else {
                isFlinging = false;
                settleToIndex(Math.round(selectedIndex + animOffset));
            }
        }
    }

    // ==================== 测量与绘制 ====================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float nameHeight = namePaint.descent() - namePaint.ascent();
        // Height covers the center avatar, the name gap, one line of text, vertical padding and 8
        // dp extra; width is whatever the parent offers.
        int height = (int) (dp(sizeCenter) + dp(NAME_TOP_MARGIN) + nameHeight
                + getPaddingTop() + getPaddingBottom() + dp(8));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (members.isEmpty()) return;

        float cx = getWidth() / 2f;
        float avatarSize = dp(sizeCenter);
        float contentTop = getPaddingTop();
        // handleTap computes the same center y for its hit test.
        float avatarCy = contentTop + avatarSize / 2f + 5f;

        float effectivePos = selectedIndex + animOffset;
        // The member nearest the current position anchors the draw loop and supplies the name.
        int nearestIdx = Math.round(effectivePos);

        int visiblePairs = calculateVisiblePairs();

        // Pairs are drawn from the outermost inward, so nearer, larger avatars paint over farther
        // ones and the central one is drawn last.
        for (int pairDist = visiblePairs; pairDist >= 0; pairDist--) {
            int[] offsets = (pairDist == 0) ? new int[]{0} : new int[]{-pairDist, pairDist};
            for (int off : offsets) {
                int memberIdx = nearestIdx + off;
                if (memberIdx < 0 || memberIdx >= members.size()) continue;
                float dist = memberIdx - effectivePos;
                boolean isSelected = (pairDist == 0);
                drawMemberAvatar(canvas, cx, avatarCy, dist, members.get(memberIdx), isSelected);
            }
        }

        // 名字跟随当前居中成员
        int nameIdx = Math.max(0, Math.min(members.size() - 1, nearestIdx));
        MemberBean current = members.get(nameIdx);
        float nameY = avatarCy + avatarSize / 2f + dp(NAME_TOP_MARGIN) - namePaint.ascent();
        canvas.drawText(current.getShowNameWithMe(), cx, nameY, namePaint);
    }

    private void drawMemberAvatar(Canvas canvas, float baseCx, float cy,
                                  float distFromCenter, MemberBean member, boolean isCentral) {
        float absDist = Math.abs(distFromCenter);
        float size = getSizeForDistance(absDist);
        float offsetX = getOffsetForDistance(distFromCenter);
        float ecx = baseCx + offsetX;
        // Avatars that would cross either view edge are skipped whole rather than clipped; the 0.5
        // px slack keeps exactly fitting ones.
        float radius = size / 2f;

        // 视图外的跳过
        if (ecx - radius < -0.5f || ecx + radius > getWidth() + 0.5f) return;

        // 绘制头像
        if (member.loadedAvatar != null) {
            drawCircleBitmap(canvas, member.loadedAvatar, ecx, cy, radius);
        } else {
            drawCircleBitmap(canvas, getDefaultAvatar(), ecx, cy, radius);
        }

        // 边框：仅中心成员使用选中色环
        Paint border = (isCentral && Math.abs(distFromCenter) < 0.5f)
                ? selectedBorderPaint : borderPaint;
        // The highlighted ring needs both the nearest slot and a distance under 0.5, so at exactly
        // halfway between two members both show the plain ring.
        canvas.drawCircle(ecx, cy, radius, border);
    }

    /**
     * Center-crops: the bitmap is scaled so its shorter side equals the diameter and centered on
     * (cx, cy). A 200x100 bitmap for a 50 px circle scales by 0.5 to 100x50, and the extra width
     * falls outside the circle.
     */
    private void drawCircleBitmap(Canvas canvas, Bitmap srcBitmap, float cx, float cy, float radius) {
        float size = radius * 2;
        float scale = size / Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());

        BitmapShader shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        float dx = cx - srcBitmap.getWidth() * scale / 2f;
        float dy = cy - srcBitmap.getHeight() * scale / 2f;
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);

        avatarPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, avatarPaint);
        // Clearing the shader stops the shared paint from referencing this bitmap after the draw.
        avatarPaint.setShader(null);
    }

    // ==================== 尺寸与偏移计算 ====================

    private float getSizeForDistance(float absDist) {
        // Size falls linearly from center to adjacent over the first half step, then from adjacent
        // to outer over the next full step; with 65/36/32 dp, distances 0, 0.25, 0.5, 1 and 1.5
        // give 65, 50.5, 36, 34 and 32 dp.
        if (absDist < 0.5f) {
            return dp(sizeCenter + (sizeAdjacent - sizeCenter) * (absDist * 2f));
        } else if (absDist < 1.5f) {
            float t = (absDist - 0.5f);
            return dp(sizeAdjacent + (sizeOuter - sizeAdjacent) * t);
        } else {
            return dp(sizeOuter);
        }
    }

    /**
     * Interpolates between integer anchors and mirrors the sign, so distance -1.5 gives minus the
     * midpoint of anchors 1 and 2.
     */
    private float getOffsetForDistance(float distance) {
        float absDist = Math.abs(distance);
        int lower = (int) absDist;
        float frac = absDist - lower;
        float baseOffset = getAnchorOffset(lower);
        if (frac > 0) {
            float nextOffset = getAnchorOffset(lower + 1);
            baseOffset += (nextOffset - baseOffset) * frac;
        }
        return distance >= 0 ? baseOffset : -baseOffset;
    }

    /**
     * Pixel distance from center to the resting slot index steps away; each step adds two
     * half-diameters plus SPACING. With defaults, anchor 1 is (65+34)/2+12 = 61.5 dp, and anchor 2
     * adds (34+32)/2+12 = 45 dp, for 106.5 dp.
     */
    private float getAnchorOffset(int index) {
        float offset = 0;
        for (int i = 0; i < index; i++) {
            float s1 = getSizeForDistance(i);
            float s2 = getSizeForDistance(i + 1);
            offset += (s1 + s2) / 2f + dp(SPACING);
        }
        return offset;
    }

    /**
     * Pixels per member of travel, used to convert finger and fling movement into animOffset.
     */
    private float getItemSpacing() {
        return getAnchorOffset(1);
    }

    /**
     * Counts how many slots per side fit wholly within half the padded width, never fewer than
     * MIN_VISIBLE_PAIRS; the search stops after 32 slots.
     */
    private int calculateVisiblePairs() {
        float totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so the minimum is returned.
        if (totalWidth <= 0) return MIN_VISIBLE_PAIRS;

        int pairs = 0;
        float halfWidth = totalWidth / 2f;

        for (int i = 0; i < 32; i++) {
            float offset = getAnchorOffset(i + 1);
            float size = getSizeForDistance(i + 1);
            if (offset + size / 2f <= halfWidth) {
                pairs = i + 1;
            } else {
                break;
            }
        }
        return Math.max(MIN_VISIBLE_PAIRS, pairs);
    }

    // ==================== 触摸处理 ====================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see the event first, because on ACTION_UP it may call onFling, which
        // clears isDragging; the settle below then runs only if no fling took over.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag that ends without a fling hands interception back to the parent and slides to the
        // nearest whole member.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isDragging) {
            isDragging = false;
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
            settleToIndex(Math.round(selectedIndex + animOffset));
            return true;
        }
        // A touch that interrupted an animation but ended without a drag, fling or settling tap
        // snaps to the nearest member.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging
                && animOffset != 0f && (slideAnimator == null || !slideAnimator.isRunning())) {
            settleToIndex(Math.round(selectedIndex + animOffset));
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Scans slots around the committed index from left to right and acts on the first whose
     * square, sized by that slot's at-rest diameter, contains the point; tapping the selected
     * member does nothing.
     */
    private void handleTap(float x, float y) {
        float cx = getWidth() / 2f;
        float effectivePos = selectedIndex + animOffset;
        int visiblePairs = calculateVisiblePairs();
        for (int pairDist = -visiblePairs; pairDist <= visiblePairs; pairDist++) {
            int idx = selectedIndex + pairDist;
            if (idx < 0 || idx >= members.size()) continue;
            float dist = idx - effectivePos;
            float offsetX = getOffsetForDistance(dist);
            float ecx = cx + offsetX;
            float size = getSizeForDistance(Math.abs(pairDist));
            float radius = size / 2f;
            float avatarCy = getPaddingTop() + dp(sizeCenter) / 2f + 5f;
            if (Math.abs(x - ecx) < radius && Math.abs(y - avatarCy) < radius) {
                if (idx != selectedIndex) {
                    settleToIndex(idx);
                }
                return;
            }
        }
    }

    // ==================== 动画 ====================

    private void settleToIndex(int targetIndex) {
        // Clamping lands out-of-range targets on the first or last member.
        int finalTarget = Math.max(0, Math.min(members.size() - 1, targetIndex));
        float currentOff = animOffset;
        // The target is relative to the committed index. From index 2 with offset 0.7 toward index
        // 3, animOffset animates 0.7 → 1; the end callback then sets index 3 and offset 0, which
        // is the same position.
        float targetOff = finalTarget - selectedIndex;

        // The old animator's listeners are removed before it is cancelled, so it never commits its
        // own target.
        cancelAnim();

        slideAnimator = ValueAnimator.ofFloat(currentOff, targetOff);
        slideAnimator.setDuration(250);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(a -> {
            animOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator still calls onAnimationEnd after a cancel; this flag stops that path
            // from committing the index.
            boolean cancelled = false;
            @Override public void onAnimationCancel(Animator a) { cancelled = true; }
            @Override public void onAnimationEnd(Animator a) {
                if (cancelled) return;
                selectedIndex = finalTarget;
                animOffset = 0;
                invalidate();
                notifyListener();
            }
        });
        slideAnimator.start();
    }

    /**
     * Stopping here leaves animOffset where the motion was, so the shown position does not jump.
     */
    private void cancelAnim() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.cancel();
        }
        if (isFlinging) {
            flingScroller.abortAnimation();
            isFlinging = false;
        }
    }

    /**
     * The range check covers an empty list, where a settle still ends with index 0.
     */
    private void notifyListener() {
        if (listener != null && selectedIndex >= 0 && selectedIndex < members.size()) {
            listener.onMemberSelected(selectedIndex, members.get(selectedIndex));
        }
    }

    private void requestAvatarLoads() {
        for (int i = 0; i < members.size(); i++) {
            MemberBean m = members.get(i);
            // Members that already carry a bitmap are not requested again.
            if (m.loadedAvatar != null) continue;
            String url = m.getAvatar();
            if (url == null || url.isEmpty()) {
                m.loadedAvatar = getDefaultAvatar();
            } else if (avatarLoadListener != null) {
                avatarLoadListener.onLoadAvatar(i, url);
            }
        }
    }

    /**
     * Decoded once and shared by every member without its own bitmap.
     */
    private Bitmap getDefaultAvatar() {
        if (defaultAvatar == null) {
            defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_header);
        }
        return defaultAvatar;
    }

    /**
     * Converts dp to pixels using the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    // ==================== 回调接口 ====================

    public interface OnMemberSelectedListener {
        void onMemberSelected(int index, MemberBean member);
    }

    public interface OnAvatarLoadRequestListener {
        void onLoadAvatar(int index, String url);
    }
}
