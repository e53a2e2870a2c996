/*
 * Binds the adapter_select_layout resource: a LinearLayout root with a title text and a plain View
 * called vLine. bind requires both and throws naming the first one absent.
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

public final class AdapterSelectLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvTitle;

    /**
     * Held as View, so bind accepts any view type under v_line.
     */
    public final View vLine;

    private AdapterSelectLayoutBinding(LinearLayout rootView, TextView tvTitle, View vLine) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.vLine = vLine;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterSelectLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterSelectLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent gives layout params only; attachment is done by addView when asked, which
        // requires a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.adapter_select_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterSelectLayoutBinding bind(View view) {
        String resourceName;
        // Title first, then line; id keeps the last ID tried so the error names the missing one.
        int id = R.id.tv_title;
        TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvTitle != null) {
            id = R.id.v_line;
            View findChildViewById = ViewBindings.findChildViewById(view, id);
            if (findChildViewById != null) {
                // The root is cast only after both children are found; another root type throws
                // ClassCastException.
                return new AdapterSelectLayoutBinding((LinearLayout) view, tvTitle, findChildViewById);
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
