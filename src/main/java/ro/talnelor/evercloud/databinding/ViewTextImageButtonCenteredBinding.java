/*
 * Inflates or wraps view_text_image_button_centered, whose root is a RelativeLayout, and exposes
 * the ImageView imgButton and the TextView lblButtonTitle. Both inflate overloads end in bind.
 * bind looks those two ids up in that order and throws a NullPointerException naming the first one
 * absent. viewContainer is never looked up: bind fills it with the root itself, so it and getRoot
 * return the same object.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewTextImageButtonCenteredBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgButton;

  @NonNull
  public final TextView lblButtonTitle;

  /**
   * This is the same instance as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final RelativeLayout viewContainer;

  private ViewTextImageButtonCenteredBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgButton, @NonNull TextView lblButtonTitle,
      @NonNull RelativeLayout viewContainer) {
    this.rootView = rootView;
    this.imgButton = imgButton;
    this.lblButtonTitle = lblButtonTitle;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextImageButtonCenteredBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextImageButtonCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does it on request, and it throws when
    // parent is null.
    View root = inflater.inflate(R.layout.view_text_image_button_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextImageButtonCenteredBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If imgButton is missing, id stays R.id.imgButton and lblButtonTitle is never checked; if
    // only lblButtonTitle is missing, its id is the one reported.
    missingId: {
      id = R.id.imgButton;
      ImageView imgButton = ViewBindings.findChildViewById(rootView, id);
      if (imgButton == null) {
        break missingId;
      }

      id = R.id.lblButtonTitle;
      TextView lblButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblButtonTitle == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, so it can only fail with ClassCastException, when the
      // root is not a RelativeLayout, and only after both lookups pass.
      RelativeLayout viewContainer = (RelativeLayout) rootView;

      return new ViewTextImageButtonCenteredBinding((RelativeLayout) rootView, imgButton,
          lblButtonTitle, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
