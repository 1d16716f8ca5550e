/*
 * Binds the store-credit listing layout: a list view, the root container, and an included top bar
 * wrapped in its own binding. inflate builds the layout and passes its root to bind. bind throws
 * if a required child is missing and otherwise returns an immutable holder whose getRoot is the
 * root ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserEntityStoreCreditListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerStoreCredits;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private FragmentUserEntityStoreCreditListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerStoreCredits, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.recyclerStoreCredits = recyclerStoreCredits;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserEntityStoreCreditListingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserEntityStoreCreditListingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_user_entity_store_credit_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserEntityStoreCreditListingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id records the ID being sought, so a break lets the exception name the missing view.
    missingId: {
      id = R.id.recyclerStoreCredits;
      RecyclerView recyclerStoreCredits = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStoreCredits == null) {
        break missingId;
      }

      // Taken from the root by a cast, not a lookup, so viewMain and rootView are the same object.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Wrapped only after its null check, so a missing include is reported as viewTopBar before
      // the sub-binding inspects its own children.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentUserEntityStoreCreditListingBinding((ConstraintLayout) rootView,
          recyclerStoreCredits, viewMain, binding_viewTopBar);
    }
    // For example, if recyclerStoreCredits is absent, the message is "Missing required view with
    // ID: ro.talnelor.evercloud:id/recyclerStoreCredits".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
