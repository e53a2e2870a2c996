/*
 * Wraps the ECG monitor layout so callers get its header as a typed object instead of looking it
 * up by id. `inflate` builds the view tree and passes it to `bind`. `bind` checks that the header
 * child exists, wraps it in its own header binding and returns a holder around the root
 * `LinearLayout`. If the header is missing, `bind` throws with the id's resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityEcgMonitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  private ActivityEcgMonitorBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcgMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; `parent` only supplies layout parameters. The
    // root is added to `parent` by hand afterwards, so a true `attachToParent` needs a non-null
    // `parent`.
    View root = inflater.inflate(R.layout.activity_ecg_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgMonitorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // The root is both `rootView` and `main`, so both fields point to the same view. A root that
      // is not a `LinearLayout` fails here with a `ClassCastException`, not the missing-view
      // message.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityEcgMonitorBinding((LinearLayout) rootView, binding_header, main);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
