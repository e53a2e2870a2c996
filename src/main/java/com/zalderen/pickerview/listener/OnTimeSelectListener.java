package com.zalderen.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date chosen in a TimePickerView; v is the confirm button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
