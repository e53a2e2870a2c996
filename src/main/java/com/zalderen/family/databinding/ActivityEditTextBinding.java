/*
 * Binds the single-text-input screen layout: a header, a Material `TextInputLayout` and the
 * `TextInputEditText` inside it. `inflate` creates the root `LinearLayout` and delegates to
 * `bind`. `bind` resolves each view by id, wraps the header in its own binding and returns the
 * filled holder, or throws when any required view is absent.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept separate from `tilInput`, so callers can read or set the text directly while hint and
   * error display go through the layout.
   */
  @NonNull
  public final TextInputEditText etText;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextInputLayout tilInput;

  private ActivityEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etText, @NonNull NavHeaderLayoutBinding header,
      @NonNull LinearLayout main, @NonNull TextInputLayout tilInput) {
    this.rootView = rootView;
    this.etText = etText;
    this.header = header;
    this.main = main;
    this.tilInput = tilInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_text, parent, false);
    // With `attachToParent` true and a null `parent`, this call fails with a
    // `NullPointerException` unrelated to a missing view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order: `etText`, `header`, `til_input`. When several views are
      // missing, only the first in that order appears in the exception.
      id = R.id.etText;
      TextInputEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Binding the header may throw on its own if the header lacks its expected children, even
      // after this method found the header itself.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      LinearLayout main = (LinearLayout) rootView;

      id = R.id.til_input;
      TextInputLayout tilInput = ViewBindings.findChildViewById(rootView, id);
      if (tilInput == null) {
        break missingId;
      }

      return new ActivityEditTextBinding((LinearLayout) rootView, etText, binding_header, main,
          tilInput);
    }
    // `getResourceName` turns the saved numeric `id` into its readable name, such as
    // `package:id/til_input` when only the input layout was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
