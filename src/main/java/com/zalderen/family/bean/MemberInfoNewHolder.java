/*
 * Keeps public references to the views of one member item in the newer layout, so binding code can
 * reach them without looking each one up again; the class has no logic, and every field starts
 * null.
 */
package com.zalderen.family.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.family.view.AvatarBubbleView;
import com.zalderen.family.view.BreatheView;

public class MemberInfoNewHolder {

    public BreatheView breatheView;
    public ImageView ivPlaceIcon;
    public TextView tvPlaceName;
    public TextView tvTime;
    public LinearLayout llPlace;
    public LinearLayout llStay;
    public View sectorView;
    public View vPoint;

    public AvatarBubbleView avatarBubble;
    public ImageView ivTagIcon;
}
