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
 * Binding for R.layout.popup_bubble_unlock; bind requires ll_arrow and ll_current, both
 * LinearLayouts.
 */
public final class PopupBubbleUnlockBinding implements ViewBinding {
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

    private PopupBubbleUnlockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llArrow,
                                     @NonNull LinearLayout llCurrent) {
        this.rootView = rootView;
        this.llArrow = llArrow;
        this.llCurrent = llCurrent;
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
    public static PopupBubbleUnlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupBubbleUnlockBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupBubbleUnlockBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the parent only provides layout params unless attachToParent
        // adds the view below, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_bubble_unlock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupBubbleUnlockBinding} with the bound data
     */
    @NonNull
    public static PopupBubbleUnlockBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Breaking out of this block skips the return and lands on the throw, with id left at the
        // lookup that failed.
        missingId: {
            id = R.id.ll_arrow;
            // A descendant with this id that is not a LinearLayout throws ClassCastException at
            // this assignment rather than being reported as missing.
            LinearLayout llArrow = ViewBindings.findChildViewById(rootView, id);
            if (llArrow == null) {
                break missingId;
            }

            id = R.id.ll_current;
            LinearLayout llCurrent = ViewBindings.findChildViewById(rootView, id);
            if (llCurrent == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast only after both children were
            // found.
            return new PopupBubbleUnlockBinding((LinearLayout) rootView, llArrow, llCurrent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
