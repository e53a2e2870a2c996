/*
 * Binds item_health_descriptions, a ConstraintLayout with a title and a descriptions text view,
 * both AppCompatTextView. inflate builds the views from the layout, and bind resolves
 * tv_descriptions and then tv_title. It returns a holder only when both exist, and otherwise
 * throws with the missing ID's resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemHealthDescriptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be an AppCompatTextView or a subclass in the layout; a plain TextView with this ID would
   * make the lookup assignment throw ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvDescriptions;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemHealthDescriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvDescriptions, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvDescriptions = tvDescriptions;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHealthDescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHealthDescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_health_descriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so an incomplete layout fails here at inflation time rather
    // than at first field use.
    return bind(root);
  }

  @NonNull
  public static ItemHealthDescriptionsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // tv_descriptions is looked up before tv_title, so when both are absent the message names
    // tv_descriptions.
    missingId: {
      id = R.id.tv_descriptions;
      AppCompatTextView tvDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptions == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's outermost element must be one.
      return new ItemHealthDescriptionsBinding((ConstraintLayout) rootView, tvDescriptions,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
