/*
 * Binds the general-info menu screen, exposing twelve buttons, two header labels, an options
 * container and a nested top-bar binding as typed fields. inflate builds the tree from
 * R.layout.activity_general_info_menu and hands it to bind. bind looks up each required view in
 * declaration order and either returns an instance with every field set or stops at the first
 * absent id and throws. Unlike the filter screens, there is no viewMain field, so the outer layout
 * is reached only through getRoot.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityGeneralInfoMenuBinding implements ViewBinding {
  /**
   * The only reference to the outer ConstraintLayout, since this screen has no viewMain field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCareers;

  @NonNull
  public final Button btnCompanyPolicies;

  @NonNull
  public final Button btnContact;

  @NonNull
  public final Button btnContactInfo;

  @NonNull
  public final Button btnFAQ;

  @NonNull
  public final Button btnPaymentGuide;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnProductRequest;

  @NonNull
  public final Button btnPurchaseGuide;

  @NonNull
  public final Button btnReturns;

  @NonNull
  public final Button btnTermsAndConditions;

  @NonNull
  public final Button btnWarranty;

  /**
   * A container found under the root, distinct from rootView itself.
   */
  @NonNull
  public final ConstraintLayout constOptions;

  @NonNull
  public final TextView lblContactHeader;

  @NonNull
  public final TextView lblInfoHeader;

  /**
   * Nested binding for the top bar; its children are reached through it rather than by searching
   * the root.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so every instance comes from bind with all sixteen views found. Twelve consecutive
   * Button parameters mean swapping two arguments compiles without error but points one button's
   * field at another button's view.
   */
  private ActivityGeneralInfoMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCareers, @NonNull Button btnCompanyPolicies, @NonNull Button btnContact,
      @NonNull Button btnContactInfo, @NonNull Button btnFAQ, @NonNull Button btnPaymentGuide,
      @NonNull Button btnPrivacy, @NonNull Button btnProductRequest,
      @NonNull Button btnPurchaseGuide, @NonNull Button btnReturns,
      @NonNull Button btnTermsAndConditions, @NonNull Button btnWarranty,
      @NonNull ConstraintLayout constOptions, @NonNull TextView lblContactHeader,
      @NonNull TextView lblInfoHeader, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnCareers = btnCareers;
    this.btnCompanyPolicies = btnCompanyPolicies;
    this.btnContact = btnContact;
    this.btnContactInfo = btnContactInfo;
    this.btnFAQ = btnFAQ;
    this.btnPaymentGuide = btnPaymentGuide;
    this.btnPrivacy = btnPrivacy;
    this.btnProductRequest = btnProductRequest;
    this.btnPurchaseGuide = btnPurchaseGuide;
    this.btnReturns = btnReturns;
    this.btnTermsAndConditions = btnTermsAndConditions;
    this.btnWarranty = btnWarranty;
    this.constOptions = constOptions;
    this.lblContactHeader = lblContactHeader;
    this.lblInfoHeader = lblInfoHeader;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralInfoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root's layout
    // parameters are not built for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralInfoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, and it requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_general_info_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneralInfoMenuBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup below leaves this block with id holding the failing id, so the code after the
    // block can name it.
    missingId: {
      // Order decides what is reported: with btnCareers and btnWarranty both absent, only
      // btnCareers is named, because it is checked first.
      id = R.id.btnCareers;
      Button btnCareers = ViewBindings.findChildViewById(rootView, id);
      if (btnCareers == null) {
        break missingId;
      }

      id = R.id.btnCompanyPolicies;
      Button btnCompanyPolicies = ViewBindings.findChildViewById(rootView, id);
      if (btnCompanyPolicies == null) {
        break missingId;
      }

      id = R.id.btnContact;
      Button btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btnContactInfo;
      Button btnContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnContactInfo == null) {
        break missingId;
      }

      id = R.id.btnFAQ;
      Button btnFAQ = ViewBindings.findChildViewById(rootView, id);
      if (btnFAQ == null) {
        break missingId;
      }

      id = R.id.btnPaymentGuide;
      Button btnPaymentGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentGuide == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnProductRequest;
      Button btnProductRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnProductRequest == null) {
        break missingId;
      }

      id = R.id.btnPurchaseGuide;
      Button btnPurchaseGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseGuide == null) {
        break missingId;
      }

      id = R.id.btnReturns;
      Button btnReturns = ViewBindings.findChildViewById(rootView, id);
      if (btnReturns == null) {
        break missingId;
      }

      id = R.id.btnTermsAndConditions;
      Button btnTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.btnWarranty;
      Button btnWarranty = ViewBindings.findChildViewById(rootView, id);
      if (btnWarranty == null) {
        break missingId;
      }

      id = R.id.constOptions;
      ConstraintLayout constOptions = ViewBindings.findChildViewById(rootView, id);
      if (constOptions == null) {
        break missingId;
      }

      // Typed as TextView, as is lblInfoHeader below; both are required like the buttons.
      id = R.id.lblContactHeader;
      TextView lblContactHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblContactHeader == null) {
        break missingId;
      }

      id = R.id.lblInfoHeader;
      TextView lblInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblInfoHeader == null) {
        break missingId;
      }

      // Found as a plain View and wrapped in its own binding only once it is known to be non-null.
      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      return new ActivityGeneralInfoMenuBinding((ConstraintLayout) rootView, btnCareers,
          btnCompanyPolicies, btnContact, btnContactInfo, btnFAQ, btnPaymentGuide, btnPrivacy,
          btnProductRequest, btnPurchaseGuide, btnReturns, btnTermsAndConditions, btnWarranty,
          constOptions, lblContactHeader, lblInfoHeader, binding_viewTopBar);
    }
    // For a missing btnFAQ the message reads like "Missing required view with ID:
    // ro.talnelor.evercloud:id/btnFAQ".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate and bind are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
