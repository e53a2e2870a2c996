/*
 * Holds typed references to the views of the view_leave_reminder layout, whose root is a
 * ConstraintLayout. Both inflate overloads build the layout, optionally add it to a parent, and
 * pass the root to bind. bind looks up each of the five child views by id in a fixed order and
 * builds the instance. If any lookup fails, bind throws a NullPointerException naming that id
 * instead of returning, so every public field is non-null once an instance exists.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ViewLeaveReminderBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout there; a root of another type fails that
   * cast with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReminderWarn;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvReminderAction;

  @NonNull
  public final AppCompatTextView tvReminderContent;

  @NonNull
  public final TextView tvReminderTitle;

  private ViewLeaveReminderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivReminderWarn, @NonNull LinearLayout llContent,
      @NonNull TextView tvReminderAction, @NonNull AppCompatTextView tvReminderContent,
      @NonNull TextView tvReminderTitle) {
    this.rootView = rootView;
    this.ivReminderWarn = ivReminderWarn;
    this.llContent = llContent;
    this.tvReminderAction = tvReminderAction;
    this.tvReminderContent = tvReminderContent;
    this.tvReminderTitle = tvReminderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLeaveReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout is inflated without layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLeaveReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach, so the parent only
    // supplies layout params; the root is then added by hand below. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_leave_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLeaveReminderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_reminder_warn;
      ImageView ivReminderWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivReminderWarn == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_reminder_action;
      TextView tvReminderAction = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderAction == null) {
        break missingId;
      }

      id = R.id.tv_reminder_content;
      AppCompatTextView tvReminderContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderContent == null) {
        break missingId;
      }

      id = R.id.tv_reminder_title;
      TextView tvReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found their view; the cast assumes the layout's root is
      // a ConstraintLayout.
      return new ViewLeaveReminderBinding((ConstraintLayout) rootView, ivReminderWarn, llContent,
          tvReminderAction, tvReminderContent, tvReminderTitle);
    }
    // Turns the numeric id left in id into its full resource name for the message; for example, a
    // layout lacking the title view reports the name of R.id.tv_reminder_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
