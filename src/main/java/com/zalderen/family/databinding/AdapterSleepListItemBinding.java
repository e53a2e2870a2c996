/*
 * Binds the adapter_sleep_list_item resource: a LinearLayout root with a tips image and
 * description, status and title texts. bind finds the four children in that order, builds the
 * instance with the root also as llItem, and throws naming the first child it cannot find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class AdapterSleepListItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivTips;

    /**
     * Same object as rootView; bind has no separate lookup for it.
     */
    public final LinearLayout llItem;

    public final TextView tvDes;

    public final TextView tvStatus;

    public final TextView tvTitle;

    private AdapterSleepListItemBinding(LinearLayout rootView, ImageView ivTips, LinearLayout llItem, TextView tvDes, TextView tvStatus, TextView tvTitle) {
        this.rootView = rootView;
        this.ivTips = ivTips;
        this.llItem = llItem;
        this.tvDes = tvDes;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterSleepListItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterSleepListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params; the view is attached only by
        // the addView call, which then needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_sleep_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterSleepListItemBinding bind(View view) {
        String resourceName;
        int id = R.id.iv_tips;
        ImageView ivTips = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivTips != null) {
            // Cast right after the image is found; with a present iv_tips, a root of another type
            // throws ClassCastException before tv_des is searched.
            LinearLayout linearLayout = (LinearLayout) view;
            id = R.id.tv_des;
            TextView tvDes = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvDes != null) {
                id = R.id.tv_status;
                TextView tvStatus = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvStatus != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        return new AdapterSleepListItemBinding(linearLayout, ivTips, linearLayout, tvDes, tvStatus, tvTitle);
                    }
                }
            }
        }
        // id is the first missing child's ID: for example, image and description present but no
        // status leaves id at R.id.tv_status.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
