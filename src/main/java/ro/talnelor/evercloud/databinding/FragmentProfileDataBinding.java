package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

/**
 * A view binding class for the layout file <code>fragment_profile_data.xml</code>. This class
 * provides direct access to all the views that have IDs in that file. It also contains a method to
 * inflate the layout into a view hierarchy.
 */
public final class FragmentProfileDataBinding implements ViewBinding {
  /**
   * The root view of the layout file. This allows access to things like the layout parameters
   * and ID of the inflated layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final Button btnChangePassword;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final Button btnCompanies;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final Button btnDateOfBirth;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final Button btnSave;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final Button btnShippingAddresses;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final TextView lblStoreCredit;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final TextView lblUserId;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final ScrollView scrollContent;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final View sep1;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfileData;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final EditText txtEmail;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final EditText txtFirstName;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final EditText txtLastName;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final EditText txtPhone;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * A reference to a view in the layout file. This allows direct access to the view.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * The included layout as sub-view.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private: instances come only from bind, after every view has been found, including the root of
   * the included top bar.
   */
  private FragmentProfileDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChangePassword, @NonNull Button btnCompanies,
      @NonNull Button btnDateOfBirth, @NonNull Button btnSave,
      @NonNull Button btnShippingAddresses, @NonNull TextView lblStoreCredit,
      @NonNull TextView lblUserId, @NonNull ScrollView scrollContent, @NonNull View sep1,
      @NonNull SwipeRefreshLayout swipeRefreshProfileData, @NonNull EditText txtEmail,
      @NonNull EditText txtFirstName, @NonNull EditText txtLastName, @NonNull EditText txtPhone,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnCompanies = btnCompanies;
    this.btnDateOfBirth = btnDateOfBirth;
    this.btnSave = btnSave;
    this.btnShippingAddresses = btnShippingAddresses;
    this.lblStoreCredit = lblStoreCredit;
    this.lblUserId = lblUserId;
    this.scrollContent = scrollContent;
    this.sep1 = sep1;
    this.swipeRefreshProfileData = swipeRefreshProfileData;
    this.txtEmail = txtEmail;
    this.txtFirstName = txtFirstName;
    this.txtLastName = txtLastName;
    this.txtPhone = txtPhone;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and creates a new binding class for it.
   * @param inflater {@link LayoutInflater} used to inflate the layout
   * @return a new binding class
   */
  @NonNull
  public static FragmentProfileDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not derived from any container. The caller must
    // supply them when it adds the view.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and creates a new binding class for it.
   * @param inflater {@link LayoutInflater} used to inflate the layout
   * @param parent the parent {@link ViewGroup} to add the layout to
   * @param attachToParent whether the inflated layout should be added to the provided parent
   * @return a new binding class
   */
  @NonNull
  public static FragmentProfileDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false. With true, LayoutInflater would
    // return the parent instead of the layout's own root, and bind would then cast the wrong view.
    // A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_profile_data, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided view hierarchy.
   * @param rootView the view hierarchy to bind to.
   * @return a binding for the hierarchy.
   * @throws NullPointerException if any view is missing, so the provided hierarchy does not
   * match the one specified in the layout.
   */
  @NonNull
  public static FragmentProfileDataBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported after the block.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the ID of the
    // first lookup, in declaration order, that found nothing.
    missingId: {
      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnCompanies;
      Button btnCompanies = ViewBindings.findChildViewById(rootView, id);
      if (btnCompanies == null) {
        break missingId;
      }

      id = R.id.btnDateOfBirth;
      Button btnDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (btnDateOfBirth == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShippingAddresses;
      Button btnShippingAddresses = ViewBindings.findChildViewById(rootView, id);
      if (btnShippingAddresses == null) {
        break missingId;
      }

      id = R.id.lblStoreCredit;
      TextView lblStoreCredit = ViewBindings.findChildViewById(rootView, id);
      if (lblStoreCredit == null) {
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

      id = R.id.sep1;
      View sep1 = ViewBindings.findChildViewById(rootView, id);
      if (sep1 == null) {
        break missingId;
      }

      id = R.id.swipeRefreshProfileData;
      SwipeRefreshLayout swipeRefreshProfileData = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshProfileData == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtFirstName;
      EditText txtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstName == null) {
        break missingId;
      }

      id = R.id.txtLastName;
      EditText txtLastName = ViewBindings.findChildViewById(rootView, id);
      if (txtLastName == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      EditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root itself is viewMain, so it is cast rather than searched for, and id is not
      // updated. A root that is not a ConstraintLayout throws ClassCastException here instead of
      // producing a missing-view report.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      // viewTopBar is an included layout. Only its root is located here, by the ID set on the
      // include.
      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The included hierarchy is handed to its own binding class, and this binding exposes that
      // object as the viewTopBar field. Views inside the top bar are reached through it, not
      // through fields of this class.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentProfileDataBinding((ConstraintLayout) rootView, btnChangePassword,
          btnCompanies, btnDateOfBirth, btnSave, btnShippingAddresses, lblStoreCredit, lblUserId,
          scrollContent, sep1, swipeRefreshProfileData, txtEmail, txtFirstName, txtLastName,
          txtPhone, viewContent, viewMain, binding_viewTopBar);
    }
    // Reached only through a break. getResourceName gives the package:type/name form of the ID, so
    // a missing txtEmail yields a message ending in ":id/txtEmail".
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException means the hierarchy does not match fragment_profile_data, not that
    // an argument was null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
