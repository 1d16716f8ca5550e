/*
 * Binds the filter-list screen to typed fields: apply and remove-all controls, cancel and set
 * buttons, a title, a RecyclerView of filters and several containers. inflate builds the tree from
 * R.layout.activity_filters and passes it to bind. bind checks each required view in order and
 * either returns an instance with every field set or throws, naming the first absent id. Two of
 * the controls come as nested ViewTextImageButtonCenteredBinding objects. The top bar here is a
 * plain ConstraintLayout, not a binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a nested binding, not a Button, so callers go through that binding to reach the view
   * found under this id.
   */
  @NonNull
  public final ViewTextImageButtonCenteredBinding btnApplyFilters;

  @NonNull
  public final Button btnCancelFilters;

  @NonNull
  public final ViewTextImageButtonCenteredBinding btnRemoveAllFilters;

  @NonNull
  public final Button btnSetFilters;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerFilters;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewManageFilters;

  @NonNull
  public final View viewSeparator;

  /**
   * A plain ConstraintLayout, unlike the other screens in this package, which expose the top bar
   * as a ViewTopBarBinding.
   */
  @NonNull
  public final ConstraintLayout viewTopBar;

  /**
   * Private; only bind calls it, once every lookup has succeeded. Button and ConstraintLayout
   * parameters repeat, so swapping two arguments compiles but binds the wrong view.
   */
  private ActivityFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewTextImageButtonCenteredBinding btnApplyFilters,
      @NonNull Button btnCancelFilters,
      @NonNull ViewTextImageButtonCenteredBinding btnRemoveAllFilters,
      @NonNull Button btnSetFilters, @NonNull TextView lblTitle,
      @NonNull RecyclerView recyclerFilters, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewManageFilters, @NonNull View viewSeparator,
      @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnApplyFilters = btnApplyFilters;
    this.btnCancelFilters = btnCancelFilters;
    this.btnRemoveAllFilters = btnRemoveAllFilters;
    this.btnSetFilters = btnSetFilters;
    this.lblTitle = lblTitle;
    this.recyclerFilters = recyclerFilters;
    this.viewMain = viewMain;
    this.viewManageFilters = viewManageFilters;
    this.viewSeparator = viewSeparator;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so the inflated root is what
    // gets bound; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFiltersBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id still holding the id that failed, which the
    // code after the block turns into the error message.
    missingId: {
      id = R.id.btnApplyFilters;
      View btnApplyFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFilters == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups
      // run.
      ViewTextImageButtonCenteredBinding binding_btnApplyFilters = ViewTextImageButtonCenteredBinding.bind(btnApplyFilters);

      id = R.id.btnCancelFilters;
      Button btnCancelFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelFilters == null) {
        break missingId;
      }

      id = R.id.btnRemoveAllFilters;
      View btnRemoveAllFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAllFilters == null) {
        break missingId;
      }
      ViewTextImageButtonCenteredBinding binding_btnRemoveAllFilters = ViewTextImageButtonCenteredBinding.bind(btnRemoveAllFilters);

      id = R.id.btnSetFilters;
      Button btnSetFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnSetFilters == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerFilters;
      RecyclerView recyclerFilters = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFilters == null) {
        break missingId;
      }

      // No lookup is needed because the root is the main container; a root of any other type
      // throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewManageFilters;
      ConstraintLayout viewManageFilters = ViewBindings.findChildViewById(rootView, id);
      if (viewManageFilters == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      // Typed as plain View, so a view of any class with this id passes the check.
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      return new ActivityFiltersBinding((ConstraintLayout) rootView, binding_btnApplyFilters,
          btnCancelFilters, binding_btnRemoveAllFilters, btnSetFilters, lblTitle, recyclerFilters,
          viewMain, viewManageFilters, viewSeparator, viewTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With recyclerFilters absent, the message ends in that id's full resource name, in the form
    // package:id/recyclerFilters.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
