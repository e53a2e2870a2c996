package com.zalderen.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.zalderen.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Single-column option picker over a list; each item shows as its text. Built by
 * OptionsPickerBuilder.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private List<T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int cancelColor,
                             int submitColor, int dividerColor, int textColorCenter, int contentTextSize) {
        super(context, title, cancelColor, submitColor, dividerColor, textColorCenter, contentTextSize);
        this.listener = listener;
        wheel = addWheel();
        wheel.setWrapSelectorWheel(false);
    }

    public void setPicker(List<T> items) {
        this.items = items;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        if (labels.length > 0) {
            wheel.setDisplayedValues(labels);
        }
        wheel.setValue(0);
    }

    /** Selects the item whose text equals the given one; other text leaves the selection. */
    public void setSelectOption(String option) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(option)) {
                wheel.setValue(i);
                return;
            }
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (items != null && !items.isEmpty()) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
        dismiss();
    }
}
