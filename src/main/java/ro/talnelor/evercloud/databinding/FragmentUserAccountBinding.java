/*
 * Gives typed access to the user account screen: a greeting with the user's name and ID, a column
 * of navigation buttons, a logout button, and a custom reseller-steps view inside a scrolling
 * container. Either inflate method builds the layout and passes its root to bind. bind finds each
 * required view by ID in a fixed order, throws on the first one that is absent, and otherwise
 * hands them all to the private constructor. The result is immutable, and getRoot returns the
 * top-level ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.ResellerStepsView;

public final class FragmentUserAccountBinding implements ViewBinding {
  /**
   * Layout root; viewMain holds this same reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnNotifications;

  @NonNull
  public final Button btnOrdersAndInvoices;

  @NonNull
  public final Button btnProfileData;

  @NonNull
  public final Button btnProfileSettings;

  @NonNull
  public final Button btnReturnsWarranties;

  @NonNull
  public final Button btnVIPClub;

  @NonNull
  public final Button btnVouchersAndCredit;

  @NonNull
  public final TextView lblHello;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final TextView lblUserId;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A custom view class from the app's own package, bound directly like any platform widget; bind
   * fails if the layout puts a different class under this ID.
   */
  @NonNull
  public final ResellerStepsView viewResellerSteps;

  /**
   * Private so that only bind creates instances, after confirming that every view exists.
   */
  private FragmentUserAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLogout, @NonNull Button btnNotifications,
      @NonNull Button btnOrdersAndInvoices, @NonNull Button btnProfileData,
      @NonNull Button btnProfileSettings, @NonNull Button btnReturnsWarranties,
      @NonNull Button btnVIPClub, @NonNull Button btnVouchersAndCredit, @NonNull TextView lblHello,
      @NonNull TextView lblName, @NonNull TextView lblUserId, @NonNull ScrollView scrollContent,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ResellerStepsView viewResellerSteps) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnNotifications = btnNotifications;
    this.btnOrdersAndInvoices = btnOrdersAndInvoices;
    this.btnProfileData = btnProfileData;
    this.btnProfileSettings = btnProfileSettings;
    this.btnReturnsWarranties = btnReturnsWarranties;
    this.btnVIPClub = btnVIPClub;
    this.btnVouchersAndCredit = btnVouchersAndCredit;
    this.lblHello = lblHello;
    this.lblName = lblName;
    this.lblUserId = lblUserId;
    this.scrollContent = scrollContent;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewResellerSteps = viewResellerSteps;
  }

  /**
   * Narrowed to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root lacks container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is deferred so that bind always
    // gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_user_account, parent, false);
    // attachToParent set to true requires a non-null parent, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its ID in id, so when a null check breaks out, the exception below
    // names that view. With several views missing, only the first in this order is reported.
    missingId: {
      id = R.id.btnLogout;
      // findChildViewById returns null when no view under rootView carries the ID; a match of
      // another class throws ClassCastException at this assignment instead.
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      Button btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnOrdersAndInvoices;
      Button btnOrdersAndInvoices = ViewBindings.findChildViewById(rootView, id);
      if (btnOrdersAndInvoices == null) {
        break missingId;
      }

      id = R.id.btnProfileData;
      Button btnProfileData = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileData == null) {
        break missingId;
      }

      id = R.id.btnProfileSettings;
      Button btnProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileSettings == null) {
        break missingId;
      }

      id = R.id.btnReturnsWarranties;
      Button btnReturnsWarranties = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnsWarranties == null) {
        break missingId;
      }

      id = R.id.btnVIPClub;
      Button btnVIPClub = ViewBindings.findChildViewById(rootView, id);
      if (btnVIPClub == null) {
        break missingId;
      }

      id = R.id.btnVouchersAndCredit;
      Button btnVouchersAndCredit = ViewBindings.findChildViewById(rootView, id);
      if (btnVouchersAndCredit == null) {
        break missingId;
      }

      id = R.id.lblHello;
      TextView lblHello = ViewBindings.findChildViewById(rootView, id);
      if (lblHello == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.lblUserId;
      TextView lblUserId = ViewBindings.findChildViewById(rootView, id);
      if (lblUserId == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The main container is the root itself, so it is cast rather than searched for; a root of
      // another type throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewResellerSteps;
      // The custom view is checked like the others; a missing one stops binding with id set to
      // R.id.viewResellerSteps.
      ResellerStepsView viewResellerSteps = ViewBindings.findChildViewById(rootView, id);
      if (viewResellerSteps == null) {
        break missingId;
      }

      // Only reached when all fifteen lookups succeeded; the root fills both rootView and
      // viewMain.
      return new FragmentUserAccountBinding((ConstraintLayout) rootView, btnLogout,
          btnNotifications, btnOrdersAndInvoices, btnProfileData, btnProfileSettings,
          btnReturnsWarranties, btnVIPClub, btnVouchersAndCredit, lblHello, lblName, lblUserId,
          scrollContent, viewContent, viewMain, viewResellerSteps);
    }
    // For example, a missing btnVIPClub gives "Missing required view with ID:
    // ro.talnelor.evercloud:id/btnVIPClub".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
