/*
 * Draws a one-row, seven-day week strip running Monday to Sunday, and lets the user pick a day by
 * tapping or move between weeks by dragging, flinging or calling changeWeek. Dates are held as
 * local-midnight millisecond values: weekStartMillis anchors the Monday on screen,
 * selectedDateMillis is the picked day, and todayMillis is the limit beyond which days are grayed
 * out and cannot be tapped. Touches go through a GestureDetector whose scroll callback writes
 * scrollOffset and animOffset; on release, onTouchEvent either calls completeWeekChange, which
 * slides a full width and then moves the anchor, or calls snapBack. onDraw paints the current week
 * shifted by animOffset and, while that offset is nonzero, the neighbouring week one width beside
 * it. Selection changes from taps, week switches and day rollover reach the listener, while
 * setSelectedDate changes the selection silently.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import java.util.Calendar;

/**
 * 自绘周模式日期选择条，一行 7 个日期格，带横向切换动画与手势
 */
public class WeekDateSelectorView extends View {

    /**
     * Receives the newly selected date with a 1-based month, so March arrives as 3, because
     * notifyDateSelected adds one to Calendar.MONTH.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * Indexed by offset from Monday, so index 0 must stay Monday to match calcMondayMillis and the
     * addDays(monday, i) loop in drawWeek.
     */
    private static final String[] DAY_LABELS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Defaults copied into the mutable colour fields below and from there into the Paints by
     * initPaints.
     */
    private static final int DEF_SELECTED_BG = 0xFFB2BC12;
    private static final int DEF_UNSELECTED_BG = 0xFFFFFFFF;
    private static final int DEF_SELECTED_TEXT = 0xFFFFFFFF;
    private static final int DEF_UNSELECTED_LABEL_TEXT = 0xFF999999;
    private static final int DEF_UNSELECTED_NUMBER_TEXT = 0xFF333333;

    /**
     * One Paint per role, built once in initPaints; drawWeek checks the disabled pair first, then
     * the selected pair, then the plain pair.
     */
    private Paint unselectedBgPaint;
    private Paint selectedBgPaint;
    private Paint dayLabelPaint;
    private Paint dayNumberPaint;
    private Paint selectedLabelPaint;
    private Paint selectedNumberPaint;
    private Paint disabledLabelPaint;
    private Paint disabledNumberPaint;

    /**
     * Colour fields mirror the Paint colours, and each setter updates both so they stay in step.
     */
    private int selectedBgColor = DEF_SELECTED_BG;
    private int unselectedBgColor = DEF_UNSELECTED_BG;
    private int selectedTextColor = DEF_SELECTED_TEXT;
    private int unselectedLabelColor = DEF_UNSELECTED_LABEL_TEXT;
    private int unselectedNumberColor = DEF_UNSELECTED_NUMBER_TEXT;
    /**
     * Pixel values computed by dp() and sp() in init or the setters; weekRowH is both the measured
     * height and the clip height in onDraw.
     */
    private float cellCornerRadius;
    private float labelTextSizePx;
    private float numberTextSizePx;
    private float weekRowH;

    /**
     * Reused for every cell's background rectangle, so drawing a frame allocates no RectF.
     */
    private final RectF tempRect = new RectF();

    /**
     * Midnight of the Monday of the displayed week; it is moved only by init, setSelectedDate,
     * refreshTodayIfNeeded and the end callback of completeWeekChange.
     */
    private long weekStartMillis;
    // 今天日期（00:00:00）的毫秒值，全局缓存，避免每格重复创建 Calendar
    private long todayMillis;

    // 当前选中日期的毫秒值，同样缓存起来避免频繁解析
    private long selectedDateMillis;
    /**
     * May be null; notifyDateSelected checks it before calling.
     */
    private OnDateSelectedListener dateSelectedListener;
    /**
     * Holds whichever slide is running, either a week switch or a snap-back, so it can be stopped
     * before another one starts.
     */
    private ValueAnimator slideAnimator;
    // animOffset：核心动画偏移量，drawWeek 绘制时把它加到格子中心 X 上
    // 动画播放时它从 scrollOffset 缓出到目标值(±W)，动画结束后重置为 0
    private float animOffset = 0f;
    // scrollOffset：手势扫动累积量，gestureDetector 每次回调用它增量累加
    // 用户滑动时同步写入 animOffset 实现跟手，松手后决定是切换还是弹回
    private float scrollOffset = 0f;
    /**
     * Direction of a week switch in flight (-1 or 1), or 0 when none is running; onDraw uses it to
     * keep drawing the destination week even if animOffset crosses zero on its way to the target.
     */
    private int pendingDirection = 0;
    private GestureDetector gestureDetector;
    /**
     * Set once a scroll is judged horizontal, and cleared by a fast fling or by ACTION_UP/CANCEL
     * in onTouchEvent.
     */
    private boolean isDragging = false;

    public WeekDateSelectorView(Context context) {
        this(context, null);
    }

    public WeekDateSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init; no XML attributes are read, so styling goes only through the
     * setters.
     */
    public WeekDateSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 所有 dp 值统一在 init 阶段算好缓存，避免 onDraw 里重复转换
        weekRowH = dp(50);
        cellCornerRadius = dp(4);
        labelTextSizePx = sp(11);
        numberTextSizePx = sp(18);

        // The Paints read labelTextSizePx and numberTextSizePx, so they must be created after
        // those sizes are computed.
        initPaints();

        // 今天日期 00:00:00 的时间戳，同时作为默认选中日期
        todayMillis = toMidnight(Calendar.getInstance());
        selectedDateMillis = todayMillis;
        // 计算包含今天的本周周一零点，作为周模式展示的起始锚点
        weekStartMillis = calcMondayMillis(todayMillis);

        // The detector only sees events that onTouchEvent forwards; releasing a slow drag is
        // handled there, because this listener has no callback for the end of a scroll.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // onDown 必须返回 true，否则本手势链（DOWN/SCROLL/UP）会被中断，
            // onFling 永远不会触发，滑动就切不了周；returns true 表示消费整条链
            @Override
            public boolean onDown(MotionEvent e) {
                // 每次手指落下取消正在跑的动画，并把偏移量归零
                cancelAnimation();
                return true;
            }

            // 单击处理：GestureDetector 识别为 Tap（按下+抬起、移动量极小）时回调
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the x coordinate is used, so a tap anywhere in the row's height selects
                // that column.
                handleDayTap(e.getX());
                return true;
            }

            // 手指滑动中：每帧回调，distanceX > 0 表示手指向左滑（看下周），< 0 向右滑（看上周）
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 防空：e1 可能为 null，此时不处理
                if (e1 == null) return false;
                // 首次检测到水平滑动：标记 isDragging，同时通知父 View 不要抢事件，
                // 否则切周滑动时父 View 可能拦截掉剩余 ACTION_MOVE
                if (!isDragging && Math.abs(distanceX) > Math.abs(distanceY)) {
                    isDragging = true;
                    android.view.ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    // distanceX is the previous position minus the current one, so subtracting it
                    // adds up how far the finger moved right: dragging 80 px left gives
                    // scrollOffset -80, which shifts the cells left and reveals next week on the
                    // right.
                    scrollOffset -= distanceX;
                    animOffset = scrollOffset;
                    invalidate();
                    return true;
                }
                // 垂直滑动（用户想滚列表）：直接返回 false 让事件穿透到父 View
                return false;
            }

            // 快速甩动时触发：水平速度足够大则直接切周
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling faster than 600 px per second switches weeks;
                // clearing isDragging makes onTouchEvent skip its own release handling for this
                // same ACTION_UP, so the fling alone decides.
                if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 600) {
                    isDragging = false;
                    // velocityX > 0 = 向右滑（看上周 -1），< 0 = 向左滑（看下周 +1）
                    int direction = velocityX > 0 ? -1 : 1;
                    // completeWeekChange starts from the current scrollOffset, so the slide
                    // continues from where the finger let go.
                    completeWeekChange(direction);
                    return true;
                }
                return false;
            }
        });
    }

    // 预创建所有 Paint，绑定颜色/字体大小；init 时赋初始值，后续颜色改变时只需 setColor 即可
    private void initPaints() {
        unselectedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedBgPaint.setColor(unselectedBgColor);
        unselectedBgPaint.setStyle(Paint.Style.FILL);

        selectedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBgPaint.setColor(selectedBgColor);
        selectedBgPaint.setStyle(Paint.Style.FILL);

        // 没选中的星期文字和数字
        dayLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayLabelPaint.setColor(unselectedLabelColor);
        dayLabelPaint.setTextSize(labelTextSizePx);
        dayLabelPaint.setTextAlign(Paint.Align.CENTER);

        dayNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayNumberPaint.setColor(unselectedNumberColor);
        dayNumberPaint.setTextSize(numberTextSizePx);
        dayNumberPaint.setFakeBoldText(true);
        dayNumberPaint.setTextAlign(Paint.Align.CENTER);

        // 选中态文字和数字
        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint.setColor(selectedTextColor);
        selectedLabelPaint.setTextSize(labelTextSizePx);
        selectedLabelPaint.setTextAlign(Paint.Align.CENTER);

        selectedNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedNumberPaint.setColor(selectedTextColor);
        selectedNumberPaint.setTextSize(numberTextSizePx);
        selectedNumberPaint.setFakeBoldText(true);
        selectedNumberPaint.setTextAlign(Paint.Align.CENTER);

        // 禁用态（未来日期）文字和数字
        disabledLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledLabelPaint.setColor(0xFFD5D5D5);
        disabledLabelPaint.setTextSize(labelTextSizePx);
        disabledLabelPaint.setTextAlign(Paint.Align.CENTER);

        disabledNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledNumberPaint.setColor(0xFFD5D5D5);
        disabledNumberPaint.setTextSize(numberTextSizePx);
        disabledNumberPaint.setFakeBoldText(true);
        disabledNumberPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the change to VISIBLE triggers the check; hiding the window does nothing.
        if (visibility == VISIBLE) {
            refreshTodayIfNeeded();
        }
    }

    // 页面从后台返回前台时检查今天日期是否变化，保证未来的日期灰显逻辑准确
    // 同时刷新选中态（如果用户之前选了今天，跨天后今天也要跟着变）
    private void refreshTodayIfNeeded() {
        // Example: todayMillis is Monday and the view shows again on Tuesday; a Monday selection
        // moves to Tuesday, an earlier selection stays, and a selection after Tuesday is pulled
        // back to Tuesday. If the day has not changed, the method returns without redrawing.
        long newToday = toMidnight(Calendar.getInstance());
        if (newToday == todayMillis) return;
        boolean wasOnToday = isSameDay(selectedDateMillis, todayMillis);
        todayMillis = newToday;
        if (wasOnToday) {
            // 用户之前选的是"今天"，今天变了就跟着更新
            selectedDateMillis = newToday;
            // The anchor follows so the moved selection stays on screen; a selection on Sunday
            // rolling into Monday therefore shows the next week.
            weekStartMillis = calcMondayMillis(newToday);
            notifyDateSelected();
        } else if (selectedDateMillis > newToday) {
            // 选中的是未来日期，回退到"今天"
            selectedDateMillis = newToday;
            weekStartMillis = calcMondayMillis(newToday);
            notifyDateSelected();
        }
        invalidate();
    }

    /**
     * month is 1-based; clear() zeroes the time fields, so the stored value is local midnight,
     * like the other values it is compared with. The date is not checked against today, and the
     * listener is not called.
     */
    public void setSelectedDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        selectedDateMillis = cal.getTimeInMillis();
        weekStartMillis = calcMondayMillis(selectedDateMillis);
        invalidate();
    }

    /**
     * These getters read selectedDateMillis in the default time zone; getSelectedMonth returns a
     * 1-based month, the same form that setSelectedDate takes.
     */
    public int getSelectedYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDateMillis);
        return cal.get(Calendar.YEAR);
    }

    public int getSelectedMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDateMillis);
        return cal.get(Calendar.MONTH) + 1;
    }

    public int getSelectedDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDateMillis);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    // 以下 setter 都会同步 Paint 颜色并刷新重绘
    public void setSelectedBgColor(int color) {
        selectedBgColor = color;
        selectedBgPaint.setColor(color);
        invalidate();
    }

    public void setUnselectedBgColor(int color) {
        unselectedBgColor = color;
        unselectedBgPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        selectedLabelPaint.setColor(color);
        selectedNumberPaint.setColor(color);
        invalidate();
    }

    public void setUnselectedLabelColor(int color) {
        unselectedLabelColor = color;
        dayLabelPaint.setColor(color);
        invalidate();
    }

    public void setUnselectedNumberColor(int color) {
        unselectedNumberColor = color;
        dayNumberPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes dp and stores pixels; no Paint holds the radius, because drawWeek passes it directly
     * to drawRoundRect.
     */
    public void setCellCornerRadius(float radiusDp) {
        cellCornerRadius = dp(radiusDp);
        invalidate();
    }

    /**
     * All three label Paints get the new size, so selected and disabled labels match normal ones;
     * the row height does not change, so text that grows past weekRowH is clipped in onDraw.
     */
    public void setLabelTextSize(float sizeSp) {
        labelTextSizePx = sp(sizeSp);
        dayLabelPaint.setTextSize(labelTextSizePx);
        selectedLabelPaint.setTextSize(labelTextSizePx);
        disabledLabelPaint.setTextSize(labelTextSizePx);
        invalidate();
    }

    // 外部切周：direction=-1 上一周，1 下一周，带滑动动画
    public void changeWeek(int direction) {
        // Zeroing the offsets first makes the slide start at 0 and run a full width. Future weeks
        // are not blocked: moving forward past today first selects the new Monday, then clamps to
        // today, so the listener can be called twice.
        cancelAnimation();
        scrollOffset = 0;
        animOffset = 0;
        completeWeekChange(direction);
    }

    public void setNumberTextSize(float sizeSp) {
        numberTextSizePx = sp(sizeSp);
        dayNumberPaint.setTextSize(numberTextSizePx);
        selectedNumberPaint.setTextSize(numberTextSizePx);
        disabledNumberPaint.setTextSize(numberTextSizePx);
        invalidate();
    }

    // 取 Calendar 当天 00:00:00 返回毫秒值。Calendar 时间是可变对象，
    // 这里 clone 后修改不影响原始 Calendar，且把时/分/秒/毫秒全部归零去除时间部分
    private static long toMidnight(Calendar cal) {
        Calendar d = (Calendar) cal.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    // 计算给定日期所在周的周一 00:00:00 时间戳
    // Calendar.DAY_OF_WEEK 返回 1=周日, 2=周一...7=周六。中国习惯周一为一周起始，
    // 所以把周日(1)映射为 6(最后一天)，其他 dayOfWeek-2 得 0=周一...5=周六
    private static long calcMondayMillis(long millis) {
        // Example: a Wednesday gives DAY_OF_WEEK 4 and daysToMonday 2, so the result is two days
        // back; a Sunday gives 6, so it belongs to the week that began six days earlier.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int daysToMonday = (dayOfWeek == Calendar.SUNDAY) ? 6 : (dayOfWeek - 2);
        cal.add(Calendar.DAY_OF_MONTH, -daysToMonday);
        return cal.getTimeInMillis();
    }

    // 给时间戳加 days 天，返回新时间戳。负数表示减天数
    private static long addDays(long millis, int days) {
        // Calendar.add counts calendar days, so local midnight is kept across daylight-saving
        // changes, which a fixed millisecond step would not do.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.add(Calendar.DATE, days);
        return cal.getTimeInMillis();
    }

    // 判断两个毫秒时间戳是否为同一天（比较年份 + DAY_OF_YEAR）
    private static boolean isSameDay(long millis1, long millis2) {
        // Comparing fields instead of raw millis makes any two moments of the same local day
        // match.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // 从毫秒时间戳提取当月第几日
    private static int dayOfMonth(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    private void handleDayTap(float x) {
        // Example: width 700 gives cellW 100, and x 250 maps to column 2, Wednesday. The clamp
        // keeps x at the right edge, or a negative x, inside columns 0..6. animOffset has already
        // been reset by onDown, so the columns match the week drawn at rest.
        float cellW = getWidth() / 7f;
        int col = (int) (x / cellW);
        col = Math.max(0, Math.min(6, col));
        long tappedDay = addDays(weekStartMillis, col);
        // 跳过未来日期
        if (tappedDay > todayMillis) return;
        selectedDateMillis = tappedDay;
        invalidate();
        notifyDateSelected();
    }

    /**
     * Does nothing without a listener; the month is converted back to 1-based.
     */
    private void notifyDateSelected() {
        if (dateSelectedListener != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(selectedDateMillis);
            dateSelectedListener.onDateSelected(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    // 取消正在播放的缓动动画，常用于手指落下时打断旧动画防止干扰跟手
    // animOffset 和 scrollOffset 一并归零，让视图立即回到标准位置
    private void cancelAnimation() {
        // Listeners are removed before cancel(), so the interrupted animation's end callback does
        // not run; an interrupted week switch leaves weekStartMillis unchanged, and the old week
        // is shown at rest.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.cancel();
        }
        animOffset = 0;
        scrollOffset = 0;
        pendingDirection = 0;
    }

    // 完成周切换：从当前拖动位置把两周平滑滑到目标位置
    // direction=-1 时目标是 +width (左周完全入场)，direction=1 → -width (右周完全进场)
    // targetWeekStart 提前算好，在动画 end 回调里赋给 weekStartMillis
    private void completeWeekChange(int direction) {
        // 起点须在 cancelAnimation 归零 scrollOffset 之前取出
        float from = scrollOffset;
        cancelAnimation();
        pendingDirection = direction;
        float w = getWidth();
        // Example: width 1080 and direction 1 give to = -1080, sliding the current week off to the
        // left while the next week, drawn at animOffset + 1080, comes to rest at 0.
        float to = -direction * w;

        final long targetWeekStart = addDays(weekStartMillis, direction * 7);

        slideAnimator = ValueAnimator.ofFloat(from, to);
        slideAnimator.setDuration(200);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(anim -> {
            animOffset = (float) anim.getAnimatedValue();
            invalidate();
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator delivers onAnimationEnd after a cancel too, so this flag keeps a cancelled
            // slide from moving the week.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                weekStartMillis = targetWeekStart;
                long weekEndMillis = addDays(weekStartMillis, 6);
                // If the selection is outside the new week, it moves to the edge in the direction
                // of travel: the new Monday going forward, the new Sunday going back.
                if (selectedDateMillis < weekStartMillis || selectedDateMillis > weekEndMillis) {
                    selectedDateMillis = direction > 0 ? weekStartMillis : weekEndMillis;
                    notifyDateSelected();
                }
                // 新周包含未来日期时也要保证选中不晚于今天
                if (selectedDateMillis > todayMillis) {
                    selectedDateMillis = todayMillis;
                    notifyDateSelected();
                }
                // Offsets are reset only after the anchor has moved, so the next frame draws the
                // new week at rest where the slide finished.
                animOffset = 0;
                scrollOffset = 0;
                pendingDirection = 0;
                invalidate();
            }
        });
        slideAnimator.start();
    }

    // 复位动画：手指松开但拖动距离不足以切周时用，把偏移量从当前位置滑回 0 让屏幕回正
    // 与 completeWeekChange 不同，它只回位不涉及切周，所以没有 pendingDirection 处理
    private void snapBack() {
        // Does not call cancelAnimation, which would zero animOffset; the slide has to start from
        // the current drag offset.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofFloat(animOffset, 0);
        slideAnimator.setDuration(200);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(anim -> {
            animOffset = (float) anim.getAnimatedValue();
            invalidate();
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces an exact zero so onDraw stops drawing the neighbouring week.
                animOffset = 0;
                scrollOffset = 0;
                invalidate();
            }
        });
        slideAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as offered by the parent; height is weekRowH, which resolveSize caps
        // under AT_MOST and replaces under EXACTLY.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = (int) weekRowH;
        setMeasuredDimension(
                resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        canvas.save();
        // 裁剪到主行高度，防止日期文字超出行高边界影响下方控件
        canvas.clipRect(0, 0, w, weekRowH);
        drawWeek(canvas, weekStartMillis, animOffset);
        // 手指拖动或动画播中，画出左侧/右侧邻近周（方向由 animOffset 正负或 pendingDirection 推断）
        if (animOffset != 0) {
            // Example: with animOffset -200, no switch pending and w 1080, dir is 1, so next week
            // is drawn at offset 880, filling the gap on the right.
            int dir = pendingDirection != 0 ? pendingDirection : (animOffset < 0 ? 1 : -1);
            drawWeek(canvas, addDays(weekStartMillis, dir * 7), animOffset + dir * w);
        }
        canvas.restore();
    }

    // 绘制单个周的 7 个日期格。offset 是整体水平偏移量（动画/拖动时不为 0）
    // 每格绘制顺序：圆角矩形背景 → 顶部星期文字 → 底部日期数字
    private void drawWeek(Canvas canvas, long monday, float offset) {
        float cellW = getWidth() / 7f;
        for (int i = 0; i < 7; i++) {
            long dayMillis = addDays(monday, i);
            // At width 700 and offset 0, cellW is 100, so cell 3 is centred at 350.
            float centerX = offset + i * cellW + cellW / 2;
            // 判断是否选中态
            boolean isSelected = isSameDay(dayMillis, selectedDateMillis);
            // 判断是否为禁用态（未来日期）
            boolean isDisabled = dayMillis > todayMillis;
            // 绘制圆角背景矩形：以格中心 centerX 为轴，左右各留 3dp 间距，上下各留 4dp 间距
            float rectW = cellW - dp(6);
            float rectH = weekRowH - dp(8);
            float top = dp(4);
            tempRect.set(centerX - rectW / 2, top, centerX + rectW / 2, top + rectH);
            // A future day never gets the selected background, even when it is the selected date.
            canvas.drawRoundRect(tempRect, cellCornerRadius, cellCornerRadius,
                    (isSelected && !isDisabled) ? selectedBgPaint : unselectedBgPaint);

            // 顶部星期文字：基线 + FontMetrics 做精确垂直居中
            Paint labelPaint = isDisabled ? disabledLabelPaint : (isSelected ? selectedLabelPaint : dayLabelPaint);
            String label = DAY_LABELS[i];
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle on y =
            // dp(15); with ascent -10 and descent 3, the baseline lands 3.5 px below dp(15).
            canvas.drawText(label, centerX, dp(15) - (fm.ascent + fm.descent) / 2, labelPaint);

            // 底部日期数字：字号比星期文字大
            Paint numPaint = isDisabled ? disabledNumberPaint : (isSelected ? selectedNumberPaint : dayNumberPaint);
            String num = String.valueOf(dayOfMonth(dayMillis));
            Paint.FontMetrics nfm = numPaint.getFontMetrics();
            // The same centring is applied around y = dp(33); both centres are fixed dp values and
            // do not move with weekRowH.
            canvas.drawText(num, centerX, dp(33) - (nfm.ascent + nfm.descent) / 2, numPaint);
        }
    }

    // 拖拽生命周期：DOWN → MOVE(可能) → UP/CANCEL
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 所有事件交给 GestureDetector 处理
        boolean handled = gestureDetector.onTouchEvent(event);

        // Checked after the detector has run, so a fling that already switched weeks has cleared
        // isDragging and is not handled a second time.
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isDragging) {
            isDragging = false;
            android.view.ViewParent parent = getParent();
            // Lets the parent intercept again, undoing the request made in onScroll.
            if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
            // 拖拽超过四分之一宽度 → 切周；否则弹回
            float w = getWidth();
            // Example: width 1080 gives a threshold of 270; a release at scrollOffset -300 moves
            // to next week (direction 1), while one at 200 snaps back. The w > 0 check keeps an
            // unmeasured view from switching.
            if (w > 0 && Math.abs(scrollOffset) > w / 4f) {
                int direction = scrollOffset > 0 ? -1 : 1;
                completeWeekChange(direction);
            } else {
                snapBack();
            }
            return true;
        }

        // Because onDown returns true, the detector claims every gesture that starts on this view.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Converts dp to pixels using the current display density; sp() also applies the user's font
     * scale.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
    }
}
