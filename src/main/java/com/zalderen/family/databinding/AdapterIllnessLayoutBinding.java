/*
 * Binds an illness list row made of a LinearLayout root, also exposed as llItem, and a single
 * title text. inflate passes the new root to bind. With only one lookup, bind throws straight from
 * the null check and needs no labeled block.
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

public final class AdapterIllnessLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvTitle;

  private AdapterIllnessLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItem,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llItem = llItem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterIllnessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterIllnessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params; attachment happens only through the explicit addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_illness_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterIllnessLayoutBinding bind(@NonNull View rootView) {
    // Taken from the root by a cast rather than a lookup, so a root that is not a LinearLayout
    // throws here before the title is checked.
    LinearLayout llItem = (LinearLayout) rootView;

    int id = R.id.tv_title;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    // Names the missing title by its resource name instead of returning a partly filled holder.
    if (tvTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new AdapterIllnessLayoutBinding((LinearLayout) rootView, llItem, tvTitle);
  }
}
