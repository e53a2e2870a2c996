/*
 * Groups the views of one member's info item with its breathing animation drawable, as public
 * fields that the binding code sets and reads directly.
 */
package com.zalderen.family.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.family.view.BatteryIndicatorView;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.youth.banner.Banner;

public class MemberInfoHolder {

    public APNGDrawable breatheDrawable;

    public ImageView ivHeader;
    public TextView tvTime;
    public ImageView arrow;
    public TextView tvStatus;
    public ImageView ivGif;
    public ImageView ivFrozen;
    public ImageView ivLocation;

    public View llHealth;
    public Banner banner;
    public View llStopTime;
    public View vOnline;
    public BatteryIndicatorView battery;
    public ImageView ivIcon;
    public TextView tvOnline;

    public ImageView ivTagIcon;

    /**
     * Starts at -1 rather than the int default 0, so it cannot equal a state of 0 before any state
     * has been stored.
     */
    public int currentLeavingState = -1;

}
