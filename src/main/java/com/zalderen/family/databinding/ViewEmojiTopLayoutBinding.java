/*
 * Binds view_emoji_top_layout: a LinearLayout root that also serves as llDialog, plus one required
 * GridView found by the id grid_view. inflate creates the tree unattached and hands it to bind.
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

public final class ViewEmojiTopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridView;

  /**
   * Same object as the root, not a separate child, so changes to it change what getRoot returns.
   */
  @NonNull
  public final LinearLayout llDialog;

  private ViewEmojiTopLayoutBinding(@NonNull LinearLayout rootView, @NonNull GridView gridView,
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
  public static ViewEmojiTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojiTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve layout params; the view is added by addView when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_emoji_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojiTopLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // Cast rather than looked up, because the dialog container is the root; a root of another
      // class throws ClassCastException.
      LinearLayout llDialog = (LinearLayout) rootView;

      return new ViewEmojiTopLayoutBinding((LinearLayout) rootView, gridView, llDialog);
    }
    // Only the grid_view lookup can reach this line, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
