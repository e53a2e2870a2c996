/*
 * Binds the health-descriptions layout. `inflate` builds `R.layout.activity_health_descriptions`
 * and passes its root to `bind`, which requires a header and a `RecyclerView`. Unlike the other
 * bindings here, it has no `main` field; the `ConstraintLayout` root is reached only through
 * `getRoot`.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityHealthDescriptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final RecyclerView rvHealthDescriptions;

  private ActivityHealthDescriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull RecyclerView rvHealthDescriptions) {
    this.rootView = rootView;
    this.header = header;
    this.rvHealthDescriptions = rvHealthDescriptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHealthDescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHealthDescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only shapes the root's layout params; attaching happens by hand below and needs a
    // non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_health_descriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHealthDescriptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // `id` is assigned before each search, header first and then `rv_health_descriptions`, so on a
    // break it names the view that was not found.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.rv_health_descriptions;
      RecyclerView rvHealthDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (rvHealthDescriptions == null) {
        break missingId;
      }

      // Here the root is cast only after both lookups succeed, so a wrong root type is reported
      // after the missing-view checks rather than among them.
      return new ActivityHealthDescriptionsBinding((ConstraintLayout) rootView, binding_header,
          rvHealthDescriptions);
    }
    // Example: with no `rv_health_descriptions` child, the message reads "Missing required view
    // with ID: <package>:id/rv_health_descriptions".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
