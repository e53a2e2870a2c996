/*
 * Binds view_emoji_layout: inflate creates the tree unattached and optionally adds it to a parent,
 * and bind requires a LinearLayout root that holds a child with id grid_view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ViewEmojiLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridView;

  /**
   * Refers to the root view itself, so llDialog and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout llDialog;

  private ViewEmojiLayoutBinding(@NonNull LinearLayout rootView, @NonNull GridView gridView,
      @NonNull LinearLayout llDialog) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.llDialog = llDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards so parent's layout params apply; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_emoji_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojiLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // The root doubles as llDialog; a root that is not a LinearLayout throws ClassCastException
      // here, after grid_view has already been found.
      LinearLayout llDialog = (LinearLayout) rootView;

      return new ViewEmojiLayoutBinding((LinearLayout) rootView, gridView, llDialog);
    }
    // Reached only through the break above, when grid_view is missing; the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
