/*
 * Gives typed access to the views of the fragment_finished_order layout. inflate builds the tree
 * from that resource and passes the root to bind. bind resolves eight required children in a fixed
 * order and throws with the name of the first one missing. It then casts the root, which serves as
 * both rootView and viewMain. Every field is final and set once by the private constructor, so an
 * instance only holds references.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentFinishedOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout conLayoutContent;

  @NonNull
  public final ImageView imgCheckoutFinished;

  @NonNull
  public final ImageView imgTalneLor;

  @NonNull
  public final TextView lblCheckoutFinished;

  @NonNull
  public final TextView lblThankYou;

  @NonNull
  public final ScrollView scrollMainContent;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Private; bind is the only caller, and it passes only views that were found.
   */
  private FragmentFinishedOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnClose, @NonNull ConstraintLayout conLayoutContent,
      @NonNull ImageView imgCheckoutFinished, @NonNull ImageView imgTalneLor,
      @NonNull TextView lblCheckoutFinished, @NonNull TextView lblThankYou,
      @NonNull ScrollView scrollMainContent, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.conLayoutContent = conLayoutContent;
    this.imgCheckoutFinished = imgCheckoutFinished;
    this.imgTalneLor = imgTalneLor;
    this.lblCheckoutFinished = lblCheckoutFinished;
    this.lblThankYou = lblThankYou;
    this.scrollMainContent = scrollMainContent;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFinishedOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFinishedOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so that bind receives the layout root; a null parent
    // combined with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_finished_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFinishedOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Lookups run in declaration order; the first null exits the block with id still set to that
    // view's id, and the remaining lookups are skipped.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.conLayoutContent;
      ConstraintLayout conLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (conLayoutContent == null) {
        break missingId;
      }

      id = R.id.imgCheckoutFinished;
      ImageView imgCheckoutFinished = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckoutFinished == null) {
        break missingId;
      }

      id = R.id.imgTalneLor;
      ImageView imgTalneLor = ViewBindings.findChildViewById(rootView, id);
      if (imgTalneLor == null) {
        break missingId;
      }

      id = R.id.lblCheckoutFinished;
      TextView lblCheckoutFinished = ViewBindings.findChildViewById(rootView, id);
      if (lblCheckoutFinished == null) {
        break missingId;
      }

      id = R.id.lblThankYou;
      TextView lblThankYou = ViewBindings.findChildViewById(rootView, id);
      if (lblThankYou == null) {
        break missingId;
      }

      id = R.id.scrollMainContent;
      // The cast to ScrollView happens at this assignment, so a view of another type carrying this
      // id throws ClassCastException rather than being reported as missing.
      ScrollView scrollMainContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollMainContent == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root cast comes after all eight lookups, so missing views are reported before a wrong
      // root type is detected.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new FragmentFinishedOrderBinding((ConstraintLayout) rootView, btnClose,
          conLayoutContent, imgCheckoutFinished, imgTalneLor, lblCheckoutFinished, lblThankYou,
          scrollMainContent, viewContent, viewMain);
    }
    // For example, if imgTalneLor is the first absent view, the message reads "Missing required
    // view with ID: " followed by a name ending in ":id/imgTalneLor".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
