/*
 * Inflates or wraps the custom dropdown layout, a LinearLayout holding one list view. Both inflate
 * overloads pass the new root to bind, which looks up the list by id. If the list is missing, bind
 * throws with its resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class LayoutCustomDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  private LayoutCustomDropdownBinding(@NonNull LinearLayout rootView, @NonNull ListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the dropdown root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params; attachToParent true with a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.layout_custom_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomDropdownBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // The single lookup breaks out of this block when list_view is absent.
    missingId: {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even when the list was
      // found.
      return new LayoutCustomDropdownBinding((LinearLayout) rootView, listView);
    }
    // Only list_view can be missing here, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
