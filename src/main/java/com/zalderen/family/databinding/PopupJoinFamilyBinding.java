package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Binding for R.layout.popup_join_family; bind requires ll_invite, ll_join and triangle under a
 * ConstraintLayout root.
 */
public final class PopupJoinFamilyBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout llInvite;

    @NonNull
    public final LinearLayout llJoin;

    @NonNull
    public final ImageView triangle;

    private PopupJoinFamilyBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llInvite,
                                   @NonNull LinearLayout llJoin, @NonNull ImageView triangle) {
        this.rootView = rootView;
        this.llInvite = llInvite;
        this.llJoin = llJoin;
        this.triangle = triangle;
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
    public static PopupJoinFamilyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupJoinFamilyBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupJoinFamilyBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; the parent only supplies layout params, and
        // addView below attaches the view once.
        View root = inflater.inflate(R.layout.popup_join_family, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true; a null parent throws NullPointerException
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupJoinFamilyBinding} with the bound data
     */
    @NonNull
    public static PopupJoinFamilyBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Lookups go ll_invite, ll_join, triangle, and the first null one ends the block; the
        // later ones are not tried.
        missingId: {
            id = R.id.ll_invite;
            LinearLayout llInvite = ViewBindings.findChildViewById(rootView, id);
            if (llInvite == null) {
                break missingId;
            }

            id = R.id.ll_join;
            LinearLayout llJoin = ViewBindings.findChildViewById(rootView, id);
            if (llJoin == null) {
                break missingId;
            }

            id = R.id.triangle;
            // triangle must be an ImageView; a view with this id of another type throws
            // ClassCastException here rather than the missing-view error.
            ImageView triangle = ViewBindings.findChildViewById(rootView, id);
            if (triangle == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException.
            return new PopupJoinFamilyBinding((ConstraintLayout) rootView, llInvite, llJoin, triangle);
        }
        // id still holds the failed lookup, shown as "package:type/name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
