package com.zalderen.pickerview.listener;

/**
 * Called once a picker closes, whether confirmed or cancelled; o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
