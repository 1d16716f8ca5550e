/*
 * Holds the views of the dashboard layout as public final fields, so callers reach its six image
 * buttons, three labels, two images, navigation drawer, fragment container and container views
 * without looking them up again. Either inflate overload inflates R.layout.activity_dashboard and
 * hands the root to bind, and callers that already have an inflated root can call bind directly.
 * bind checks every required id beneath the root in one fixed order. It is the only caller of the
 * private constructor, so no instance exists with a null view field. The root must itself be a
 * DrawerLayout, and that one object fills both the root field and drawerLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ro.talnelor.evercloud.R;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot. The constructor takes it as a separate parameter from drawerLayout, but
   * bind passes the same object for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ImageButton btnShoppingCart;

  @NonNull
  public final ImageButton btnUserAccount;

  @NonNull
  public final ImageButton btnWishlist;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The same DrawerLayout instance as the private root field; bind never searches for it by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgAnimation;

  @NonNull
  public final ImageView imgTalneLor;

  @NonNull
  public final TextView lblCountShoppingCart;

  @NonNull
  public final TextView lblUpdateProgress;

  @NonNull
  public final TextView lblUpdateStatus;

  @NonNull
  public final NavigationView menuDrawer;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final ConstraintLayout viewAdditionalViewsContainer;

  @NonNull
  public final ConstraintLayout viewBottomMenu;

  @NonNull
  public final View viewBottomMenuDivider;

  @NonNull
  public final ConstraintLayout viewProgressBarContainer;

  @NonNull
  public final View viewProgressBarValue;

  @NonNull
  public final ConstraintLayout viewUpdateContainer;

  /**
   * Private, so bind is the only way to build a binding, and it calls this only after every lookup
   * has passed its null check; each argument goes straight into the field of the same name.
   */
  private ActivityDashboardBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton btnHome,
      @NonNull ImageButton btnMenu, @NonNull ImageButton btnSearch,
      @NonNull ImageButton btnShoppingCart, @NonNull ImageButton btnUserAccount,
      @NonNull ImageButton btnWishlist, @NonNull ConstraintLayout container,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgAnimation,
      @NonNull ImageView imgTalneLor, @NonNull TextView lblCountShoppingCart,
      @NonNull TextView lblUpdateProgress, @NonNull TextView lblUpdateStatus,
      @NonNull NavigationView menuDrawer, @NonNull FragmentContainerView navHostFragment,
      @NonNull ConstraintLayout viewAdditionalViewsContainer,
      @NonNull ConstraintLayout viewBottomMenu, @NonNull View viewBottomMenuDivider,
      @NonNull ConstraintLayout viewProgressBarContainer, @NonNull View viewProgressBarValue,
      @NonNull ConstraintLayout viewUpdateContainer) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnMenu = btnMenu;
    this.btnSearch = btnSearch;
    this.btnShoppingCart = btnShoppingCart;
    this.btnUserAccount = btnUserAccount;
    this.btnWishlist = btnWishlist;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.imgAnimation = imgAnimation;
    this.imgTalneLor = imgTalneLor;
    this.lblCountShoppingCart = lblCountShoppingCart;
    this.lblUpdateProgress = lblUpdateProgress;
    this.lblUpdateStatus = lblUpdateStatus;
    this.menuDrawer = menuDrawer;
    this.navHostFragment = navHostFragment;
    this.viewAdditionalViewsContainer = viewAdditionalViewsContainer;
    this.viewBottomMenu = viewBottomMenu;
    this.viewBottomMenuDivider = viewBottomMenuDivider;
    this.viewProgressBarContainer = viewProgressBarContainer;
    this.viewProgressBarValue = viewProgressBarValue;
    this.viewUpdateContainer = viewUpdateContainer;
  }

  /**
   * Meets the ViewBinding contract by returning the top view of the bound tree.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root gets no parent-generated layout
   * params, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * root; when false, parent may be null.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than the
    // parent. A non-null parent still makes LayoutInflater generate layout params for the root
    // that suit that parent type.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    // Attaching is done by hand after inflation, so bind always receives the layout root and never
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects an already inflated dashboard tree. It throws NullPointerException naming the first
   * missing id, or ClassCastException if the earlier lookups pass but the root is not a
   * DrawerLayout.
   */
  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id, which is reported below.
    int id;
    // Labeled block: id is assigned before each lookup, so a break leaves it holding the id that
    // failed for the code after the block. A successful run returns from inside the block and
    // never reaches that code.
    missingId: {
      // Lookups run in this order and stop at the first null. For example, if btnHome is found but
      // btnMenu is not, id still holds R.id.btnMenu and no later view is checked.
      id = R.id.btnHome;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnShoppingCart;
      ImageButton btnShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingCart == null) {
        break missingId;
      }

      id = R.id.btnUserAccount;
      ImageButton btnUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnUserAccount == null) {
        break missingId;
      }

      id = R.id.btnWishlist;
      ImageButton btnWishlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWishlist == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Cast rather than searched for, because ViewBindings.findChildViewById looks only among the
      // root's descendants, and the drawer is the root itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.imgAnimation;
      ImageView imgAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimation == null) {
        break missingId;
      }

      id = R.id.imgTalneLor;
      ImageView imgTalneLor = ViewBindings.findChildViewById(rootView, id);
      if (imgTalneLor == null) {
        break missingId;
      }

      id = R.id.lblCountShoppingCart;
      TextView lblCountShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (lblCountShoppingCart == null) {
        break missingId;
      }

      id = R.id.lblUpdateProgress;
      TextView lblUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (lblUpdateProgress == null) {
        break missingId;
      }

      id = R.id.lblUpdateStatus;
      TextView lblUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblUpdateStatus == null) {
        break missingId;
      }

      id = R.id.menuDrawer;
      NavigationView menuDrawer = ViewBindings.findChildViewById(rootView, id);
      if (menuDrawer == null) {
        break missingId;
      }

      id = R.id.navHostFragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.viewAdditionalViewsContainer;
      ConstraintLayout viewAdditionalViewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionalViewsContainer == null) {
        break missingId;
      }

      id = R.id.viewBottomMenu;
      ConstraintLayout viewBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomMenu == null) {
        break missingId;
      }

      id = R.id.viewBottomMenuDivider;
      View viewBottomMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomMenuDivider == null) {
        break missingId;
      }

      id = R.id.viewProgressBarContainer;
      ConstraintLayout viewProgressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBarContainer == null) {
        break missingId;
      }

      id = R.id.viewProgressBarValue;
      View viewProgressBarValue = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBarValue == null) {
        break missingId;
      }

      id = R.id.viewUpdateContainer;
      ConstraintLayout viewUpdateContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewUpdateContainer == null) {
        break missingId;
      }

      // Every local here has passed its null check. The root is cast again for the rootView
      // parameter, so rootView and drawerLayout receive the same object.
      return new ActivityDashboardBinding((DrawerLayout) rootView, btnHome, btnMenu, btnSearch,
          btnShoppingCart, btnUserAccount, btnWishlist, container, drawerLayout, imgAnimation,
          imgTalneLor, lblCountShoppingCart, lblUpdateProgress, lblUpdateStatus, menuDrawer,
          navHostFragment, viewAdditionalViewsContainer, viewBottomMenu, viewBottomMenuDivider,
          viewProgressBarContainer, viewProgressBarValue, viewUpdateContainer);
    }
    // Reached only through a break. getResourceName turns the failing id into its
    // package:type/entry name, so a missing btnMenu yields a message ending in id/btnMenu.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time instead of returning a binding with a null field, so a layout that lacks
    // a required view is reported with that view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
