/*
 * Shows a bottom-anchored dialog with Cancel and Done buttons, a year-month navigation row and a
 * hand-drawn seven-column calendar grid, and reports the chosen date through
 * OnDateSelectedListener. The starting date arrives in the fragment arguments with a 1-based
 * month. onCreate converts it to Calendar's 0-based month, and it is converted back when Done
 * fires. Three Calendar fields are shared between the fragment and its inner CalendarGridView:
 * displayMonth picks the month drawn and moves only through changeMonth (arrow buttons, or the end
 * of a fling animation); grid taps set selectedDate; today only marks the current date. The grid
 * repaints from these fields on every invalidate.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalderen.family.R;

import java.util.Calendar;
import java.util.Locale;

public class BottomDatePickerDialog extends DialogFragment {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private static final int COLOR_TEXT_DARK  = 0xFF333333;
    private static final int COLOR_TEXT_GRAY  = 0xFF999999;
    private static final int COLOR_TEXT_LIGHT = 0xFFCCCCCC;
    private static final int COLOR_ACCENT     = 0xFF9E9D24;
    private static final int COLOR_HEADER_BG  = 0xFFF2F3F5;

    /**
     * All three start at the current moment; onCreate overwrites the first two when arguments
     * exist, and today keeps its creation-time value.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private Calendar displayMonth = Calendar.getInstance();
    private Calendar today        = Calendar.getInstance();
    private OnDateSelectedListener listener;

    private TextView monthLabel;
    private CalendarGridView gridView;

    /**
     * Stores the date in the fragment arguments; month is 1-based, so newInstance(y, 3, 15) opens
     * on March of year y with the 15th selected.
     */
    public static BottomDatePickerDialog newInstance(int year, int month, int day) {
        BottomDatePickerDialog dialog = new BottomDatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override public void onCreate(Bundle b) {
        super.onCreate(b);
        Bundle args = getArguments();
        if (args != null) {
            // Subtracts 1 because Calendar months are 0-based; displayMonth is pinned to day 1 so
            // later month additions never need to clamp a day such as the 31st.
            selectedDate.set(args.getInt("year"), args.getInt("month") - 1, args.getInt("day"));
            displayMonth.set(args.getInt("year"), args.getInt("month") - 1, 1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Context ctx = requireContext();

        int dp16 = dpToPx(16);
        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bgRound = new GradientDrawable();
        bgRound.setColor(0xFFF9F9F9);
        // 顶部圆角
        float r = dpToPxFloat(16);
        // Corner radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners of the bottom sheet are rounded.
        bgRound.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        container.setBackground(bgRound);
        container.setPadding(dp16, dpToPx(12), dp16, dpToPx(20));
        container.addView(buildTopBar(ctx));

        LinearLayout calCard = new LinearLayout(ctx);
        calCard.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(0xFFFFFFFF);
        cardBg.setCornerRadius(dpToPx(16));
        calCard.setBackground(cardBg);
        calCard.setPadding(0, 0, 0, dpToPx(8));

        calCard.addView(buildNavRow(ctx));

        View divider = new View(ctx);
        divider.setBackgroundColor(0xFFE5E6EB);
        // Half a dp still rounds to a visible line through dpToPx, e.g. 0.5dp at density 1.5 gives
        // 0.75 + 0.5 = 1.25, truncated to 1 pixel.
        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.5f));
        divParams.leftMargin  = dpToPx(10);
        divParams.rightMargin = dpToPx(10);
        calCard.addView(divider, divParams);

        gridView = new CalendarGridView(ctx);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(310));
        calCard.addView(gridView, gridParams);

        container.addView(calCard, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(container);

        // 底部弹出动画
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the container's rounded top corners show
            // instead of a square window frame.
            window.setBackgroundDrawableResource(R.color.trans);
            // Reuses the platform input-method window animation, which slides the window in from
            // the bottom edge.
            window.getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
        }

        return dialog;
    }

    /* ══════════════════════════════════════
       顶部栏 ：取消 | 完成
       ══════════════════════════════════════ */
    private View buildTopBar(Context ctx) {
        FrameLayout row = new FrameLayout(ctx);
        row.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(12));

        // 取消按钮
        TextView tvCancel = new TextView(ctx);
        tvCancel.setText("取消");
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCancel.setTextColor(COLOR_TEXT_DARK);
        tvCancel.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        // Cancel only dismisses; the listener is never called from here.
        tvCancel.setOnClickListener(v -> dismiss());
        FrameLayout.LayoutParams pLeft = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        row.addView(tvCancel, pLeft);

        // 完成按钮
        TextView tvDone = new TextView(ctx);
        tvDone.setText("完成");
        tvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvDone.setTextColor(COLOR_ACCENT);
        tvDone.setTypeface(null, Typeface.BOLD);
        tvDone.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        // Converts the 0-based Calendar month back to 1-based before notifying, then dismisses
        // whether or not a listener is set.
        tvDone.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH) + 1,
                        selectedDate.get(Calendar.DAY_OF_MONTH));
            }
            dismiss();
        });
        FrameLayout.LayoutParams pRight = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        row.addView(tvDone, pRight);

        return row;
    }

    /* ══════════════════════════════════════
       导航行：「yyyy-MM」居中，左右切换年/月
       ══════════════════════════════════════ */
    private View buildNavRow(Context ctx) {
        LinearLayout nav = new LinearLayout(ctx);
        nav.setOrientation(LinearLayout.HORIZONTAL);
        nav.setGravity(Gravity.CENTER_VERTICAL);
        nav.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10));

        // 上翻一年 <<
        ImageView ivDblUp = makeNavBtn(ctx, R.mipmap.icon_left_two, true, v -> changeMonth(-12));
        // Year jumps are ±12 months, so they share changeMonth with the single-month buttons; only
        // these two outer buttons get the rounded background.
        nav.addView(ivDblUp);

        // 上翻一个月 <
        ImageView ivUp = makeNavBtn(ctx, R.mipmap.icon_left_one, false, v -> changeMonth(-1));
        nav.addView(ivUp);

        // 居中月份文字
        monthLabel = new TextView(ctx);
        monthLabel.setGravity(Gravity.CENTER);
        monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        monthLabel.setTextColor(COLOR_TEXT_DARK);
        monthLabel.setTypeface(null, Typeface.BOLD);
        updateMonthLabel();
        // Zero width with weight 1 makes the label take all the space left between the arrow
        // buttons, centering its text there.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nav.addView(monthLabel, lp);

        // 下翻一个月 >
        ImageView ivDown = makeNavBtn(ctx, R.mipmap.icon_right_one, false, v -> changeMonth(1));
        nav.addView(ivDown);

        // 下翻一年 >>
        ImageView ivDblDown =  makeNavBtn(ctx, R.mipmap.icon_right_two, true, v -> changeMonth(12));
        nav.addView(ivDblDown);

        return nav;
    }

    private ImageView makeNavBtn(Context ctx, int image,boolean hasBg, View.OnClickListener clickListener) {
        ImageView imageView = new ImageView(ctx);
        imageView.setImageResource(image);
        imageView.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
        imageView.setOnClickListener(clickListener);
        if (hasBg) {
            // 圆角背景
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(COLOR_HEADER_BG);
            bg.setCornerRadius(dpToPx(16));
            imageView.setBackground(bg);
        }
        return imageView;
    }

    /**
     * Moves displayMonth, refreshes the label and repaints the grid without animating; the grid
     * check covers calls before onCreateDialog has built it.
     */
    private void changeMonth(int offset) {
        displayMonth.add(Calendar.MONTH, offset);
        updateMonthLabel();
        if (gridView != null) gridView.invalidate();
    }

    private void updateMonthLabel() {
        // Returns quietly before buildNavRow creates the label; the format pads the month to two
        // digits, so March shows as the year followed by -03.
        if (monthLabel == null) return;
        monthLabel.setText(String.format(Locale.getDefault(),"%d-%02d", displayMonth.get(Calendar.YEAR),
                displayMonth.get(Calendar.MONTH) + 1));
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel for positive values: 16dp at
        // density 2.625 is 42.0, plus 0.5 gives 42.5, truncated to 42.
        return (int)(dp * requireContext().getResources().getDisplayMetrics().density + 0.5f);
    }
    private float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                requireContext().getResources().getDisplayMetrics());
    }


    /**
     * Draws seven rows of equal height: row 0 holds the weekday headers and rows 1 to 6 hold 42
     * day cells that start on the Sunday on or before the 1st. It reads and writes the enclosing
     * fragment's Calendar fields directly.
     */
    private class CalendarGridView extends View {

        private static final int ROWS = 7;
        private static final int COLS = 7;
        private final String[] WEEK_HEADERS = {"日","一","二","三","四","五","六"};

        private Paint headerPaint, dayPaint, otherMonthPaint;
        private Paint selectedBgPaint, selectedTextPaint;
        private Paint todayBgPaint, todayTextPaint, todayLabelPaint;
        private final RectF tRect = new RectF();

        // 月份切换动画
        private float animOff = 0;
        private ValueAnimator slideAnim;
        private int pendingDir = 0;

        private GestureDetector gridGesture;

        CalendarGridView(Context ctx) {
            super(ctx);
            initPaints();
            gridGesture = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                // Returning true from onDown is required for GestureDetector to go on to report
                // taps and flings for this gesture.
                @Override public boolean onDown(MotionEvent e) { return true; }
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    handleGridTap(e.getX(), e.getY());
                    return true;
                }
                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    // Only a mostly horizontal fling faster than 600 pixels per second counts;
                    // swiping right (positive vx) goes to the previous month, swiping left to the
                    // next.
                    if (Math.abs(vx) > Math.abs(vy) && Math.abs(vx) > 600) {
                        animateMonth(vx > 0 ? -1 : 1);
                        return true;
                    }
                    return false;
                }
            });
        }

        private void initPaints() {
            headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headerPaint.setColor(COLOR_TEXT_GRAY);
            headerPaint.setTextSize(spF(14));
            headerPaint.setTextAlign(Paint.Align.CENTER);

            dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dayPaint.setColor(COLOR_TEXT_DARK);
            dayPaint.setTextSize(spF(15));
            dayPaint.setFakeBoldText(true);
            dayPaint.setTextAlign(Paint.Align.CENTER);

            otherMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            otherMonthPaint.setColor(COLOR_TEXT_LIGHT);
            otherMonthPaint.setTextSize(spF(15));
            otherMonthPaint.setTextAlign(Paint.Align.CENTER);

            selectedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedBgPaint.setColor(0xFFB2BC12);
            selectedBgPaint.setStyle(Paint.Style.FILL);

            selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedTextPaint.setColor(0xFFFFFFFF);
            selectedTextPaint.setTextSize(spF(15));
            selectedTextPaint.setFakeBoldText(true);
            selectedTextPaint.setTextAlign(Paint.Align.CENTER);

            todayBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            todayBgPaint.setColor(0x1ACDD546);
            todayBgPaint.setStyle(Paint.Style.FILL);

            todayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            todayTextPaint.setColor(COLOR_ACCENT);
            todayTextPaint.setTextSize(spF(15));
            todayTextPaint.setFakeBoldText(true);
            todayTextPaint.setTextAlign(Paint.Align.CENTER);

            todayLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            todayLabelPaint.setColor(COLOR_ACCENT);
            todayLabelPaint.setTextSize(spF(8));
            todayLabelPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
            if (gridGesture.onTouchEvent(event)) return true;
            return super.onTouchEvent(event);
        }

        /**
         * Maps a tap to a cell and selects the date drawn there; taps on the header row and on
         * out-of-range columns are ignored.
         */
        private void handleGridTap(float tx, float ty) {
            float colW = getWidth() / (float) COLS;
            float rowH = getHeight() / (float) ROWS;
            int col = (int)(tx / colW);
            int row = (int)(ty / rowH);
            if (row < 1 || col < 0 || col >= COLS) return;
            Calendar startCal = (Calendar) displayMonth.clone();
            startCal.set(Calendar.DAY_OF_MONTH, 1);
            int firstDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
            // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), row 1 col 3 gives 0, the 1st;
            // row 1 col 0 gives -3, three days earlier in the previous month; row 2 col 0 gives 4,
            // the 5th.
            int dayIndex = (row - 1) * COLS + col - (firstDayOfWeek - 1);
            Calendar clicked = (Calendar) startCal.clone();
            clicked.add(Calendar.DAY_OF_MONTH, dayIndex);
            // Copies the tapped time into selectedDate; a tap on a neighbouring month's cell
            // selects that date without changing displayMonth.
            selectedDate.setTimeInMillis(clicked.getTimeInMillis());
            invalidate();
        }

        private void animateMonth(int dir) {
            // A new fling while a slide is running is ignored, so only one month change is in
            // flight.
            if (slideAnim != null && slideAnim.isRunning()) return;
            pendingDir = dir;
            final float w = getWidth();
            slideAnim = ValueAnimator.ofFloat(0, 1);
            slideAnim.setDuration(250);
            slideAnim.setInterpolator(new DecelerateInterpolator());
            slideAnim.addUpdateListener(a -> {
                // animOff runs from 0 to -dir × width: for dir 1 on a 1000px grid it ends at
                // -1000, pushing the current month off to the left.
                animOff = -pendingDir * w * (float) a.getAnimatedValue();
                invalidate();
            });
            slideAnim.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator a) {
                    // The month change is applied only here, after the slide completes, and the
                    // shift is reset so the next frame draws the new month unshifted.
                    changeMonth(pendingDir);
                    animOff = 0; pendingDir = 0; invalidate();
                }
            });
            slideAnim.start();
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // Clipping to the view bounds hides the parts of both months that slide outside the
            // grid.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            drawMonth(canvas, displayMonth, animOff);
            if (animOff != 0 && pendingDir != 0) {
                Calendar next = (Calendar) displayMonth.clone();
                next.add(Calendar.MONTH, pendingDir);
                // The incoming month is drawn one width further in the slide direction, so for dir
                // 1 it moves from x = width to x = 0 while the current month leaves.
                drawMonth(canvas, next, animOff + pendingDir * getWidth());
            }
            canvas.restore();
        }

        /**
         * Draws the header row and six week rows for the given month, shifted horizontally by
         * offX; month itself is cloned, not modified.
         */
        private void drawMonth(Canvas canvas, Calendar month, float offX) {
            int w = getWidth();
            int h = getHeight();
            float cellW = w / (float) COLS;
            float cellH = h / (float) ROWS;

            // 表头行：日 一 二 三 四 五 六
            for (int i = 0; i < COLS; i++) {
                float cx = offX + i * cellW + cellW / 2f;
                // Shifting the baseline by half of ascent plus descent centers the text vertically
                // in row 0.
                float cy = cellH / 2f - (headerPaint.getFontMetrics().ascent + headerPaint.getFontMetrics().descent) / 2f;
                canvas.drawText(WEEK_HEADERS[i], cx, cy, headerPaint);
            }

            // 日期格子
            Calendar calCursor = (Calendar) month.clone();
            calCursor.set(Calendar.DAY_OF_MONTH, 1);
            int firstDayOfWeek = calCursor.get(Calendar.DAY_OF_WEEK); // 1=Sun..7=Sat
            int mm = month.get(Calendar.MONTH);
            int yy = month.get(Calendar.YEAR);

            // Backs up to the Sunday that starts the first week: a 1st on Sunday (1) stays, and a
            // 1st on Saturday (7) moves back six days.
            calCursor.add(Calendar.DAY_OF_MONTH, -(firstDayOfWeek - 1));
            // Six rows of seven fit every month, since a 31-day month starting on Saturday needs 6
            // + 31 = 37 cells, fewer than 42.
            for (int r = 0; r < 6; r++) {
                for (int c = 0; c < COLS; c++) {
                    float cx = offX + c * cellW + cellW / 2f;
                    float cy = (r + 1) * cellH + cellH / 2f;
                    int cMon = calCursor.get(Calendar.MONTH);
                    int cDay = calCursor.get(Calendar.DAY_OF_MONTH);
                    boolean isCur  = (cMon == mm && calCursor.get(Calendar.YEAR) == yy);
                    boolean isSel  = isSameDay(calCursor, selectedDate);
                    boolean isToDay = isSameDay(calCursor, today);
                    float bw = cellW - dpF(6), bh = dpF(22);
                    float cr = dpF(16);
                    // Selection takes precedence over the today style; today is highlighted only
                    // inside the displayed month, while leading or trailing days from other months
                    // use the light grey paint.
                    if (isSel) {
                        tRect.set(cx - bw/2, cy - bh/2, cx + bw/2, cy + bh/2);
                        canvas.drawRoundRect(tRect, cr, cr, selectedBgPaint);
                        drawDayNum(canvas, cDay, cx, cy, selectedTextPaint);
                    } else if (isToDay && isCur) {
                        // 今日：浅色背景圆角 + 日期数字 + 底部「今日」小字
                        tRect.set(cx - bw/2, cy - bh/2, cx + bw/2, cy + bh/2);
                        canvas.drawRoundRect(tRect, cr, cr, todayBgPaint);
                        drawDayNum(canvas, cDay, cx, cy, todayTextPaint);
                        canvas.drawText("今日", cx, tRect.bottom + dpF(9), todayLabelPaint);
                    } else {
                        Paint p = isCur ? dayPaint : otherMonthPaint;
                        drawDayNum(canvas, cDay, cx, cy, p);
                    }
                    calCursor.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

        }

        private void drawDayNum(Canvas c, int day, float cx, float cy, Paint p) {
            // Same baseline shift as the header, so the number is vertically centered on cy.
            float cy2 = cy - (p.getFontMetrics().ascent + p.getFontMetrics().descent) / 2f;
            c.drawText(String.valueOf(day), cx, cy2, p);
        }

        /**
         * Year plus day-of-year identifies a date whatever the time of day, so the times stored in
         * the Calendars do not matter.
         */
        private boolean isSameDay(Calendar a, Calendar b) {
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                    && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        }

        private float dpF(float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    getResources().getDisplayMetrics());
        }
        /**
         * Text sizes go through sp so they follow the user's font scale setting; shapes use dpF.
         */
        private float spF(float sp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                    getResources().getDisplayMetrics());
        }
    }
}
