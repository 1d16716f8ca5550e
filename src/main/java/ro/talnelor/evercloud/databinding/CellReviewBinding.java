/*
 * Binds the cell_review layout: two text labels and a RatingBarView under a ConstraintLayout root.
 * inflate builds the layout and then calls bind. bind finds the three children by id in order and
 * throws NullPointerException naming the first absent one. The fields are final, so a binding
 * keeps pointing at the views it was built with.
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
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

public final class CellReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblComment;

  @NonNull
  public final TextView lblUserData;

  /**
   * The view found under R.id.viewRatingBar must be a RatingBarView or a subclass; any other class
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final RatingBarView viewRatingBar;

  private CellReviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblComment,
      @NonNull TextView lblUserData, @NonNull RatingBarView viewRatingBar) {
    this.rootView = rootView;
    this.lblComment = lblComment;
    this.lblUserData = lblUserData;
    this.viewRatingBar = viewRatingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params even when not attached; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If lblComment is found but lblUserData is not, id holds R.id.lblUserData at the break and
    // viewRatingBar is never searched.
    missingId: {
      id = R.id.lblComment;
      TextView lblComment = ViewBindings.findChildViewById(rootView, id);
      if (lblComment == null) {
        break missingId;
      }

      id = R.id.lblUserData;
      TextView lblUserData = ViewBindings.findChildViewById(rootView, id);
      if (lblUserData == null) {
        break missingId;
      }

      id = R.id.viewRatingBar;
      RatingBarView viewRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (viewRatingBar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new CellReviewBinding((ConstraintLayout) rootView, lblComment, lblUserData,
          viewRatingBar);
    }
    // The message carries the resource name of the id recorded last, such as the one for
    // viewRatingBar when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
