/*
 * Gives typed access to the views of the fragment_finish_order layout: a list, the swipe-refresh
 * container and an included top bar. inflate builds the tree and passes its root to bind. bind
 * checks each required child, wraps the top bar in its own binding, and stores the root as both
 * rootView and viewMain.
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

public final class FragmentFinishOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerOrderInfo;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshOrderInfo;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances exist only through bind, with every reference already checked.
   */
  private FragmentFinishOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerOrderInfo, @NonNull SwipeRefreshLayout swipeRefreshOrderInfo,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerOrderInfo = recyclerOrderInfo;
    this.swipeRefreshOrderInfo = swipeRefreshOrderInfo;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFinishOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFinishOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, goes to bind, because the inflater is never allowed to
    // attach.
    View root = inflater.inflate(R.layout.fragment_finish_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFinishOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Only three ids are checked; viewMain is not looked up, so it can never be the id named in
    // the exception.
    missingId: {
      id = R.id.recyclerOrderInfo;
      RecyclerView recyclerOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrderInfo == null) {
        break missingId;
      }

      id = R.id.swipeRefreshOrderInfo;
      SwipeRefreshLayout swipeRefreshOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshOrderInfo == null) {
        break missingId;
      }

      // Same object as the root; a root of another type fails here with ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Runs only once viewTopBar has passed its null check; whatever it throws propagates as it
      // is, and the result is stored instead of the raw view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentFinishOrderBinding((ConstraintLayout) rootView, recyclerOrderInfo,
          swipeRefreshOrderInfo, viewMain, binding_viewTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
