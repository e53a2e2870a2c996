/*
 * Binds the fragment_blood_glucose_week layout, a LinearLayout root with a grid view and two text
 * views, to public fields a fragment reads. inflate produces the tree and hands its root to bind.
 * bind resolves grid_view, tv_analyse and tv_date in that order and throws a NullPointerException
 * naming the first one absent.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class FragmentBloodGlucoseWeekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView tvAnalyse;

  @NonNull
  public final TextView tvDate;

  private FragmentBloodGlucoseWeekBinding(@NonNull LinearLayout rootView,
      @NonNull GridView gridView, @NonNull TextView tvAnalyse, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.tvAnalyse = tvAnalyse;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBloodGlucoseWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBloodGlucoseWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root, which bind
    // requires.
    View root = inflater.inflate(R.layout.fragment_blood_glucose_week, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBloodGlucoseWeekBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Labeled block: a null lookup breaks to the throw, and a full success returns from inside.
    missingId: {
      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.tv_analyse;
      TextView tvAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalyse == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups; a root that is not a LinearLayout
      // raises ClassCastException instead of the missing-id error.
      return new FragmentBloodGlucoseWeekBinding((LinearLayout) rootView, gridView, tvAnalyse,
          tvDate);
    }
    // For example, if tv_analyse is missing, id was set to it just before the break, so tv_analyse
    // is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
