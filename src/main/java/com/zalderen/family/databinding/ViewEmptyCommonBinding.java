/*
 * Binds view_empty_common, whose LinearLayout root serves as clNoData and holds an ImageView with
 * id iv_icon and a TextView with id tv_content. inflate builds the tree unattached, optionally
 * adds it to a parent, and hands the root to bind, which throws if either child is missing.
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

public final class ViewEmptyCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root view, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout clNoData;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  private ViewEmptyCommonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clNoData,
      @NonNull ImageView ivIcon, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.clNoData = clNoData;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding through addView instead of through the inflater keeps the returned root the inflated
    // LinearLayout; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_empty_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyCommonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before the missing-view check can run.
      LinearLayout clNoData = (LinearLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ViewEmptyCommonBinding((LinearLayout) rootView, clNoData, ivIcon, tvContent);
    }
    // id holds iv_icon or tv_content, whichever lookup failed first; iv_icon is checked first, so
    // when both are absent only iv_icon is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
