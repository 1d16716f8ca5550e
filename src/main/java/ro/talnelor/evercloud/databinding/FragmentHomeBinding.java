/*
 * Binds the home layout's buttons, image, scroll view, banner pager with its tab indicator, and
 * container layouts to typed final fields. Both inflate overloads create the view tree and pass
 * its root to bind, which looks up twelve children by id in a fixed order and constructs the
 * binding only when every lookup succeeds. The root ConstraintLayout is stored twice, as the
 * private root returned by getRoot and as the public viewMain. Any absent child stops binding with
 * a NullPointerException that names the missing resource id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ro.talnelor.evercloud.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCampaign;

  @NonNull
  public final Button btnChangeDeviceModel;

  @NonNull
  public final Button btnNavigateByCategory;

  @NonNull
  public final Button btnSearchByPhoneModel;

  @NonNull
  public final Button btnSeeCurrentDeviceProducts;

  @NonNull
  public final ImageView imgCampaign;

  @NonNull
  public final ScrollView scrollMain;

  @NonNull
  public final ConstraintLayout viewDynamicProductListings;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Sits in the same layout as viewPagesIndicator; this class only exposes both and does not
   * connect them.
   */
  @NonNull
  public final ViewPager viewPagerBanners;

  @NonNull
  public final TabLayout viewPagesIndicator;

  @NonNull
  public final ConstraintLayout viewScrollableContent;

  @NonNull
  public final RelativeLayout viewTopBanner;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCampaign,
      @NonNull Button btnChangeDeviceModel, @NonNull Button btnNavigateByCategory,
      @NonNull Button btnSearchByPhoneModel, @NonNull Button btnSeeCurrentDeviceProducts,
      @NonNull ImageView imgCampaign, @NonNull ScrollView scrollMain,
      @NonNull ConstraintLayout viewDynamicProductListings, @NonNull ConstraintLayout viewMain,
      @NonNull ViewPager viewPagerBanners, @NonNull TabLayout viewPagesIndicator,
      @NonNull ConstraintLayout viewScrollableContent, @NonNull RelativeLayout viewTopBanner) {
    this.rootView = rootView;
    this.btnCampaign = btnCampaign;
    this.btnChangeDeviceModel = btnChangeDeviceModel;
    this.btnNavigateByCategory = btnNavigateByCategory;
    this.btnSearchByPhoneModel = btnSearchByPhoneModel;
    this.btnSeeCurrentDeviceProducts = btnSeeCurrentDeviceProducts;
    this.imgCampaign = imgCampaign;
    this.scrollMain = scrollMain;
    this.viewDynamicProductListings = viewDynamicProductListings;
    this.viewMain = viewMain;
    this.viewPagerBanners = viewPagerBanners;
    this.viewPagesIndicator = viewPagesIndicator;
    this.viewScrollableContent = viewScrollableContent;
    this.viewTopBanner = viewTopBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a non-null parent only supplies layout parameters;
    // the attach step below is done explicitly, and asking for it with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    missingId: {
      id = R.id.btnCampaign;
      // findChildViewById searches the root's descendants, not the root; its generic result is
      // cast to Button here, so a view of another class under this id throws ClassCastException
      // instead of reaching the missing-view path.
      Button btnCampaign = ViewBindings.findChildViewById(rootView, id);
      if (btnCampaign == null) {
        break missingId;
      }

      id = R.id.btnChangeDeviceModel;
      Button btnChangeDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDeviceModel == null) {
        break missingId;
      }

      id = R.id.btnNavigateByCategory;
      Button btnNavigateByCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigateByCategory == null) {
        break missingId;
      }

      id = R.id.btnSearchByPhoneModel;
      Button btnSearchByPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchByPhoneModel == null) {
        break missingId;
      }

      id = R.id.btnSeeCurrentDeviceProducts;
      Button btnSeeCurrentDeviceProducts = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeCurrentDeviceProducts == null) {
        break missingId;
      }

      id = R.id.imgCampaign;
      ImageView imgCampaign = ViewBindings.findChildViewById(rootView, id);
      if (imgCampaign == null) {
        break missingId;
      }

      id = R.id.scrollMain;
      ScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.viewDynamicProductListings;
      ConstraintLayout viewDynamicProductListings = ViewBindings.findChildViewById(rootView, id);
      if (viewDynamicProductListings == null) {
        break missingId;
      }

      // The root is taken directly as viewMain without an id check; the cast, like the one in the
      // constructor call, assumes the layout's root is a ConstraintLayout, and it runs only after
      // the eight preceding lookups succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewPagerBanners;
      ViewPager viewPagerBanners = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBanners == null) {
        break missingId;
      }

      id = R.id.viewPagesIndicator;
      TabLayout viewPagesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagesIndicator == null) {
        break missingId;
      }

      id = R.id.viewScrollableContent;
      ConstraintLayout viewScrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollableContent == null) {
        break missingId;
      }

      id = R.id.viewTopBanner;
      RelativeLayout viewTopBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBanner == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, so every public field of the new
      // binding is set.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnCampaign, btnChangeDeviceModel,
          btnNavigateByCategory, btnSearchByPhoneModel, btnSeeCurrentDeviceProducts, imgCampaign,
          scrollMain, viewDynamicProductListings, viewMain, viewPagerBanners, viewPagesIndicator,
          viewScrollableContent, viewTopBanner);
    }
    // For example, if viewPagerBanners is absent, id still holds R.id.viewPagerBanners when the
    // block exits, and getResourceName turns it into a name of the form
    // package:id/viewPagerBanners for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
