/*
 * Holds typed references to the views of the fragment_products_listing layout, built either by
 * inflating that layout or by binding a view tree that already exists. Both inflate methods end in
 * bind, which looks up each required child by ID in a fixed order and stops at the first one it
 * cannot find. An instance exists only when every lookup succeeds; otherwise bind throws a
 * NullPointerException naming the missing ID. The layout root must be a ConstraintLayout, and that
 * one object serves both as getRoot's result and as the viewMain field.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

/**
 * Every field is final and the constructor is private, so an instance is created only by bind and
 * never changes afterwards.
 */
public final class FragmentProductsListingBinding implements ViewBinding {
  /**
   * The outermost view of the bound tree, returned by getRoot; when built through bind it is the
   * same object as viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAction;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageButton btnChangeGrid;

  @NonNull
  public final Button btnDeleteAllFilters;

  @NonNull
  public final Button btnFilters;

  @NonNull
  public final ImageButton btnRemoveCampaignBand;

  @NonNull
  public final ImageButton btnSomething;

  @NonNull
  public final Button btnSort;

  @NonNull
  public final Button btnSubcategory;

  @NonNull
  public final ImageView imgCampaignBanner;

  @NonNull
  public final ImageView imgSelectedPhone;

  @NonNull
  public final TextView lblCampaignTitle;

  @NonNull
  public final TextView lblNoResultsMessage;

  @NonNull
  public final TextView lblProductsCount;

  @NonNull
  public final TextView lblSelectedPhoneInfo;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerProductsListing;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshProductsListing;

  @NonNull
  public final ProgressBar viewBottomProgressBar;

  @NonNull
  public final ConstraintLayout viewCampaignBand;

  /**
   * Not found by an ID lookup: bind casts the root view itself into this field, so it always
   * equals rootView.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewManageProductsList;

  @NonNull
  public final ConstraintLayout viewNoResults;

  @NonNull
  public final LinearLayout viewPhoneInfo;

  @NonNull
  public final RatingBarView viewRating;

  @NonNull
  public final View viewRecyclerTopShadow;

  @NonNull
  public final ConstraintLayout viewSelectedPhone;

  @NonNull
  public final RelativeLayout viewSelectedPhoneContainer;

  @NonNull
  public final RelativeLayout viewSubcategory;

  @NonNull
  public final ConstraintLayout viewTopBar;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument is null
   * here; the argument order in bind's call must match this parameter list one for one.
   */
  private FragmentProductsListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnAction, @NonNull ImageView btnBack,
      @NonNull ImageButton btnChangeGrid, @NonNull Button btnDeleteAllFilters,
      @NonNull Button btnFilters, @NonNull ImageButton btnRemoveCampaignBand,
      @NonNull ImageButton btnSomething, @NonNull Button btnSort, @NonNull Button btnSubcategory,
      @NonNull ImageView imgCampaignBanner, @NonNull ImageView imgSelectedPhone,
      @NonNull TextView lblCampaignTitle, @NonNull TextView lblNoResultsMessage,
      @NonNull TextView lblProductsCount, @NonNull TextView lblSelectedPhoneInfo,
      @NonNull TextView lblTitle, @NonNull RecyclerView recyclerProductsListing,
      @NonNull SwipeRefreshLayout swipeRefreshProductsListing,
      @NonNull ProgressBar viewBottomProgressBar, @NonNull ConstraintLayout viewCampaignBand,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewManageProductsList,
      @NonNull ConstraintLayout viewNoResults, @NonNull LinearLayout viewPhoneInfo,
      @NonNull RatingBarView viewRating, @NonNull View viewRecyclerTopShadow,
      @NonNull ConstraintLayout viewSelectedPhone,
      @NonNull RelativeLayout viewSelectedPhoneContainer, @NonNull RelativeLayout viewSubcategory,
      @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.btnChangeGrid = btnChangeGrid;
    this.btnDeleteAllFilters = btnDeleteAllFilters;
    this.btnFilters = btnFilters;
    this.btnRemoveCampaignBand = btnRemoveCampaignBand;
    this.btnSomething = btnSomething;
    this.btnSort = btnSort;
    this.btnSubcategory = btnSubcategory;
    this.imgCampaignBanner = imgCampaignBanner;
    this.imgSelectedPhone = imgSelectedPhone;
    this.lblCampaignTitle = lblCampaignTitle;
    this.lblNoResultsMessage = lblNoResultsMessage;
    this.lblProductsCount = lblProductsCount;
    this.lblSelectedPhoneInfo = lblSelectedPhoneInfo;
    this.lblTitle = lblTitle;
    this.recyclerProductsListing = recyclerProductsListing;
    this.swipeRefreshProductsListing = swipeRefreshProductsListing;
    this.viewBottomProgressBar = viewBottomProgressBar;
    this.viewCampaignBand = viewCampaignBand;
    this.viewMain = viewMain;
    this.viewManageProductsList = viewManageProductsList;
    this.viewNoResults = viewNoResults;
    this.viewPhoneInfo = viewPhoneInfo;
    this.viewRating = viewRating;
    this.viewRecyclerTopShadow = viewRecyclerTopShadow;
    this.viewSelectedPhone = viewSelectedPhone;
    this.viewSelectedPhoneContainer = viewSelectedPhoneContainer;
    this.viewSubcategory = viewSubcategory;
    this.viewTopBar = viewTopBar;
  }

  /**
   * Returns the root stored by bind, so a caller gets the whole inflated tree rather than any
   * single child.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root has no parent and
   * no layout params taken from one; the caller must add it to a container itself.
   */
  @NonNull
  public static FragmentProductsListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; a non-null parent is still used to build layout params for that root.
    View root = inflater.inflate(R.layout.fragment_products_listing, parent, false);
    // Attaching is done here by hand after inflation; a true flag with a null parent fails on this
    // call, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Works on any root, inflated here or elsewhere, as long as it holds every ID below; the checks
   * run in declaration order and the first failure decides which ID the error names.
   */
  @NonNull
  public static FragmentProductsListingBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported after the block.
    int id;
    // A break out of this labeled block skips the return and lands on the throw, so the views
    // found so far stay local and a partly filled binding is never built.
    missingId: {
      // The ID is stored before each search so that, after a break, id still holds the lookup that
      // failed and the error below can name it.
      id = R.id.btnAction;
      // The generic lookup takes its type from the variable, so a view with this ID but of another
      // class fails with a ClassCastException on assignment instead of breaking to the
      // missing-view error.
      ImageView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChangeGrid;
      ImageButton btnChangeGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeGrid == null) {
        break missingId;
      }

      id = R.id.btnDeleteAllFilters;
      Button btnDeleteAllFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAllFilters == null) {
        break missingId;
      }

      id = R.id.btnFilters;
      Button btnFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnFilters == null) {
        break missingId;
      }

      id = R.id.btnRemoveCampaignBand;
      ImageButton btnRemoveCampaignBand = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveCampaignBand == null) {
        break missingId;
      }

      id = R.id.btnSomething;
      ImageButton btnSomething = ViewBindings.findChildViewById(rootView, id);
      if (btnSomething == null) {
        break missingId;
      }

      id = R.id.btnSort;
      Button btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.btnSubcategory;
      Button btnSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (btnSubcategory == null) {
        break missingId;
      }

      id = R.id.imgCampaignBanner;
      ImageView imgCampaignBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgCampaignBanner == null) {
        break missingId;
      }

      id = R.id.imgSelectedPhone;
      ImageView imgSelectedPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectedPhone == null) {
        break missingId;
      }

      id = R.id.lblCampaignTitle;
      TextView lblCampaignTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCampaignTitle == null) {
        break missingId;
      }

      id = R.id.lblNoResultsMessage;
      TextView lblNoResultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNoResultsMessage == null) {
        break missingId;
      }

      id = R.id.lblProductsCount;
      TextView lblProductsCount = ViewBindings.findChildViewById(rootView, id);
      if (lblProductsCount == null) {
        break missingId;
      }

      id = R.id.lblSelectedPhoneInfo;
      TextView lblSelectedPhoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectedPhoneInfo == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerProductsListing;
      RecyclerView recyclerProductsListing = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProductsListing == null) {
        break missingId;
      }

      id = R.id.swipeRefreshProductsListing;
      SwipeRefreshLayout swipeRefreshProductsListing = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshProductsListing == null) {
        break missingId;
      }

      id = R.id.viewBottomProgressBar;
      ProgressBar viewBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomProgressBar == null) {
        break missingId;
      }

      id = R.id.viewCampaignBand;
      ConstraintLayout viewCampaignBand = ViewBindings.findChildViewById(rootView, id);
      if (viewCampaignBand == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it has no missing-ID check; a root that is not a
      // ConstraintLayout throws a ClassCastException here, but only if the nineteen lookups before
      // this line have all succeeded.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewManageProductsList;
      ConstraintLayout viewManageProductsList = ViewBindings.findChildViewById(rootView, id);
      if (viewManageProductsList == null) {
        break missingId;
      }

      id = R.id.viewNoResults;
      ConstraintLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      id = R.id.viewPhoneInfo;
      LinearLayout viewPhoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneInfo == null) {
        break missingId;
      }

      id = R.id.viewRating;
      RatingBarView viewRating = ViewBindings.findChildViewById(rootView, id);
      if (viewRating == null) {
        break missingId;
      }

      id = R.id.viewRecyclerTopShadow;
      View viewRecyclerTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewRecyclerTopShadow == null) {
        break missingId;
      }

      id = R.id.viewSelectedPhone;
      ConstraintLayout viewSelectedPhone = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedPhone == null) {
        break missingId;
      }

      id = R.id.viewSelectedPhoneContainer;
      RelativeLayout viewSelectedPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedPhoneContainer == null) {
        break missingId;
      }

      id = R.id.viewSubcategory;
      RelativeLayout viewSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (viewSubcategory == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      // The root is cast again and passed twice, once as rootView and once through viewMain, so
      // both fields hold the same object.
      return new FragmentProductsListingBinding((ConstraintLayout) rootView, btnAction, btnBack,
          btnChangeGrid, btnDeleteAllFilters, btnFilters, btnRemoveCampaignBand, btnSomething,
          btnSort, btnSubcategory, imgCampaignBanner, imgSelectedPhone, lblCampaignTitle,
          lblNoResultsMessage, lblProductsCount, lblSelectedPhoneInfo, lblTitle,
          recyclerProductsListing, swipeRefreshProductsListing, viewBottomProgressBar,
          viewCampaignBand, viewMain, viewManageProductsList, viewNoResults, viewPhoneInfo,
          viewRating, viewRecyclerTopShadow, viewSelectedPhone, viewSelectedPhoneContainer,
          viewSubcategory, viewTopBar);
    }
    // Turns the numeric ID into its full resource name. For example, if the layout has no btnSort,
    // the eight lookups before it pass, id holds R.id.btnSort when the break happens, and the name
    // takes the form package:id/btnSort.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so the failing ID can be
    // read straight from the exception rather than from a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
