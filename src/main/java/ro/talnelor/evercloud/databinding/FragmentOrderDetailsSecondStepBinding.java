/*
 * Binds the views of the fragment_order_details_second_step layout to typed, non-null fields. The
 * inflate overloads inflate that layout and hand its root to bind, and bind can also be called
 * directly on a root inflated elsewhere. bind looks up each required descendant in a fixed order
 * and throws a NullPointerException naming the first absent one. Otherwise it passes every view,
 * the cast root and a ViewTopBarBinding for the top bar to the private constructor, and getRoot
 * exposes that root.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

/** A view binding class for the layout fragment_order_details_second_step. */
public final class FragmentOrderDetailsSecondStepBinding implements ViewBinding {

  /** The root of the view hierarchy managed by this binding. */
  private final ConstraintLayout rootView;

  /**
   * Each public view field holds the descendant whose R.id entry has the field's name, apart from
   * viewMain, which is the root. None can be null, since bind never constructs the object after a
   * failed lookup.
   */
  @NonNull public final Button btnAddAddress;

  @NonNull public final Button btnContinue;

  @NonNull public final ImageView imgShowMoreAddressesArrow;

  @NonNull public final TextView lblDeliveryMethod;

  @NonNull public final TextView lblObservations;

  @NonNull public final TextView lblSelectAddress;

  @NonNull public final RadioGroup radioGroupAddresses;

  @NonNull public final ScrollView scrollContent;

  @NonNull public final SwipeRefreshLayout swipeRefreshOrderDetails;

  @NonNull public final EditText txtObservations;

  @NonNull public final ConstraintLayout viewDeliveryMethods;

  @NonNull public final ConstraintLayout viewDeliveryMethodsList;

  /**
   * The same object that getRoot returns.
   */
  @NonNull public final ConstraintLayout viewMain;

  @NonNull public final ConstraintLayout viewObservation;

  @NonNull public final ConstraintLayout viewOrderDetails;

  @NonNull public final ConstraintLayout viewSelectAddress;

  @NonNull public final FrameLayout viewShowMoreAddresses;

  /**
   * A ViewTopBarBinding that bind builds from the view under id viewTopBar, not the view itself.
   */
  @NonNull public final ViewTopBarBinding viewTopBar;

  /**
   * Called only from bind once every lookup has succeeded; it just stores the references.
   */
  private FragmentOrderDetailsSecondStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddAddress, @NonNull Button btnContinue,
      @NonNull ImageView imgShowMoreAddressesArrow, @NonNull TextView lblDeliveryMethod,
      @NonNull TextView lblObservations, @NonNull TextView lblSelectAddress,
      @NonNull RadioGroup radioGroupAddresses, @NonNull ScrollView scrollContent,
      @NonNull SwipeRefreshLayout swipeRefreshOrderDetails, @NonNull EditText txtObservations,
      @NonNull ConstraintLayout viewDeliveryMethods,
      @NonNull ConstraintLayout viewDeliveryMethodsList, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewObservation, @NonNull ConstraintLayout viewOrderDetails,
      @NonNull ConstraintLayout viewSelectAddress, @NonNull FrameLayout viewShowMoreAddresses,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnAddAddress = btnAddAddress;
    this.btnContinue = btnContinue;
    this.imgShowMoreAddressesArrow = imgShowMoreAddressesArrow;
    this.lblDeliveryMethod = lblDeliveryMethod;
    this.lblObservations = lblObservations;
    this.lblSelectAddress = lblSelectAddress;
    this.radioGroupAddresses = radioGroupAddresses;
    this.scrollContent = scrollContent;
    this.swipeRefreshOrderDetails = swipeRefreshOrderDetails;
    this.txtObservations = txtObservations;
    this.viewDeliveryMethods = viewDeliveryMethods;
    this.viewDeliveryMethodsList = viewDeliveryMethodsList;
    this.viewMain = viewMain;
    this.viewObservation = viewObservation;
    this.viewOrderDetails = viewOrderDetails;
    this.viewSelectAddress = viewSelectAddress;
    this.viewShowMoreAddresses = viewShowMoreAddresses;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderDetailsSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent-based LayoutParams and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderDetailsSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root. When parent is given,
    // it only shapes the root's LayoutParams until the manual addView below.
    View root = inflater.inflate(R.layout.fragment_order_details_second_step, parent, false);
    // If attachToParent is true and parent is null, addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderDetailsSecondStepBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break exits with id set to the lookup that returned null. For example, if txtObservations
    // is absent, the nine lookups before it succeed, id becomes R.id.txtObservations, and control
    // jumps past the return to the error path.
    missingId: {
      id = R.id.btnAddAddress;
      Button btnAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAddress == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgShowMoreAddressesArrow;
      ImageView imgShowMoreAddressesArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgShowMoreAddressesArrow == null) {
        break missingId;
      }

      id = R.id.lblDeliveryMethod;
      TextView lblDeliveryMethod = ViewBindings.findChildViewById(rootView, id);
      if (lblDeliveryMethod == null) {
        break missingId;
      }

      id = R.id.lblObservations;
      TextView lblObservations = ViewBindings.findChildViewById(rootView, id);
      if (lblObservations == null) {
        break missingId;
      }

      id = R.id.lblSelectAddress;
      TextView lblSelectAddress = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectAddress == null) {
        break missingId;
      }

      id = R.id.radioGroupAddresses;
      RadioGroup radioGroupAddresses = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupAddresses == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.swipeRefreshOrderDetails;
      SwipeRefreshLayout swipeRefreshOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshOrderDetails == null) {
        break missingId;
      }

      id = R.id.txtObservations;
      // findChildViewById is generic, so the type check happens at this assignment. A view under
      // this id that is not an EditText throws ClassCastException rather than the missing-view
      // error.
      EditText txtObservations = ViewBindings.findChildViewById(rootView, id);
      if (txtObservations == null) {
        break missingId;
      }

      id = R.id.viewDeliveryMethods;
      ConstraintLayout viewDeliveryMethods = ViewBindings.findChildViewById(rootView, id);
      if (viewDeliveryMethods == null) {
        break missingId;
      }

      id = R.id.viewDeliveryMethodsList;
      ConstraintLayout viewDeliveryMethodsList = ViewBindings.findChildViewById(rootView, id);
      if (viewDeliveryMethodsList == null) {
        break missingId;
      }

      // Taken from the root by a cast, since findChildViewById skips the view it is given; a root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewObservation;
      ConstraintLayout viewObservation = ViewBindings.findChildViewById(rootView, id);
      if (viewObservation == null) {
        break missingId;
      }

      id = R.id.viewOrderDetails;
      ConstraintLayout viewOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderDetails == null) {
        break missingId;
      }

      id = R.id.viewSelectAddress;
      ConstraintLayout viewSelectAddress = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectAddress == null) {
        break missingId;
      }

      id = R.id.viewShowMoreAddresses;
      FrameLayout viewShowMoreAddresses = ViewBindings.findChildViewById(rootView, id);
      if (viewShowMoreAddresses == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Wraps the found top-bar view in its own binding, which the constructor stores instead of
      // the view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Reached only when no lookup failed; the argument order must match the constructor's
      // parameter list.
      return new FragmentOrderDetailsSecondStepBinding((ConstraintLayout) rootView, btnAddAddress,
          btnContinue, imgShowMoreAddressesArrow, lblDeliveryMethod, lblObservations,
          lblSelectAddress, radioGroupAddresses, scrollContent, swipeRefreshOrderDetails,
          txtObservations, viewDeliveryMethods, viewDeliveryMethodsList, viewMain, viewObservation,
          viewOrderDetails, viewSelectAddress, viewShowMoreAddresses, binding_viewTopBar);
    }
    // Resolves the failed id to its full resource name for the message; an id without a name would
    // instead raise Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // As a result, bind either returns a complete binding or throws; it never yields one with
    // missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
