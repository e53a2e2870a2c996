/*
 * Binds the adapter_sleep_item resource: a LinearLayout root with a tips image and five text views
 * for arrow, status, title, unit and value. bind resolves the six children in that order and
 * builds the instance only if every one exists, reusing the root as llItem. The first missing
 * child ends the search with a NullPointerException that carries its resource name.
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

public final class AdapterSleepItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivTips;

    /**
     * The root view itself, not a looked-up child.
     */
    public final LinearLayout llItem;

    public final TextView tvArrow;

    public final TextView tvStatus;

    public final TextView tvTitle;

    public final TextView tvUnit;

    public final TextView tvValue;

    private AdapterSleepItemBinding(LinearLayout rootView, ImageView ivTips, LinearLayout llItem, TextView tvArrow, TextView tvStatus, TextView tvTitle, TextView tvUnit, TextView tvValue) {
        this.rootView = rootView;
        this.ivTips = ivTips;
        this.llItem = llItem;
        this.tvArrow = tvArrow;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvUnit = tvUnit;
        this.tvValue = tvValue;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterSleepItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterSleepItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent only shapes layout params here; attaching is a separate addView step that
        // needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_sleep_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterSleepItemBinding bind(View view) {
        String resourceName;
        int id = R.id.iv_tips;
        ImageView ivTips = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivTips != null) {
            // Cast once ivTips is found; a root of another type throws ClassCastException before
            // any text view is searched.
            LinearLayout linearLayout = (LinearLayout) view;
            // Each step sets id before its lookup, so the exception names exactly the failing
            // child: a missing tv_unit, for example, leaves id at R.id.tv_unit and tv_value is
            // never searched.
            id = R.id.tv_arrow;
            TextView tvArrow = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvArrow != null) {
                id = R.id.tv_status;
                TextView tvStatus = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvStatus != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        id = R.id.tv_unit;
                        TextView tvUnit = (TextView) ViewBindings.findChildViewById(view, id);
                        if (tvUnit != null) {
                            id = R.id.tv_value;
                            TextView tvValue = (TextView) ViewBindings.findChildViewById(view, id);
                            if (tvValue != null) {
                                // The root appears twice in the constructor, as rootView and as
                                // llItem.
                                return new AdapterSleepItemBinding(linearLayout, ivTips, linearLayout, tvArrow, tvStatus, tvTitle, tvUnit, tvValue);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer ID back into its full package:type/name string for the
        // message.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
