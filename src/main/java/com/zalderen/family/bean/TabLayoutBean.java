/*
 * Describes one tab: its title, image resource ids and text colors for the checked and unchecked
 * states, and a badge count. The constructor needs a Context only to resolve the two colors once.
 * After that the bean holds plain ints and keeps no reference to the context.
 */
package com.zalderen.family.bean;

import android.content.Context;

import com.zalderen.family.R;

public class TabLayoutBean {
    private String tabTitle;
    private int checkTextColor;
    private int unCheckTextColor;
    private int checkTabImgResId;
    private int unCheckTabImgResId;
    /**
     * Starts at 0; no bounds are enforced, so negative counts are stored as given.
     */
    private int badgeCount = 0;

    public TabLayoutBean(Context context, String tabTitle, int checkTabImgResId, int unCheckTabImgResId) {
        this.tabTitle = tabTitle;
        this.checkTabImgResId = checkTabImgResId;
        this.unCheckTabImgResId = unCheckTabImgResId;

        // tab title text colors for checked and unchecked state
        this.checkTextColor = context.getResources().getColor(R.color.green);
        this.unCheckTextColor = context.getResources().getColor(R.color.tab_color);
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getCheckTabImgResId() {
        return checkTabImgResId;
    }

    public void setCheckTabImgResId(int checkTabImgResId) {
        this.checkTabImgResId = checkTabImgResId;
    }

    public int getUnCheckTabImgResId() {
        return unCheckTabImgResId;
    }

    public void setUnCheckTabImgResId(int unCheckTabImgResId) {
        this.unCheckTabImgResId = unCheckTabImgResId;
    }

    public int getCheckTextColor() {
        return checkTextColor;
    }

    public void setCheckTextColor(int checkTextColor) {
        this.checkTextColor = checkTextColor;
    }

    public int getUnCheckTextColor() {
        return unCheckTextColor;
    }

    public void setUnCheckTextColor(int unCheckTextColor) {
        this.unCheckTextColor = unCheckTextColor;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
