/*
 * Binds the important-reminder layout. `inflate` builds `R.layout.activity_important_reminder` and
 * hands the root to `bind`. `bind` finds the date selector, header, arrow images, date and no-data
 * containers, list, refresh layout and date text by id, stopping at the first one missing. The
 * header is wrapped in a `NavHeaderLayoutBinding`, and the `RelativeLayout` root is exposed both
 * through `getRoot` and as `main`. Every field is final and set once, so the binding holds the
 * same view instances for as long as it exists.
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
import com.zalderen.family.view.WeekDateSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityImportantReminderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The project's own `WeekDateSelectorView`; the layout must declare that class under this id, or
   * the assignment in `bind` fails.
   */
  @NonNull
  public final WeekDateSelectorView dateSelectorView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvDate;

  /**
   * Receives the root twice, as `rootView` and as `main`; both are the same `RelativeLayout`.
   */
  private ActivityImportantReminderBinding(@NonNull RelativeLayout rootView,
      @NonNull WeekDateSelectorView dateSelectorView, @NonNull NavHeaderLayoutBinding header,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull LinearLayout llDate,
      @NonNull LinearLayout llNoData, @NonNull RelativeLayout main,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.dateSelectorView = dateSelectorView;
    this.header = header;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.llDate = llDate;
    this.llNoData = llNoData;
    this.main = main;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportantReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportantReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is used only for the root's layout params; attaching is done by hand below and
    // needs a non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_important_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportantReminderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `date_selector_view` is searched for before the header, so if both are absent the message
    // names `date_selector_view`; `id` is reassigned before every search.
    missingId: {
      id = R.id.date_selector_view;
      WeekDateSelectorView dateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectorView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Only after the header view is found is it wrapped in its own binding, and then the
      // remaining lookups continue.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_date;
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a `RelativeLayout` throws
      // `ClassCastException` before `recycler_view` and the later views are checked.
      RelativeLayout main = (RelativeLayout) rootView;

      // This layout's ids are `recycler_view` and `refresh_layout`, which are separate resource
      // ids from the `recyclerView` and `refreshLayout` used by the history binding.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed.
      return new ActivityImportantReminderBinding((RelativeLayout) rootView, dateSelectorView,
          binding_header, ivLeft, ivRight, llDate, llNoData, main, recyclerView, refreshLayout,
          tvDate);
    }
    // Example: if only `tv_date` is missing, every earlier lookup passes, `id` is `R.id.tv_date`,
    // and the message ends in "<package>:id/tv_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
