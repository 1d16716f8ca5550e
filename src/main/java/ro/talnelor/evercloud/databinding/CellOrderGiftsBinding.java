/*
 * Binds the cell_order_gifts layout to typed fields for its title label, content container and
 * gift-selection view. Either inflate overload ends in bind, which finds the title and the gift
 * view by id and reuses the root itself as viewContent. If an id cannot be found, bind throws a
 * NullPointerException naming the first one missing.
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
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftView;

public final class CellOrderGiftsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblTitle;

  /**
   * Same object as rootView, because bind assigns the cast root here rather than searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final SelectGiftView viewSelectGift;

  private CellOrderGiftsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblTitle,
      @NonNull ConstraintLayout viewContent, @NonNull SelectGiftView viewSelectGift) {
    this.rootView = rootView;
    this.lblTitle = lblTitle;
    this.viewContent = viewContent;
    this.viewSelectGift = viewSelectGift;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOrderGiftsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOrderGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attachment happens through addView below, so
    // attachToParent true with a null parent fails on that call.
    View root = inflater.inflate(R.layout.cell_order_gifts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrderGiftsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      // No lookup is done here, because the root is the content container, so viewContent and
      // getRoot return the same ConstraintLayout. A root of another type fails this cast with
      // ClassCastException.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      id = R.id.viewSelectGift;
      SelectGiftView viewSelectGift = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectGift == null) {
        break missingId;
      }

      return new CellOrderGiftsBinding((ConstraintLayout) rootView, lblTitle, viewContent,
          viewSelectGift);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
