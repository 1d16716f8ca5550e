/*
 * Binds the fragment_notifications layout, rooted at a ConstraintLayout, to its RecyclerView,
 * SwipeRefreshLayout, bottom ProgressBar and a nested top bar binding. Construction follows one
 * path: inflate, optionally attach by hand, then bind. bind checks each required id in order and
 * throws with the name of the first one absent. The binding only holds references; no adapter,
 * listener or refresh state is set up here.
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

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshNotifications;

  @NonNull
  public final ProgressBar viewBottomProgressBar;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding for the included top bar, built by ViewTopBarBinding.bind from the view found
   * under this id.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerNotifications,
      @NonNull SwipeRefreshLayout swipeRefreshNotifications,
      @NonNull ProgressBar viewBottomProgressBar, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerNotifications = recyclerNotifications;
    this.swipeRefreshNotifications = swipeRefreshNotifications;
    this.viewBottomProgressBar = viewBottomProgressBar;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done by addView below,
    // so attachToParent set to true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a failed lookup throws with the root already added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      // If recyclerNotifications and viewBottomProgressBar were both missing, the list is tried
      // first, so its name alone appears in the message.
      id = R.id.recyclerNotifications;
      RecyclerView recyclerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotifications == null) {
        break missingId;
      }

      id = R.id.swipeRefreshNotifications;
      SwipeRefreshLayout swipeRefreshNotifications = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshNotifications == null) {
        break missingId;
      }

      id = R.id.viewBottomProgressBar;
      ProgressBar viewBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomProgressBar == null) {
        break missingId;
      }

      // Taken from the root by casting, with no lookup or missing-id check. A root of another
      // class throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Failures inside this nested bind propagate directly instead of going through this method's
      // missingId reporting.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentNotificationsBinding((ConstraintLayout) rootView, recyclerNotifications,
          swipeRefreshNotifications, viewBottomProgressBar, viewMain, binding_viewTopBar);
    }
    // Runs only after a break. id holds the id that failed, and it is turned into a readable
    // resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
