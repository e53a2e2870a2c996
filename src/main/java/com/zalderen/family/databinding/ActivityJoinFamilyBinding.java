/*
 * Gives typed, non-null references to the views of the join-family layout: the code input, the
 * shared header, and the join and paste text views. inflate builds the tree and passes its root to
 * bind, which looks up each required id in turn and either returns a complete instance or throws
 * naming the first id not found.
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
import com.zalderen.family.view.VerificationCodeView;

public final class ActivityJoinFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerificationCodeView codeInput;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvPaste;

  private ActivityJoinFamilyBinding(@NonNull LinearLayout rootView,
      @NonNull VerificationCodeView codeInput, @NonNull NavHeaderLayoutBinding header,
      @NonNull LinearLayout main, @NonNull TextView tvJoin, @NonNull TextView tvPaste) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.header = header;
    this.main = main;
    this.tvJoin = tvJoin;
    this.tvPaste = tvPaste;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJoinFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root, which bind needs; attaching happens
    // just below when asked, and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_join_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinFamilyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.codeInput;
      // If the view with id codeInput is not a VerificationCodeView, this assignment throws
      // ClassCastException instead of reaching the null check.
      VerificationCodeView codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own binding runs its checks here, before tvJoin and tvPaste are looked up.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // Taken from the root by cast, with no null check, so main and getRoot() are one object.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tvJoin;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvPaste;
      TextView tvPaste = ViewBindings.findChildViewById(rootView, id);
      if (tvPaste == null) {
        break missingId;
      }

      return new ActivityJoinFamilyBinding((LinearLayout) rootView, codeInput, binding_header, main,
          tvJoin, tvPaste);
    }
    // With tvPaste absent, for example, the message ends in com.zalderen.family:id/tvPaste, since
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
