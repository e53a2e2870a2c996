/*
 * Keeps the views of one health item row: a state text, a value text and a tag view under a
 * LinearLayout root. inflate creates the layout and passes it to bind. bind fails fast on the
 * first absent id, and only after all three lookups succeed does it cast the root. No field here
 * aliases the root.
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

public final class AdapterHealthItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvValue;

  /**
   * Typed as plain View, so whatever widget carries the v_tag id binds without a type check.
   */
  @NonNull
  public final View vTag;

  private AdapterHealthItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvState,
      @NonNull TextView tvValue, @NonNull View vTag) {
    this.rootView = rootView;
    this.tvState = tvState;
    this.tvValue = tvValue;
    this.vTag = vTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHealthItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHealthItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater derives layout params from it; the view is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_health_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHealthItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The order of the steps is tv_state, tv_value, v_tag; id always names the lookup that broke
    // out.
    missingId: {
      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_tag;
      View vTag = ViewBindings.findChildViewById(rootView, id);
      if (vTag == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout is detected after the
      // child lookups rather than before.
      return new AdapterHealthItemLayoutBinding((LinearLayout) rootView, tvState, tvValue, vTag);
    }
    // Converts the remaining id into its resource name so the NullPointerException message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
