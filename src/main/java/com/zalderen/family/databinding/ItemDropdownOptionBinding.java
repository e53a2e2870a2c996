/*
 * Binds one item_dropdown_option row: an icon, a name, a value and a selection marker inside a
 * LinearLayout. inflate turns the layout into views, and bind resolves the four children in field
 * order. A holder is returned only when all four are present. The holder only keeps references, so
 * updating the views is left to callers.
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

public final class ItemDropdownOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOptionIcon;

  @NonNull
  public final TextView tvOptionName;

  @NonNull
  public final TextView tvOptionValue;

  /**
   * Typed as plain View, so any widget with the ID v_selected satisfies the lookup.
   */
  @NonNull
  public final View vSelected;

  private ItemDropdownOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOptionIcon, @NonNull TextView tvOptionName,
      @NonNull TextView tvOptionValue, @NonNull View vSelected) {
    this.rootView = rootView;
    this.ivOptionIcon = ivOptionIcon;
    this.tvOptionName = tvOptionName;
    this.tvOptionValue = tvOptionValue;
    this.vSelected = vSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropdownOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is applied after inflating, through addView, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_dropdown_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownOptionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.iv_option_icon;
      ImageView ivOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionIcon == null) {
        break missingId;
      }

      id = R.id.tv_option_name;
      TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      id = R.id.tv_option_value;
      TextView tvOptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionValue == null) {
        break missingId;
      }

      // Checked last: if tv_option_name and v_selected were both missing, the exception names
      // tv_option_name, the earlier of the two.
      id = R.id.v_selected;
      View vSelected = ViewBindings.findChildViewById(rootView, id);
      if (vSelected == null) {
        break missingId;
      }

      return new ItemDropdownOptionBinding((LinearLayout) rootView, ivOptionIcon, tvOptionName,
          tvOptionValue, vSelected);
    }
    // Turns the numeric ID into its full package:type/name form for the message; getResourceName
    // throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
