/*
 * Binds the add-member-name layout, rooted at a LinearLayout, to a BSCEditText for the name, a
 * header binding, a content row and a confirm text. Both inflate overloads funnel into bind, which
 * checks four children in order and throws with the first missing id's name.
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

public final class ActivityAddMemberNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BSCEditText etName;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Same view as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvConfirm;

  private ActivityAddMemberNameBinding(@NonNull LinearLayout rootView,
      @NonNull BSCEditText etName, @NonNull NavHeaderLayoutBinding header,
      @NonNull LinearLayout llContent, @NonNull LinearLayout main, @NonNull TextView tvConfirm) {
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
  public static ActivityAddMemberNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMemberNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent then adds the root to parent, which must not be
    // null in that case.
    View root = inflater.inflate(R.layout.activity_add_member_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMemberNameBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block; falling through to the return means all
    // four children exist.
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
      // Views inside the included header are resolved by the header's own binding, not by this
      // method.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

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

      return new ActivityAddMemberNameBinding((LinearLayout) rootView, etName, binding_header,
          llContent, main, tvConfirm);
    }
    // Example: if ll_content is absent, etName and header pass, id is R.id.ll_content at the
    // break, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
