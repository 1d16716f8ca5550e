/*
 * Binds the views of the fragment_profile_settings layout to typed, final fields, so callers reach
 * each widget without their own lookups. Both inflate overloads turn the layout resource into a
 * view tree and hand its root to bind(). bind() looks up every required child by id, in the same
 * order as the fields are declared, and passes them all to the private constructor. It fails fast:
 * the first id with no matching view ends the lookups and throws a NullPointerException naming
 * that id's resource, so a partly filled binding is never returned. The nested top bar is wrapped
 * in its own ViewTopBarBinding, and the root layout is also stored as the viewMain field.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import ro.talnelor.evercloud.R;

/**
 * Implements ViewBinding so that getRoot() exposes the bound tree. Because the constructor is
 * private, instances come only from bind(), which means every field was found before the object
 * exists.
 */
public final class FragmentProfileSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot(). bind() passes this same object as viewMain, so
   * the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once in the constructor, so a binding stays tied to
   * the single tree it was bound from. A fresh inflation needs a fresh binding object.
   */
  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final Button btnDownloadPersonalData;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSetSubscription;

  /**
   * The CheckBox fields that follow are exposed directly, so callers read and set their checked
   * state through the binding. The binding itself attaches no listeners to them or to any other
   * view.
   */
  @NonNull
  public final CheckBox chkFinishedOrderEmailNotifications;

  @NonNull
  public final CheckBox chkGlobalNotifications;

  @NonNull
  public final CheckBox chkNotifyFinishOrderBySMS;

  @NonNull
  public final CheckBox chkOrderConfirmationEmailNotifications;

  @NonNull
  public final CheckBox chkPersonalizedPromotionsEmailNotifications;

  @NonNull
  public final CheckBox chkPersonalizedPromotionsPushNotifications;

  @NonNull
  public final CheckBox chkProductReviewsEmailNotifications;

  @NonNull
  public final CheckBox chkReturnsEmailNotifications;

  @NonNull
  public final CheckBox chkShoppingCartPriceDropEmailNotifications;

  @NonNull
  public final CheckBox chkShoppingCartPriceDropPushNotifications;

  @NonNull
  public final CheckBox chkShoppingCartStockAlertEmailNotifications;

  @NonNull
  public final CheckBox chkShoppingCartStockAlertPushNotifications;

  @NonNull
  public final CheckBox chkWishlistPriceDropEmailNotifications;

  @NonNull
  public final CheckBox chkWishlistPriceDropPushNotifications;

  /**
   * These are inner ConstraintLayout containers found by id like the widgets. This differs from
   * viewMain, which is never looked up.
   */
  @NonNull
  public final ConstraintLayout conLayoutContent;

  @NonNull
  public final ConstraintLayout constButtons;

  /**
   * The TextView fields are held so callers can set or read their text and visibility. bind()
   * requires each of them, like every other field, even when a caller never touches it.
   */
  @NonNull
  public final TextView lblAccountSettings;

  @NonNull
  public final TextView lblAge;

  @NonNull
  public final TextView lblDeleteAccount;

  @NonNull
  public final TextView lblDeleteAccountMessage;

  @NonNull
  public final TextView lblEmailNotificationsTitle;

  @NonNull
  public final TextView lblFeedbackNotificationsTitle;

  @NonNull
  public final TextView lblOrderEmailNotificationsTitle;

  @NonNull
  public final TextView lblPersonalizedPromotionsEmailNotificationsTitle;

  @NonNull
  public final TextView lblPersonalizedPromotionsPushNotificationsTitle;

  @NonNull
  public final TextView lblPrivacyPolicy;

  @NonNull
  public final TextView lblPrivacyPolicyAgreement;

  @NonNull
  public final TextView lblPushNotifications;

  @NonNull
  public final TextView lblSelectPreferredInvoiceType;

  @NonNull
  public final TextView lblShoppingCartEmailNotificationsTitle;

  @NonNull
  public final TextView lblShoppingCartPushNotificationsTitle;

  @NonNull
  public final TextView lblWishlistEmailNotificationsTitle;

  @NonNull
  public final TextView lblWishlistPushNotificationsTitle;

  /**
   * Both RadioButtons and their RadioGroup are held separately. A caller can therefore check a
   * single button directly or read the group's checked id.
   */
  @NonNull
  public final RadioButton radioBtnIndividual;

  @NonNull
  public final RadioButton radioBtnLegalPerson;

  @NonNull
  public final RadioGroup radioGroupInvoiceType;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Held so the caller can attach a refresh listener and drive the refreshing indicator. bind()
   * only finds the view and configures nothing on it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfileSettings;

  /**
   * Typed as the Material Components SwitchMaterial, so the view under R.id.switchNotifications
   * must be that class or a subclass. Otherwise the assignment in bind() fails with a
   * ClassCastException.
   */
  @NonNull
  public final SwitchMaterial switchNotifications;

  @NonNull
  public final ConstraintLayout viewDeleteAccount;

  @NonNull
  public final ConstraintLayout viewEmailNotifications;

  @NonNull
  public final ConstraintLayout viewEmailNotificationsContainer;

  /**
   * Not found by id: bind() stores the root view cast to ConstraintLayout here, so viewMain and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewProfileSettings;

  @NonNull
  public final ConstraintLayout viewPushNotifications;

  @NonNull
  public final ConstraintLayout viewPushNotificationsContainer;

  /**
   * Holds a nested binding rather than a View. The top bar's own children are reached through that
   * binding's fields, and it is built in bind() from the view found under R.id.viewTopBar.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Stores each argument as given. Many parameters share a type, so a swapped pair in bind()'s
   * call would still compile and silently bind the wrong views. The argument order there must
   * match this parameter list exactly.
   */
  private FragmentProfileSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeleteAccount, @NonNull Button btnDownloadPersonalData,
      @NonNull Button btnSave, @NonNull Button btnSetSubscription,
      @NonNull CheckBox chkFinishedOrderEmailNotifications,
      @NonNull CheckBox chkGlobalNotifications, @NonNull CheckBox chkNotifyFinishOrderBySMS,
      @NonNull CheckBox chkOrderConfirmationEmailNotifications,
      @NonNull CheckBox chkPersonalizedPromotionsEmailNotifications,
      @NonNull CheckBox chkPersonalizedPromotionsPushNotifications,
      @NonNull CheckBox chkProductReviewsEmailNotifications,
      @NonNull CheckBox chkReturnsEmailNotifications,
      @NonNull CheckBox chkShoppingCartPriceDropEmailNotifications,
      @NonNull CheckBox chkShoppingCartPriceDropPushNotifications,
      @NonNull CheckBox chkShoppingCartStockAlertEmailNotifications,
      @NonNull CheckBox chkShoppingCartStockAlertPushNotifications,
      @NonNull CheckBox chkWishlistPriceDropEmailNotifications,
      @NonNull CheckBox chkWishlistPriceDropPushNotifications,
      @NonNull ConstraintLayout conLayoutContent, @NonNull ConstraintLayout constButtons,
      @NonNull TextView lblAccountSettings, @NonNull TextView lblAge,
      @NonNull TextView lblDeleteAccount, @NonNull TextView lblDeleteAccountMessage,
      @NonNull TextView lblEmailNotificationsTitle, @NonNull TextView lblFeedbackNotificationsTitle,
      @NonNull TextView lblOrderEmailNotificationsTitle,
      @NonNull TextView lblPersonalizedPromotionsEmailNotificationsTitle,
      @NonNull TextView lblPersonalizedPromotionsPushNotificationsTitle,
      @NonNull TextView lblPrivacyPolicy, @NonNull TextView lblPrivacyPolicyAgreement,
      @NonNull TextView lblPushNotifications, @NonNull TextView lblSelectPreferredInvoiceType,
      @NonNull TextView lblShoppingCartEmailNotificationsTitle,
      @NonNull TextView lblShoppingCartPushNotificationsTitle,
      @NonNull TextView lblWishlistEmailNotificationsTitle,
      @NonNull TextView lblWishlistPushNotificationsTitle,
      @NonNull RadioButton radioBtnIndividual, @NonNull RadioButton radioBtnLegalPerson,
      @NonNull RadioGroup radioGroupInvoiceType, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeRefreshProfileSettings,
      @NonNull SwitchMaterial switchNotifications, @NonNull ConstraintLayout viewDeleteAccount,
      @NonNull ConstraintLayout viewEmailNotifications,
      @NonNull ConstraintLayout viewEmailNotificationsContainer,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewProfileSettings,
      @NonNull ConstraintLayout viewPushNotifications,
      @NonNull ConstraintLayout viewPushNotificationsContainer,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnDownloadPersonalData = btnDownloadPersonalData;
    this.btnSave = btnSave;
    this.btnSetSubscription = btnSetSubscription;
    this.chkFinishedOrderEmailNotifications = chkFinishedOrderEmailNotifications;
    this.chkGlobalNotifications = chkGlobalNotifications;
    this.chkNotifyFinishOrderBySMS = chkNotifyFinishOrderBySMS;
    this.chkOrderConfirmationEmailNotifications = chkOrderConfirmationEmailNotifications;
    this.chkPersonalizedPromotionsEmailNotifications = chkPersonalizedPromotionsEmailNotifications;
    this.chkPersonalizedPromotionsPushNotifications = chkPersonalizedPromotionsPushNotifications;
    this.chkProductReviewsEmailNotifications = chkProductReviewsEmailNotifications;
    this.chkReturnsEmailNotifications = chkReturnsEmailNotifications;
    this.chkShoppingCartPriceDropEmailNotifications = chkShoppingCartPriceDropEmailNotifications;
    this.chkShoppingCartPriceDropPushNotifications = chkShoppingCartPriceDropPushNotifications;
    this.chkShoppingCartStockAlertEmailNotifications = chkShoppingCartStockAlertEmailNotifications;
    this.chkShoppingCartStockAlertPushNotifications = chkShoppingCartStockAlertPushNotifications;
    this.chkWishlistPriceDropEmailNotifications = chkWishlistPriceDropEmailNotifications;
    this.chkWishlistPriceDropPushNotifications = chkWishlistPriceDropPushNotifications;
    this.conLayoutContent = conLayoutContent;
    this.constButtons = constButtons;
    this.lblAccountSettings = lblAccountSettings;
    this.lblAge = lblAge;
    this.lblDeleteAccount = lblDeleteAccount;
    this.lblDeleteAccountMessage = lblDeleteAccountMessage;
    this.lblEmailNotificationsTitle = lblEmailNotificationsTitle;
    this.lblFeedbackNotificationsTitle = lblFeedbackNotificationsTitle;
    this.lblOrderEmailNotificationsTitle = lblOrderEmailNotificationsTitle;
    this.lblPersonalizedPromotionsEmailNotificationsTitle = lblPersonalizedPromotionsEmailNotificationsTitle;
    this.lblPersonalizedPromotionsPushNotificationsTitle = lblPersonalizedPromotionsPushNotificationsTitle;
    this.lblPrivacyPolicy = lblPrivacyPolicy;
    this.lblPrivacyPolicyAgreement = lblPrivacyPolicyAgreement;
    this.lblPushNotifications = lblPushNotifications;
    this.lblSelectPreferredInvoiceType = lblSelectPreferredInvoiceType;
    this.lblShoppingCartEmailNotificationsTitle = lblShoppingCartEmailNotificationsTitle;
    this.lblShoppingCartPushNotificationsTitle = lblShoppingCartPushNotificationsTitle;
    this.lblWishlistEmailNotificationsTitle = lblWishlistEmailNotificationsTitle;
    this.lblWishlistPushNotificationsTitle = lblWishlistPushNotificationsTitle;
    this.radioBtnIndividual = radioBtnIndividual;
    this.radioBtnLegalPerson = radioBtnLegalPerson;
    this.radioGroupInvoiceType = radioGroupInvoiceType;
    this.scrollView = scrollView;
    this.swipeRefreshProfileSettings = swipeRefreshProfileSettings;
    this.switchNotifications = switchNotifications;
    this.viewDeleteAccount = viewDeleteAccount;
    this.viewEmailNotifications = viewEmailNotifications;
    this.viewEmailNotificationsContainer = viewEmailNotificationsContainer;
    this.viewMain = viewMain;
    this.viewProfileSettings = viewProfileSettings;
    this.viewPushNotifications = viewPushNotifications;
    this.viewPushNotificationsContainer = viewPushNotificationsContainer;
    this.viewTopBar = viewTopBar;
  }

  /**
   * Returns the root the binding was built from. For a binding made by inflate() with
   * attachToParent true, that root has already been added to the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With no parent, the inflater has no ViewGroup to
   * build LayoutParams for the root, so layout attributes on the XML root are not applied until
   * the caller adds the root to a container.
   */
  @NonNull
  public static FragmentProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. The parent is used
    // only to build the root's LayoutParams, and attaching is done explicitly below. That way the
    // inflater returns the layout root itself, not the parent that attachToRoot true would return.
    View root = inflater.inflate(R.layout.fragment_profile_settings, parent, false);
    // Attaches after inflation and before bind(). bind() searches only under root, so attaching
    // does not change which views it finds.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so they share bind()'s checks and its missing-view
    // exception.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, such as a view a fragment already holds. That tree's
   * root must be a ConstraintLayout, and every id below must be present in it.
   */
  @NonNull
  public static FragmentProfileSettingsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is assigned before each lookup, so after a break
    // it still names the view that was missing.
    int id;
    // Labelled block: each failed lookup breaks out to the error code after it, and the only
    // normal exit is the return at its end. A String local later also uses the name missingId,
    // which Java allows because labels and variables are separate namespaces.
    missingId: {
      id = R.id.btnDeleteAccount;
      // findChildViewById searches rootView's children and their descendants, not rootView itself,
      // and returns null when none has that id. The result is cast to the declared type on
      // assignment. A view of another class under that id therefore throws a ClassCastException
      // instead of the missing-view error.
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      // The same three steps repeat for each field: set id, look up, break on null. For example,
      // if btnSave were the first absent view, id would be R.id.btnSave at the break and the
      // message would name only that resource, even if later views were also missing.
      id = R.id.btnDownloadPersonalData;
      Button btnDownloadPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadPersonalData == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSetSubscription;
      Button btnSetSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSetSubscription == null) {
        break missingId;
      }

      // The checkbox lookups follow field order. Reordering them changes only which missing id
      // gets reported first, not what a successful bind produces.
      id = R.id.chkFinishedOrderEmailNotifications;
      CheckBox chkFinishedOrderEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkFinishedOrderEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkGlobalNotifications;
      CheckBox chkGlobalNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkGlobalNotifications == null) {
        break missingId;
      }

      id = R.id.chkNotifyFinishOrderBySMS;
      CheckBox chkNotifyFinishOrderBySMS = ViewBindings.findChildViewById(rootView, id);
      if (chkNotifyFinishOrderBySMS == null) {
        break missingId;
      }

      id = R.id.chkOrderConfirmationEmailNotifications;
      CheckBox chkOrderConfirmationEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkOrderConfirmationEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkPersonalizedPromotionsEmailNotifications;
      CheckBox chkPersonalizedPromotionsEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkPersonalizedPromotionsEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkPersonalizedPromotionsPushNotifications;
      CheckBox chkPersonalizedPromotionsPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkPersonalizedPromotionsPushNotifications == null) {
        break missingId;
      }

      id = R.id.chkProductReviewsEmailNotifications;
      CheckBox chkProductReviewsEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkProductReviewsEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkReturnsEmailNotifications;
      CheckBox chkReturnsEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkReturnsEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkShoppingCartPriceDropEmailNotifications;
      CheckBox chkShoppingCartPriceDropEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkShoppingCartPriceDropEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkShoppingCartPriceDropPushNotifications;
      CheckBox chkShoppingCartPriceDropPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkShoppingCartPriceDropPushNotifications == null) {
        break missingId;
      }

      id = R.id.chkShoppingCartStockAlertEmailNotifications;
      CheckBox chkShoppingCartStockAlertEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkShoppingCartStockAlertEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkShoppingCartStockAlertPushNotifications;
      CheckBox chkShoppingCartStockAlertPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkShoppingCartStockAlertPushNotifications == null) {
        break missingId;
      }

      id = R.id.chkWishlistPriceDropEmailNotifications;
      CheckBox chkWishlistPriceDropEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkWishlistPriceDropEmailNotifications == null) {
        break missingId;
      }

      id = R.id.chkWishlistPriceDropPushNotifications;
      CheckBox chkWishlistPriceDropPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (chkWishlistPriceDropPushNotifications == null) {
        break missingId;
      }

      // Containers are checked exactly like widgets, so a layout that lacks a wrapper fails bind()
      // just as a missing button would.
      id = R.id.conLayoutContent;
      ConstraintLayout conLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (conLayoutContent == null) {
        break missingId;
      }

      id = R.id.constButtons;
      ConstraintLayout constButtons = ViewBindings.findChildViewById(rootView, id);
      if (constButtons == null) {
        break missingId;
      }

      // Each label must be a TextView or a subclass of it. An id that points to a different view
      // type fails at this assignment.
      id = R.id.lblAccountSettings;
      TextView lblAccountSettings = ViewBindings.findChildViewById(rootView, id);
      if (lblAccountSettings == null) {
        break missingId;
      }

      id = R.id.lblAge;
      TextView lblAge = ViewBindings.findChildViewById(rootView, id);
      if (lblAge == null) {
        break missingId;
      }

      id = R.id.lblDeleteAccount;
      TextView lblDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (lblDeleteAccount == null) {
        break missingId;
      }

      id = R.id.lblDeleteAccountMessage;
      TextView lblDeleteAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblDeleteAccountMessage == null) {
        break missingId;
      }

      id = R.id.lblEmailNotificationsTitle;
      TextView lblEmailNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblEmailNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblFeedbackNotificationsTitle;
      TextView lblFeedbackNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblFeedbackNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblOrderEmailNotificationsTitle;
      TextView lblOrderEmailNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderEmailNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblPersonalizedPromotionsEmailNotificationsTitle;
      TextView lblPersonalizedPromotionsEmailNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPersonalizedPromotionsEmailNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblPersonalizedPromotionsPushNotificationsTitle;
      TextView lblPersonalizedPromotionsPushNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPersonalizedPromotionsPushNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblPrivacyPolicy;
      TextView lblPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (lblPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.lblPrivacyPolicyAgreement;
      TextView lblPrivacyPolicyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (lblPrivacyPolicyAgreement == null) {
        break missingId;
      }

      id = R.id.lblPushNotifications;
      TextView lblPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (lblPushNotifications == null) {
        break missingId;
      }

      id = R.id.lblSelectPreferredInvoiceType;
      TextView lblSelectPreferredInvoiceType = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectPreferredInvoiceType == null) {
        break missingId;
      }

      id = R.id.lblShoppingCartEmailNotificationsTitle;
      TextView lblShoppingCartEmailNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblShoppingCartEmailNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblShoppingCartPushNotificationsTitle;
      TextView lblShoppingCartPushNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblShoppingCartPushNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblWishlistEmailNotificationsTitle;
      TextView lblWishlistEmailNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblWishlistEmailNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.lblWishlistPushNotificationsTitle;
      TextView lblWishlistPushNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblWishlistPushNotificationsTitle == null) {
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

      // Looked up after its two RadioButtons, but each lookup searches the whole tree
      // independently, so the order among them does not matter for success.
      id = R.id.radioGroupInvoiceType;
      RadioGroup radioGroupInvoiceType = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupInvoiceType == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshProfileSettings;
      SwipeRefreshLayout swipeRefreshProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshProfileSettings == null) {
        break missingId;
      }

      // This assignment is where the SwitchMaterial type requirement on the field is enforced.
      id = R.id.switchNotifications;
      SwitchMaterial switchNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchNotifications == null) {
        break missingId;
      }

      id = R.id.viewDeleteAccount;
      ConstraintLayout viewDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteAccount == null) {
        break missingId;
      }

      id = R.id.viewEmailNotifications;
      ConstraintLayout viewEmailNotifications = ViewBindings.findChildViewById(rootView, id);
      if (viewEmailNotifications == null) {
        break missingId;
      }

      id = R.id.viewEmailNotificationsContainer;
      ConstraintLayout viewEmailNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewEmailNotificationsContainer == null) {
        break missingId;
      }

      // No lookup and no null check here, since findChildViewById never matches rootView itself.
      // The cast throws a ClassCastException if the root is not a ConstraintLayout, and the
      // constructor call below casts rootView the same way.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewProfileSettings;
      ConstraintLayout viewProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileSettings == null) {
        break missingId;
      }

      id = R.id.viewPushNotifications;
      ConstraintLayout viewPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (viewPushNotifications == null) {
        break missingId;
      }

      id = R.id.viewPushNotificationsContainer;
      ConstraintLayout viewPushNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewPushNotificationsContainer == null) {
        break missingId;
      }

      // Kept as a plain View because only the binding wrapped around it is stored.
      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Runs only after every other lookup has succeeded. Anything ViewTopBarBinding.bind() throws
      // propagates straight out of this method rather than through the missingId path below.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Arguments follow the constructor's parameter order, with the root cast passed first and
      // again as viewMain. A new field needs a lookup above, a constructor parameter and a
      // matching position here.
      return new FragmentProfileSettingsBinding((ConstraintLayout) rootView, btnDeleteAccount,
          btnDownloadPersonalData, btnSave, btnSetSubscription, chkFinishedOrderEmailNotifications,
          chkGlobalNotifications, chkNotifyFinishOrderBySMS, chkOrderConfirmationEmailNotifications,
          chkPersonalizedPromotionsEmailNotifications, chkPersonalizedPromotionsPushNotifications,
          chkProductReviewsEmailNotifications, chkReturnsEmailNotifications,
          chkShoppingCartPriceDropEmailNotifications, chkShoppingCartPriceDropPushNotifications,
          chkShoppingCartStockAlertEmailNotifications, chkShoppingCartStockAlertPushNotifications,
          chkWishlistPriceDropEmailNotifications, chkWishlistPriceDropPushNotifications,
          conLayoutContent, constButtons, lblAccountSettings, lblAge, lblDeleteAccount,
          lblDeleteAccountMessage, lblEmailNotificationsTitle, lblFeedbackNotificationsTitle,
          lblOrderEmailNotificationsTitle, lblPersonalizedPromotionsEmailNotificationsTitle,
          lblPersonalizedPromotionsPushNotificationsTitle, lblPrivacyPolicy,
          lblPrivacyPolicyAgreement, lblPushNotifications, lblSelectPreferredInvoiceType,
          lblShoppingCartEmailNotificationsTitle, lblShoppingCartPushNotificationsTitle,
          lblWishlistEmailNotificationsTitle, lblWishlistPushNotificationsTitle, radioBtnIndividual,
          radioBtnLegalPerson, radioGroupInvoiceType, scrollView, swipeRefreshProfileSettings,
          switchNotifications, viewDeleteAccount, viewEmailNotifications,
          viewEmailNotificationsContainer, viewMain, viewProfileSettings, viewPushNotifications,
          viewPushNotificationsContainer, binding_viewTopBar);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name so the message is readable, and it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception aborts binding, so callers handle no checked exception and no partly
    // built instance is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
