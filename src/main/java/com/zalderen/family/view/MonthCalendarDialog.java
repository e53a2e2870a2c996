package com.zalderen.family.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalderen.family.R;

import java.util.Calendar;

/**
 * 月历选日期弹窗：打开时选中传入的日期，最晚只能选到今天；确定后把年、月（1-12）、日交给监听。
 */
public class MonthCalendarDialog extends DialogFragment {

    public interface OnDateConfirmedListener {
        void onDateConfirmed(int year, int month, int day);
    }

    private OnDateConfirmedListener onDateConfirmedListener;
    private int year;
    private int month;
    private int day;

    public static MonthCalendarDialog newInstance(int year, int month, int day) {
        MonthCalendarDialog dialog = new MonthCalendarDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateConfirmedListener(OnDateConfirmedListener listener) {
        this.onDateConfirmedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");

        View view = inflater.inflate(R.layout.dialog_month_picker, container, false);
        CalendarView calendarView = new CalendarView(requireContext());
        Calendar selected = Calendar.getInstance();
        long today = selected.getTimeInMillis();
        selected.set(year, month - 1, day);
        calendarView.setMaxDate(today);
        calendarView.setDate(Math.min(selected.getTimeInMillis(), today), false, true);
        calendarView.setOnDateChangeListener((v, y, m, d) -> {
            year = y;
            month = m + 1;
            day = d;
        });
        LinearLayout calendarContainer = view.findViewById(R.id.ll_calendar_container);
        calendarContainer.addView(calendarView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (onDateConfirmedListener != null) {
                onDateConfirmedListener.onDateConfirmed(year, month, day);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
