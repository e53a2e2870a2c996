/*
 * Binds the member-detail layout, rooted at a LinearLayout, to a BSCEditText for weight, a
 * GridView, birthday and sex rows with arrows and texts, and a confirm text. Instances come only
 * from inflate or bind, because the constructor is private. bind runs ten child lookups in a fixed
 * order and takes main from the root itself, so the first absent id decides the exception message.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;

public final class ActivityAddMemberDetailInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom edit text from the app's view package, found by id the same way as the platform
   * widgets.
   */
  @NonNull
  public final BSCEditText etWeight;

  /**
   * Only the reference is held; no adapter is set here.
   */
  @NonNull
  public final GridView gridView;

  /**
   * Built from the included header's root; views inside the header are reached through this
   * binding.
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

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSex;

  private ActivityAddMemberDetailInfoBinding(@NonNull LinearLayout rootView,
      @NonNull BSCEditText etWeight, @NonNull GridView gridView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivBirthdayArrow,
      @NonNull ImageView ivSexArrow, @NonNull LinearLayout llBirthday,
      @NonNull LinearLayout llSex, @NonNull LinearLayout main, @NonNull TextView tvBirthday,
      @NonNull TextView tvConfirm, @NonNull TextView tvSex) {
    this.rootView = rootView;
    this.etWeight = etWeight;
    this.gridView = gridView;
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
  public static ActivityAddMemberDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMemberDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards, so bind always receives
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_member_detail_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMemberDetailInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so etWeight is checked first; if both etWeight and tvSex are
      // missing, the block exits at etWeight and only that id is named.
      id = R.id.etWeight;
      BSCEditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Wrapped only after the include's root is found, so a missing header is reported under
      // R.id.header.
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

      // Not searched for: the child lookup never matches the root, so main is the root cast to
      // LinearLayout.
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

      // rootView fills both the root slot and main, so they are the same view.
      return new ActivityAddMemberDetailInfoBinding((LinearLayout) rootView, etWeight, gridView,
          binding_header, ivBirthdayArrow, ivSexArrow, llBirthday, llSex, main, tvBirthday,
          tvConfirm, tvSex);
    }
    // getResourceName turns the numeric id back into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
