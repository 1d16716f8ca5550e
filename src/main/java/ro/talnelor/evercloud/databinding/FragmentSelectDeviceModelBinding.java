/*
 * Maps the fragment_select_device_model layout onto typed fields: a single list view, plus the
 * root exposed as viewMain. inflate inflates the layout and calls bind. bind checks the one child
 * lookup before constructing the instance, and throws a NullPointerException that names the id if
 * the child is absent.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentSelectDeviceModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerDeviceModels;

  /**
   * The same object as rootView; bind assigns the root here rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  private FragmentSelectDeviceModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerDeviceModels, @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.recyclerDeviceModels = recyclerDeviceModels;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDeviceModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDeviceModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root; passing
    // attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_device_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDeviceModelBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, breaks out with its id.
    int id;
    missingId: {
      id = R.id.recyclerDeviceModels;
      RecyclerView recyclerDeviceModels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDeviceModels == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new FragmentSelectDeviceModelBinding((ConstraintLayout) rootView, recyclerDeviceModels,
          viewMain);
    }
    // Reached only when the recyclerDeviceModels lookup returned null, so id still holds that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
