/*
 * Binds the adapter_member_layout_new resource, whose root is a ConstraintLayout holding a
 * picture, a name text and a plain View referenced as vYellowDot. bind resolves the three children
 * in that order. On success the instance's rlItem is the root itself, and any missing child ends
 * in a NullPointerException carrying that child's resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class AdapterMemberLayoutNewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final NiceImageView ivPic;

    public final ConstraintLayout rlItem;

    public final TextView tvName;

    /**
     * Typed only as View, so any view class under v_yellow_dot satisfies bind.
     */
    public final View vYellowDot;

    private AdapterMemberLayoutNewBinding(ConstraintLayout rootView, NiceImageView ivPic, ConstraintLayout rlItem, TextView tvName, View vYellowDot) {
        this.rootView = rootView;
        this.ivPic = ivPic;
        this.rlItem = rlItem;
        this.tvName = tvName;
        this.vYellowDot = vYellowDot;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMemberLayoutNewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterMemberLayoutNewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed for layout params; attachToParent true adds the view through
        // addView and then needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_member_layout_new, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterMemberLayoutNewBinding bind(View view) {
        String resourceName;
        int id = R.id.iv_pic;
        NiceImageView ivPic = (NiceImageView) ViewBindings.findChildViewById(view, id);
        if (ivPic != null) {
            // Cast between the first and second lookups: a non-ConstraintLayout root throws
            // ClassCastException once iv_pic exists, before tv_name is searched.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvName != null) {
                id = R.id.v_yellow_dot;
                View findChildViewById = ViewBindings.findChildViewById(view, id);
                if (findChildViewById != null) {
                    return new AdapterMemberLayoutNewBinding(constraintLayout, ivPic, constraintLayout, tvName, findChildViewById);
                }
            }
        }
        // For a missing v_yellow_dot, id was set to R.id.v_yellow_dot just before the failed
        // lookup, so that name goes into the message.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
