/*
 * Gives typed, final references to the views of the activity_blood layout, rooted in a
 * CoordinatorLayout. These are four LinearLayouts, a FrameLayout under the id fragmentContainer, a
 * Material TabLayout, a TextView, and a header wrapped in NavHeaderLayoutNewBinding. inflate
 * builds the tree and passes its root to bind, which looks up each id in order. bind throws a
 * NullPointerException naming the first id that is absent, and otherwise calls the private
 * constructor with every view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityBloodBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot and also stored as main.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout contentPanel;

    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Wrapped with NavHeaderLayoutNewBinding rather than NavHeaderLayoutBinding, so the header's
     * inner fields come from that class.
     */
    @NonNull
    public final NavHeaderLayoutNewBinding header;

    @NonNull
    public final LinearLayout headerTop;

    @NonNull
    public final LinearLayout llBind;

    @NonNull
    public final LinearLayout llInstruction;

    @NonNull
    public final CoordinatorLayout main;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvBindStatus;

    /**
     * Private; only bind calls it, once all eight lookups have succeeded.
     */
    private ActivityBloodBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LinearLayout contentPanel, @NonNull FrameLayout fragmentContainer,
            @NonNull NavHeaderLayoutNewBinding header, @NonNull LinearLayout headerTop,
            @NonNull LinearLayout llBind, @NonNull LinearLayout llInstruction,
            @NonNull CoordinatorLayout main, @NonNull TabLayout tabLayout,
            @NonNull TextView tvBindStatus) {
        this.rootView = rootView;
        this.contentPanel = contentPanel;
        this.fragmentContainer = fragmentContainer;
        this.header = header;
        this.headerTop = headerTop;
        this.llBind = llBind;
        this.llInstruction = llInstruction;
        this.main = main;
        this.tabLayout = tabLayout;
        this.tvBindStatus = tvBindStatus;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBloodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and attaches by addView only when attachToParent is true,
     * which then needs a non-null parent.
     */
    @NonNull
    public static ActivityBloodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_blood, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed in must be a CoordinatorLayout, since it is cast to one for rootView and
     * main.
     */
    @NonNull
    public static ActivityBloodBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Ids here mix styles: contentPanel, fragmentContainer, tabLayout and tvBindStatus are
        // camel case, while header_top, ll_bind and ll_instruction use underscores, so a field
        // name is not always its id.
        missingId: {
            id = R.id.contentPanel;
            LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentPanel == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Built as soon as the header is found; a later failed lookup drops it along with the
            // error.
            NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

            id = R.id.header_top;
            LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
            if (headerTop == null) {
                break missingId;
            }

            id = R.id.ll_bind;
            LinearLayout llBind = ViewBindings.findChildViewById(rootView, id);
            if (llBind == null) {
                break missingId;
            }

            id = R.id.ll_instruction;
            LinearLayout llInstruction = ViewBindings.findChildViewById(rootView, id);
            if (llInstruction == null) {
                break missingId;
            }

            // main reuses the root, so no lookup is made and id is not changed.
            CoordinatorLayout main = (CoordinatorLayout) rootView;

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tvBindStatus;
            TextView tvBindStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvBindStatus == null) {
                break missingId;
            }

            // All eight looked-up views are non-null here, and the root is passed twice, once as
            // rootView and once as main.
            return new ActivityBloodBinding((CoordinatorLayout) rootView, contentPanel,
                    fragmentContainer, binding_header, headerTop, llBind, llInstruction, main,
                    tabLayout, tvBindStatus);
        }
        // If only tabLayout were missing, id would equal R.id.tabLayout and the message would end
        // in :id/tabLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
