/*
 * Inflates or wraps view_top_bar and exposes three required children under a ConstraintLayout
 * root: the ImageViews btnAction and btnBack and the TextView lblTitle. Both inflate overloads end
 * in bind. bind looks those ids up in that order and throws a NullPointerException naming the
 * first one absent. viewTopBar is not looked up: it is the root itself, so it and getRoot return
 * the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAction;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView lblTitle;

  /**
   * Always the same instance as rootView, filled by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout viewTopBar;

  private ViewTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAction,
      @NonNull ImageView btnBack, @NonNull TextView lblTitle,
      @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.lblTitle = lblTitle;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent LayoutParams until some caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to addView below, which runs only when attachToParent is true
    // and throws when parent is null.
    View root = inflater.inflate(R.layout.view_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with btnBack absent, btnAction passes, the second lookup breaks with id set to
    // R.id.btnBack, and lblTitle is never checked.
    missingId: {
      id = R.id.btnAction;
      ImageView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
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

      // No lookup here, so this line cannot hit the missing-id path. It throws ClassCastException
      // if the root is not a ConstraintLayout, and only after the three lookups pass.
      ConstraintLayout viewTopBar = (ConstraintLayout) rootView;

      return new ViewTopBarBinding((ConstraintLayout) rootView, btnAction, btnBack, lblTitle,
          viewTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
