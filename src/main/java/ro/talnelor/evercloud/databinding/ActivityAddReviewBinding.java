/*
 * Holds typed references to the views of the activity_add_review layout so an activity can use
 * them without looking each one up by id. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds every required child, wraps the included top bar in a
 * ViewTopBarBinding, and only then calls the private constructor. A missing view stops binding
 * with a NullPointerException that names its resource, so every instance that does get built has
 * all its fields set.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView;

public final class ActivityAddReviewBinding implements ViewBinding {
  /**
   * The same object as viewMain, since bind casts the layout root for both; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddComment;

  @NonNull
  public final TextView lblProductRating;

  @NonNull
  public final TextView lblReviewsInfo;

  @NonNull
  public final TextView lblYourComment;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText txtComment;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final RatingBarView viewRatingBar;

  @NonNull
  public final ConstraintLayout viewScrollableContent;

  @NonNull
  public final ConstraintLayout viewTopArea;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so bind is the only caller, and it runs this only after each lookup has returned a
   * view.
   */
  private ActivityAddReviewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAddComment,
      @NonNull TextView lblProductRating, @NonNull TextView lblReviewsInfo,
      @NonNull TextView lblYourComment, @NonNull ScrollView scrollView,
      @NonNull EditText txtComment, @NonNull View viewDivider, @NonNull ConstraintLayout viewMain,
      @NonNull RatingBarView viewRatingBar, @NonNull ConstraintLayout viewScrollableContent,
      @NonNull ConstraintLayout viewTopArea, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnAddComment = btnAddComment;
    this.lblProductRating = lblProductRating;
    this.lblReviewsInfo = lblReviewsInfo;
    this.lblYourComment = lblYourComment;
    this.scrollView = scrollView;
    this.txtComment = txtComment;
    this.viewDivider = viewDivider;
    this.viewMain = viewMain;
    this.viewRatingBar = viewRatingBar;
    this.viewScrollableContent = viewScrollableContent;
    this.viewTopArea = viewTopArea;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. That way parent only supplies layout params,
    // and the call returns the layout's own root, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_add_review, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView, so a
    // parent is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddReviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its id.
    int id;
    // Each break skips the return and lands on the throw below, with id still set to the view
    // being sought, e.g. R.id.txtComment if only that view is absent.
    missingId: {
      id = R.id.btnAddComment;
      Button btnAddComment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddComment == null) {
        break missingId;
      }

      id = R.id.lblProductRating;
      TextView lblProductRating = ViewBindings.findChildViewById(rootView, id);
      if (lblProductRating == null) {
        break missingId;
      }

      id = R.id.lblReviewsInfo;
      TextView lblReviewsInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblReviewsInfo == null) {
        break missingId;
      }

      id = R.id.lblYourComment;
      TextView lblYourComment = ViewBindings.findChildViewById(rootView, id);
      if (lblYourComment == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txtComment;
      EditText txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is viewMain itself. This cast throws ClassCastException if the layout root is not
      // a ConstraintLayout, but only after the seven views above were found.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewRatingBar;
      RatingBarView viewRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (viewRatingBar == null) {
        break missingId;
      }

      id = R.id.viewScrollableContent;
      ConstraintLayout viewScrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollableContent == null) {
        break missingId;
      }

      id = R.id.viewTopArea;
      ConstraintLayout viewTopArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTopArea == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar is a separate included layout, so its children are reached through this nested
      // binding rather than as fields of this class.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityAddReviewBinding((ConstraintLayout) rootView, btnAddComment,
          lblProductRating, lblReviewsInfo, lblYourComment, scrollView, txtComment, viewDivider,
          viewMain, viewRatingBar, viewScrollableContent, viewTopArea, binding_viewTopBar);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // id/viewRatingBar after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
