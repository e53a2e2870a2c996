/*
 * Binds the marker_infowindow resource, a LinearLayout root that must hold a Banner under banner
 * and a LinearLayout under ll_health. Both inflate overloads end in bind, which looks up the two
 * children in that order and builds the binding only when both exist.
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
import com.youth.banner.Banner;

public final class MarkerInfowindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final LinearLayout llHealth;

  /**
   * Private, so bind is the only way to get a binding, and bind's null checks are this
   * constructor's precondition.
   */
  private MarkerInfowindowBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull LinearLayout llHealth) {
    this.rootView = rootView;
    this.banner = banner;
    this.llHealth = llHealth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerInfowindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerInfowindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view the layout root; with attach set to true,
    // LayoutInflater would return parent, and the cast in bind would fail.
    View root = inflater.inflate(R.layout.marker_infowindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerInfowindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If banner is missing, the lookup of ll_health never runs, and the error names banner's id.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ll_health;
      LinearLayout llHealth = ViewBindings.findChildViewById(rootView, id);
      if (llHealth == null) {
        break missingId;
      }

      return new MarkerInfowindowBinding((LinearLayout) rootView, banner, llHealth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
