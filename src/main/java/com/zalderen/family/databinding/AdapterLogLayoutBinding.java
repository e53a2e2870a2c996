/*
 * Binds the adapter_log_layout resource: a LinearLayout root holding an address text and a date
 * text. inflate always hands the new view to bind, which requires both text children and throws
 * naming the first one it cannot find.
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

public final class AdapterLogLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Same object as the root; bind passes the root view for both.
     */
    public final LinearLayout llItem;

    public final TextView tvAddress;

    public final TextView tvDate;

    private AdapterLogLayoutBinding(LinearLayout rootView, LinearLayout llItem, TextView tvAddress, TextView tvDate) {
        this.rootView = rootView;
        this.llItem = llItem;
        this.tvAddress = tvAddress;
        this.tvDate = tvDate;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterLogLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterLogLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent supplies layout params only; attachment happens through addView when
        // attachToParent is true, which then needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_log_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterLogLayoutBinding bind(View view) {
        String resourceName;
        // The root is cast before any lookup, so a root of another type throws ClassCastException
        // even if both children exist.
        LinearLayout linearLayout = (LinearLayout) view;
        int id = R.id.tv_address;
        TextView tvAddress = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvAddress != null) {
            id = R.id.tv_date;
            TextView tvDate = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvDate != null) {
                return new AdapterLogLayoutBinding(linearLayout, linearLayout, tvAddress, tvDate);
            }
        }
        // id is R.id.tv_date only when tv_address was found and tv_date was not; otherwise it
        // still names tv_address.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
