package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;

/**
 * Binding for R.layout.popup_bubble_analysis; it holds only the root LinearLayout, with no child
 * views.
 */
public final class PopupBubbleAnalysisBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final LinearLayout rootView;

    private PopupBubbleAnalysisBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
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
    public static PopupBubbleAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupBubbleAnalysisBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupBubbleAnalysisBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the parent as a source of layout params only; attaching happens
        // once, through addView below.
        View root = inflater.inflate(R.layout.popup_bubble_analysis, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupBubbleAnalysisBinding} with the bound data
     */
    @NonNull
    public static PopupBubbleAnalysisBinding bind(@NonNull View rootView) {
        // No child lookup would dereference a null root, so without this check null would pass the
        // cast and be stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout throws ClassCastException.
        return new PopupBubbleAnalysisBinding((LinearLayout) rootView);
    }
}
