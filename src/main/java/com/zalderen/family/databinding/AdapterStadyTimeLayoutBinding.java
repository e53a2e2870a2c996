/*
 * Binds the adapter_stady_time_layout resource: a LinearLayout root holding one time text, with
 * the root also exposed as llItem. bind needs only tv_time and throws naming it when absent.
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

public final class AdapterStadyTimeLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The root itself; bind passes the same view for rootView and llItem.
     */
    public final LinearLayout llItem;

    public final TextView tvTime;

    private AdapterStadyTimeLayoutBinding(LinearLayout rootView, LinearLayout llItem, TextView tvTime) {
        this.rootView = rootView;
        this.llItem = llItem;
        this.tvTime = tvTime;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterStadyTimeLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterStadyTimeLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is for layout params; addView attaches only when attachToParent is true and
        // then needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_stady_time_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterStadyTimeLayoutBinding bind(View view) {
        String resourceName;
        // The root is cast before the lookup, so a wrong root type throws ClassCastException
        // whether or not tv_time exists.
        LinearLayout linearLayout = (LinearLayout) view;
        int id = R.id.tv_time;
        TextView tvTime = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvTime != null) {
            return new AdapterStadyTimeLayoutBinding(linearLayout, linearLayout, tvTime);
        }
        // With one required child, id can only be R.id.tv_time here.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
