/*
 * Gives typed access to the views of the fragment_devices_listing_fragment layout, including a
 * nested binding for the included top bar. inflate builds the tree and passes the root to bind.
 * bind resolves each required child in a fixed order and stops at the first missing id. The
 * included view is then wrapped through ViewTopBarBinding.bind. viewMain is the root itself and
 * not a separate lookup, so it always refers to the same object as getRoot().
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentDevicesListingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDeleteSearch;

  @NonNull
  public final ImageView imgNoResults;

  @NonNull
  public final ImageView imgSearchIcon;

  @NonNull
  public final TextView lblNoResultsMessage;

  @NonNull
  public final RecyclerView recyclerDevices;

  @NonNull
  public final EditText txtSearch;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewNoResults;

  @NonNull
  public final ConstraintLayout viewSearch;

  /**
   * Holds the top bar's binding object rather than its View, so callers reach the top bar's
   * children through this field.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private; bind supplies every argument after its checks, including the already-built top bar
   * binding.
   */
  private FragmentDevicesListingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteSearch, @NonNull ImageView imgNoResults,
      @NonNull ImageView imgSearchIcon, @NonNull TextView lblNoResultsMessage,
      @NonNull RecyclerView recyclerDevices, @NonNull EditText txtSearch,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewNoResults,
      @NonNull ConstraintLayout viewSearch, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnDeleteSearch = btnDeleteSearch;
    this.imgNoResults = imgNoResults;
    this.imgSearchIcon = imgSearchIcon;
    this.lblNoResultsMessage = lblNoResultsMessage;
    this.recyclerDevices = recyclerDevices;
    this.txtSearch = txtSearch;
    this.viewMain = viewMain;
    this.viewNoResults = viewNoResults;
    this.viewSearch = viewSearch;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesListingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicesListingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root; when
    // attachToParent is set, the root is attached by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_devices_listing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesListingFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnDeleteSearch;
      ImageView btnDeleteSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSearch == null) {
        break missingId;
      }

      id = R.id.imgNoResults;
      ImageView imgNoResults = ViewBindings.findChildViewById(rootView, id);
      if (imgNoResults == null) {
        break missingId;
      }

      id = R.id.imgSearchIcon;
      ImageView imgSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchIcon == null) {
        break missingId;
      }

      id = R.id.lblNoResultsMessage;
      TextView lblNoResultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNoResultsMessage == null) {
        break missingId;
      }

      id = R.id.recyclerDevices;
      RecyclerView recyclerDevices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDevices == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // The root cast happens before the remaining lookups and records no id; a root of another
      // type fails with ClassCastException before viewNoResults is checked.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewNoResults;
      ConstraintLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      ConstraintLayout viewSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewSearch == null) {
        break missingId;
      }

      // The included layout is found as a plain View, so only its presence is checked here before
      // it is handed on.
      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Runs only after every null check in this method has passed; if this call throws, its
      // exception propagates from here as it is, outside the missing-id path.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentDevicesListingFragmentBinding((ConstraintLayout) rootView, btnDeleteSearch,
          imgNoResults, imgSearchIcon, lblNoResultsMessage, recyclerDevices, txtSearch, viewMain,
          viewNoResults, viewSearch, binding_viewTopBar);
    }
    // For example, if viewSearch is absent, every earlier lookup and the root cast have succeeded,
    // and the message names ":id/viewSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
