/*
 * Binds the fragment_menu layout, whose root is a NavigationView, to typed references for its
 * buttons, labels, notification switch, dividers, scroll view, main container and
 * ResellerStepsView. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated root to bind. Both paths end in bind, which looks up each required
 * child by id and then hands the results to the private constructor. The fields are final and set
 * once, so a binding keeps pointing at the view tree it was built from. If a required child is
 * absent, bind throws instead of returning a partly filled binding.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.ResellerStepsView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from bind, because the constructor is private.
 */
public final class FragmentMenuBinding implements ViewBinding {
  /**
   * The inflated layout's root. navigationViewRightMenu is the same object, because bind passes
   * the one cast root for both.
   */
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final Button btnCategories;

  @NonNull
  public final Button btnContactCallCenter;

  @NonNull
  public final Button btnHome;

  @NonNull
  public final Button btnInfo;

  @NonNull
  public final Button btnManageAuthentication;

  @NonNull
  public final Button btnNotifications;

  @NonNull
  public final Button btnSearchProducts;

  @NonNull
  public final Button btnShoppingCart;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final Button btnUserAccount;

  @NonNull
  public final Button btnWishlist;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView lblAppVersion;

  @NonNull
  public final TextView lblCountShoppingCart;

  @NonNull
  public final TextView lblUserInfo;

  /**
   * Not a child view: bind fills it by casting the root, so it is identical to getRoot() and is
   * not a nested NavigationView.
   */
  @NonNull
  public final NavigationView navigationViewRightMenu;

  @NonNull
  public final Switch switchNotifications;

  @NonNull
  public final View viewAdditionalMenuBottomDivider;

  @NonNull
  public final View viewBottomFiller;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final View viewMenuBottomDivider;

  @NonNull
  public final ScrollView viewMenuScrollView;

  @NonNull
  public final View viewMenuTopDivider;

  @NonNull
  public final ResellerStepsView viewResellerSteps;

  /**
   * Only stores references that bind has already checked for null and type. It performs no lookups
   * or checks of its own, which is why it stays private.
   */
  private FragmentMenuBinding(@NonNull NavigationView rootView, @NonNull Button btnCategories,
      @NonNull Button btnContactCallCenter, @NonNull Button btnHome, @NonNull Button btnInfo,
      @NonNull Button btnManageAuthentication, @NonNull Button btnNotifications,
      @NonNull Button btnSearchProducts, @NonNull Button btnShoppingCart,
      @NonNull Button btnUpdate, @NonNull Button btnUserAccount, @NonNull Button btnWishlist,
      @NonNull ImageView imgLogo, @NonNull TextView lblAppVersion,
      @NonNull TextView lblCountShoppingCart, @NonNull TextView lblUserInfo,
      @NonNull NavigationView navigationViewRightMenu, @NonNull Switch switchNotifications,
      @NonNull View viewAdditionalMenuBottomDivider, @NonNull View viewBottomFiller,
      @NonNull ConstraintLayout viewMain, @NonNull View viewMenuBottomDivider,
      @NonNull ScrollView viewMenuScrollView, @NonNull View viewMenuTopDivider,
      @NonNull ResellerStepsView viewResellerSteps) {
    this.rootView = rootView;
    this.btnCategories = btnCategories;
    this.btnContactCallCenter = btnContactCallCenter;
    this.btnHome = btnHome;
    this.btnInfo = btnInfo;
    this.btnManageAuthentication = btnManageAuthentication;
    this.btnNotifications = btnNotifications;
    this.btnSearchProducts = btnSearchProducts;
    this.btnShoppingCart = btnShoppingCart;
    this.btnUpdate = btnUpdate;
    this.btnUserAccount = btnUserAccount;
    this.btnWishlist = btnWishlist;
    this.imgLogo = imgLogo;
    this.lblAppVersion = lblAppVersion;
    this.lblCountShoppingCart = lblCountShoppingCart;
    this.lblUserInfo = lblUserInfo;
    this.navigationViewRightMenu = navigationViewRightMenu;
    this.switchNotifications = switchNotifications;
    this.viewAdditionalMenuBottomDivider = viewAdditionalMenuBottomDivider;
    this.viewBottomFiller = viewBottomFiller;
    this.viewMain = viewMain;
    this.viewMenuBottomDivider = viewMenuBottomDivider;
    this.viewMenuScrollView = viewMenuScrollView;
    this.viewMenuTopDivider = viewMenuTopDivider;
    this.viewResellerSteps = viewResellerSteps;
  }

  /**
   * Returns the stored root with its concrete NavigationView type, narrowing the View return type
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes get no container to build layout
   * params from, and the view is not attached anywhere.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it. Attaching
    // is always left false here and done by hand below, so attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so a missing child throws here even though the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, for example one inflated elsewhere. The root must be a
   * NavigationView, or the casts below throw ClassCastException, and every listed id must be found
   * among its descendants.
   */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If btnHome and imgLogo were both absent, the
      // block would stop at btnHome, and only that name would appear in the message.
      id = R.id.btnCategories;
      // The generic result is cast to the declared type at this assignment. A view that has this
      // id but another class therefore throws ClassCastException rather than being treated as
      // missing.
      Button btnCategories = ViewBindings.findChildViewById(rootView, id);
      if (btnCategories == null) {
        break missingId;
      }

      id = R.id.btnContactCallCenter;
      Button btnContactCallCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnContactCallCenter == null) {
        break missingId;
      }

      id = R.id.btnHome;
      Button btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      Button btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnManageAuthentication;
      Button btnManageAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (btnManageAuthentication == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      Button btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnSearchProducts;
      Button btnSearchProducts = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchProducts == null) {
        break missingId;
      }

      id = R.id.btnShoppingCart;
      Button btnShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingCart == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.btnUserAccount;
      Button btnUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnUserAccount == null) {
        break missingId;
      }

      id = R.id.btnWishlist;
      Button btnWishlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWishlist == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.lblAppVersion;
      TextView lblAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (lblAppVersion == null) {
        break missingId;
      }

      id = R.id.lblCountShoppingCart;
      TextView lblCountShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (lblCountShoppingCart == null) {
        break missingId;
      }

      id = R.id.lblUserInfo;
      TextView lblUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblUserInfo == null) {
        break missingId;
      }

      // The root itself serves as this field, so it is taken by casting rather than looked up, and
      // no missing-id check applies. The cast throws if the root is another view type.
      NavigationView navigationViewRightMenu = (NavigationView) rootView;

      id = R.id.switchNotifications;
      Switch switchNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchNotifications == null) {
        break missingId;
      }

      id = R.id.viewAdditionalMenuBottomDivider;
      View viewAdditionalMenuBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionalMenuBottomDivider == null) {
        break missingId;
      }

      id = R.id.viewBottomFiller;
      View viewBottomFiller = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomFiller == null) {
        break missingId;
      }

      id = R.id.viewMain;
      ConstraintLayout viewMain = ViewBindings.findChildViewById(rootView, id);
      if (viewMain == null) {
        break missingId;
      }

      id = R.id.viewMenuBottomDivider;
      View viewMenuBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuBottomDivider == null) {
        break missingId;
      }

      id = R.id.viewMenuScrollView;
      ScrollView viewMenuScrollView = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuScrollView == null) {
        break missingId;
      }

      id = R.id.viewMenuTopDivider;
      View viewMenuTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuTopDivider == null) {
        break missingId;
      }

      id = R.id.viewResellerSteps;
      // The custom ResellerStepsView is checked the same way as the platform widgets: the lookup
      // tests presence, and the assignment tests the class.
      ResellerStepsView viewResellerSteps = ViewBindings.findChildViewById(rootView, id);
      if (viewResellerSteps == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again here, which cannot
      // fail once the earlier cast has passed.
      return new FragmentMenuBinding((NavigationView) rootView, btnCategories,
          btnContactCallCenter, btnHome, btnInfo, btnManageAuthentication, btnNotifications,
          btnSearchProducts, btnShoppingCart, btnUpdate, btnUserAccount, btnWishlist, imgLogo,
          lblAppVersion, lblCountShoppingCart, lblUserInfo, navigationViewRightMenu,
          switchNotifications, viewAdditionalMenuBottomDivider, viewBottomFiller, viewMain,
          viewMenuBottomDivider, viewMenuScrollView, viewMenuTopDivider, viewResellerSteps);
    }
    // Reached only through a break. id still holds the last id tried, and getResourceName turns it
    // into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout without any required id fail at bind time, rather than later
    // when a null field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
