/*
 * Gives typed, final references to the views of the activity_add_pet_detail_info layout, so
 * callers reach each child without findViewById or casts. Either inflate overload builds the view
 * tree and hands its root to bind. bind looks up every required child in a fixed order, wraps the
 * header child in its own NavHeaderLayoutBinding, and only then calls the private constructor. A
 * missing child stops the lookups with a NullPointerException naming that id, so any binding that
 * is returned has every field set.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;

public final class ActivityAddPetDetailInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BSCEditText etColor;

    @NonNull
    public final BSCEditText etVariety;

    @NonNull
    public final BSCEditText etWeight;

    /**
     * Nested binding made from the header child, so the header's inner views are reached through
     * this field rather than by a second lookup.
     */
    @NonNull
    public final NavHeaderLayoutBinding header;

    @NonNull
    public final ImageView ivBirthdayArrow;

    @NonNull
    public final ImageView ivSexArrow;

    @NonNull
    public final LinearLayout llBirthday;

    @NonNull
    public final LinearLayout llSex;

    /**
     * Same object as rootView; bind takes it by casting the root instead of searching for it.
     */
    @NonNull
    public final LinearLayout main;

    @NonNull
    public final TextView tvBirthday;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvSex;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded; it only
     * stores its arguments in the matching fields.
     */
    private ActivityAddPetDetailInfoBinding(@NonNull LinearLayout rootView, @NonNull BSCEditText etColor,
            @NonNull BSCEditText etVariety, @NonNull BSCEditText etWeight,
            @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivBirthdayArrow,
            @NonNull ImageView ivSexArrow, @NonNull LinearLayout llBirthday,
            @NonNull LinearLayout llSex, @NonNull LinearLayout main, @NonNull TextView tvBirthday,
            @NonNull TextView tvConfirm, @NonNull TextView tvSex) {
        this.rootView = rootView;
        this.etColor = etColor;
        this.etVariety = etVariety;
        this.etWeight = etWeight;
        this.header = header;
        this.ivBirthdayArrow = ivBirthdayArrow;
        this.ivSexArrow = ivSexArrow;
        this.llBirthday = llBirthday;
        this.llSex = llSex;
        this.main = main;
        this.tvBirthday = tvBirthday;
        this.tvConfirm = tvConfirm;
        this.tvSex = tvSex;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddPetDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false and attached afterwards by addView,
     * and only when attachToParent is true. parent still supplies the layout params for the new
     * root. With attachToParent true, parent must be non-null, or the addView call throws a
     * NullPointerException.
     */
    @NonNull
    public static ActivityAddPetDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_pet_detail_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds this layout's ids, but the view itself must be a
     * LinearLayout, since it is cast to one for both rootView and main.
     */
    @NonNull
    public static ActivityAddPetDetailInfoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The labeled block is the only route to the error path. Each failed lookup breaks out
        // with id still set to the view just sought, while a full pass returns from inside the
        // block. If etVariety and tvSex were both absent, the search stops at etVariety, so only
        // that id is named.
        missingId: {
            id = R.id.etColor;
            BSCEditText etColor = ViewBindings.findChildViewById(rootView, id);
            if (etColor == null) {
                break missingId;
            }

            id = R.id.etVariety;
            BSCEditText etVariety = ViewBindings.findChildViewById(rootView, id);
            if (etVariety == null) {
                break missingId;
            }

            id = R.id.etWeight;
            BSCEditText etWeight = ViewBindings.findChildViewById(rootView, id);
            if (etWeight == null) {
                break missingId;
            }

            // Fetched as a plain View because it is only handed to NavHeaderLayoutBinding.bind,
            // which builds the nested binding from it.
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

            id = R.id.ivBirthdayArrow;
            ImageView ivBirthdayArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivBirthdayArrow == null) {
                break missingId;
            }

            id = R.id.ivSexArrow;
            ImageView ivSexArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivSexArrow == null) {
                break missingId;
            }

            id = R.id.llBirthday;
            LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
            if (llBirthday == null) {
                break missingId;
            }

            id = R.id.llSex;
            LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
            if (llSex == null) {
                break missingId;
            }

            // The root itself serves as main, so this step cannot fail and leaves id unchanged.
            LinearLayout main = (LinearLayout) rootView;

            id = R.id.tvBirthday;
            TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
            if (tvBirthday == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvSex;
            TextView tvSex = ViewBindings.findChildViewById(rootView, id);
            if (tvSex == null) {
                break missingId;
            }

            return new ActivityAddPetDetailInfoBinding((LinearLayout) rootView, etColor, etVariety,
                    etWeight, binding_header, ivBirthdayArrow, ivSexArrow, llBirthday, llSex, main,
                    tvBirthday, tvConfirm, tvSex);
        }
        // getResourceName gives the full name in package:type/entry form, such as one ending in
        // :id/etVariety, so the message names the layout entry rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
