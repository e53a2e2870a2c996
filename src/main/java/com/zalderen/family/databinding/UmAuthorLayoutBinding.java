package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Binding for R.layout.um_author_layout; umAuthRoot is the root itself, and the other four views
 * are required descendants.
 */
public final class UmAuthorLayoutBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvSmsLogin;

    @NonNull
    public final TextView umAuthFooterTip;

    @NonNull
    public final ImageView umAuthLogo;

    /**
     * The same view as the root element.
     */
    @NonNull
    public final ConstraintLayout umAuthRoot;

    @NonNull
    public final TextView umAuthSlogan;

    private UmAuthorLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvSmsLogin,
                                  @NonNull TextView umAuthFooterTip, @NonNull ImageView umAuthLogo,
                                  @NonNull ConstraintLayout umAuthRoot, @NonNull TextView umAuthSlogan) {
        this.rootView = rootView;
        this.tvSmsLogin = tvSmsLogin;
        this.umAuthFooterTip = umAuthFooterTip;
        this.umAuthLogo = umAuthLogo;
        // umAuthRoot and rootView hold the same object, both from the cast in bind.
        this.umAuthRoot = umAuthRoot;
        this.umAuthSlogan = umAuthSlogan;
    }

    /**
     * Returns the root view of the layout associated with this binding. <br/>
     * @return A view who's
     *     {@link android.view.View#getRootView() root view} is equal to the value returned here.  Most of the time this is
     *     the view who's layout was inflated to create this binding but this is not guaranteed.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate the layout associated with this binding.
     *
     * @param inflater The inflater to use when inflating this layout's View.
     */
    @NonNull
    public static UmAuthorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link UmAuthorLayoutBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static UmAuthorLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to addView below; the parent, if any, only supplies
        // layout params. attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.um_author_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link UmAuthorLayoutBinding} with the bound data
     */
    @NonNull
    public static UmAuthorLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Lookup order is tv_sms_login, um_auth_footer_tip, um_auth_logo, um_auth_slogan; only the
        // first missing one is reported.
        missingId: {
            id = R.id.tv_sms_login;
            TextView tvSmsLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvSmsLogin == null) {
                break missingId;
            }

            id = R.id.um_auth_footer_tip;
            TextView umAuthFooterTip = ViewBindings.findChildViewById(rootView, id);
            if (umAuthFooterTip == null) {
                break missingId;
            }

            id = R.id.um_auth_logo;
            // A view with this id that is not an ImageView throws ClassCastException at this
            // assignment.
            ImageView umAuthLogo = ViewBindings.findChildViewById(rootView, id);
            if (umAuthLogo == null) {
                break missingId;
            }

            // The root is excluded from findChildViewById's search, so it is taken by cast. A root
            // that is not a ConstraintLayout throws ClassCastException here, before um_auth_slogan
            // is checked; id is left unchanged.
            ConstraintLayout umAuthRoot = (ConstraintLayout) rootView;

            id = R.id.um_auth_slogan;
            TextView umAuthSlogan = ViewBindings.findChildViewById(rootView, id);
            if (umAuthSlogan == null) {
                break missingId;
            }

            return new UmAuthorLayoutBinding((ConstraintLayout) rootView, tvSmsLogin, umAuthFooterTip,
                    umAuthLogo, umAuthRoot, umAuthSlogan);
        }
        // The name comes from the root's Resources in "package:type/name" form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
