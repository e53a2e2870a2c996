package com.zalderen.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.zalderen.pickerview.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker: one wheel per field shown by type (year, month, day, hour, minute,
 * second), kept inside the range. Built by TimePickerBuilder.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year, month, day, hour, minute, second;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title,
                          Calendar date, Calendar start, Calendar end, int cancelColor, int submitColor) {
        super(context, title, cancelColor, submitColor, Color.LTGRAY, Color.BLACK, 18);
        this.listener = listener;
        this.start = start;
        this.end = end;
        year = addWheel();
        month = addWheel();
        day = addWheel();
        hour = addWheel();
        minute = addWheel();
        second = addWheel();
        NumberPicker[] all = {year, month, day, hour, minute, second};
        for (int i = 0; i < all.length; i++) {
            all[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            all[i].setOnValueChangedListener((picker, oldVal, newVal) -> updateBounds());
        }
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        second.setMaxValue(59);
        setDate(date);
    }

    /** Shows the given moment, moved into the range. */
    public void setDate(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setValue(c.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(c.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(31);
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        second.setValue(c.get(Calendar.SECOND));
        updateBounds();
    }

    /**
     * Shows a date given as text ("yyyy-MM-dd", optionally with time, or "yyyy-MM"); empty or
     * unreadable text leaves the wheels as they are.
     */
    public void setDate(String date) {
        if (TextUtils.isEmpty(date)) return;
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(format.parse(date));
                setDate(c);
                return;
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
    }

    /** Months and days shrink to what the chosen year and month allow within the range. */
    private void updateBounds() {
        int y = year.getValue();
        month.setMinValue(y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, month.getValue() - 1, 1);
        int minDay = 1;
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (y == start.get(Calendar.YEAR) && month.getValue() == start.get(Calendar.MONTH) + 1) {
            minDay = start.get(Calendar.DAY_OF_MONTH);
        }
        if (y == end.get(Calendar.YEAR) && month.getValue() == end.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, end.get(Calendar.DAY_OF_MONTH));
        }
        day.setMinValue(minDay);
        day.setMaxValue(maxDay);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour.getValue(), minute.getValue(), second.getValue());
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        listener.onTimeSelect(c.getTime(), v);
        dismiss();
    }
}
