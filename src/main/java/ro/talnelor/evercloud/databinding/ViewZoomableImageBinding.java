/*
 * Inflates or wraps view_zoomable_image, whose root is a FrameLayout, and exposes its one required
 * child, a PhotoView with id photoView. Both inflate overloads end in bind. bind looks that id up
 * and either builds the binding or throws a NullPointerException naming the id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import ro.talnelor.evercloud.R;

public final class ViewZoomableImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView photoView;

  private ViewZoomableImageBinding(@NonNull FrameLayout rootView, @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZoomableImageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent LayoutParams until some caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZoomableImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; addView below attaches it on request, and it
    // throws for a null parent.
    View root = inflater.inflate(R.layout.view_zoomable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewZoomableImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.photoView;
      // The generic result is cast to PhotoView on assignment, so a plain ImageView with this id
      // throws ClassCastException rather than the missing-id error.
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The root cast follows the lookup and throws ClassCastException when the root is not a
      // FrameLayout.
      return new ViewZoomableImageBinding((FrameLayout) rootView, photoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
