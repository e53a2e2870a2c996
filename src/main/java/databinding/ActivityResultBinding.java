package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.arcseekbar.ArcSeekBar;
import com.pelronix.app.R;

/**
 * Binding for activity_result: measuring time, the stress arc, one row per measured value and the
 * QR code to send the result on.
 */
public final class ActivityResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ArcSeekBar arcProgress;

  @NonNull
  public final ImageView imgQr;

  @NonNull
  public final LinearLayout resultList;

  @NonNull
  public final TextView resultTimeText;

  @NonNull
  public final TextView textQr;

  @NonNull
  public final Toolbar toolbar;

  private ActivityResultBinding(@NonNull LinearLayout rootView, @NonNull ArcSeekBar arcProgress,
      @NonNull ImageView imgQr, @NonNull LinearLayout resultList, @NonNull TextView resultTimeText,
      @NonNull TextView textQr, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.arcProgress = arcProgress;
    this.imgQr = imgQr;
    this.resultList = resultList;
    this.resultTimeText = resultTimeText;
    this.textQr = textQr;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.arcProgress;
      ArcSeekBar arcProgress = ViewBindings.findChildViewById(rootView, id);
      if (arcProgress == null) {
        break missingId;
      }

      id = R.id.imgQr;
      ImageView imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.resultList;
      LinearLayout resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.resultTimeText;
      TextView resultTimeText = ViewBindings.findChildViewById(rootView, id);
      if (resultTimeText == null) {
        break missingId;
      }

      id = R.id.textQr;
      TextView textQr = ViewBindings.findChildViewById(rootView, id);
      if (textQr == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityResultBinding((LinearLayout) rootView, arcProgress, imgQr, resultList,
          resultTimeText, textQr, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
