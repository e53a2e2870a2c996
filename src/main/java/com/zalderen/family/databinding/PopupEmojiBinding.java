package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Binding for R.layout.popup_emoji: four ImageViews and four LinearLayouts, numbered 1 to 4, all
 * required.
 */
public final class PopupEmojiBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivEmoji1;

    @NonNull
    public final ImageView ivEmoji2;

    @NonNull
    public final ImageView ivEmoji3;

    @NonNull
    public final ImageView ivEmoji4;

    @NonNull
    public final LinearLayout llEmoji1;

    @NonNull
    public final LinearLayout llEmoji2;

    @NonNull
    public final LinearLayout llEmoji3;

    @NonNull
    public final LinearLayout llEmoji4;

    private PopupEmojiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmoji1,
                              @NonNull ImageView ivEmoji2, @NonNull ImageView ivEmoji3,
                              @NonNull ImageView ivEmoji4, @NonNull LinearLayout llEmoji1,
                              @NonNull LinearLayout llEmoji2, @NonNull LinearLayout llEmoji3,
                              @NonNull LinearLayout llEmoji4) {
        this.rootView = rootView;
        this.ivEmoji1 = ivEmoji1;
        this.ivEmoji2 = ivEmoji2;
        this.ivEmoji3 = ivEmoji3;
        this.ivEmoji4 = ivEmoji4;
        this.llEmoji1 = llEmoji1;
        this.llEmoji2 = llEmoji2;
        this.llEmoji3 = llEmoji3;
        this.llEmoji4 = llEmoji4;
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
    public static PopupEmojiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link PopupEmojiBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static PopupEmojiBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; the parent only shapes layout params, and addView
        // below attaches once when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link PopupEmojiBinding} with the bound data
     */
    @NonNull
    public static PopupEmojiBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // All four ImageViews are checked before any LinearLayout, so with iv_emoji_3 and
        // ll_emoji_1 both missing, the error names iv_emoji_3. Each failure skips the remaining
        // lookups.
        missingId: {
            id = R.id.iv_emoji_1;
            // Only descendants of the root are searched; a view with this id but a different type
            // throws ClassCastException here instead of the missing-view error.
            ImageView ivEmoji1 = ViewBindings.findChildViewById(rootView, id);
            if (ivEmoji1 == null) {
                break missingId;
            }

            id = R.id.iv_emoji_2;
            ImageView ivEmoji2 = ViewBindings.findChildViewById(rootView, id);
            if (ivEmoji2 == null) {
                break missingId;
            }

            id = R.id.iv_emoji_3;
            ImageView ivEmoji3 = ViewBindings.findChildViewById(rootView, id);
            if (ivEmoji3 == null) {
                break missingId;
            }

            id = R.id.iv_emoji_4;
            ImageView ivEmoji4 = ViewBindings.findChildViewById(rootView, id);
            if (ivEmoji4 == null) {
                break missingId;
            }

            // Nothing in this binding links iv_emoji_N to ll_emoji_N; each is looked up on its own
            // from the root.
            id = R.id.ll_emoji_1;
            LinearLayout llEmoji1 = ViewBindings.findChildViewById(rootView, id);
            if (llEmoji1 == null) {
                break missingId;
            }

            id = R.id.ll_emoji_2;
            LinearLayout llEmoji2 = ViewBindings.findChildViewById(rootView, id);
            if (llEmoji2 == null) {
                break missingId;
            }

            id = R.id.ll_emoji_3;
            LinearLayout llEmoji3 = ViewBindings.findChildViewById(rootView, id);
            if (llEmoji3 == null) {
                break missingId;
            }

            id = R.id.ll_emoji_4;
            LinearLayout llEmoji4 = ViewBindings.findChildViewById(rootView, id);
            if (llEmoji4 == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a LinearLayout fails with
            // ClassCastException only once all eight children were found.
            return new PopupEmojiBinding((LinearLayout) rootView, ivEmoji1, ivEmoji2, ivEmoji3,
                    ivEmoji4, llEmoji1, llEmoji2, llEmoji3, llEmoji4);
        }
        // id is the last one assigned before the break, that is, the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
