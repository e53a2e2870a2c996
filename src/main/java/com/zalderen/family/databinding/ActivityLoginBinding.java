/*
 * Gives typed, non-null references to the views of the login layout, including two BSCEditText
 * fields, an ImageView named checkbox and several text views. inflate builds the tree and hands
 * the root to bind; bind looks up each required id in a fixed order and either returns an instance
 * with every field set or throws for the first id it cannot find. No included header is bound, so
 * every field is a direct view of the tree.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, so no checked-state methods are available through this field; bind only
   * confirms the view exists.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final BSCEditText etCode;

  @NonNull
  public final BSCEditText etPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPrivacy;

  /**
   * Assigns only; every argument has already been checked non-null by bind.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkbox,
      @NonNull BSCEditText etCode, @NonNull BSCEditText etPhone, @NonNull ImageView ivBack,
      @NonNull LinearLayout llCheck, @NonNull LinearLayout main, @NonNull TextView tvAgreement,
      @NonNull TextView tvCode, @NonNull TextView tvLogin, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.llCheck = llCheck;
    this.main = main;
    this.tvAgreement = tvAgreement;
    this.tvCode = tvCode;
    this.tvLogin = tvLogin;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have no parent to become layout params for;
    // this form fits a tree set as activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the return value is the root, not the parent, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.et_code;
      // If et_code names a view that is not a BSCEditText, this assignment throws
      // ClassCastException rather than reaching the null check.
      BSCEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      BSCEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      // No lookup: the root is cast, so a root of another class fails here with ClassCastException
      // after the five lookups above have passed.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // Only reached when all nine lookups passed; the root appears both as rootView and as main.
      return new ActivityLoginBinding((LinearLayout) rootView, checkbox, etCode, etPhone, ivBack,
          llCheck, main, tvAgreement, tvCode, tvLogin, tvPrivacy);
    }
    // For example, a missing et_phone gives "Missing required view with ID:
    // com.zalderen.family:id/et_phone".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
