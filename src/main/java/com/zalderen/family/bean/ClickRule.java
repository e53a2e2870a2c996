/*
 * Immutable pairing of a target text and a tag with a click callback; the constructor fixes all
 * three values, and there are getters but no setters.
 */
package com.zalderen.family.bean;

import android.view.View;

public class ClickRule {
    private String targetText;
    private String tag;
    private OnClickListener listener;

    public ClickRule(String targetText, String tag, OnClickListener listener) {
        this.targetText = targetText;
        this.tag = tag;
        this.listener = listener;
    }

    public String getTargetText() { return targetText; }
    public String getTag() { return tag; }
    public OnClickListener getListener() { return listener; }

    /**
     * The callback receives the clicked view, the full text and an index into that text.
     */
    public interface OnClickListener {
        void onClick(View view, String fullText, int startIndex);
    }
}
