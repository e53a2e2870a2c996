/*
 * Wraps the enlarged-map layout. It exposes a header, a status text and a web view that shows the
 * page content. `inflate` creates the root `LinearLayout` and passes it to `bind`. `bind` checks
 * the header, status text and web view in that order and wraps the header in the newer header
 * binding. It either returns the holder or throws, naming the first id that had no view.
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
import com.tencent.smtt.sdk.WebView;

public final class ActivityEnlargeMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses `NavHeaderLayoutNewBinding`, as the report screen does, while the edit screens use
   * `NavHeaderLayoutBinding`. The included header layout must match the new binding's expected
   * children.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvPayStatus;

  /**
   * The type comes from the imported `com.tencent.smtt.sdk` package, not `android.webkit`. Callers
   * get that SDK's API on this field.
   */
  @NonNull
  public final WebView webview;

  private ActivityEnlargeMapBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull LinearLayout main,
      @NonNull TextView tvPayStatus, @NonNull WebView webview) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tvPayStatus = tvPayStatus;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnlargeMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnlargeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enlarge_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnlargeMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      // `main` and `getRoot()` return the same root view.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_pay_status;
      TextView tvPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPayStatus == null) {
        break missingId;
      }

      id = R.id.webview;
      // The generic lookup casts to the SDK `WebView`. A platform `android.webkit.WebView`
      // declared at this id would throw a `ClassCastException` here rather than be reported
      // missing.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityEnlargeMapBinding((LinearLayout) rootView, binding_header, main,
          tvPayStatus, webview);
    }
    // Example: with header and status text present but no `webview` child, `id` is `R.id.webview`.
    // The thrown message names `package:id/webview`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
