/*
 * Wraps the activity_pdf layout in typed fields: a page container, a vertical scroll view, and a
 * top bar that is itself wrapped in a ViewTopBarBinding. inflate builds the view tree and hands
 * its root to bind, which checks each required child and throws on the first absent one. The root
 * layout is exposed twice, through getRoot() and as viewMain.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewPageContainer;

  /**
   * Built in bind from the view found under the viewTopBar id, so callers get a nested binding
   * instead of that raw view.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  @NonNull
  public final ScrollView viewVerticalScroll;

  private ActivityPdfBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewPageContainer, @NonNull ViewTopBarBinding viewTopBar,
      @NonNull ScrollView viewVerticalScroll) {
    this.rootView = rootView;
    this.viewMain = viewMain;
    this.viewPageContainer = viewPageContainer;
    this.viewTopBar = viewTopBar;
    this.viewVerticalScroll = viewVerticalScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is returned rather than the parent because the inflater is given false; a
    // true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child exists.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewPageContainer;
      ConstraintLayout viewPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewPageContainer == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so ViewTopBarBinding.bind never receives null
      // from here.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      id = R.id.viewVerticalScroll;
      ScrollView viewVerticalScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalScroll == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; viewMain and the root argument are the same
      // object.
      return new ActivityPdfBinding((ConstraintLayout) rootView, viewMain, viewPageContainer,
          binding_viewTopBar, viewVerticalScroll);
    }
    // The exception names the first absent id, such as "ro.talnelor.evercloud:id/viewPageContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
