/*
 * Binds the adapter_member_list_layout resource: a LinearLayout root with a picture and five text
 * views for creator, date, exit, name and tag. bind looks the six children up one after another,
 * stops at the first miss and throws with its resource name; when all are present the root doubles
 * as llItem. Both inflate overloads route through bind, so every instance has all references
 * non-null.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class AdapterMemberListLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NiceImageView ivPic;

    /**
     * Not a separate child: bind passes the root here as well.
     */
    public final LinearLayout llItem;

    public final TextView tvCreator;

    public final TextView tvDate;

    public final TextView tvExit;

    public final TextView tvName;

    public final TextView tvTag;

    private AdapterMemberListLayoutBinding(LinearLayout rootView, NiceImageView ivPic, LinearLayout llItem, TextView tvCreator, TextView tvDate, TextView tvExit, TextView tvName, TextView tvTag) {
        this.rootView = rootView;
        this.ivPic = ivPic;
        this.llItem = llItem;
        this.tvCreator = tvCreator;
        this.tvDate = tvDate;
        this.tvExit = tvExit;
        this.tvName = tvName;
        this.tvTag = tvTag;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMemberListLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterMemberListLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Layout params come from the parent when one is given; the view joins it only through
        // addView, which needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_member_list_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterMemberListLayoutBinding bind(View view) {
        String resourceName;
        int id = R.id.iv_pic;
        NiceImageView ivPic = (NiceImageView) ViewBindings.findChildViewById(view, id);
        if (ivPic != null) {
            // Cast once the picture is found and before the text lookups; a different root type
            // throws ClassCastException here.
            LinearLayout linearLayout = (LinearLayout) view;
            id = R.id.tv_creator;
            TextView tvCreator = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvCreator != null) {
                id = R.id.tv_date;
                TextView tvDate = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvDate != null) {
                    id = R.id.tv_exit;
                    TextView tvExit = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvExit != null) {
                        id = R.id.tv_name;
                        TextView tvName = (TextView) ViewBindings.findChildViewById(view, id);
                        if (tvName != null) {
                            // Last of six checks; reaching it means id has moved through
                            // tv_creator, tv_date, tv_exit and tv_name, so a null tag reports
                            // tv_tag while an earlier miss reports that earlier ID.
                            id = R.id.tv_tag;
                            TextView tvTag = (TextView) ViewBindings.findChildViewById(view, id);
                            if (tvTag != null) {
                                return new AdapterMemberListLayoutBinding(linearLayout, ivPic, linearLayout, tvCreator, tvDate, tvExit, tvName, tvTag);
                            }
                        }
                    }
                }
            }
        }
        // Example: present picture, creator and date but no exit text leaves id at R.id.tv_exit,
        // so name and tag are never searched.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
