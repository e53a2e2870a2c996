/*
 * Holds typed references to the four child views of the device info item layout, so callers can
 * set its icons and texts without looking them up. inflate puts the layout's views straight into
 * the given parent and then runs bind on that parent, which makes the parent itself the root. bind
 * finds each child by id and either builds the holder or throws, naming the first id it could not
 * find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class LayoutDeviceInfoItemBinding implements ViewBinding {
  /**
   * This is either the parent passed to inflate or the view passed to bind, never a view of its
   * own; getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivInfoIcon;

  @NonNull
  public final AppCompatImageView ivRightArrow;

  @NonNull
  public final AppCompatTextView tvItemName;

  @NonNull
  public final AppCompatTextView tvItemValue;

  private LayoutDeviceInfoItemBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivInfoIcon, @NonNull AppCompatImageView ivRightArrow,
      @NonNull AppCompatTextView tvItemName, @NonNull AppCompatTextView tvItemValue) {
    this.rootView = rootView;
    this.ivInfoIcon = ivInfoIcon;
    this.ivRightArrow = ivRightArrow;
    this.tvItemName = tvItemName;
    this.tvItemValue = tvItemValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the inflated views to parent.
    // That is why parent is checked for null above, and why bind then runs on parent rather than
    // on a returned view.
    inflater.inflate(R.layout.layout_device_info_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDeviceInfoItemBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.iv_info_icon;
      AppCompatImageView ivInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoIcon == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      AppCompatImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      AppCompatTextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_value;
      AppCompatTextView tvItemValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemValue == null) {
        break missingId;
      }

      return new LayoutDeviceInfoItemBinding(rootView, ivInfoIcon, ivRightArrow, tvItemName,
          tvItemValue);
    }
    // Reached only by a break, so id holds the resource that was not found. For example, with
    // iv_info_icon present but iv_right_arrow absent, id is R.id.iv_right_arrow, the message names
    // it, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
