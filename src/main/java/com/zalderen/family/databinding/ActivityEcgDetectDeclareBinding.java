/*
 * Binds the ECG detection declaration screen's layout: a RelativeLayout root with a header, an
 * action container and a guide page view. inflate builds the tree and hands its root to bind. bind
 * finds each child by id, wraps the header in NavHeaderLayoutBinding and returns a binding with
 * every field set. Otherwise it throws an exception naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.GuidePageView;

public final class ActivityEcgDetectDeclareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final RelativeLayout main;

  /**
   * Typed as the project's GuidePageView, so callers use its own methods without a cast.
   */
  @NonNull
  public final GuidePageView pageView;

  private ActivityEcgDetectDeclareBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llAction,
      @NonNull RelativeLayout main, @NonNull GuidePageView pageView) {
    this.rootView = rootView;
    this.header = header;
    this.llAction = llAction;
    this.main = main;
    this.pageView = pageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgDetectDeclareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only; when attachToParent is true it must be non-null, since
   * the root is then added to it with addView.
   */
  @NonNull
  public static ActivityEcgDetectDeclareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecg_detect_declare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgDetectDeclareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      // The root itself serves as main, so a root that is not a RelativeLayout fails with a
      // ClassCastException before page_view is looked up.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.page_view;
      GuidePageView pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      return new ActivityEcgDetectDeclareBinding((RelativeLayout) rootView, headerBinding, llAction,
          main, pageView);
    }
    // For example, a missing page_view gives "Missing required view with ID:
    // com.zalderen.family:id/page_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
