/*
 * Gives typed, final references to the icon, container, list and title views of the
 * adapter_item_layout resource. Both inflate overloads end in bind, which looks up the four
 * children and builds the instance only when all are present; otherwise it throws. getRoot returns
 * the LinearLayout root.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class AdapterItemLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivIcon;

    public final LinearLayout llContainer;

    public final RecyclerView recyclerView;

    public final TextView tvTitle;

    private AdapterItemLayoutBinding(LinearLayout rootView, ImageView ivIcon, LinearLayout llContainer, RecyclerView recyclerView, TextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.llContainer = llContainer;
        this.recyclerView = recyclerView;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterItemLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterItemLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root, but the view
        // is added separately and only on request; attachToParent true with a null parent fails in
        // addView.
        View inflate = layoutInflater.inflate(R.layout.adapter_item_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterItemLayoutBinding bind(View view) {
        String resourceName;
        // id always holds the last ID tried, so the exception names the first missing child: if
        // ll_container is absent, id is R.id.ll_container and the list and title are never
        // searched.
        int id = R.id.iv_icon;
        ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivIcon != null) {
            id = R.id.ll_container;
            LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llContainer != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        // The root is cast only after all four lookups succeed; a root that is not
                        // a LinearLayout throws ClassCastException here.
                        return new AdapterItemLayoutBinding((LinearLayout) view, ivIcon, llContainer, recyclerView, tvTitle);
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
