/*
 * Binds the activity_device layout, the largest here, with twelve required children. Under its
 * LinearLayout root sit a DeviceRotateCarouselView, a GridView, a header with its own binding, the
 * containers llBottom, ll_device_count and ll_no_data, and five TextViews. Both inflate overloads
 * hand the inflated view to bind, which resolves the children one at a time in the order they are
 * declared. It stops at the first absent id with a NullPointerException naming it. Every public
 * field is filled before the instance is built, and main is the root itself.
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
import com.zalderen.family.view.DeviceRotateCarouselView;

public final class ActivityDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceRotateCarouselView carouselView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDeviceCount;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGoBuy;

  @NonNull
  public final TextView tvTitle;

  private ActivityDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull DeviceRotateCarouselView carouselView, @NonNull GridView gridView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llDeviceCount, @NonNull LinearLayout llNoData,
      @NonNull LinearLayout main, @NonNull TextView tvAddDevice, @NonNull TextView tvCount,
      @NonNull TextView tvDesc, @NonNull TextView tvGoBuy, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.carouselView = carouselView;
    this.gridView = gridView;
    this.header = header;
    this.llBottom = llBottom;
    this.llDeviceCount = llDeviceCount;
    this.llNoData = llNoData;
    this.main = main;
    this.tvAddDevice = tvAddDevice;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvGoBuy = tvGoBuy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does that when attachToParent is true,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      DeviceRotateCarouselView carouselView;
      // The carousel is the first lookup, so it is the first id reported if the layout is missing
      // it.
      if ((carouselView = ViewBindings.findChildViewById(rootView, id = R.id.carousel_view)) == null) {
        break missingId;
      }

      GridView gridView;
      if ((gridView = ViewBindings.findChildViewById(rootView, id = R.id.grid_view)) == null) {
        break missingId;
      }

      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The raw header view is wrapped in its own binding, and that wrapper is stored in the
      // header field.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      LinearLayout llBottom;
      // This id and the tvAddDevice, tvDesc, tvGoBuy and tvTitle ids are camelCase, while others
      // use underscores; the field names match either form.
      if ((llBottom = ViewBindings.findChildViewById(rootView, id = R.id.llBottom)) == null) {
        break missingId;
      }

      LinearLayout llDeviceCount;
      if ((llDeviceCount = ViewBindings.findChildViewById(rootView, id = R.id.ll_device_count)) == null) {
        break missingId;
      }

      LinearLayout llNoData;
      if ((llNoData = ViewBindings.findChildViewById(rootView, id = R.id.ll_no_data)) == null) {
        break missingId;
      }

      // The root serves as main; a root that is not a LinearLayout makes this cast throw.
      LinearLayout main = (LinearLayout) rootView;

      TextView tvAddDevice;
      if ((tvAddDevice = ViewBindings.findChildViewById(rootView, id = R.id.tvAddDevice)) == null) {
        break missingId;
      }

      TextView tvCount;
      // If both tv_count and tvTitle were absent, the break here would fire first, and the message
      // would name tv_count.
      if ((tvCount = ViewBindings.findChildViewById(rootView, id = R.id.tv_count)) == null) {
        break missingId;
      }

      TextView tvDesc;
      if ((tvDesc = ViewBindings.findChildViewById(rootView, id = R.id.tvDesc)) == null) {
        break missingId;
      }

      TextView tvGoBuy;
      if ((tvGoBuy = ViewBindings.findChildViewById(rootView, id = R.id.tvGoBuy)) == null) {
        break missingId;
      }

      TextView tvTitle;
      if ((tvTitle = ViewBindings.findChildViewById(rootView, id = R.id.tvTitle)) == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The argument order must match the
      // constructor's parameter list, which runs in the same order as the lookups above.
      return new ActivityDeviceBinding((LinearLayout) rootView, carouselView, gridView,
          binding_header, llBottom, llDeviceCount, llNoData, main, tvAddDevice, tvCount, tvDesc,
          tvGoBuy, tvTitle);
    }
    // Converts the id of the failed lookup, such as R.id.tvGoBuy, into its resource name,
    // "<package>:id/tvGoBuy", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
