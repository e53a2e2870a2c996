/*
 * Binds the ECG data analysis screen's layout: a LinearLayout root with a header, a logo image, a
 * tips container and text, and a bordered progress bar. inflate builds the tree and hands its root
 * to bind. bind resolves each child by id, wraps the header in NavHeaderLayoutBinding and returns
 * a binding whose fields are all set. If any required view is absent, it throws an exception that
 * names the first one missing.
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
import com.zalderen.family.view.BorderedProgressBar;

public final class ActivityEcgDataAnalyseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final LinearLayout main;

  /**
   * Typed as the project's BorderedProgressBar, so callers reach its own methods without casting.
   */
  @NonNull
  public final BorderedProgressBar progressBar;

  @NonNull
  public final TextView tvTips;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ActivityEcgDataAnalyseBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llTips, @NonNull LinearLayout main,
      @NonNull BorderedProgressBar progressBar, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.header = header;
    this.ivLogo = ivLogo;
    this.llTips = llTips;
    this.main = main;
    this.progressBar = progressBar;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgDataAnalyseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives the inflated root its layout params. It is attached only when attachToParent is
   * true, and then it must not be null.
   */
  @NonNull
  public static ActivityEcgDataAnalyseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecg_data_analyse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgDataAnalyseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any lookup skips the return at the end of this block and falls through to the
    // error path with id still naming the failed view.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      // main and rootView are the same LinearLayout. A root of another type throws a
      // ClassCastException here rather than the missing-view exception.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.progress_bar;
      BorderedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new ActivityEcgDataAnalyseBinding((LinearLayout) rootView, headerBinding, ivLogo,
          llTips, main, progressBar, tvTips);
    }
    // For example, a missing progress_bar gives "Missing required view with ID:
    // com.zalderen.family:id/progress_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
