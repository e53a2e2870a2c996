/*
 * Binds dw_dialog_custom, a LinearLayout root holding title and content texts, confirm and cancel
 * texts, an agreement row with a checkbox image and its text, and two plain View lines. inflate
 * produces the view tree and hands it to bind. bind resolves all ten ids in a fixed order and only
 * then builds the holder. Any absent id stops binding with an exception naming that resource, so
 * each instance has every field set.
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

public final class DwDialogCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, so the view under the checkbox id only needs to be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPromptContent;

  @NonNull
  public final TextView tvPromptTitle;

  /**
   * Typed as plain View, like viewLineAddMemberDialogBottom, so any view class in the layout under
   * these ids is accepted.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineAddMemberDialogBottom;

  private DwDialogCustomBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkbox,
      @NonNull LinearLayout llAgreement, @NonNull LinearLayout llCheck,
      @NonNull TextView tvAgreement, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvPromptContent, @NonNull TextView tvPromptTitle, @NonNull View viewLine,
      @NonNull View viewLineAddMemberDialogBottom) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.llAgreement = llAgreement;
    this.llCheck = llCheck;
    this.tvAgreement = tvAgreement;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvPromptContent = tvPromptContent;
    this.tvPromptTitle = tvPromptTitle;
    this.viewLine = viewLine;
    this.viewLineAddMemberDialogBottom = viewLineAddMemberDialogBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DwDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DwDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView; the parent passed here only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dw_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DwDialogCustomBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Ten lookups in declaration order; for example, with only tv_promptContent missing, six
    // checks pass, id becomes R.id.tv_promptContent, and the seventh check breaks out.
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.ll_agreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_promptContent;
      TextView tvPromptContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptContent == null) {
        break missingId;
      }

      id = R.id.tv_promptTitle;
      TextView tvPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_lineAddMemberDialogBottom;
      View viewLineAddMemberDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewLineAddMemberDialogBottom == null) {
        break missingId;
      }

      // All ten children passed their null checks; the root must also be a LinearLayout for this
      // cast.
      return new DwDialogCustomBinding((LinearLayout) rootView, checkbox, llAgreement, llCheck,
          tvAgreement, tvCancel, tvConfirm, tvPromptContent, tvPromptTitle, viewLine,
          viewLineAddMemberDialogBottom);
    }
    // id is the first lookup that returned null, and getResourceName turns it into the name shown
    // in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
