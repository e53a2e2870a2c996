/*
 * Binds the activity_open_gift layout: a header include, two LinearLayout children and a WebView
 * from the com.tencent.smtt.sdk package rather than android.webkit. The LinearLayout root is
 * exposed as both getRoot() and main. inflate builds the tree and calls bind, which either returns
 * a binding with every field set or throws naming the first id it could not find.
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
import com.tencent.smtt.sdk.WebView;

public final class ActivityOpenGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final LinearLayout llWx;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final WebView webview;

  private ActivityOpenGiftBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llSave,
      @NonNull LinearLayout llWx, @NonNull LinearLayout main, @NonNull WebView webview) {
    this.rootView = rootView;
    this.header = header;
    this.llSave = llSave;
    this.llWx = llWx;
    this.main = main;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means default layout params and a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is handled below, so the returned binding's root stays the inflated layout, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_open_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenGiftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id unchanged, so the throw below reports exactly that view;
    // lookups run in the order header, ll_save, ll_wx, webview.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.ll_wx;
      LinearLayout llWx = ViewBindings.findChildViewById(rootView, id);
      if (llWx == null) {
        break missingId;
      }

      LinearLayout main = (LinearLayout) rootView;

      id = R.id.webview;
      // The found view is assigned as the imported WebView type, so the layout must declare that
      // class under this id.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityOpenGiftBinding((LinearLayout) rootView, binding_header, llSave, llWx,
          main, webview);
    }
    // Runs only after a break; the name comes from the resource table in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
