/*
 * Wraps the activity_user_entities layout so callers get typed references to its list, its
 * pull-to-refresh container, its root and its top bar instead of repeating id lookups. Both
 * inflate overloads create the layout and pass it to bind. bind resolves each required child once
 * and builds a holder whose fields are all final. bind can also be called on a view inflated
 * elsewhere. If a required child is missing, construction stops with an exception naming it, so
 * any instance that exists has every field set.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityUserEntitiesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerEntities;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshEntities;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Nested binding for the included top bar, made by passing the found view to
   * ViewTopBarBinding.bind.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private ActivityUserEntitiesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerEntities, @NonNull SwipeRefreshLayout swipeRefreshEntities,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerEntities = recyclerEntities;
    this.swipeRefreshEntities = swipeRefreshEntities;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserEntitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserEntitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so parent only supplies layout parameters
    // and the call returns the layout's own root rather than the parent. Attaching is left to
    // addView below, which keeps the view handed to bind correct in both cases.
    View root = inflater.inflate(R.layout.activity_user_entities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserEntitiesBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching. A break out of this labeled block therefore
    // leaves id holding the first missing view, and the code after the block reports that id. For
    // example, if recyclerEntities is absent, the swipe and top-bar ids are never checked.
    missingId: {
      id = R.id.recyclerEntities;
      RecyclerView recyclerEntities = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEntities == null) {
        break missingId;
      }

      id = R.id.swipeRefreshEntities;
      SwipeRefreshLayout swipeRefreshEntities = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshEntities == null) {
        break missingId;
      }

      // viewMain is not looked up. It is the root itself cast to ConstraintLayout, so a root of
      // any other type throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityUserEntitiesBinding((ConstraintLayout) rootView, recyclerEntities,
          swipeRefreshEntities, viewMain, binding_viewTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
