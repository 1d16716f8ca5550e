/*
 * Maps the fragment_search layout onto typed, public fields so callers reach its views without
 * repeated id lookups. An instance comes either from inflate, which inflates the layout and hands
 * the root to bind, or from bind applied to a root that is already inflated. bind finds each child
 * by resource id and passes them all to the private constructor, so a finished instance holds no
 * null view. If any child is missing, bind throws a NullPointerException that names the resource.
 * The root view must be a ConstraintLayout.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind passes the same object here and as
   * viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDeleteSearch;

  @NonNull
  public final Button btnSearchByProductId;

  @NonNull
  public final ImageView imgNoResults;

  @NonNull
  public final ImageView imgSearchByPhoneModel;

  @NonNull
  public final ImageView imgSearchByPhoneModelArrow;

  @NonNull
  public final ImageView imgSearchByProductID;

  @NonNull
  public final ImageView imgSearchIcon;

  @NonNull
  public final ImageView imgSeePhoneProducts;

  @NonNull
  public final ImageView imgSeePhoneProductsArrow;

  @NonNull
  public final TextView lblFirstOr;

  @NonNull
  public final TextView lblNavigateByCategory;

  @NonNull
  public final TextView lblNoResultsMessage;

  @NonNull
  public final TextView lblSearchByPhoneModel;

  @NonNull
  public final TextView lblSearchByProductID;

  @NonNull
  public final TextView lblSecondOr;

  @NonNull
  public final TextView lblSeePhoneProducts;

  @NonNull
  public final RecyclerView recyclerCategories;

  @NonNull
  public final RecyclerView recyclerSearch;

  @NonNull
  public final SwitchCompat switchSearchOnlyBlackFriday;

  @NonNull
  public final EditText txtSearch;

  @NonNull
  public final ConstraintLayout viewAlternativeSearchOptions;

  /**
   * Not a separate child: bind stores the root view itself here, so viewMain and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewNoResults;

  @NonNull
  public final ConstraintLayout viewSearch;

  @NonNull
  public final ConstraintLayout viewSearchByID;

  @NonNull
  public final ConstraintLayout viewSearchByPhoneModel;

  @NonNull
  public final ConstraintLayout viewSeePhoneProducts;

  @NonNull
  public final ConstraintLayout viewTopSearchBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. Many parameters share a type, such as the seven ImageViews and eight
   * ConstraintLayouts. Arguments passed in the wrong order would still compile and silently bind
   * the wrong views, so the order must match the call in bind exactly.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteSearch, @NonNull Button btnSearchByProductId,
      @NonNull ImageView imgNoResults, @NonNull ImageView imgSearchByPhoneModel,
      @NonNull ImageView imgSearchByPhoneModelArrow, @NonNull ImageView imgSearchByProductID,
      @NonNull ImageView imgSearchIcon, @NonNull ImageView imgSeePhoneProducts,
      @NonNull ImageView imgSeePhoneProductsArrow, @NonNull TextView lblFirstOr,
      @NonNull TextView lblNavigateByCategory, @NonNull TextView lblNoResultsMessage,
      @NonNull TextView lblSearchByPhoneModel, @NonNull TextView lblSearchByProductID,
      @NonNull TextView lblSecondOr, @NonNull TextView lblSeePhoneProducts,
      @NonNull RecyclerView recyclerCategories, @NonNull RecyclerView recyclerSearch,
      @NonNull SwitchCompat switchSearchOnlyBlackFriday, @NonNull EditText txtSearch,
      @NonNull ConstraintLayout viewAlternativeSearchOptions, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewNoResults, @NonNull ConstraintLayout viewSearch,
      @NonNull ConstraintLayout viewSearchByID, @NonNull ConstraintLayout viewSearchByPhoneModel,
      @NonNull ConstraintLayout viewSeePhoneProducts, @NonNull ConstraintLayout viewTopSearchBar) {
    this.rootView = rootView;
    this.btnDeleteSearch = btnDeleteSearch;
    this.btnSearchByProductId = btnSearchByProductId;
    this.imgNoResults = imgNoResults;
    this.imgSearchByPhoneModel = imgSearchByPhoneModel;
    this.imgSearchByPhoneModelArrow = imgSearchByPhoneModelArrow;
    this.imgSearchByProductID = imgSearchByProductID;
    this.imgSearchIcon = imgSearchIcon;
    this.imgSeePhoneProducts = imgSeePhoneProducts;
    this.imgSeePhoneProductsArrow = imgSeePhoneProductsArrow;
    this.lblFirstOr = lblFirstOr;
    this.lblNavigateByCategory = lblNavigateByCategory;
    this.lblNoResultsMessage = lblNoResultsMessage;
    this.lblSearchByPhoneModel = lblSearchByPhoneModel;
    this.lblSearchByProductID = lblSearchByProductID;
    this.lblSecondOr = lblSecondOr;
    this.lblSeePhoneProducts = lblSeePhoneProducts;
    this.recyclerCategories = recyclerCategories;
    this.recyclerSearch = recyclerSearch;
    this.switchSearchOnlyBlackFriday = switchSearchOnlyBlackFriday;
    this.txtSearch = txtSearch;
    this.viewAlternativeSearchOptions = viewAlternativeSearchOptions;
    this.viewMain = viewMain;
    this.viewNoResults = viewNoResults;
    this.viewSearch = viewSearch;
    this.viewSearchByID = viewSearchByID;
    this.viewSearchByPhoneModel = viewSearchByPhoneModel;
    this.viewSeePhoneProducts = viewSeePhoneProducts;
    this.viewTopSearchBar = viewTopSearchBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and attaching the
   * returned root is left to the caller.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because the root is then added to
   * it directly.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root's layout params suit that container.
    // Attaching is always false here and done separately below, so the returned view is the
    // layout's own root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that is already inflated from this layout. rootView must be a
   * ConstraintLayout, otherwise the casts below throw ClassCastException.
   */
  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in a fixed order. When several views are missing, the one reported is the
      // earliest in this sequence. For example, with both btnDeleteSearch and txtSearch absent,
      // the message names btnDeleteSearch.
      id = R.id.btnDeleteSearch;
      // The generic return type is taken from the variable. A view that has this id but a
      // different class therefore fails with ClassCastException at this assignment, instead of
      // taking the missing-view path.
      ImageView btnDeleteSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSearch == null) {
        break missingId;
      }

      id = R.id.btnSearchByProductId;
      Button btnSearchByProductId = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchByProductId == null) {
        break missingId;
      }

      id = R.id.imgNoResults;
      ImageView imgNoResults = ViewBindings.findChildViewById(rootView, id);
      if (imgNoResults == null) {
        break missingId;
      }

      id = R.id.imgSearchByPhoneModel;
      ImageView imgSearchByPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchByPhoneModel == null) {
        break missingId;
      }

      id = R.id.imgSearchByPhoneModelArrow;
      ImageView imgSearchByPhoneModelArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchByPhoneModelArrow == null) {
        break missingId;
      }

      id = R.id.imgSearchByProductID;
      ImageView imgSearchByProductID = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchByProductID == null) {
        break missingId;
      }

      id = R.id.imgSearchIcon;
      ImageView imgSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchIcon == null) {
        break missingId;
      }

      id = R.id.imgSeePhoneProducts;
      ImageView imgSeePhoneProducts = ViewBindings.findChildViewById(rootView, id);
      if (imgSeePhoneProducts == null) {
        break missingId;
      }

      id = R.id.imgSeePhoneProductsArrow;
      ImageView imgSeePhoneProductsArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgSeePhoneProductsArrow == null) {
        break missingId;
      }

      id = R.id.lblFirstOr;
      TextView lblFirstOr = ViewBindings.findChildViewById(rootView, id);
      if (lblFirstOr == null) {
        break missingId;
      }

      id = R.id.lblNavigateByCategory;
      TextView lblNavigateByCategory = ViewBindings.findChildViewById(rootView, id);
      if (lblNavigateByCategory == null) {
        break missingId;
      }

      id = R.id.lblNoResultsMessage;
      TextView lblNoResultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNoResultsMessage == null) {
        break missingId;
      }

      id = R.id.lblSearchByPhoneModel;
      TextView lblSearchByPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (lblSearchByPhoneModel == null) {
        break missingId;
      }

      id = R.id.lblSearchByProductID;
      TextView lblSearchByProductID = ViewBindings.findChildViewById(rootView, id);
      if (lblSearchByProductID == null) {
        break missingId;
      }

      id = R.id.lblSecondOr;
      TextView lblSecondOr = ViewBindings.findChildViewById(rootView, id);
      if (lblSecondOr == null) {
        break missingId;
      }

      id = R.id.lblSeePhoneProducts;
      TextView lblSeePhoneProducts = ViewBindings.findChildViewById(rootView, id);
      if (lblSeePhoneProducts == null) {
        break missingId;
      }

      id = R.id.recyclerCategories;
      RecyclerView recyclerCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategories == null) {
        break missingId;
      }

      id = R.id.recyclerSearch;
      RecyclerView recyclerSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.switchSearchOnlyBlackFriday;
      // The layout must use the SwitchCompat widget for this id. A plain framework Switch is not a
      // SwitchCompat and would fail the cast.
      SwitchCompat switchSearchOnlyBlackFriday = ViewBindings.findChildViewById(rootView, id);
      if (switchSearchOnlyBlackFriday == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      id = R.id.viewAlternativeSearchOptions;
      ConstraintLayout viewAlternativeSearchOptions = ViewBindings.findChildViewById(rootView, id);
      if (viewAlternativeSearchOptions == null) {
        break missingId;
      }

      // The root itself, so it needs no id lookup and can never be reported missing.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewNoResults;
      ConstraintLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      ConstraintLayout viewSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewSearch == null) {
        break missingId;
      }

      id = R.id.viewSearchByID;
      ConstraintLayout viewSearchByID = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchByID == null) {
        break missingId;
      }

      id = R.id.viewSearchByPhoneModel;
      ConstraintLayout viewSearchByPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchByPhoneModel == null) {
        break missingId;
      }

      id = R.id.viewSeePhoneProducts;
      ConstraintLayout viewSeePhoneProducts = ViewBindings.findChildViewById(rootView, id);
      if (viewSeePhoneProducts == null) {
        break missingId;
      }

      id = R.id.viewTopSearchBar;
      ConstraintLayout viewTopSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSearchBar == null) {
        break missingId;
      }

      // Reached only when every lookup above has found its view. The same root object is passed
      // both as rootView and as viewMain.
      return new FragmentSearchBinding((ConstraintLayout) rootView, btnDeleteSearch,
          btnSearchByProductId, imgNoResults, imgSearchByPhoneModel, imgSearchByPhoneModelArrow,
          imgSearchByProductID, imgSearchIcon, imgSeePhoneProducts, imgSeePhoneProductsArrow,
          lblFirstOr, lblNavigateByCategory, lblNoResultsMessage, lblSearchByPhoneModel,
          lblSearchByProductID, lblSecondOr, lblSeePhoneProducts, recyclerCategories, recyclerSearch,
          switchSearchOnlyBlackFriday, txtSearch, viewAlternativeSearchOptions, viewMain,
          viewNoResults, viewSearch, viewSearchByID, viewSearchByPhoneModel, viewSeePhoneProducts,
          viewTopSearchBar);
    }
    // Reached only by a break, with id still holding the resource id of the failed lookup.
    // getResourceName turns that id into the full name, in the form package:type/entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so the failure surfaces at whatever call reached bind, including
    // inflate, unless the caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
