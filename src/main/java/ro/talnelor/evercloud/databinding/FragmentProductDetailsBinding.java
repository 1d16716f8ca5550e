/*
 * Holds typed references to the views of the product details screen, so callers can reach them
 * without repeated ID lookups. The two inflate overloads build the fragment_product_details layout
 * into a view tree and hand its root to bind, which is the only path to an instance. bind looks up
 * each required child by ID, wraps the top bar container in its own ViewTopBarBinding, and passes
 * everything to the private constructor. If a lookup returns null, bind stops at that view and
 * throws a NullPointerException naming its resource ID, so every looked-up field of a returned
 * binding is non-null. The root itself must be a ConstraintLayout, because bind casts it.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.QuantityPricesView;
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

public final class FragmentProductDetailsBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind sets it to the
   * same object as viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field from here on is final and assigned exactly once by the private constructor,
   * so a binding keeps pointing at the views of the tree it was bound to for its whole life.
   */
  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final Button btnCharacteristics;

  @NonNull
  public final Button btnCompatibilities;

  @NonNull
  public final ImageButton btnDecreaseQuantity;

  @NonNull
  public final Button btnDescription;

  @NonNull
  public final ImageButton btnIncreaseQuantity;

  @NonNull
  public final ImageButton btnMinPriceInfo;

  @NonNull
  public final ImageButton btnPlayVideo;

  @NonNull
  public final Button btnReviews;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Button btnWarrantyInfo;

  @NonNull
  public final ImageButton btnWishlist;

  @NonNull
  public final ImageView imgCampaignMarker;

  @NonNull
  public final ImageView imgMarkup;

  @NonNull
  public final TextView lblComingSoon;

  @NonNull
  public final TextView lblDiscount;

  @NonNull
  public final TextView lblFinalPrice;

  @NonNull
  public final TextView lblInitialPrice;

  @NonNull
  public final TextView lblManufacturer;

  @NonNull
  public final TextView lblMinPrice;

  @NonNull
  public final TextView lblPreorderDate;

  @NonNull
  public final TextView lblProductID;

  @NonNull
  public final TextView lblProductName;

  @NonNull
  public final TextView lblProductViews;

  @NonNull
  public final TextView lblShoppingCartItemsCount;

  @NonNull
  public final TextView lblStockIndicator;

  @NonNull
  public final TextView lblWarrantyInfo;

  @NonNull
  public final ScrollView scrollMain;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshProductDetails;

  @NonNull
  public final EditText txtQuantity;

  @NonNull
  public final ConstraintLayout viewAddToCart;

  @NonNull
  public final ConstraintLayout viewAdditionalPrices;

  @NonNull
  public final View viewBottomFiller;

  @NonNull
  public final RelativeLayout viewImages;

  @NonNull
  public final TabLayout viewImagesIndicator;

  /**
   * Not found by an ID lookup: bind assigns the root view itself here, so viewMain and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewMainContent;

  @NonNull
  public final ConstraintLayout viewMinPrice;

  @NonNull
  public final ViewPager viewPagerImages;

  @NonNull
  public final ConstraintLayout viewProductVariants;

  @NonNull
  public final View viewProductVariantsDivider;

  /**
   * QuantityPricesView and RatingBarView are the app's own view classes; the layout must declare
   * these types, or subclasses of them, under these IDs for the casts in bind to succeed.
   */
  @NonNull
  public final QuantityPricesView viewQuantityPrices;

  @NonNull
  public final RatingBarView viewRating;

  /**
   * Stored as a nested binding rather than a raw View: bind finds the top bar's container by ID
   * and wraps it with ViewTopBarBinding.bind, so the top bar's own children are reached through
   * this object.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  @NonNull
  public final View viewWarrantyDivider;

  /**
   * Private so that bind is the only way to build an instance; it copies arguments into fields
   * without checking them and relies on bind having rejected null lookups beforehand.
   */
  private FragmentProductDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddToCart, @NonNull Button btnCharacteristics,
      @NonNull Button btnCompatibilities, @NonNull ImageButton btnDecreaseQuantity,
      @NonNull Button btnDescription, @NonNull ImageButton btnIncreaseQuantity,
      @NonNull ImageButton btnMinPriceInfo, @NonNull ImageButton btnPlayVideo,
      @NonNull Button btnReviews, @NonNull ImageButton btnShare, @NonNull Button btnWarrantyInfo,
      @NonNull ImageButton btnWishlist, @NonNull ImageView imgCampaignMarker,
      @NonNull ImageView imgMarkup, @NonNull TextView lblComingSoon, @NonNull TextView lblDiscount,
      @NonNull TextView lblFinalPrice, @NonNull TextView lblInitialPrice,
      @NonNull TextView lblManufacturer, @NonNull TextView lblMinPrice,
      @NonNull TextView lblPreorderDate, @NonNull TextView lblProductID,
      @NonNull TextView lblProductName, @NonNull TextView lblProductViews,
      @NonNull TextView lblShoppingCartItemsCount, @NonNull TextView lblStockIndicator,
      @NonNull TextView lblWarrantyInfo, @NonNull ScrollView scrollMain,
      @NonNull SwipeRefreshLayout swipeRefreshProductDetails, @NonNull EditText txtQuantity,
      @NonNull ConstraintLayout viewAddToCart, @NonNull ConstraintLayout viewAdditionalPrices,
      @NonNull View viewBottomFiller, @NonNull RelativeLayout viewImages,
      @NonNull TabLayout viewImagesIndicator, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewMainContent, @NonNull ConstraintLayout viewMinPrice,
      @NonNull ViewPager viewPagerImages, @NonNull ConstraintLayout viewProductVariants,
      @NonNull View viewProductVariantsDivider, @NonNull QuantityPricesView viewQuantityPrices,
      @NonNull RatingBarView viewRating, @NonNull ViewTopBarBinding viewTopBar,
      @NonNull View viewWarrantyDivider) {
    this.rootView = rootView;
    this.btnAddToCart = btnAddToCart;
    this.btnCharacteristics = btnCharacteristics;
    this.btnCompatibilities = btnCompatibilities;
    this.btnDecreaseQuantity = btnDecreaseQuantity;
    this.btnDescription = btnDescription;
    this.btnIncreaseQuantity = btnIncreaseQuantity;
    this.btnMinPriceInfo = btnMinPriceInfo;
    this.btnPlayVideo = btnPlayVideo;
    this.btnReviews = btnReviews;
    this.btnShare = btnShare;
    this.btnWarrantyInfo = btnWarrantyInfo;
    this.btnWishlist = btnWishlist;
    this.imgCampaignMarker = imgCampaignMarker;
    this.imgMarkup = imgMarkup;
    this.lblComingSoon = lblComingSoon;
    this.lblDiscount = lblDiscount;
    this.lblFinalPrice = lblFinalPrice;
    this.lblInitialPrice = lblInitialPrice;
    this.lblManufacturer = lblManufacturer;
    this.lblMinPrice = lblMinPrice;
    this.lblPreorderDate = lblPreorderDate;
    this.lblProductID = lblProductID;
    this.lblProductName = lblProductName;
    this.lblProductViews = lblProductViews;
    this.lblShoppingCartItemsCount = lblShoppingCartItemsCount;
    this.lblStockIndicator = lblStockIndicator;
    this.lblWarrantyInfo = lblWarrantyInfo;
    this.scrollMain = scrollMain;
    this.swipeRefreshProductDetails = swipeRefreshProductDetails;
    this.txtQuantity = txtQuantity;
    this.viewAddToCart = viewAddToCart;
    this.viewAdditionalPrices = viewAdditionalPrices;
    this.viewBottomFiller = viewBottomFiller;
    this.viewImages = viewImages;
    this.viewImagesIndicator = viewImagesIndicator;
    this.viewMain = viewMain;
    this.viewMainContent = viewMainContent;
    this.viewMinPrice = viewMinPrice;
    this.viewPagerImages = viewPagerImages;
    this.viewProductVariants = viewProductVariants;
    this.viewProductVariantsDivider = viewProductVariantsDivider;
    this.viewQuantityPrices = viewQuantityPrices;
    this.viewRating = viewRating;
    this.viewTopBar = viewTopBar;
    this.viewWarrantyDivider = viewWarrantyDivider;
  }

  /**
   * Satisfies ViewBinding by returning the same ConstraintLayout that bind received, typed
   * narrowly so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching; with a null parent, LayoutInflater
   * builds no LayoutParams for the root from its layout_ attributes, and the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so LayoutInflater can build
    // LayoutParams for the root from the layout's layout_ attributes. Attaching is done separately
    // below because inflate returns the parent rather than the new root when it attaches, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_product_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child view throws after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Can also be called directly on an existing view tree; rootView must be a ConstraintLayout, or
   * the cast for viewMain throws ClassCastException.
   */
  @NonNull
  public static FragmentProductDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Labeled block used as a single failure exit: any break skips the return and lands after the
    // block, with id still holding the ID of the view that was not found.
    missingId: {
      // id is assigned before each lookup, not after, so that at a break it names exactly the view
      // that failed. The checks run in this fixed order, so when several views are missing only
      // the first is reported: if btnAddToCart is found but btnCharacteristics is not, the second
      // break leaves id equal to R.id.btnCharacteristics and the message names btnCharacteristics.
      id = R.id.btnAddToCart;
      // ViewBindings.findChildViewById searches the root's descendants by ID and returns null when
      // none matches; the result is cast to the declared type at this assignment, so a view of the
      // wrong class raises ClassCastException instead of taking the null path.
      Button btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      id = R.id.btnCharacteristics;
      Button btnCharacteristics = ViewBindings.findChildViewById(rootView, id);
      if (btnCharacteristics == null) {
        break missingId;
      }

      id = R.id.btnCompatibilities;
      Button btnCompatibilities = ViewBindings.findChildViewById(rootView, id);
      if (btnCompatibilities == null) {
        break missingId;
      }

      id = R.id.btnDecreaseQuantity;
      ImageButton btnDecreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseQuantity == null) {
        break missingId;
      }

      id = R.id.btnDescription;
      Button btnDescription = ViewBindings.findChildViewById(rootView, id);
      if (btnDescription == null) {
        break missingId;
      }

      id = R.id.btnIncreaseQuantity;
      ImageButton btnIncreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseQuantity == null) {
        break missingId;
      }

      id = R.id.btnMinPriceInfo;
      ImageButton btnMinPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMinPriceInfo == null) {
        break missingId;
      }

      id = R.id.btnPlayVideo;
      ImageButton btnPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayVideo == null) {
        break missingId;
      }

      id = R.id.btnReviews;
      Button btnReviews = ViewBindings.findChildViewById(rootView, id);
      if (btnReviews == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnWarrantyInfo;
      Button btnWarrantyInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnWarrantyInfo == null) {
        break missingId;
      }

      id = R.id.btnWishlist;
      ImageButton btnWishlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWishlist == null) {
        break missingId;
      }

      id = R.id.imgCampaignMarker;
      ImageView imgCampaignMarker = ViewBindings.findChildViewById(rootView, id);
      if (imgCampaignMarker == null) {
        break missingId;
      }

      id = R.id.imgMarkup;
      ImageView imgMarkup = ViewBindings.findChildViewById(rootView, id);
      if (imgMarkup == null) {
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

      id = R.id.lblFinalPrice;
      TextView lblFinalPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblFinalPrice == null) {
        break missingId;
      }

      id = R.id.lblInitialPrice;
      TextView lblInitialPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblInitialPrice == null) {
        break missingId;
      }

      id = R.id.lblManufacturer;
      TextView lblManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (lblManufacturer == null) {
        break missingId;
      }

      id = R.id.lblMinPrice;
      TextView lblMinPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblMinPrice == null) {
        break missingId;
      }

      id = R.id.lblPreorderDate;
      TextView lblPreorderDate = ViewBindings.findChildViewById(rootView, id);
      if (lblPreorderDate == null) {
        break missingId;
      }

      id = R.id.lblProductID;
      TextView lblProductID = ViewBindings.findChildViewById(rootView, id);
      if (lblProductID == null) {
        break missingId;
      }

      id = R.id.lblProductName;
      TextView lblProductName = ViewBindings.findChildViewById(rootView, id);
      if (lblProductName == null) {
        break missingId;
      }

      id = R.id.lblProductViews;
      TextView lblProductViews = ViewBindings.findChildViewById(rootView, id);
      if (lblProductViews == null) {
        break missingId;
      }

      id = R.id.lblShoppingCartItemsCount;
      TextView lblShoppingCartItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (lblShoppingCartItemsCount == null) {
        break missingId;
      }

      id = R.id.lblStockIndicator;
      TextView lblStockIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lblStockIndicator == null) {
        break missingId;
      }

      id = R.id.lblWarrantyInfo;
      TextView lblWarrantyInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblWarrantyInfo == null) {
        break missingId;
      }

      id = R.id.scrollMain;
      ScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.swipeRefreshProductDetails;
      SwipeRefreshLayout swipeRefreshProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshProductDetails == null) {
        break missingId;
      }

      id = R.id.txtQuantity;
      EditText txtQuantity = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantity == null) {
        break missingId;
      }

      id = R.id.viewAddToCart;
      ConstraintLayout viewAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (viewAddToCart == null) {
        break missingId;
      }

      id = R.id.viewAdditionalPrices;
      ConstraintLayout viewAdditionalPrices = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionalPrices == null) {
        break missingId;
      }

      id = R.id.viewBottomFiller;
      View viewBottomFiller = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomFiller == null) {
        break missingId;
      }

      id = R.id.viewImages;
      RelativeLayout viewImages = ViewBindings.findChildViewById(rootView, id);
      if (viewImages == null) {
        break missingId;
      }

      id = R.id.viewImagesIndicator;
      TabLayout viewImagesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewImagesIndicator == null) {
        break missingId;
      }

      // viewMain needs no null check and no id update because it is the root itself; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewMainContent;
      ConstraintLayout viewMainContent = ViewBindings.findChildViewById(rootView, id);
      if (viewMainContent == null) {
        break missingId;
      }

      id = R.id.viewMinPrice;
      ConstraintLayout viewMinPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewMinPrice == null) {
        break missingId;
      }

      id = R.id.viewPagerImages;
      ViewPager viewPagerImages = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerImages == null) {
        break missingId;
      }

      id = R.id.viewProductVariants;
      ConstraintLayout viewProductVariants = ViewBindings.findChildViewById(rootView, id);
      if (viewProductVariants == null) {
        break missingId;
      }

      id = R.id.viewProductVariantsDivider;
      View viewProductVariantsDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewProductVariantsDivider == null) {
        break missingId;
      }

      id = R.id.viewQuantityPrices;
      QuantityPricesView viewQuantityPrices = ViewBindings.findChildViewById(rootView, id);
      if (viewQuantityPrices == null) {
        break missingId;
      }

      id = R.id.viewRating;
      RatingBarView viewRating = ViewBindings.findChildViewById(rootView, id);
      if (viewRating == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      // Fetched as a plain View because only ViewTopBarBinding needs to know what the container
      // holds.
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The nested binding is built right after its container is found and before the remaining
      // lookups; the raw View is not kept, and only binding_viewTopBar is passed to the
      // constructor.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      id = R.id.viewWarrantyDivider;
      View viewWarrantyDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewWarrantyDivider == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast again here for the
      // private rootView field, the same object already passed as viewMain.
      return new FragmentProductDetailsBinding((ConstraintLayout) rootView, btnAddToCart,
          btnCharacteristics, btnCompatibilities, btnDecreaseQuantity, btnDescription,
          btnIncreaseQuantity, btnMinPriceInfo, btnPlayVideo, btnReviews, btnShare, btnWarrantyInfo,
          btnWishlist, imgCampaignMarker, imgMarkup, lblComingSoon, lblDiscount, lblFinalPrice,
          lblInitialPrice, lblManufacturer, lblMinPrice, lblPreorderDate, lblProductID,
          lblProductName, lblProductViews, lblShoppingCartItemsCount, lblStockIndicator,
          lblWarrantyInfo, scrollMain, swipeRefreshProductDetails, txtQuantity, viewAddToCart,
          viewAdditionalPrices, viewBottomFiller, viewImages, viewImagesIndicator, viewMain,
          viewMainContent, viewMinPrice, viewPagerImages, viewProductVariants,
          viewProductVariantsDivider, viewQuantityPrices, viewRating, binding_viewTopBar,
          viewWarrantyDivider);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its full resource name in
    // the form package:id/name, so the message shows the view's name instead of a number. It
    // throws Resources.NotFoundException if rootView's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind never hands back a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
