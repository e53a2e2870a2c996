/*
 * Gives typed access to the ECG report layout. `inflate` creates the root `RelativeLayout` and
 * hands it to `bind`. `bind` looks up the header, analyse image, share row, recycler view, date
 * text and heart-rate text in a fixed order, then stores them in public final fields. The first id
 * that has no matching view stops the lookups, and `bind` throws an exception naming that id. The
 * header is wrapped in the newer header binding type, which checks its own children in turn.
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

public final class ActivityEcgReportBinding implements ViewBinding {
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

  @NonNull
  public final TextView tvHeartRate;

  private ActivityEcgReportBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull ImageView ivAnalyse,
      @NonNull LinearLayout llShare, @NonNull RelativeLayout main,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvDate,
      @NonNull TextView tvHeartRate) {
    this.rootView = rootView;
    this.header = header;
    this.ivAnalyse = ivAnalyse;
    this.llShare = llShare;
    this.main = main;
    this.recyclerView = recyclerView;
    this.tvDate = tvDate;
    this.tvHeartRate = tvHeartRate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcgReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecg_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgReportBinding bind(@NonNull View rootView) {
    // `id` always holds the id of the lookup in progress. A `break` then leaves the id of the
    // missing view in place for the error message.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding checks the header's own children. A missing child there throws from
      // inside that call, with that binding's message rather than this method's.
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.iv_analyse;
      ImageView ivAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalyse == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      // This cast sits between two lookups but does not change `id`. If the root is not a
      // `RelativeLayout`, a `ClassCastException` is thrown before the remaining views are checked.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.recycler_view;
      // The result is assigned straight to the typed local, so a view with this id that is not a
      // `RecyclerView` throws a `ClassCastException` rather than being reported as missing.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      return new ActivityEcgReportBinding((RelativeLayout) rootView, binding_header, ivAnalyse,
          llShare, main, recyclerView, tvDate, tvHeartRate);
    }
    // Example: header, `iv_analyse` and `ll_share` are found but `recycler_view` is absent. `id`
    // is then `R.id.recycler_view`, and the message ends with that id's full resource name, of the
    // form `package:id/recycler_view`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
