/*
 * Binds the cell_return layout, giving typed access to a document button, a see-more button, three
 * labels for a return's date, id and status, and two divider views. Either inflate overload passes
 * its root to bind, which looks up all seven children by id in declaration order. It calls the
 * private constructor only after every lookup succeeds. When a view is absent, the last id tried
 * is turned into a resource name and thrown as a NullPointerException, so no partial binding is
 * returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellReturnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDocument;

  @NonNull
  public final Button btnSeeMore;

  @NonNull
  public final TextView lblReturnDate;

  @NonNull
  public final TextView lblReturnId;

  @NonNull
  public final TextView lblReturnStatus;

  /**
   * Both dividers are typed as plain View, so bind accepts any view kind under their ids.
   */
  @NonNull
  public final View viewDateStatusDivider;

  @NonNull
  public final View viewStatusDocumentDivider;

  private CellReturnBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDocument,
      @NonNull Button btnSeeMore, @NonNull TextView lblReturnDate, @NonNull TextView lblReturnId,
      @NonNull TextView lblReturnStatus, @NonNull View viewDateStatusDivider,
      @NonNull View viewStatusDocumentDivider) {
    this.rootView = rootView;
    this.btnDocument = btnDocument;
    this.btnSeeMore = btnSeeMore;
    this.lblReturnDate = lblReturnDate;
    this.lblReturnId = lblReturnId;
    this.lblReturnStatus = lblReturnStatus;
    this.viewDateStatusDivider = viewDateStatusDivider;
    this.viewStatusDocumentDivider = viewStatusDocumentDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReturnBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReturnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to inflate. The view is added with addView below instead,
    // so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.cell_return, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReturnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for the error. If btnDocument and btnSeeMore exist but lblReturnDate
      // does not, the block exits with id equal to R.id.lblReturnDate and the remaining four
      // lookups are skipped.
      id = R.id.btnDocument;
      Button btnDocument = ViewBindings.findChildViewById(rootView, id);
      if (btnDocument == null) {
        break missingId;
      }

      id = R.id.btnSeeMore;
      Button btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.lblReturnDate;
      TextView lblReturnDate = ViewBindings.findChildViewById(rootView, id);
      if (lblReturnDate == null) {
        break missingId;
      }

      id = R.id.lblReturnId;
      TextView lblReturnId = ViewBindings.findChildViewById(rootView, id);
      if (lblReturnId == null) {
        break missingId;
      }

      id = R.id.lblReturnStatus;
      TextView lblReturnStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblReturnStatus == null) {
        break missingId;
      }

      id = R.id.viewDateStatusDivider;
      View viewDateStatusDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDateStatusDivider == null) {
        break missingId;
      }

      id = R.id.viewStatusDocumentDivider;
      View viewStatusDocumentDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusDocumentDivider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and getRoot later returns this same object.
      return new CellReturnBinding((ConstraintLayout) rootView, btnDocument, btnSeeMore,
          lblReturnDate, lblReturnId, lblReturnStatus, viewDateStatusDivider,
          viewStatusDocumentDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
