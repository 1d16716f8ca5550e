/*
 * Wraps the cart product cell layout in an object whose final fields point at its child views, so
 * callers never look children up themselves. Both inflate overloads inflate
 * R.layout.cell_cart_product and end in bind. A caller that already holds an inflated root can
 * call bind directly. bind finds each required child by id under the root, stops at the first one
 * it cannot find and throws a NullPointerException naming that id, so a binding exists only when
 * every child was found. The root view is also exposed as viewCell, so rootView and viewCell hold
 * the same ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

/**
 * Holds view references only: every field is set once in the private constructor and nothing else
 * changes them afterwards.
 */
public final class CellCartProductBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the same object it stores in viewCell.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final ImageView btnDecreaseQuantity;

  @NonNull
  public final ImageView btnEditQuantity;

  @NonNull
  public final ImageView btnIncreaseQuantity;

  @NonNull
  public final ImageView btnRemoveProduct;

  @NonNull
  public final Button btnShowProduct;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final TextView lblAddToCart;

  @NonNull
  public final TextView lblDiscount;

  @NonNull
  public final TextView lblPrice;

  @NonNull
  public final TextView lblProductName;

  @NonNull
  public final TextView lblStockInfo;

  @NonNull
  public final EditText txtQuantity;

  /**
   * Not looked up by id: bind casts the root view itself and stores it here.
   */
  @NonNull
  public final ConstraintLayout viewCell;

  @NonNull
  public final ConstraintLayout viewChangeQuantity;

  @NonNull
  public final ConstraintLayout viewQuantityControls;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view; it
   * only stores its arguments.
   */
  private CellCartProductBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAddToCart,
      @NonNull ImageView btnDecreaseQuantity, @NonNull ImageView btnEditQuantity,
      @NonNull ImageView btnIncreaseQuantity, @NonNull ImageView btnRemoveProduct,
      @NonNull Button btnShowProduct, @NonNull ImageView imgProduct, @NonNull TextView lblAddToCart,
      @NonNull TextView lblDiscount, @NonNull TextView lblPrice, @NonNull TextView lblProductName,
      @NonNull TextView lblStockInfo, @NonNull EditText txtQuantity,
      @NonNull ConstraintLayout viewCell, @NonNull ConstraintLayout viewChangeQuantity,
      @NonNull ConstraintLayout viewQuantityControls) {
    this.rootView = rootView;
    this.btnAddToCart = btnAddToCart;
    this.btnDecreaseQuantity = btnDecreaseQuantity;
    this.btnEditQuantity = btnEditQuantity;
    this.btnIncreaseQuantity = btnIncreaseQuantity;
    this.btnRemoveProduct = btnRemoveProduct;
    this.btnShowProduct = btnShowProduct;
    this.imgProduct = imgProduct;
    this.lblAddToCart = lblAddToCart;
    this.lblDiscount = lblDiscount;
    this.lblPrice = lblPrice;
    this.lblProductName = lblProductName;
    this.lblStockInfo = lblStockInfo;
    this.txtQuantity = txtQuantity;
    this.viewCell = viewCell;
    this.viewChangeQuantity = viewChangeQuantity;
    this.viewQuantityControls = viewQuantityControls;
  }

  /**
   * This is the view a caller places in a hierarchy when the binding was inflated without
   * attaching it to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is
   * attached nowhere.
   */
  @NonNull
  public static CellCartProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCartProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the cell root that bind needs.
    // With true, LayoutInflater would return the parent instead, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.cell_cart_product, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCartProductBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found. For
    // example, if btnAddToCart exists but btnDecreaseQuantity does not, the exception names
    // btnDecreaseQuantity.
    missingId: {
      id = R.id.btnAddToCart;
      Button btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      id = R.id.btnDecreaseQuantity;
      ImageView btnDecreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseQuantity == null) {
        break missingId;
      }

      id = R.id.btnEditQuantity;
      ImageView btnEditQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnEditQuantity == null) {
        break missingId;
      }

      id = R.id.btnIncreaseQuantity;
      ImageView btnIncreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseQuantity == null) {
        break missingId;
      }

      id = R.id.btnRemoveProduct;
      ImageView btnRemoveProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveProduct == null) {
        break missingId;
      }

      id = R.id.btnShowProduct;
      Button btnShowProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnShowProduct == null) {
        break missingId;
      }

      id = R.id.imgProduct;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.lblAddToCart;
      TextView lblAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (lblAddToCart == null) {
        break missingId;
      }

      id = R.id.lblDiscount;
      TextView lblDiscount = ViewBindings.findChildViewById(rootView, id);
      if (lblDiscount == null) {
        break missingId;
      }

      id = R.id.lblPrice;
      TextView lblPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblPrice == null) {
        break missingId;
      }

      id = R.id.lblProductName;
      TextView lblProductName = ViewBindings.findChildViewById(rootView, id);
      if (lblProductName == null) {
        break missingId;
      }

      id = R.id.lblStockInfo;
      TextView lblStockInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblStockInfo == null) {
        break missingId;
      }

      id = R.id.txtQuantity;
      EditText txtQuantity = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantity == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. Any other type throws ClassCastException here,
      // before viewChangeQuantity and viewQuantityControls are checked.
      ConstraintLayout viewCell = (ConstraintLayout) rootView;

      id = R.id.viewChangeQuantity;
      ConstraintLayout viewChangeQuantity = ViewBindings.findChildViewById(rootView, id);
      if (viewChangeQuantity == null) {
        break missingId;
      }

      id = R.id.viewQuantityControls;
      ConstraintLayout viewQuantityControls = ViewBindings.findChildViewById(rootView, id);
      if (viewQuantityControls == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views.
      return new CellCartProductBinding((ConstraintLayout) rootView, btnAddToCart,
          btnDecreaseQuantity, btnEditQuantity, btnIncreaseQuantity, btnRemoveProduct,
          btnShowProduct, imgProduct, lblAddToCart, lblDiscount, lblPrice, lblProductName,
          lblStockInfo, txtQuantity, viewCell, viewChangeQuantity, viewQuantityControls);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
