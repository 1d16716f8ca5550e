/*
 * Binds the cell_store_credits_by_entity_header layout: two labels and a nested ConstraintLayout,
 * all looked up under a ConstraintLayout root. inflate inflates the layout and delegates to bind.
 * bind checks lblMyCredits, lblNoCreditsAvailable and viewNoCreditsAvailable in that order. It
 * throws NullPointerException naming the first absent id. The three fields are final and set once
 * in the constructor.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellStoreCreditsByEntityHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblMyCredits;

  @NonNull
  public final TextView lblNoCreditsAvailable;

  /**
   * Looked up as a descendant, so it is a different view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout viewNoCreditsAvailable;

  private CellStoreCreditsByEntityHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblMyCredits, @NonNull TextView lblNoCreditsAvailable,
      @NonNull ConstraintLayout viewNoCreditsAvailable) {
    this.rootView = rootView;
    this.lblMyCredits = lblMyCredits;
    this.lblNoCreditsAvailable = lblNoCreditsAvailable;
    this.viewNoCreditsAvailable = viewNoCreditsAvailable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellStoreCreditsByEntityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellStoreCreditsByEntityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root only when asked; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_store_credits_by_entity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellStoreCreditsByEntityHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If both labels are found but viewNoCreditsAvailable is not, id holds
    // R.id.viewNoCreditsAvailable and the exception names it.
    missingId: {
      id = R.id.lblMyCredits;
      TextView lblMyCredits = ViewBindings.findChildViewById(rootView, id);
      if (lblMyCredits == null) {
        break missingId;
      }

      id = R.id.lblNoCreditsAvailable;
      TextView lblNoCreditsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (lblNoCreditsAvailable == null) {
        break missingId;
      }

      id = R.id.viewNoCreditsAvailable;
      // A view of another class under this id makes the assignment throw ClassCastException
      // instead of taking the missing-view path.
      ConstraintLayout viewNoCreditsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (viewNoCreditsAvailable == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root cast here throws ClassCastException
      // for a non-ConstraintLayout root.
      return new CellStoreCreditsByEntityHeaderBinding((ConstraintLayout) rootView, lblMyCredits,
          lblNoCreditsAvailable, viewNoCreditsAvailable);
    }
    // getResourceName throws Resources.NotFoundException if the recorded id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
