package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Binding for R.layout.popup_delete_bubble; its root is a ConstraintLayout, so getRoot returns
 * that type.
 */
public final class PopupDeleteBubbleBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDelete;

    private PopupDeleteBubbleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDelete) {
        this.rootView = rootView;
        this.tvDelete = tvDelete;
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
    public static PopupDeleteBubbleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupDeleteBubbleBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupDeleteBubbleBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching; the parent only supplies layout params,
        // and addView below attaches the view once when asked.
        View root = inflater.inflate(R.layout.popup_delete_bubble, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupDeleteBubbleBinding} with the bound data
     */
    @NonNull
    public static PopupDeleteBubbleBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // With a single lookup, any failure in this block reports tvDelete.
        missingId: {
            id = R.id.tvDelete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after tvDelete
            // was found.
            return new PopupDeleteBubbleBinding((ConstraintLayout) rootView, tvDelete);
        }
        // getResourceName renders the id as "package:type/name" for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
