/*
 * Binds the views of the fragment_order_details_first_step layout to typed fields, so callers can
 * reach them without looking each one up. Callers use one of the inflate overloads, which inflate
 * the layout and pass its root to bind, or they call bind directly on a root inflated elsewhere.
 * bind looks up every required view in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. Only when every lookup succeeds does it call the private constructor.
 * The resulting object holds fixed references to those views and to a nested top-bar binding, and
 * getRoot hands back the layout's root ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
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

/** A view binding class for the layout fragment_order_details_first_step. */
public final class FragmentOrderDetailsFirstStepBinding implements ViewBinding {

  /** The root of the view hierarchy managed by this binding. */
  private final ConstraintLayout rootView;

  /**
   * Every public view field holds the descendant whose R.id entry has the field's name, except
   * viewMain, which is the root itself. Each field is non-null, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull public final Button btnAddCompany;

  @NonNull public final Button btnContinue;

  @NonNull public final Button btnEditPersonalData;

  @NonNull public final CheckBox checkUseStoreCredit;

  @NonNull public final ImageView imgShowMoreCompaniesArrow;

  @NonNull public final TextView lblBillingType;

  @NonNull public final TextView lblPaymentMethod;

  @NonNull public final TextView lblPersonalData;

  @NonNull public final TextView lblPersonalDataTitle;

  @NonNull public final TextView lblSelectCompany;

  @NonNull public final RadioButton radioBtnIndividual;

  @NonNull public final RadioButton radioBtnLegalPerson;

  @NonNull public final RadioGroup radioGroupBillingType;

  @NonNull public final RadioGroup radioGroupCompanies;

  @NonNull public final RadioGroup radioGroupPaymentMethods;

  @NonNull public final ScrollView scrollContent;

  @NonNull public final SwipeRefreshLayout swipeRefreshOrderDetails;

  @NonNull public final ConstraintLayout viewBillingType;

  /**
   * This is the same object that getRoot returns; bind takes it from the root by a cast rather
   * than by a lookup.
   */
  @NonNull public final ConstraintLayout viewMain;

  @NonNull public final ConstraintLayout viewOrderDetailsContent;

  @NonNull public final ConstraintLayout viewPaymentMethods;

  @NonNull public final ConstraintLayout viewPersonalData;

  @NonNull public final ConstraintLayout viewSelectCompany;

  @NonNull public final FrameLayout viewShowMoreCompanies;

  /**
   * Holds a ViewTopBarBinding that bind builds from the view with id viewTopBar, not that view
   * directly.
   */
  @NonNull public final ViewTopBarBinding viewTopBar;

  /**
   * Reached only from bind, after every lookup has succeeded, so no argument is null; it stores
   * the references and creates nothing.
   */
  private FragmentOrderDetailsFirstStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddCompany, @NonNull Button btnContinue,
      @NonNull Button btnEditPersonalData, @NonNull CheckBox checkUseStoreCredit,
      @NonNull ImageView imgShowMoreCompaniesArrow, @NonNull TextView lblBillingType,
      @NonNull TextView lblPaymentMethod, @NonNull TextView lblPersonalData,
      @NonNull TextView lblPersonalDataTitle, @NonNull TextView lblSelectCompany,
      @NonNull RadioButton radioBtnIndividual, @NonNull RadioButton radioBtnLegalPerson,
      @NonNull RadioGroup radioGroupBillingType, @NonNull RadioGroup radioGroupCompanies,
      @NonNull RadioGroup radioGroupPaymentMethods, @NonNull ScrollView scrollContent,
      @NonNull SwipeRefreshLayout swipeRefreshOrderDetails,
      @NonNull ConstraintLayout viewBillingType, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewOrderDetailsContent,
      @NonNull ConstraintLayout viewPaymentMethods, @NonNull ConstraintLayout viewPersonalData,
      @NonNull ConstraintLayout viewSelectCompany, @NonNull FrameLayout viewShowMoreCompanies,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnAddCompany = btnAddCompany;
    this.btnContinue = btnContinue;
    this.btnEditPersonalData = btnEditPersonalData;
    this.checkUseStoreCredit = checkUseStoreCredit;
    this.imgShowMoreCompaniesArrow = imgShowMoreCompaniesArrow;
    this.lblBillingType = lblBillingType;
    this.lblPaymentMethod = lblPaymentMethod;
    this.lblPersonalData = lblPersonalData;
    this.lblPersonalDataTitle = lblPersonalDataTitle;
    this.lblSelectCompany = lblSelectCompany;
    this.radioBtnIndividual = radioBtnIndividual;
    this.radioBtnLegalPerson = radioBtnLegalPerson;
    this.radioGroupBillingType = radioGroupBillingType;
    this.radioGroupCompanies = radioGroupCompanies;
    this.radioGroupPaymentMethods = radioGroupPaymentMethods;
    this.scrollContent = scrollContent;
    this.swipeRefreshOrderDetails = swipeRefreshOrderDetails;
    this.viewBillingType = viewBillingType;
    this.viewMain = viewMain;
    this.viewOrderDetailsContent = viewOrderDetailsContent;
    this.viewPaymentMethods = viewPaymentMethods;
    this.viewPersonalData = viewPersonalData;
    this.viewSelectCompany = viewSelectCompany;
    this.viewShowMoreCompanies = viewShowMoreCompanies;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that was passed to bind, which is also the object held in
    // viewMain.
    return rootView;
  }

  @NonNull
  public static FragmentOrderDetailsFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root gets no LayoutParams derived from a parent and
    // is attached nowhere. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderDetailsFirstStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so root is the layout's
    // own root rather than the parent. Passing parent still lets the inflater create LayoutParams
    // that suit it.
    View root = inflater.inflate(R.layout.fragment_order_details_first_step, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since it is dereferenced here with
      // no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderDetailsFirstStepBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still holding the id of the view that failed. For
    // example, if only btnContinue is absent, btnAddCompany is found, id is then set to
    // R.id.btnContinue, the lookup returns null, and the break skips the return below. The first
    // missing view in this order is the one reported.
    missingId: {
      id = R.id.btnAddCompany;
      Button btnAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCompany == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnEditPersonalData;
      Button btnEditPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPersonalData == null) {
        break missingId;
      }

      id = R.id.checkUseStoreCredit;
      CheckBox checkUseStoreCredit = ViewBindings.findChildViewById(rootView, id);
      if (checkUseStoreCredit == null) {
        break missingId;
      }

      id = R.id.imgShowMoreCompaniesArrow;
      ImageView imgShowMoreCompaniesArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgShowMoreCompaniesArrow == null) {
        break missingId;
      }

      id = R.id.lblBillingType;
      TextView lblBillingType = ViewBindings.findChildViewById(rootView, id);
      if (lblBillingType == null) {
        break missingId;
      }

      id = R.id.lblPaymentMethod;
      TextView lblPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentMethod == null) {
        break missingId;
      }

      id = R.id.lblPersonalData;
      TextView lblPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (lblPersonalData == null) {
        break missingId;
      }

      id = R.id.lblPersonalDataTitle;
      TextView lblPersonalDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPersonalDataTitle == null) {
        break missingId;
      }

      id = R.id.lblSelectCompany;
      TextView lblSelectCompany = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectCompany == null) {
        break missingId;
      }

      id = R.id.radioBtnIndividual;
      RadioButton radioBtnIndividual = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnIndividual == null) {
        break missingId;
      }

      id = R.id.radioBtnLegalPerson;
      RadioButton radioBtnLegalPerson = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnLegalPerson == null) {
        break missingId;
      }

      id = R.id.radioGroupBillingType;
      RadioGroup radioGroupBillingType = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupBillingType == null) {
        break missingId;
      }

      id = R.id.radioGroupCompanies;
      RadioGroup radioGroupCompanies = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupCompanies == null) {
        break missingId;
      }

      id = R.id.radioGroupPaymentMethods;
      RadioGroup radioGroupPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPaymentMethods == null) {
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

      id = R.id.viewBillingType;
      ConstraintLayout viewBillingType = ViewBindings.findChildViewById(rootView, id);
      if (viewBillingType == null) {
        break missingId;
      }

      // Not looked up, because findChildViewById searches only the given view's descendants, never
      // the view itself. The root is taken by a cast, which throws ClassCastException if the given
      // view is not a ConstraintLayout.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewOrderDetailsContent;
      ConstraintLayout viewOrderDetailsContent = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderDetailsContent == null) {
        break missingId;
      }

      id = R.id.viewPaymentMethods;
      ConstraintLayout viewPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentMethods == null) {
        break missingId;
      }

      id = R.id.viewPersonalData;
      ConstraintLayout viewPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (viewPersonalData == null) {
        break missingId;
      }

      id = R.id.viewSelectCompany;
      ConstraintLayout viewSelectCompany = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectCompany == null) {
        break missingId;
      }

      id = R.id.viewShowMoreCompanies;
      FrameLayout viewShowMoreCompanies = ViewBindings.findChildViewById(rootView, id);
      if (viewShowMoreCompanies == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      // Found as a plain View because the binding stores a ViewTopBarBinding for it, built from
      // this view on the next line.
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a non-null view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Reached only when all lookups succeed. The arguments follow the constructor's parameter
      // order, and the root is cast to the same type already used for viewMain.
      return new FragmentOrderDetailsFirstStepBinding((ConstraintLayout) rootView, btnAddCompany,
          btnContinue, btnEditPersonalData, checkUseStoreCredit, imgShowMoreCompaniesArrow,
          lblBillingType, lblPaymentMethod, lblPersonalData, lblPersonalDataTitle, lblSelectCompany,
          radioBtnIndividual, radioBtnLegalPerson, radioGroupBillingType, radioGroupCompanies,
          radioGroupPaymentMethods, scrollContent, swipeRefreshOrderDetails, viewBillingType,
          viewMain, viewOrderDetailsContent, viewPaymentMethods, viewPersonalData, viewSelectCompany,
          viewShowMoreCompanies, binding_viewTopBar);
    }
    // Reached only through a break: id holds the failed lookup's id, and getResourceName turns it
    // into its package:type/entry name for the message. If the id has no resource name,
    // getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns a partial binding; a layout lacking any required view fails
    // here with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
