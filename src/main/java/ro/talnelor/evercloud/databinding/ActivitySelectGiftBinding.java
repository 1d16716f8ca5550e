/*
 * Wraps the activity_select_gift layout in a holder with one final, typed field per required view,
 * including the custom SelectGiftView. Callers either inflate the layout, optionally attaching it
 * to a parent, or bind a tree that already exists. Both paths end in bind, which checks ten
 * children in a fixed order and casts the root. No partial holder is ever returned: bind either
 * fills every field or throws a NullPointerException that names the first id it could not find.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftView;

public final class ActivitySelectGiftBinding implements ViewBinding {
  /**
   * Same instance as viewMain; kept private and exposed through getRoot to satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnApply;

  @NonNull
  public final Button btnChangeOrder;

  @NonNull
  public final TextView lblGiftWarningMessage;

  @NonNull
  public final TextView lblOrSelectAnotherGift;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewScrollableContent;

  @NonNull
  public final SelectGiftView viewSelectGift;

  /**
   * Unlike the other top bars in this package, this one is a plain ConstraintLayout, not a nested
   * binding, so bind does not look up its children.
   */
  @NonNull
  public final ConstraintLayout viewTopBar;

  private ActivitySelectGiftBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnApply, @NonNull Button btnChangeOrder,
      @NonNull TextView lblGiftWarningMessage, @NonNull TextView lblOrSelectAnotherGift,
      @NonNull TextView lblTitle, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewScrollableContent,
      @NonNull SelectGiftView viewSelectGift, @NonNull ConstraintLayout viewTopBar) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnChangeOrder = btnChangeOrder;
    this.lblGiftWarningMessage = lblGiftWarningMessage;
    this.lblOrSelectAnotherGift = lblOrSelectAnotherGift;
    this.lblTitle = lblTitle;
    this.scrollView = scrollView;
    this.viewMain = viewMain;
    this.viewScrollableContent = viewScrollableContent;
    this.viewSelectGift = viewSelectGift;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the result is detached and has no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps the returned root equal to this
    // layout's root, which bind needs for its cast. attachToParent with a null parent throws in
    // addView.
    View root = inflater.inflate(R.layout.activity_select_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectGiftBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the failure path below can read the last id that was
    // tried.
    int id;
    missingId: {
      // Lookups run in this order and the first miss breaks out. For example, if both lblTitle and
      // scrollView are absent, only lblTitle is reported, because it is checked first.
      id = R.id.btnApply;
      ImageButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnChangeOrder;
      Button btnChangeOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeOrder == null) {
        break missingId;
      }

      id = R.id.lblGiftWarningMessage;
      TextView lblGiftWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblGiftWarningMessage == null) {
        break missingId;
      }

      id = R.id.lblOrSelectAnotherGift;
      TextView lblOrSelectAnotherGift = ViewBindings.findChildViewById(rootView, id);
      if (lblOrSelectAnotherGift == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // rootView itself serves as viewMain, because the child search never matches the root's own
      // id. The cast fails with ClassCastException if the root is another type.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewScrollableContent;
      ConstraintLayout viewScrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollableContent == null) {
        break missingId;
      }

      id = R.id.viewSelectGift;
      // The generic lookup returns the declared type SelectGiftView, so a view with this id but a
      // different class would fail on assignment.
      SelectGiftView viewSelectGift = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectGift == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      ConstraintLayout viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }

      return new ActivitySelectGiftBinding((ConstraintLayout) rootView, btnApply, btnChangeOrder,
          lblGiftWarningMessage, lblOrSelectAnotherGift, lblTitle, scrollView, viewMain,
          viewScrollableContent, viewSelectGift, viewTopBar);
    }
    // Converts the numeric id into its resource name so the exception message is readable, for
    // example package:id/viewSelectGift.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
