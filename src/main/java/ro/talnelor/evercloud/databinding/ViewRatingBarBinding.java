/*
 * Inflates or wraps view_rating_bar and exposes ten required children under a ConstraintLayout
 * root. The children are five ImageViews and five plain Views, each named for a star count from
 * one to five. Both inflate overloads end in bind, which looks the ten ids up in a fixed order and
 * throws a NullPointerException naming the first one that is absent. The fields are final and set
 * once by the private constructor, which only bind calls.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewRatingBarBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFiveStars;

  @NonNull
  public final ImageView imgFourStars;

  @NonNull
  public final ImageView imgOneStar;

  @NonNull
  public final ImageView imgThreeStars;

  @NonNull
  public final ImageView imgTwoStars;

  /**
   * Held as plain View, so the layout may use any view class for this id, and the same holds for
   * the other four view fields.
   */
  @NonNull
  public final View viewFiveStars;

  @NonNull
  public final View viewFourStars;

  @NonNull
  public final View viewOneStar;

  @NonNull
  public final View viewThreeStars;

  @NonNull
  public final View viewTwoStars;

  private ViewRatingBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgFiveStars, @NonNull ImageView imgFourStars,
      @NonNull ImageView imgOneStar, @NonNull ImageView imgThreeStars,
      @NonNull ImageView imgTwoStars, @NonNull View viewFiveStars, @NonNull View viewFourStars,
      @NonNull View viewOneStar, @NonNull View viewThreeStars, @NonNull View viewTwoStars) {
    this.rootView = rootView;
    this.imgFiveStars = imgFiveStars;
    this.imgFourStars = imgFourStars;
    this.imgOneStar = imgOneStar;
    this.imgThreeStars = imgThreeStars;
    this.imgTwoStars = imgTwoStars;
    this.viewFiveStars = viewFiveStars;
    this.viewFourStars = viewFourStars;
    this.viewOneStar = viewOneStar;
    this.viewThreeStars = viewThreeStars;
    this.viewTwoStars = viewTwoStars;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a parent, so the code that later adds
    // it must provide them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view; addView below attaches it only on
    // request. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.view_rating_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRatingBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is not star order: the images come first as five, four, one, three, two, and
    // then the plain views follow in the same order. Example: with both imgOneStar and
    // viewFiveStars missing, imgOneStar is the third lookup and is reached first, so it is the one
    // reported.
    missingId: {
      id = R.id.imgFiveStars;
      // The generic lookup result is cast to ImageView on assignment. A view with this id of
      // another class throws ClassCastException rather than the missing-id error.
      ImageView imgFiveStars = ViewBindings.findChildViewById(rootView, id);
      if (imgFiveStars == null) {
        break missingId;
      }

      id = R.id.imgFourStars;
      ImageView imgFourStars = ViewBindings.findChildViewById(rootView, id);
      if (imgFourStars == null) {
        break missingId;
      }

      id = R.id.imgOneStar;
      ImageView imgOneStar = ViewBindings.findChildViewById(rootView, id);
      if (imgOneStar == null) {
        break missingId;
      }

      id = R.id.imgThreeStars;
      ImageView imgThreeStars = ViewBindings.findChildViewById(rootView, id);
      if (imgThreeStars == null) {
        break missingId;
      }

      id = R.id.imgTwoStars;
      ImageView imgTwoStars = ViewBindings.findChildViewById(rootView, id);
      if (imgTwoStars == null) {
        break missingId;
      }

      id = R.id.viewFiveStars;
      View viewFiveStars = ViewBindings.findChildViewById(rootView, id);
      if (viewFiveStars == null) {
        break missingId;
      }

      id = R.id.viewFourStars;
      View viewFourStars = ViewBindings.findChildViewById(rootView, id);
      if (viewFourStars == null) {
        break missingId;
      }

      id = R.id.viewOneStar;
      View viewOneStar = ViewBindings.findChildViewById(rootView, id);
      if (viewOneStar == null) {
        break missingId;
      }

      id = R.id.viewThreeStars;
      View viewThreeStars = ViewBindings.findChildViewById(rootView, id);
      if (viewThreeStars == null) {
        break missingId;
      }

      id = R.id.viewTwoStars;
      View viewTwoStars = ViewBindings.findChildViewById(rootView, id);
      if (viewTwoStars == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here, not the NullPointerException below.
      return new ViewRatingBarBinding((ConstraintLayout) rootView, imgFiveStars, imgFourStars,
          imgOneStar, imgThreeStars, imgTwoStars, viewFiveStars, viewFourStars, viewOneStar,
          viewThreeStars, viewTwoStars);
    }
    // The message carries the full resource name, such as "ro.talnelor.evercloud:id/imgTwoStars".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
