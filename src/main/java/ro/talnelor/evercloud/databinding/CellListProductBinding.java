/*
 * Holds typed references into the cell_list_product layout: twenty-one public fields cover its
 * buttons, images, labels, nested containers and the custom QuantityPricesView and RatingBarView,
 * so code filling a product row reads fields instead of searching the tree. Both inflate overloads
 * build the tree and pass it to bind. bind resolves twenty children by id in field order and
 * reuses the root itself for viewMain. It either returns a binding whose fields are all non-null
 * or throws a NullPointerException naming the first id it failed to find.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.QuantityPricesView;
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

public final class CellListProductBinding implements ViewBinding {
  /**
   * Same instance as viewMain; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnHideQuantityPricesView;

  @NonNull
  public final Button btnSeeQuantityPrices;

  @NonNull
  public final ImageView btnShoppingCart;

  @NonNull
  public final ImageView btnWishlist;

  @NonNull
  public final ImageView imgMarkup;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final TextView lblComingSoon;

  @NonNull
  public final TextView lblDiscount;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final TextView lblPrice;

  @NonNull
  public final TextView lblQuantityPriceIndicator;

  @NonNull
  public final TextView lblShoppingCartItemsCount;

  @NonNull
  public final TextView lblStockInfo;

  /**
   * Not found by id: bind assigns the root view here, so viewMain and getRoot() are the same
   * object for every instance.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewProduct;

  @NonNull
  public final ConstraintLayout viewQuantityPrices;

  @NonNull
  public final RelativeLayout viewQuantityPricesBtn;

  /**
   * A custom view type; findChildViewById's generic result is cast on assignment in bind, so if
   * the layout puts another view class under this id, bind throws ClassCastException instead of
   * the missing-view error.
   */
  @NonNull
  public final QuantityPricesView viewQuantityPricesDetails;

  @NonNull
  public final RatingBarView viewRating;

  @NonNull
  public final View viewRightButtonsSeparator;

  @NonNull
  public final FrameLayout viewWishlist;

  /**
   * Private, so every instance comes from bind, which passes only views it found.
   */
  private CellListProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnHideQuantityPricesView, @NonNull Button btnSeeQuantityPrices,
      @NonNull ImageView btnShoppingCart, @NonNull ImageView btnWishlist,
      @NonNull ImageView imgMarkup, @NonNull ImageView imgProduct,
      @NonNull TextView lblComingSoon, @NonNull TextView lblDiscount, @NonNull TextView lblName,
      @NonNull TextView lblPrice, @NonNull TextView lblQuantityPriceIndicator,
      @NonNull TextView lblShoppingCartItemsCount, @NonNull TextView lblStockInfo,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewProduct,
      @NonNull ConstraintLayout viewQuantityPrices, @NonNull RelativeLayout viewQuantityPricesBtn,
      @NonNull QuantityPricesView viewQuantityPricesDetails, @NonNull RatingBarView viewRating,
      @NonNull View viewRightButtonsSeparator, @NonNull FrameLayout viewWishlist) {
    this.rootView = rootView;
    this.btnHideQuantityPricesView = btnHideQuantityPricesView;
    this.btnSeeQuantityPrices = btnSeeQuantityPrices;
    this.btnShoppingCart = btnShoppingCart;
    this.btnWishlist = btnWishlist;
    this.imgMarkup = imgMarkup;
    this.imgProduct = imgProduct;
    this.lblComingSoon = lblComingSoon;
    this.lblDiscount = lblDiscount;
    this.lblName = lblName;
    this.lblPrice = lblPrice;
    this.lblQuantityPriceIndicator = lblQuantityPriceIndicator;
    this.lblShoppingCartItemsCount = lblShoppingCartItemsCount;
    this.lblStockInfo = lblStockInfo;
    this.viewMain = viewMain;
    this.viewProduct = viewProduct;
    this.viewQuantityPrices = viewQuantityPrices;
    this.viewQuantityPricesBtn = viewQuantityPricesBtn;
    this.viewQuantityPricesDetails = viewQuantityPricesDetails;
    this.viewRating = viewRating;
    this.viewRightButtonsSeparator = viewRightButtonsSeparator;
    this.viewWishlist = viewWishlist;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params without adding the view;
    // the add then happens only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_list_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListProductBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Checks follow field order, so when several views are missing only the earliest is reported:
    // if both lblDiscount and viewRating are absent, id holds lblDiscount's id at the break and
    // that is the name in the message.
    missingId: {
      id = R.id.btnHideQuantityPricesView;
      // Each lookup searches the root's descendants for the id; a null result is the only case
      // that leaves the block early.
      ImageButton btnHideQuantityPricesView = ViewBindings.findChildViewById(rootView, id);
      if (btnHideQuantityPricesView == null) {
        break missingId;
      }

      id = R.id.btnSeeQuantityPrices;
      Button btnSeeQuantityPrices = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeQuantityPrices == null) {
        break missingId;
      }

      id = R.id.btnShoppingCart;
      // btnShoppingCart and btnWishlist are declared as ImageView, so a layout view of that class
      // or a subclass satisfies the cast.
      ImageView btnShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingCart == null) {
        break missingId;
      }

      id = R.id.btnWishlist;
      ImageView btnWishlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWishlist == null) {
        break missingId;
      }

      id = R.id.imgMarkup;
      ImageView imgMarkup = ViewBindings.findChildViewById(rootView, id);
      if (imgMarkup == null) {
        break missingId;
      }

      id = R.id.imgProduct;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.lblComingSoon;
      TextView lblComingSoon = ViewBindings.findChildViewById(rootView, id);
      if (lblComingSoon == null) {
        break missingId;
      }

      id = R.id.lblDiscount;
      TextView lblDiscount = ViewBindings.findChildViewById(rootView, id);
      if (lblDiscount == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.lblPrice;
      TextView lblPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblPrice == null) {
        break missingId;
      }

      id = R.id.lblQuantityPriceIndicator;
      TextView lblQuantityPriceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantityPriceIndicator == null) {
        break missingId;
      }

      id = R.id.lblShoppingCartItemsCount;
      TextView lblShoppingCartItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (lblShoppingCartItemsCount == null) {
        break missingId;
      }

      id = R.id.lblStockInfo;
      TextView lblStockInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblStockInfo == null) {
        break missingId;
      }

      // No lookup for viewMain, so id keeps lblStockInfo's value here; that is harmless because
      // viewProduct reassigns it before the next break. A root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewProduct;
      ConstraintLayout viewProduct = ViewBindings.findChildViewById(rootView, id);
      if (viewProduct == null) {
        break missingId;
      }

      id = R.id.viewQuantityPrices;
      ConstraintLayout viewQuantityPrices = ViewBindings.findChildViewById(rootView, id);
      if (viewQuantityPrices == null) {
        break missingId;
      }

      id = R.id.viewQuantityPricesBtn;
      // viewQuantityPricesBtn must be a RelativeLayout, unlike the ConstraintLayout containers
      // around it; the cast on assignment enforces this.
      RelativeLayout viewQuantityPricesBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewQuantityPricesBtn == null) {
        break missingId;
      }

      id = R.id.viewQuantityPricesDetails;
      QuantityPricesView viewQuantityPricesDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewQuantityPricesDetails == null) {
        break missingId;
      }

      id = R.id.viewRating;
      // RatingBarView is custom as well; the same cast-on-assignment rule applies.
      RatingBarView viewRating = ViewBindings.findChildViewById(rootView, id);
      if (viewRating == null) {
        break missingId;
      }

      id = R.id.viewRightButtonsSeparator;
      // viewRightButtonsSeparator is typed as plain View, so any view class under this id passes
      // the check.
      View viewRightButtonsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewRightButtonsSeparator == null) {
        break missingId;
      }

      id = R.id.viewWishlist;
      FrameLayout viewWishlist = ViewBindings.findChildViewById(rootView, id);
      if (viewWishlist == null) {
        break missingId;
      }

      // Reached only after all twenty lookups returned non-null, so the constructor receives no
      // null argument.
      return new CellListProductBinding((ConstraintLayout) rootView, btnHideQuantityPricesView,
          btnSeeQuantityPrices, btnShoppingCart, btnWishlist, imgMarkup, imgProduct, lblComingSoon,
          lblDiscount, lblName, lblPrice, lblQuantityPriceIndicator, lblShoppingCartItemsCount,
          lblStockInfo, viewMain, viewProduct, viewQuantityPrices, viewQuantityPricesBtn,
          viewQuantityPricesDetails, viewRating, viewRightButtonsSeparator, viewWishlist);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/lblPrice when that view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and, through it, from both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
