/*
 * Binds the activity_data_cloud layout. Unlike the LinearLayout screens, its root is a
 * RelativeLayout, holding a header, the iv_analyse image, the ll_share container, a RecyclerView
 * and the tv_date text. Both inflate overloads delegate to bind. bind checks header, iv_analyse,
 * ll_share, recycler_view and tv_date in that order, and the first missing id aborts it with a
 * NullPointerException naming that id. getRoot and main therefore return the same RelativeLayout.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityDataCloudBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final ImageView ivAnalyse;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDate;

  private ActivityDataCloudBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull ImageView ivAnalyse,
      @NonNull LinearLayout llShare, @NonNull RelativeLayout main,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.header = header;
    this.ivAnalyse = ivAnalyse;
    this.llShare = llShare;
    this.main = main;
    this.recyclerView = recyclerView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached binding with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; it only uses parent for layout params, and the manual addView
    // below runs when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_data_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataCloudBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // This screen's header uses the NavHeaderLayoutNewBinding wrapper, and that wrapper is
      // stored in the header field.
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      ImageView ivAnalyse;
      if ((ivAnalyse = ViewBindings.findChildViewById(rootView, id = R.id.iv_analyse)) == null) {
        break missingId;
      }

      LinearLayout llShare;
      if ((llShare = ViewBindings.findChildViewById(rootView, id = R.id.ll_share)) == null) {
        break missingId;
      }

      // main is the root cast to RelativeLayout; the layout must keep a RelativeLayout root or
      // this cast throws.
      RelativeLayout main = (RelativeLayout) rootView;

      RecyclerView recyclerView;
      // Only the RecyclerView reference is captured here; adapter and layout manager are not set
      // anywhere in this class.
      if ((recyclerView = ViewBindings.findChildViewById(rootView, id = R.id.recycler_view)) == null) {
        break missingId;
      }

      TextView tvDate;
      if ((tvDate = ViewBindings.findChildViewById(rootView, id = R.id.tv_date)) == null) {
        break missingId;
      }

      // Every reference is non-null at this point, since any failed lookup has already left the
      // block.
      return new ActivityDataCloudBinding((RelativeLayout) rootView, binding_header, ivAnalyse,
          llShare, main, recyclerView, tvDate);
    }
    // The failed id is resolved to its name, so a missing recycler_view reports
    // "<package>:id/recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
