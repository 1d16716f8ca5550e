/*
 * Binds the activity_order_products_warnings_management layout to typed fields, either by
 * inflating that layout or by wrapping a root view already inflated. Both inflate overloads end in
 * bind. bind looks up each required child by id and throws a NullPointerException naming the first
 * absent one; when every child is found, it builds a holder whose fields never change. The root
 * must be a ConstraintLayout, and it is exposed both through getRoot() and as viewMain.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from bind
 * and always point at one fixed view tree.
 */
public final class ActivityOrderProductsWarningsManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView lblProductsWarningMessage;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerProducts;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewTopBar;

  private ActivityOrderProductsWarningsManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnApply, @NonNull ImageView btnClose,
      @NonNull TextView lblProductsWarningMessage, @NonNull TextView lblTitle,
      @NonNull RecyclerView recyclerProducts, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClose = btnClose;
    this.lblProductsWarningMessage = lblProductsWarningMessage;
    this.lblTitle = lblTitle;
    this.recyclerProducts = recyclerProducts;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderProductsWarningsManagementBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the caller must
    // supply them when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderProductsWarningsManagementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent while still
    // returning the layout's own root, which bind expects; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_order_products_warnings_management, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderProductsWarningsManagementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnApply;
      // findChildViewById searches the root's descendants and returns null when none has the id,
      // so each check below turns a missing view into a break.
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.lblProductsWarningMessage;
      TextView lblProductsWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblProductsWarningMessage == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerProducts;
      RecyclerView recyclerProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProducts == null) {
        break missingId;
      }

      // viewMain is the root itself, not a looked-up child, so it and getRoot() return the same
      // object; the cast throws ClassCastException if the root is another view type.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      // Lookups run in field-name order, so when both lblTitle and viewTopBar are absent, the
      // exception names lblTitle and viewTopBar is never checked.
      return new ActivityOrderProductsWarningsManagementBinding((ConstraintLayout) rootView,
          btnApply, btnClose, lblProductsWarningMessage, lblTitle, recyclerProducts, viewMain,
          viewTopBar);
    }
    // Reached only through a break. The name has the form package:type/entry, for example
    // "ro.talnelor.evercloud:id/btnApply".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
