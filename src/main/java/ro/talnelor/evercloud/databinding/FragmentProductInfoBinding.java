/*
 * Holds typed references to the views of the product info screen: a RecyclerView, a ScrollView, an
 * inner ConstraintLayout and the top bar, which is wrapped in its own ViewTopBarBinding. inflate
 * builds fragment_product_info into a view tree and passes its root to bind. bind looks up each
 * child by ID, throws a NullPointerException naming the first one that is missing, and calls the
 * private constructor only after every lookup has succeeded.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentProductInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerReviews;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewProductInfo;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private FragmentProductInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerReviews, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewProductInfo,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerReviews = recyclerReviews;
    this.scrollView = scrollView;
    this.viewMain = viewMain;
    this.viewProductInfo = viewProductInfo;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added to parent afterwards, so a
    // true attachToParent needs a non-null parent and bind receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.recyclerReviews;
      RecyclerView recyclerReviews = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReviews == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // viewMain is the root itself rather than a lookup, so it never triggers the missing-ID
      // path; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewProductInfo;
      ConstraintLayout viewProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewProductInfo == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Only the nested binding is kept, so callers reach the top bar's children through
      // viewTopBar rather than through a plain View field.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentProductInfoBinding((ConstraintLayout) rootView, recyclerReviews,
          scrollView, viewMain, viewProductInfo, binding_viewTopBar);
    }
    // Reached only through a break, with id naming the first of recyclerReviews, scrollView,
    // viewProductInfo and viewTopBar, checked in that order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
