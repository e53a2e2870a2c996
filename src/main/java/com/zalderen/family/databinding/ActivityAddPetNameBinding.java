/*
 * Gives typed, final references to the views of the activity_add_pet_name layout: a BSCEditText, a
 * nested header binding, a content LinearLayout and a TextView. inflate builds the tree and passes
 * its root to bind, which finds each child in order and throws a NullPointerException naming the
 * first absent id. The private constructor therefore runs only once all of them are found.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;

public final class ActivityAddPetNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BSCEditText etName;

    @NonNull
    public final NavHeaderLayoutBinding header;

    @NonNull
    public final LinearLayout llContent;

    /**
     * Same object as rootView; bind takes it by casting the root, not by searching.
     */
    @NonNull
    public final LinearLayout main;

    @NonNull
    public final TextView tvConfirm;

    private ActivityAddPetNameBinding(@NonNull LinearLayout rootView, @NonNull BSCEditText etName,
            @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llContent,
            @NonNull LinearLayout main, @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.etName = etName;
        this.header = header;
        this.llContent = llContent;
        this.main = main;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddPetNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and attaches by hand, so attachToParent true needs a
     * non-null parent.
     */
    @NonNull
    public static ActivityAddPetNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_pet_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed in must be a LinearLayout, since bind casts it twice without a check.
     */
    @NonNull
    public static ActivityAddPetNameBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.etName;
            BSCEditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

            // The field llContent comes from the id ll_content, while the other ids here match
            // their field names exactly, so a field's name is not always its id.
            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            LinearLayout main = (LinearLayout) rootView;

            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded, so no argument is null.
            return new ActivityAddPetNameBinding((LinearLayout) rootView, etName, binding_header,
                    llContent, main, tvConfirm);
        }
        // id still holds the failed lookup: with only tvConfirm missing, the message ends in
        // :id/tvConfirm.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
