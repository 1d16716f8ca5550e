/*
 * Binds the fragment_user_orders layout, giving typed fields for a RecyclerView, its
 * SwipeRefreshLayout and a bottom ProgressBar. inflate builds the tree and passes it to bind. bind
 * checks the three ids in order, takes the root as viewMain and builds the object through the
 * private constructor. A missing id ends binding with an exception that names it.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserOrdersBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot; it is the same object as viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerOrders;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshOrders;

  @NonNull
  public final ProgressBar viewBottomProgressBar;

  /**
   * Set from the root in bind, not looked up by id.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  private FragmentUserOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerOrders, @NonNull SwipeRefreshLayout swipeRefreshOrders,
      @NonNull ProgressBar viewBottomProgressBar, @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.recyclerOrders = recyclerOrders;
    this.swipeRefreshOrders = swipeRefreshOrders;
    this.viewBottomProgressBar = viewBottomProgressBar;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent only supplies layout params and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters only for the error message. With recyclerOrders present and both later views
   * absent, the message names swipeRefreshOrders.
   */
  @NonNull
  public static FragmentUserOrdersBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.recyclerOrders;
      RecyclerView recyclerOrders = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrders == null) {
        break missingId;
      }

      id = R.id.swipeRefreshOrders;
      SwipeRefreshLayout swipeRefreshOrders = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshOrders == null) {
        break missingId;
      }

      id = R.id.viewBottomProgressBar;
      ProgressBar viewBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomProgressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, after all
      // three lookups succeeded.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new FragmentUserOrdersBinding((ConstraintLayout) rootView, recyclerOrders,
          swipeRefreshOrders, viewBottomProgressBar, viewMain);
    }
    // Converts the last id tried into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
