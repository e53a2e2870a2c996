/*
 * Binds the interaction-history layout. `inflate` builds
 * `R.layout.activity_history_interact_message` and hands the root to `bind`. `bind` requires the
 * header, a `RecyclerView` and a `SmartRefreshLayout`, and throws with the resource name of the
 * first one it cannot find. The header becomes a nested `NavHeaderLayoutBinding`, and the
 * `LinearLayout` root is exposed both through `getRoot` and as `main`.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityHistoryInteractMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the refresh library's `SmartRefreshLayout`, so a view with this id of another class
   * fails when `bind` assigns it.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private ActivityHistoryInteractMessageBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout main,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryInteractMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryInteractMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` supplies layout params only; the root is added to it by hand below, which requires
    // a non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_history_interact_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryInteractMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` always holds the id being searched, in the order header, `recyclerView`,
    // `refreshLayout`, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // Cast between lookups, so a root of another type fails with `ClassCastException` even when
      // later views such as `recyclerView` are also missing.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ActivityHistoryInteractMessageBinding((LinearLayout) rootView, binding_header,
          main, recyclerView, refreshLayout);
    }
    // Example: if `refreshLayout` is absent, the earlier lookups pass, `id` is
    // `R.id.refreshLayout`, and the message ends in "<package>:id/refreshLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
