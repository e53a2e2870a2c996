/*
 * Binds the add-member guide layout. `inflate` builds `R.layout.activity_guide_add_member` and
 * passes the root to `bind`, which finds the header and the confirm text by id and throws if
 * either is absent. The header is wrapped in a `NavHeaderLayoutBinding`, and the
 * `ConstraintLayout` root is exposed both through `getRoot` and as `main`.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityGuideAddMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvConfirm;

  private ActivityGuideAddMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ConstraintLayout main,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideAddMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideAddMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is passed only so the root gets matching layout params; attaching happens by hand
    // below, and it needs a non-null `parent` whenever `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_guide_add_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideAddMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` is set before each lookup, header first and then `tvConfirm`, so on a break it holds
    // the id of the view that was not found.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // Cast, not looked up; a root of another type throws `ClassCastException` instead of the
      // missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new ActivityGuideAddMemberBinding((ConstraintLayout) rootView, binding_header,
          main, tvConfirm);
    }
    // Example: with `tvConfirm` absent, `id` is still `R.id.tvConfirm` and the message ends in
    // "<package>:id/tvConfirm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
