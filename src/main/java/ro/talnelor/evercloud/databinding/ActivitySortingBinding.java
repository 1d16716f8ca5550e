/*
 * Provides typed access to the activity_sorting layout: a back control, a title, an apply control
 * and the sorting RecyclerView. The inflate overloads produce the tree and pass it to bind. bind
 * checks five children in a fixed order and reuses the root cast as viewMain. Any missing child
 * ends binding with a NullPointerException that carries the first missing id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivitySortingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, not a Button, so the layout must use a TextView-compatible widget for
   * this id.
   */
  @NonNull
  public final TextView btnApplySorting;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RecyclerView recyclerSorting;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A plain ConstraintLayout, so the top bar's children are not bound here.
   */
  @NonNull
  public final ConstraintLayout viewTopBar;

  private ActivitySortingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnApplySorting, @NonNull ImageView btnBack, @NonNull TextView lblTitle,
      @NonNull RecyclerView recyclerSorting, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnApplySorting = btnApplySorting;
    this.btnBack = btnBack;
    this.lblTitle = lblTitle;
    this.recyclerSorting = recyclerSorting;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySortingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySortingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns this layout's root, and addView then attaches it
    // only on request. A null parent with attachToParent set throws.
    View root = inflater.inflate(R.layout.activity_sorting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySortingBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the failure path can name the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnApplySorting;
      TextView btnApplySorting = ViewBindings.findChildViewById(rootView, id);
      if (btnApplySorting == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.recyclerSorting;
      RecyclerView recyclerSorting = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSorting == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since the child search never returns the root
      // itself. A non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      return new ActivitySortingBinding((ConstraintLayout) rootView, btnApplySorting, btnBack,
          lblTitle, recyclerSorting, viewMain, viewTopBar);
    }
    // Only reached after a break. For example, a layout without recyclerSorting yields a message
    // ending in id/recyclerSorting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
