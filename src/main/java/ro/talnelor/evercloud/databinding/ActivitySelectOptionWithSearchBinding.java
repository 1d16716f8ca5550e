/*
 * Binds the activity_select_option_with_search layout: a search field, an options RecyclerView, a
 * no-results group and an included top bar. inflate creates the tree, optionally adds it to a
 * parent, and hands the root to bind. bind resolves nine children by id in declaration order,
 * casts the root to ConstraintLayout, and wraps the top bar in a ViewTopBarBinding. The first
 * missing id aborts binding with a NullPointerException, so a returned instance always has every
 * field set.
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

public final class ActivitySelectOptionWithSearchBinding implements ViewBinding {
  /**
   * The root, shared with viewMain and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constNoResults;

  @NonNull
  public final ConstraintLayout constSearch;

  @NonNull
  public final ImageView imgNoResults;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final TextView lblNoResults;

  @NonNull
  public final RecyclerView recyclerOptions;

  @NonNull
  public final EditText txtSearch;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSearchDivider;

  /**
   * A nested binding built from the included top bar view, not the view itself.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private ActivitySelectOptionWithSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constNoResults, @NonNull ConstraintLayout constSearch,
      @NonNull ImageView imgNoResults, @NonNull ImageView imgSearch,
      @NonNull TextView lblNoResults, @NonNull RecyclerView recyclerOptions,
      @NonNull EditText txtSearch, @NonNull ConstraintLayout viewMain,
      @NonNull View viewSearchDivider, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.constNoResults = constNoResults;
    this.constSearch = constSearch;
    this.imgNoResults = imgNoResults;
    this.imgSearch = imgSearch;
    this.lblNoResults = lblNoResults;
    this.recyclerOptions = recyclerOptions;
    this.txtSearch = txtSearch;
    this.viewMain = viewMain;
    this.viewSearchDivider = viewSearchDivider;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectOptionWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectOptionWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns this layout's root instead of the
    // parent. Attaching happens afterwards only when requested, and that path requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_select_option_with_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectOptionWithSearchBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so that, after a break, it identifies the first required view that
    // was not found.
    int id;
    missingId: {
      // Checks run in field order and stop at the first null. For example, with imgSearch and
      // txtSearch both absent, the error names imgSearch.
      id = R.id.constNoResults;
      ConstraintLayout constNoResults = ViewBindings.findChildViewById(rootView, id);
      if (constNoResults == null) {
        break missingId;
      }

      id = R.id.constSearch;
      ConstraintLayout constSearch = ViewBindings.findChildViewById(rootView, id);
      if (constSearch == null) {
        break missingId;
      }

      id = R.id.imgNoResults;
      ImageView imgNoResults = ViewBindings.findChildViewById(rootView, id);
      if (imgNoResults == null) {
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

      id = R.id.recyclerOptions;
      RecyclerView recyclerOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOptions == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // No lookup is done for the root, since the search covers only its descendants. A root of
      // another type throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewSearchDivider;
      View viewSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchDivider == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar is checked for presence first, then passed to its own bind, which builds the
      // nested binding.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivitySelectOptionWithSearchBinding((ConstraintLayout) rootView, constNoResults,
          constSearch, imgNoResults, imgSearch, lblNoResults, recyclerOptions, txtSearch, viewMain,
          viewSearchDivider, binding_viewTopBar);
    }
    // Only reached after a break. getResourceName turns the id into a readable name for the
    // message and throws NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
