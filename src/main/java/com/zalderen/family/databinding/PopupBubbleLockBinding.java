package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Binding for R.layout.popup_bubble_lock; bind requires ll_arrow, ll_current and ll_other, all
 * LinearLayouts.
 */
public final class PopupBubbleLockBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llArrow;

    @NonNull
    public final LinearLayout llCurrent;

    @NonNull
    public final LinearLayout llOther;

    private PopupBubbleLockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llArrow,
                                   @NonNull LinearLayout llCurrent, @NonNull LinearLayout llOther) {
        this.rootView = rootView;
        this.llArrow = llArrow;
        this.llCurrent = llCurrent;
        this.llOther = llOther;
    }

    /**
     * Returns the root view of the layout associated with this binding. <br/>
     * @return A view who's
     *     {@link android.view.View#getRootView() root view} is equal to the value returned here.  Most of the time this is
     *     the view who's layout was inflated to create this binding but this is not guaranteed.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate the layout associated with this binding.
     *
     * @param inflater The inflater to use when inflating this layout's View.
     */
    @NonNull
    public static PopupBubbleLockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupBubbleLockBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupBubbleLockBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; the parent still supplies layout params, and
        // addView below attaches the view once.
        View root = inflater.inflate(R.layout.popup_bubble_lock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupBubbleLockBinding} with the bound data
     */
    @NonNull
    public static PopupBubbleLockBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Lookups run in field order and stop at the first missing id; a root that has ll_arrow
        // and ll_current but no ll_other fails at ll_other and reports that id.
        missingId: {
            id = R.id.ll_arrow;
            // findChildViewById skips the root itself and searches only its descendants.
            LinearLayout llArrow = ViewBindings.findChildViewById(rootView, id);
            if (llArrow == null) {
                break missingId;
            }

            id = R.id.ll_current;
            LinearLayout llCurrent = ViewBindings.findChildViewById(rootView, id);
            if (llCurrent == null) {
                break missingId;
            }

            id = R.id.ll_other;
            LinearLayout llOther = ViewBindings.findChildViewById(rootView, id);
            if (llOther == null) {
                break missingId;
            }

            // The root cast runs only after all three lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new PopupBubbleLockBinding((LinearLayout) rootView, llArrow, llCurrent, llOther);
        }
        // id still holds the lookup that failed, so the message names it in "package:type/name"
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
