/*
 * Binds the adapter_member_layout resource: a LinearLayout root with a picture view and a name
 * text. bind checks the picture, then the name, and either builds the instance with the root also
 * serving as llItem or throws naming the missing child.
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

public final class AdapterMemberLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NiceImageView ivPic;

    public final LinearLayout llItem;

    public final TextView tvName;

    private AdapterMemberLayoutBinding(LinearLayout rootView, NiceImageView ivPic, LinearLayout llItem, TextView tvName) {
        this.rootView = rootView;
        this.ivPic = ivPic;
        this.llItem = llItem;
        this.tvName = tvName;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMemberLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AdapterMemberLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.adapter_member_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterMemberLayoutBinding bind(View view) {
        String resourceName;
        int id = R.id.iv_pic;
        NiceImageView ivPic = (NiceImageView) ViewBindings.findChildViewById(view, id);
        if (ivPic != null) {
            // The root is cast after the picture is found but before the name lookup, so a wrong
            // root type with a present picture throws ClassCastException.
            LinearLayout linearLayout = (LinearLayout) view;
            // The name lookup uses its own local ID rather than id, so the reassignment below is
            // what makes the exception name tv_name.
            int nameId = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(view, nameId);
            if (tvName != null) {
                return new AdapterMemberLayoutBinding(linearLayout, ivPic, linearLayout, tvName);
            }
            // Reached only when the picture exists and the name does not; without this line the
            // message would name iv_pic instead.
            id = nameId;
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
