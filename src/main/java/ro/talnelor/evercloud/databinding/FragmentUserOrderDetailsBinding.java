/*
 * Binds the fragment_user_order_details layout: a RecyclerView, its SwipeRefreshLayout and an
 * included top bar. inflate creates the tree and hands it to bind. bind looks up each child by id,
 * uses the root as viewMain and wraps the top bar in a ViewTopBarBinding before calling the
 * private constructor. A missing id stops binding with an exception that names it.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerOrderDetails;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshOrderDetails;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding for the included bar, not a View.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private FragmentUserOrderDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerOrderDetails,
      @NonNull SwipeRefreshLayout swipeRefreshOrderDetails, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerOrderDetails = recyclerOrderDetails;
    this.swipeRefreshOrderDetails = swipeRefreshOrderDetails;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the parent only shapes the root's layout params. parent must be
    // non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_user_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserOrderDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      // Ids are checked in order, and the id variable keeps the last one tried, which is the one
      // the exception reports.
      id = R.id.recyclerOrderDetails;
      RecyclerView recyclerOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrderDetails == null) {
        break missingId;
      }

      id = R.id.swipeRefreshOrderDetails;
      SwipeRefreshLayout swipeRefreshOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshOrderDetails == null) {
        break missingId;
      }

      // The cast comes before the top bar check, so a root of the wrong type raises
      // ClassCastException even when viewTopBar is also missing.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Lookups inside the included bar are left to ViewTopBarBinding.bind, and any exception it
      // throws propagates from here.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentUserOrderDetailsBinding((ConstraintLayout) rootView, recyclerOrderDetails,
          swipeRefreshOrderDetails, viewMain, binding_viewTopBar);
    }
    // Names the first absent id. For example, if the recycler was found but
    // swipeRefreshOrderDetails was not, the message names swipeRefreshOrderDetails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
