/*
 * Holds typed references to the views of the shopping-cart fragment layout, so callers need no
 * per-view lookups. Either inflate method builds the layout and hands its root to bind, or a
 * caller passes an existing root straight to bind. bind looks up each required child by ID, throws
 * at the first one that is absent, and otherwise passes every view to the private constructor. All
 * fields are final and set once, and getRoot returns the top-level ConstraintLayout that the
 * caller puts on screen.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentShoppingCartBinding implements ViewBinding {
  /**
   * Top-level view of the layout; getRoot returns it, and viewMain refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAuthenticate;

  @NonNull
  public final Button btnContinueShopping;

  @NonNull
  public final TextView lblNoResultsMessage;

  @NonNull
  public final TextView lblNotAuthenticatedMessage;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerShoppingCart;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshShoppingCart;

  /**
   * Not a separate child: bind fills it by casting the root, so it is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewNoProducts;

  @NonNull
  public final ConstraintLayout viewNoProductsContainer;

  @NonNull
  public final ConstraintLayout viewNotAuthenticated;

  @NonNull
  public final ConstraintLayout viewNotAuthenticatedContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; nothing is checked again here.
   */
  private FragmentShoppingCartBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAuthenticate, @NonNull Button btnContinueShopping,
      @NonNull TextView lblNoResultsMessage, @NonNull TextView lblNotAuthenticatedMessage,
      @NonNull TextView lblTitle, @NonNull RecyclerView recyclerShoppingCart,
      @NonNull SwipeRefreshLayout swipeRefreshShoppingCart, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewNoProducts, @NonNull ConstraintLayout viewNoProductsContainer,
      @NonNull ConstraintLayout viewNotAuthenticated,
      @NonNull ConstraintLayout viewNotAuthenticatedContainer) {
    this.rootView = rootView;
    this.btnAuthenticate = btnAuthenticate;
    this.btnContinueShopping = btnContinueShopping;
    this.lblNoResultsMessage = lblNoResultsMessage;
    this.lblNotAuthenticatedMessage = lblNotAuthenticatedMessage;
    this.lblTitle = lblTitle;
    this.recyclerShoppingCart = recyclerShoppingCart;
    this.swipeRefreshShoppingCart = swipeRefreshShoppingCart;
    this.viewMain = viewMain;
    this.viewNoProducts = viewNoProducts;
    this.viewNoProductsContainer = viewNoProductsContainer;
    this.viewNotAuthenticated = viewNotAuthenticated;
    this.viewNotAuthenticatedContainer = viewNotAuthenticatedContainer;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, even when a parent is given, so the parent only supplies
    // layout params. Attaching happens below, which keeps the returned view as the layout's own
    // root; attaching during inflation would return the parent instead, and bind would then search
    // the wrong tree.
    View root = inflater.inflate(R.layout.fragment_shopping_cart, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the latest lookup, so after any break the code below knows which
    // view was missing. The order of lookups therefore decides which ID is reported when several
    // are absent.
    missingId: {
      id = R.id.btnAuthenticate;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // ID. A view with the ID but of another class fails the assignment with ClassCastException
      // rather than reaching the null check.
      Button btnAuthenticate = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthenticate == null) {
        break missingId;
      }

      id = R.id.btnContinueShopping;
      Button btnContinueShopping = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueShopping == null) {
        break missingId;
      }

      id = R.id.lblNoResultsMessage;
      TextView lblNoResultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNoResultsMessage == null) {
        break missingId;
      }

      id = R.id.lblNotAuthenticatedMessage;
      TextView lblNotAuthenticatedMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNotAuthenticatedMessage == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerShoppingCart;
      RecyclerView recyclerShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (recyclerShoppingCart == null) {
        break missingId;
      }

      id = R.id.swipeRefreshShoppingCart;
      SwipeRefreshLayout swipeRefreshShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshShoppingCart == null) {
        break missingId;
      }

      // The root is cast, not looked up, and the cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewNoProducts;
      ConstraintLayout viewNoProducts = ViewBindings.findChildViewById(rootView, id);
      if (viewNoProducts == null) {
        break missingId;
      }

      id = R.id.viewNoProductsContainer;
      ConstraintLayout viewNoProductsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewNoProductsContainer == null) {
        break missingId;
      }

      id = R.id.viewNotAuthenticated;
      ConstraintLayout viewNotAuthenticated = ViewBindings.findChildViewById(rootView, id);
      if (viewNotAuthenticated == null) {
        break missingId;
      }

      id = R.id.viewNotAuthenticatedContainer;
      ConstraintLayout viewNotAuthenticatedContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewNotAuthenticatedContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as rootView and
      // once as viewMain.
      return new FragmentShoppingCartBinding((ConstraintLayout) rootView, btnAuthenticate,
          btnContinueShopping, lblNoResultsMessage, lblNotAuthenticatedMessage, lblTitle,
          recyclerShoppingCart, swipeRefreshShoppingCart, viewMain, viewNoProducts,
          viewNoProductsContainer, viewNotAuthenticated, viewNotAuthenticatedContainer);
    }
    // Example: if lblTitle is absent, id still equals R.id.lblTitle, and the message reads
    // "Missing required view with ID: ro.talnelor.evercloud:id/lblTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
