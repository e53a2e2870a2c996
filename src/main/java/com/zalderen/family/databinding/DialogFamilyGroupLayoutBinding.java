/*
 * Gives typed access to the six child views of dialog_family_group_layout: two LinearLayouts, a
 * RecyclerView and three TextViews. Inflation goes through the three-argument inflate, which
 * builds the tree and hands its root to bind. bind checks each required child in turn. It either
 * returns a holder with all of them or throws, naming the first one missing.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class DialogFamilyGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llMyFamily;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvInvite;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvName;

  private DialogFamilyGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEdit, @NonNull LinearLayout llMyFamily,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvInvite, @NonNull TextView tvJoin,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.llEdit = llEdit;
    this.llMyFamily = llMyFamily;
    this.recyclerView = recyclerView;
    this.tvInvite = tvInvite;
    this.tvJoin = tvJoin;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new root is neither attached nor given layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true, the root is added to parent
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_family_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, so the exception reports only one id
    // even if several are absent. With ll_edit present but llMyFamily missing, id is
    // R.id.llMyFamily at the break.
    missingId: {
      id = R.id.ll_edit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.llMyFamily;
      LinearLayout llMyFamily = ViewBindings.findChildViewById(rootView, id);
      if (llMyFamily == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_invite;
      TextView tvInvite = ViewBindings.findChildViewById(rootView, id);
      if (tvInvite == null) {
        break missingId;
      }

      id = R.id.tv_join;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root is cast to LinearLayout, so a
      // different root type throws ClassCastException.
      return new DialogFamilyGroupLayoutBinding((LinearLayout) rootView, llEdit, llMyFamily,
          recyclerView, tvInvite, tvJoin, tvName);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, which makes
    // the NullPointerException message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
