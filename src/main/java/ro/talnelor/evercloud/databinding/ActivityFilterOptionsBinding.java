/*
 * Binds the filter-options layout. It exposes a search EditText and icon, a RecyclerView, a
 * no-results container with its label, a title label and two TextView fields named as buttons. Its
 * top bar is a plain ConstraintLayout found by id, not a nested binding. inflate passes the root
 * of R.layout.activity_filter_options to bind. bind checks seven children, casts the root to
 * viewMain, checks three more containers, and then constructs the binding. The first missing id
 * raises a NullPointerException naming it, so a returned binding has every field non-null.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityFilterOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnApplyFilterOptions;

  @NonNull
  public final TextView btnBackToFilters;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final TextView lblNoResults;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerFilterOptions;

  @NonNull
  public final EditText txtSearch;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewNoResults;

  @NonNull
  public final ConstraintLayout viewSearch;

  /**
   * Only the container is exposed; none of the top bar's children get fields in this binding.
   */
  @NonNull
  public final ConstraintLayout viewTopBar;

  /**
   * Private; bind is the only caller, and it calls this only once every lookup has succeeded.
   */
  private ActivityFilterOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnApplyFilterOptions, @NonNull TextView btnBackToFilters,
      @NonNull ImageView imgSearch, @NonNull TextView lblNoResults, @NonNull TextView lblTitle,
      @NonNull RecyclerView recyclerFilterOptions, @NonNull EditText txtSearch,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewNoResults,
      @NonNull ConstraintLayout viewSearch, @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnApplyFilterOptions = btnApplyFilterOptions;
    this.btnBackToFilters = btnBackToFilters;
    this.imgSearch = imgSearch;
    this.lblNoResults = lblNoResults;
    this.lblTitle = lblTitle;
    this.recyclerFilterOptions = recyclerFilterOptions;
    this.txtSearch = txtSearch;
    this.viewMain = viewMain;
    this.viewNoResults = viewNoResults;
    this.viewSearch = viewSearch;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added to it after inflation.
   */
  @NonNull
  public static ActivityFilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root, not the parent, reaches bind; a given
    // parent still supplies layout params suited to its type.
    View root = inflater.inflate(R.layout.activity_filter_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterOptionsBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id, which is reported below.
    int id;
    // Each lookup first stores its id, so a break carries the failing id out. For example, a
    // layout without lblTitle stops with id set to R.id.lblTitle after four views were found, and
    // the recycler and later views are not checked.
    missingId: {
      id = R.id.btnApplyFilterOptions;
      // findChildViewById is generic, so the result is cast to TextView on assignment. A view of
      // an unrelated class under this id throws ClassCastException here instead of the
      // missing-view error.
      TextView btnApplyFilterOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFilterOptions == null) {
        break missingId;
      }

      id = R.id.btnBackToFilters;
      TextView btnBackToFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToFilters == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.lblNoResults;
      TextView lblNoResults = ViewBindings.findChildViewById(rootView, id);
      if (lblNoResults == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerFilterOptions;
      RecyclerView recyclerFilterOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFilterOptions == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // The root is the outer ConstraintLayout; it is cast because the child lookup never returns
      // the root itself.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewNoResults;
      ConstraintLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      ConstraintLayout viewSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewSearch == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      // Found as a raw ConstraintLayout and stored as-is, with no nested bind call.
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and viewMain are one object.
      return new ActivityFilterOptionsBinding((ConstraintLayout) rootView, btnApplyFilterOptions,
          btnBackToFilters, imgSearch, lblNoResults, lblTitle, recyclerFilterOptions, txtSearch,
          viewMain, viewNoResults, viewSearch, viewTopBar);
    }
    // Reached only via a break; the failing id becomes its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
