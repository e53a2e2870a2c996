/*
 * Binds the guide screen layout, which has no header. `inflate` builds `R.layout.activity_guide`
 * and hands the root to `bind`. `bind` requires an indicator container, a continue text and a
 * `ViewPager2` child, and throws with the missing view's resource name if any of them is absent.
 * The `LinearLayout` root serves as both `getRoot` and `main`.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutIndicator;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityGuideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutIndicator, @NonNull LinearLayout main,
      @NonNull TextView tvContinue, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.layoutIndicator = layoutIndicator;
    this.main = main;
    this.tvContinue = tvContinue;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` supplies layout params only; attaching is done by hand below and requires a
    // non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order `layout_indicator`, `tv_continue`, `view_pager`; `id` is updated
    // before each one, so only the first absent view is reported.
    missingId: {
      id = R.id.layout_indicator;
      LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      // Cast rather than searched for, so a root that is not a `LinearLayout` fails here with
      // `ClassCastException`, before `tv_continue` and `view_pager` are checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_continue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // `findChildViewById` is generic, so its result is assigned to `ViewPager2` without a
      // visible cast; a view with this id of another class fails on this assignment.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityGuideBinding((LinearLayout) rootView, layoutIndicator, main, tvContinue,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
