package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelronix.app.R;

/**
 * Binding for layout_result_item, one measured value: icon, title and subtitle, value with its
 * range label, and a track with the range bar, its bounds and a marker. Fields keep the names
 * ResultItem uses; the views carry the pinned ids (marker is indicator, track bg_bar, bar
 * active_bar, rangeStart/End valueStart/End), title and subtitle their own.
 */
public final class LayoutResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final View marker;

  @NonNull
  public final TextView rangeEnd;

  @NonNull
  public final TextView rangeStart;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final View track;

  @NonNull
  public final TextView value;

  private LayoutResultItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bar,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull View marker,
      @NonNull TextView rangeEnd, @NonNull TextView rangeStart, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull View track, @NonNull TextView value) {
    this.rootView = rootView;
    this.bar = bar;
    this.icon = icon;
    this.label = label;
    this.marker = marker;
    this.rangeEnd = rangeEnd;
    this.rangeStart = rangeStart;
    this.subtitle = subtitle;
    this.title = title;
    this.track = track;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResultItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.active_bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.indicator;
      View marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.valueEnd;
      TextView rangeEnd = ViewBindings.findChildViewById(rootView, id);
      if (rangeEnd == null) {
        break missingId;
      }

      id = R.id.valueStart;
      TextView rangeStart = ViewBindings.findChildViewById(rootView, id);
      if (rangeStart == null) {
        break missingId;
      }

      // subtitle is not among the pinned ids; aapt gives it one, looked up by name.
      id = rootView.getResources().getIdentifier("subtitle", "id", rootView.getContext().getPackageName());
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // title is not among the pinned ids; aapt gives it one, looked up by name.
      id = rootView.getResources().getIdentifier("title", "id", rootView.getContext().getPackageName());
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bg_bar;
      View track = ViewBindings.findChildViewById(rootView, id);
      if (track == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new LayoutResultItemBinding((ConstraintLayout) rootView, bar, icon, label, marker,
          rangeEnd, rangeStart, subtitle, title, track, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
