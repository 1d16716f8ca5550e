/*
 * Binds the data-listing modal layout: a ConstraintLayout root that holds a RecyclerView and an
 * included top bar, both exposed as fields. inflate routes into bind. bind checks recyclerOptions,
 * takes viewMain from the root, then finds the top bar and stores the binding that
 * ViewTopBarBinding.bind returns for it instead of the raw view. A missing id ends in a
 * NullPointerException that names it.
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

public final class ActivityDataListingModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerOptions;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private ActivityDataListingModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerOptions, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerOptions = recyclerOptions;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataListingModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataListingModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params here. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_data_listing_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataListingModalBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.recyclerOptions;
      RecyclerView recyclerOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOptions == null) {
        break missingId;
      }

      // The root is cast, not looked up, because the child lookup skips the root itself; rootView
      // and viewMain end up as one object.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The found top-bar view goes to ViewTopBarBinding.bind, and the object it returns is what
      // the viewTopBar field holds.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityDataListingModalBinding((ConstraintLayout) rootView, recyclerOptions,
          viewMain, binding_viewTopBar);
    }
    // Reached only by a break, with id holding the first lookup that returned null. For example,
    // it holds R.id.viewTopBar when the recycler was found but the top bar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
