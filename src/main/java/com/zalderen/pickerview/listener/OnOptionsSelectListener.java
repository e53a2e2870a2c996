package com.zalderen.pickerview.listener;

import android.view.View;

/**
 * Receives the chosen option indexes of an OptionsPickerView; with one column only options1 is
 * used. v is the confirm button.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
