/*
 * Gives typed access to the views of the fragment_user_invoices layout; an instance is built only
 * through inflate or bind. inflate creates the tree and calls bind. bind fetches each of eight
 * children by id in a fixed order, takes the root itself as viewMain and hands everything to the
 * private constructor. No nested top-bar binding is involved. The first child not found stops
 * binding with an exception naming its id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ro.talnelor.evercloud.R;

public final class FragmentUserInvoicesBinding implements ViewBinding {
  /**
   * Private root, the same object as viewMain; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnShowFilter;

  @NonNull
  public final Button btnShowInvoiceInfo;

  @NonNull
  public final RecyclerView recyclerInvoices;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshInvoices;

  @NonNull
  public final ProgressBar viewBottomProgressBar;

  @NonNull
  public final CoordinatorLayout viewCoordinator;

  @NonNull
  public final ConstraintLayout viewInvoicesTopButtons;

  /**
   * Not found by id: bind sets it to the root itself.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Only stores the references, which bind has already checked are all non-null.
   */
  private FragmentUserInvoicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnShowFilter,
      @NonNull Button btnShowInvoiceInfo, @NonNull RecyclerView recyclerInvoices,
      @NonNull SwipeRefreshLayout swipeRefreshInvoices,
      @NonNull ProgressBar viewBottomProgressBar, @NonNull CoordinatorLayout viewCoordinator,
      @NonNull ConstraintLayout viewInvoicesTopButtons, @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnShowFilter = btnShowFilter;
    this.btnShowInvoiceInfo = btnShowInvoiceInfo;
    this.recyclerInvoices = recyclerInvoices;
    this.swipeRefreshInvoices = swipeRefreshInvoices;
    this.viewBottomProgressBar = viewBottomProgressBar;
    this.viewCoordinator = viewCoordinator;
    this.viewInvoicesTopButtons = viewInvoicesTopButtons;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. The parent only supplies
    // layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_user_invoices, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and the first null wins. If btnShowFilter and
   * recyclerInvoices are both absent, only btnShowFilter is named.
   */
  @NonNull
  public static FragmentUserInvoicesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // Returns null when no descendant of rootView has the id. The generic result is cast to the
      // local's type, so a view of another class fails here with ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnShowFilter;
      Button btnShowFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnShowFilter == null) {
        break missingId;
      }

      id = R.id.btnShowInvoiceInfo;
      Button btnShowInvoiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnShowInvoiceInfo == null) {
        break missingId;
      }

      id = R.id.recyclerInvoices;
      RecyclerView recyclerInvoices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInvoices == null) {
        break missingId;
      }

      id = R.id.swipeRefreshInvoices;
      SwipeRefreshLayout swipeRefreshInvoices = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshInvoices == null) {
        break missingId;
      }

      id = R.id.viewBottomProgressBar;
      ProgressBar viewBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomProgressBar == null) {
        break missingId;
      }

      id = R.id.viewCoordinator;
      CoordinatorLayout viewCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (viewCoordinator == null) {
        break missingId;
      }

      id = R.id.viewInvoicesTopButtons;
      ConstraintLayout viewInvoicesTopButtons = ViewBindings.findChildViewById(rootView, id);
      if (viewInvoicesTopButtons == null) {
        break missingId;
      }

      // The root serves as viewMain directly. A root that is not a ConstraintLayout fails this
      // cast with ClassCastException, even after all eight lookups succeeded.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new FragmentUserInvoicesBinding((ConstraintLayout) rootView, appBarLayout,
          btnShowFilter, btnShowInvoiceInfo, recyclerInvoices, swipeRefreshInvoices,
          viewBottomProgressBar, viewCoordinator, viewInvoicesTopButtons, viewMain);
    }
    // Converts the last id tried into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
