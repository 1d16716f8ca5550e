/*
 * Wraps the grid product cell's images, labels and rating view in an object with typed fields. The
 * rating view is a RatingBarView from the app's custom views. The inflate overloads inflate
 * R.layout.cell_grid_product, attach it to the parent only when asked, and delegate to bind. bind
 * resolves eleven children by id in a fixed order and leaves the labeled block at the first
 * missing one, so the NullPointerException names that id. It also takes the root itself as
 * viewMain, and only a complete set of views produces a binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

public final class CellGridProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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
  public final TextView lblPreorderDate;

  @NonNull
  public final TextView lblPrice;

  @NonNull
  public final TextView lblShoppingCartItemsCount;

  /**
   * The same ConstraintLayout as rootView; bind casts the root instead of looking it up by id.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Found by id like the other children. The view under that id must be a RatingBarView, or the
   * typed assignment in bind throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final RatingBarView viewRating;

  /**
   * Private, so every instance comes from bind after all eleven lookups and the root cast have
   * succeeded.
   */
  private CellGridProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnShoppingCart, @NonNull ImageView btnWishlist,
      @NonNull ImageView imgMarkup, @NonNull ImageView imgProduct, @NonNull TextView lblComingSoon,
      @NonNull TextView lblDiscount, @NonNull TextView lblName, @NonNull TextView lblPreorderDate,
      @NonNull TextView lblPrice, @NonNull TextView lblShoppingCartItemsCount,
      @NonNull ConstraintLayout viewMain, @NonNull RatingBarView viewRating) {
    this.rootView = rootView;
    this.btnShoppingCart = btnShoppingCart;
    this.btnWishlist = btnWishlist;
    this.imgMarkup = imgMarkup;
    this.imgProduct = imgProduct;
    this.lblComingSoon = lblComingSoon;
    this.lblDiscount = lblDiscount;
    this.lblName = lblName;
    this.lblPreorderDate = lblPreorderDate;
    this.lblPrice = lblPrice;
    this.lblShoppingCartItemsCount = lblShoppingCartItemsCount;
    this.viewMain = viewMain;
    this.viewRating = viewRating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGridProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGridProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the cell root that bind searches. If it were
    // true, LayoutInflater would return the parent.
    View root = inflater.inflate(R.layout.cell_grid_product, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGridProductBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // Lookups run in the order written, so when several children are missing only the first one
    // checked is named. For example, if imgMarkup and lblPrice are both absent, the message names
    // imgMarkup.
    missingId: {
      id = R.id.btnShoppingCart;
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

      id = R.id.lblPreorderDate;
      TextView lblPreorderDate = ViewBindings.findChildViewById(rootView, id);
      if (lblPreorderDate == null) {
        break missingId;
      }

      id = R.id.lblPrice;
      TextView lblPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblPrice == null) {
        break missingId;
      }

      id = R.id.lblShoppingCartItemsCount;
      TextView lblShoppingCartItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (lblShoppingCartItemsCount == null) {
        break missingId;
      }

      // The root is cast here, before viewRating is checked. A root that is not a ConstraintLayout
      // throws ClassCastException even if viewRating is also missing.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewRating;
      RatingBarView viewRating = ViewBindings.findChildViewById(rootView, id);
      if (viewRating == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as viewMain, so getRoot and viewMain return the
      // same object.
      return new CellGridProductBinding((ConstraintLayout) rootView, btnShoppingCart, btnWishlist,
          imgMarkup, imgProduct, lblComingSoon, lblDiscount, lblName, lblPreorderDate, lblPrice,
          lblShoppingCartItemsCount, viewMain, viewRating);
    }
    // id still holds the last id assigned before the break, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
