/*
 * Binds the adapter_member resource: a LinearLayout root with a picture view of the project's
 * NiceImageView type and an inner container. bind requires both children, throws a
 * NullPointerException naming the first missing one, and reuses the root as llItem.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class AdapterMemberBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NiceImageView ivPic;

    /**
     * A child found by ID, unlike llItem, which is the root itself.
     */
    public final LinearLayout llContainer;

    public final LinearLayout llItem;

    private AdapterMemberBinding(LinearLayout rootView, NiceImageView ivPic, LinearLayout llContainer, LinearLayout llItem) {
        this.rootView = rootView;
        this.ivPic = ivPic;
        this.llContainer = llContainer;
        this.llItem = llItem;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMemberBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterMemberBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent false the parent only shapes the root's layout params; when true it
        // must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.adapter_member, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterMemberBinding bind(View view) {
        String resourceName;
        // Picture first, then container; id tracks which was last tried, so a missing iv_pic stops
        // the search before ll_container is looked up.
        int id = R.id.iv_pic;
        NiceImageView ivPic = (NiceImageView) ViewBindings.findChildViewById(view, id);
        if (ivPic != null) {
            id = R.id.ll_container;
            LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llContainer != null) {
                // Cast after both lookups; root and llItem are the same view.
                LinearLayout root = (LinearLayout) view;
                return new AdapterMemberBinding(root, ivPic, llContainer, root);
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
