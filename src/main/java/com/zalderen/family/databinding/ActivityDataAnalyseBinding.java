/*
 * Binds the activity_data_analyse layout: a LinearLayout root with a header, the iv_logo image, a
 * BorderedProgressBar and the tv_tips text. Callers either inflate the layout through the inflate
 * overloads, which both finish in bind, or call bind directly on an existing view. bind searches
 * header, iv_logo, progress_bar and tv_tips in that order. It stops at the first absent one and
 * throws with its resource name, so a built instance has every field filled.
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

public final class ActivityDataAnalyseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final BorderedProgressBar progressBar;

  @NonNull
  public final TextView tvTips;

  private ActivityDataAnalyseBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivLogo, @NonNull LinearLayout main,
      @NonNull BorderedProgressBar progressBar, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.header = header;
    this.ivLogo = ivLogo;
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
  public static ActivityDataAnalyseBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that supplies a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataAnalyseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater size the root for that parent
    // without adding it; the addView below does the adding and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_data_analyse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataAnalyseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The header view becomes the header's own binding, which is stored in the header field.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      ImageView ivLogo;
      if ((ivLogo = ViewBindings.findChildViewById(rootView, id = R.id.iv_logo)) == null) {
        break missingId;
      }

      // The root doubles as main; a root that is not a LinearLayout makes this cast throw.
      LinearLayout main = (LinearLayout) rootView;

      BorderedProgressBar progressBar;
      // The result is assigned to the BorderedProgressBar field type, so a view of another class
      // under this id fails at this assignment.
      if ((progressBar = ViewBindings.findChildViewById(rootView, id = R.id.progress_bar)) == null) {
        break missingId;
      }

      TextView tvTips;
      if ((tvTips = ViewBindings.findChildViewById(rootView, id = R.id.tv_tips)) == null) {
        break missingId;
      }

      return new ActivityDataAnalyseBinding((LinearLayout) rootView, binding_header, ivLogo, main,
          progressBar, tvTips);
    }
    // id identifies the lookup that broke out; a layout without tv_tips gives "Missing required
    // view with ID: <package>:id/tv_tips".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
