/*
 * Holds typed references to the activity_pre_add_member layout's header and three text views, plus
 * the root as main. The inflate overloads expand the layout and call bind. bind resolves each
 * required child by id and either returns a complete instance or throws naming the first missing
 * id.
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

import com.zalderen.family.R;

public final class ActivityPreAddMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the nested header view, giving typed access to its children.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  /**
   * The root LinearLayout itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGoBuy;

  private ActivityPreAddMemberBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout main,
      @NonNull TextView tvAddDevice, @NonNull TextView tvCancel, @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tvAddDevice = tvAddDevice;
    this.tvCancel = tvCancel;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreAddMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreAddMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment never happens inside the inflater; the parent only shapes layout params. With
    // attachToParent true, the parent must be non-null, because the root is added to it
    // explicitly.
    View root = inflater.inflate(R.layout.activity_pre_add_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreAddMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id being searched, so a break reports the first missing view. For
    // example, a layout lacking tvCancel fails with its name before tvGoBuy is checked.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      // The cast root takes the place of a lookup, because findChildViewById searches only below
      // the root. It does not update id, so a root of the wrong type raises ClassCastException
      // rather than the missing-id error.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tvAddDevice;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvGoBuy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      return new ActivityPreAddMemberBinding((LinearLayout) rootView, headerBinding, main,
          tvAddDevice, tvCancel, tvGoBuy);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
