/*
 * Inflates the AI-health empty-state content directly into a caller-supplied parent and binds to
 * that parent. The resulting rootView is the parent view, not a view of its own. Bind searches
 * under that root for the report image and four text views in a fixed order. The first one missing
 * stops the search with an exception naming it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class LayoutAiHealthEmptyDataBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivEmptyReport;

  @NonNull
  public final TextView tvBuyTitle;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  private LayoutAiHealthEmptyDataBinding(@NonNull View rootView,
      @NonNull ImageView ivEmptyReport, @NonNull TextView tvBuyTitle,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvEmptyTitle, @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.ivEmptyReport = ivEmptyReport;
    this.tvBuyTitle = tvBuyTitle;
    this.tvEmptyHint = tvEmptyHint;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No overload without a parent exists, because the content has nowhere to live except inside the
   * given view group.
   */
  @NonNull
  public static LayoutAiHealthEmptyDataBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here, before inflating, since the content must be attached to it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the content to parent; the returned
    // view is not kept because bind works from parent.
    inflater.inflate(R.layout.layout_ai_health_empty_data, parent);
    // The binding is rooted at parent, so getRoot returns the caller's view group and lookups
    // search all of its descendants.
    return bind(parent);
  }

  @NonNull
  public static LayoutAiHealthEmptyDataBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Any missing child breaks out of this block and skips the constructor, so a binding always
    // holds all five views.
    missingId: {
      id = R.id.iv_empty_report;
      ImageView ivEmptyReport = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyReport == null) {
        break missingId;
      }

      id = R.id.tv_buy_title;
      TextView tvBuyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyTitle == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tv_go_buy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      // rootView is passed uncast, so any View type is accepted as the root.
      return new LayoutAiHealthEmptyDataBinding(rootView, ivEmptyReport, tvBuyTitle, tvEmptyHint,
          tvEmptyTitle, tvGoBuy);
    }
    // id holds the last id tried. If tv_go_buy is absent, it is named after the other four were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
