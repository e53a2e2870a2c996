package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AmplitudeWaveView;
import com.zalderen.family.view.NiceImageView;

/**
 * Binding for R.layout.sheet_voice_message. Nine children are required; messageContent is the root
 * itself, cast rather than looked up.
 */
public final class SheetVoiceMessageBinding implements ViewBinding {
    /**
     * The root element. <br/>
     * @see #getRoot()
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cvBtn;

    @NonNull
    public final CardView cvDelete;

    @NonNull
    public final NiceImageView ivBgMic;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivMic;

    /**
     * The same view as the root element.
     */
    @NonNull
    public final ConstraintLayout messageContent;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvMicDesc;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final AmplitudeWaveView waveView;

    private SheetVoiceMessageBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvBtn,
                                     @NonNull CardView cvDelete, @NonNull NiceImageView ivBgMic,
                                     @NonNull ImageView ivClose, @NonNull ImageView ivMic,
                                     @NonNull ConstraintLayout messageContent, @NonNull TextView tvDesc,
                                     @NonNull TextView tvMicDesc, @NonNull TextView tvTime,
                                     @NonNull AmplitudeWaveView waveView) {
        this.rootView = rootView;
        this.cvBtn = cvBtn;
        this.cvDelete = cvDelete;
        this.ivBgMic = ivBgMic;
        this.ivClose = ivClose;
        this.ivMic = ivMic;
        // messageContent and rootView are the same object, set from the same cast in bind.
        this.messageContent = messageContent;
        this.tvDesc = tvDesc;
        this.tvMicDesc = tvMicDesc;
        this.tvTime = tvTime;
        this.waveView = waveView;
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
    public static SheetVoiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout associated with {@link #bind(View)} into the provided parent view. <br/>
     * @param inflater the inflater to use when inflating this layout
     * @param parent the parent view to attach the inflated layout
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return A new {@link SheetVoiceMessageBinding} with its view hierarchy instantiated
     */
    @NonNull
    public static SheetVoiceMessageBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the parent supplies layout params only, and addView below
        // attaches once when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.sheet_voice_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a view to the layout associated with this binding. <br/>
     * @param rootView the view to bind
     * @return A new {@link SheetVoiceMessageBinding} with the bound data
     */
    @NonNull
    public static SheetVoiceMessageBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Lookups follow field order and stop at the first missing id, so later views are never
        // searched after a failure.
        missingId: {
            id = R.id.cvBtn;
            CardView cvBtn = ViewBindings.findChildViewById(rootView, id);
            if (cvBtn == null) {
                break missingId;
            }

            id = R.id.cvDelete;
            CardView cvDelete = ViewBindings.findChildViewById(rootView, id);
            if (cvDelete == null) {
                break missingId;
            }

            id = R.id.ivBgMic;
            // A view with this id but of another type than the declared one throws
            // ClassCastException here rather than the missing-view error.
            NiceImageView ivBgMic = ViewBindings.findChildViewById(rootView, id);
            if (ivBgMic == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivMic;
            ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
            if (ivMic == null) {
                break missingId;
            }

            // findChildViewById searches descendants and skips the root, so the root can only be
            // taken by cast. id is left unchanged here, so a later failure still reports the right
            // view. A root that is not a ConstraintLayout throws ClassCastException here, before
            // tvDesc is searched.
            ConstraintLayout messageContent = (ConstraintLayout) rootView;

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tvMicDesc;
            TextView tvMicDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMicDesc == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.waveView;
            AmplitudeWaveView waveView = ViewBindings.findChildViewById(rootView, id);
            if (waveView == null) {
                break missingId;
            }

            // This second cast of the same root always succeeds once the one above has.
            return new SheetVoiceMessageBinding((ConstraintLayout) rootView, cvBtn, cvDelete,
                    ivBgMic, ivClose, ivMic, messageContent, tvDesc, tvMicDesc, tvTime, waveView);
        }
        // getResourceName gives the failed id as "package:type/name" for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
