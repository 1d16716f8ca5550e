/*
 * Holds typed references to the views of the activity_select_device_model layout, so callers do
 * not repeat findViewById lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required child by id, wraps the included top bar in its own
 * ViewTopBarBinding, and builds the immutable holder. A missing view stops binding with a
 * NullPointerException that names the id. getRoot and viewMain refer to the same ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivitySelectDeviceModelBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind stores the same object in viewMain as
   * well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutDeviceSelection;

  @NonNull
  public final RadioButton radioBtnChooseDevice;

  @NonNull
  public final RadioButton radioBtnSearchDevice;

  @NonNull
  public final RadioGroup radioGroupButtons;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Holds the nested binding for the included top bar, so its children are reached through it
   * rather than through a raw View.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private ActivitySelectDeviceModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutDeviceSelection, @NonNull RadioButton radioBtnChooseDevice,
      @NonNull RadioButton radioBtnSearchDevice, @NonNull RadioGroup radioGroupButtons,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.frameLayoutDeviceSelection = frameLayoutDeviceSelection;
    this.radioBtnChooseDevice = radioBtnChooseDevice;
    this.radioBtnSearchDevice = radioBtnSearchDevice;
    this.radioGroupButtons = radioGroupButtons;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDeviceModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDeviceModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot as false, so the parent only supplies layout params and
    // inflate returns the layout's own root rather than the parent. The root is attached by hand
    // below, which means parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_select_device_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDeviceModelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still names the first view that was not
    // found, in lookup order.
    int id;
    missingId: {
      id = R.id.frameLayoutDeviceSelection;
      FrameLayout frameLayoutDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutDeviceSelection == null) {
        break missingId;
      }

      id = R.id.radioBtnChooseDevice;
      RadioButton radioBtnChooseDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnChooseDevice == null) {
        break missingId;
      }

      id = R.id.radioBtnSearchDevice;
      RadioButton radioBtnSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnSearchDevice == null) {
        break missingId;
      }

      id = R.id.radioGroupButtons;
      RadioGroup radioGroupButtons = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupButtons == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup, since findChildViewById searches only
      // below rootView. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivitySelectDeviceModelBinding((ConstraintLayout) rootView,
          frameLayoutDeviceSelection, radioBtnChooseDevice, radioBtnSearchDevice,
          radioGroupButtons, viewMain, binding_viewTopBar);
    }
    // Reached only through a break. getResourceName yields a qualified name such as
    // package:id/radioBtnChooseDevice, and it throws NotFoundException if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
