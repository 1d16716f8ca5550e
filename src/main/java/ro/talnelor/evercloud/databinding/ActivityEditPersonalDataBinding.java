/*
 * Binds the personal-data editing layout. It exposes a button, a ScrollView, three EditText fields
 * (txtEmail, txtFullName, txtPhone), a content container, the root as viewMain, and the included
 * top bar wrapped in a ViewTopBarBinding. inflate feeds the inflated root to bind. bind checks
 * each child in a fixed order, takes viewMain by casting the root, and binds the top bar before
 * calling the private constructor. A lookup that returns null ends bind with a
 * NullPointerException naming that id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityEditPersonalDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtFullName;

  @NonNull
  public final EditText txtPhone;

  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * The same ConstraintLayout object as the private root field, obtained by casting the root
   * rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Stores the nested binding returned for the included top bar, so this class exposes no direct
   * field for the top bar's own view.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private; bind calls it only after all eight views have been found and the top bar has been
   * bound.
   */
  private ActivityEditPersonalDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEdit, @NonNull ScrollView scrollContent, @NonNull EditText txtEmail,
      @NonNull EditText txtFullName, @NonNull EditText txtPhone,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.scrollContent = scrollContent;
    this.txtEmail = txtEmail;
    this.txtFullName = txtFullName;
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

  @NonNull
  public static ActivityEditPersonalDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is used to add the root; with
   * false, a null parent is allowed.
   */
  @NonNull
  public static ActivityEditPersonalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the layout root, which bind requires, instead of
    // the parent.
    View root = inflater.inflate(R.layout.activity_edit_personal_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPersonalDataBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id, which is reported below.
    int id;
    // id is set before each lookup and a null result breaks out with it. For example, a layout
    // lacking txtPhone leaves id as R.id.txtPhone after the three earlier views passed, and
    // viewContent is never checked.
    missingId: {
      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtFullName;
      EditText txtFullName = ViewBindings.findChildViewById(rootView, id);
      if (txtFullName == null) {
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

      // The root is this layout's outer ConstraintLayout; the child lookup does not inspect the
      // root, so a cast is used here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The found top-bar view is handed to ViewTopBarBinding.bind, and any exception it raises
      // leaves this method before construction.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // The root is cast again for the rootView parameter, so rootView and viewMain refer to the
      // same view.
      return new ActivityEditPersonalDataBinding((ConstraintLayout) rootView, btnEdit, scrollContent,
          txtEmail, txtFullName, txtPhone, viewContent, viewMain, binding_viewTopBar);
    }
    // Runs only after a break; the id is converted to its resource name so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
