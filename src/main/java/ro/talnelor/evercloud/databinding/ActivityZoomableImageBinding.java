/*
 * Binds the activity_zoomable_image layout: a close image, an image container, a tab indicator, a
 * ZoomableViewPager and the root. The inflate overloads inflate the layout and then call bind,
 * which looks up four required children in order and treats the root as viewMain. Unlike the other
 * activity bindings here, this one has no nested top-bar binding. A missing child ends
 * construction with an exception naming its id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.ZoomableViewPager;

public final class ActivityZoomableImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RelativeLayout viewImages;

  @NonNull
  public final TabLayout viewImagesIndicator;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ZoomableViewPager viewPagerImages;

  /**
   * The constructor is private, so bind is the only way to obtain an instance, and it passes only
   * references it has already checked for null.
   */
  private ActivityZoomableImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull RelativeLayout viewImages,
      @NonNull TabLayout viewImagesIndicator, @NonNull ConstraintLayout viewMain,
      @NonNull ZoomableViewPager viewPagerImages) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.viewImages = viewImages;
    this.viewImagesIndicator = viewImagesIndicator;
    this.viewMain = viewMain;
    this.viewPagerImages = viewPagerImages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoomableImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoomableImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root and not parent.
    // Attaching is handled by the explicit addView when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_zoomable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoomableImageBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order btnClose, viewImages, viewImagesIndicator, viewPagerImages. id
    // is updated before each search, so breaking out of this block reports the first view that was
    // not found.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.viewImages;
      RelativeLayout viewImages = ViewBindings.findChildViewById(rootView, id);
      if (viewImages == null) {
        break missingId;
      }

      id = R.id.viewImagesIndicator;
      TabLayout viewImagesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewImagesIndicator == null) {
        break missingId;
      }

      // viewMain is simply the root cast to ConstraintLayout. A root of another type fails here
      // with ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewPagerImages;
      // The generic return of findChildViewById is cast to ZoomableViewPager on assignment. A view
      // with this id but of a different class throws ClassCastException instead of the missing-id
      // exception.
      ZoomableViewPager viewPagerImages = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerImages == null) {
        break missingId;
      }

      return new ActivityZoomableImageBinding((ConstraintLayout) rootView, btnClose, viewImages,
          viewImagesIndicator, viewMain, viewPagerImages);
    }
    // Only a break from the labeled block reaches here. The numeric id is resolved to its resource
    // name so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
