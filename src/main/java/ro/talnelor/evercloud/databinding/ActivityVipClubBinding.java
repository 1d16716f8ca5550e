/*
 * Binds the activity_vip_club layout: a text container, two images, two labels, a scroll view, a
 * content container, the root, and the included top bar. Callers either inflate the layout through
 * the inflate overloads or pass an existing root to bind. bind checks seven children by id, reuses
 * the root as viewMain, and builds the nested top-bar binding. Only when every required view is
 * found does it construct the holder. Otherwise it throws and names the first id it could not
 * find.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityVipClubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constVipText;

  @NonNull
  public final ImageView imgVIP;

  @NonNull
  public final ImageView imgVipStages;

  @NonNull
  public final TextView lblText;

  @NonNull
  public final TextView lblVipClub;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * The constructor is private and only stores the references. All existence checks happen in bind
   * before this is reached.
   */
  private ActivityVipClubBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constVipText, @NonNull ImageView imgVIP,
      @NonNull ImageView imgVipStages, @NonNull TextView lblText, @NonNull TextView lblVipClub,
      @NonNull ScrollView scrollContent, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.constVipText = constVipText;
    this.imgVIP = imgVIP;
    this.imgVipStages = imgVipStages;
    this.lblText = lblText;
    this.lblVipClub = lblVipClub;
    this.scrollContent = scrollContent;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always yields the layout root, which is what bind needs.
    // When attachToParent is true, that root is added to parent afterwards by addView.
    View root = inflater.inflate(R.layout.activity_vip_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipClubBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in a fixed order, from constVipText through viewContent, and then
    // viewTopBar. Each one sets id first, so breaking out of the block leaves id on the failing
    // view. For example, if lblVipClub is missing, the message names it and scrollContent,
    // viewContent and viewTopBar are never searched.
    missingId: {
      id = R.id.constVipText;
      ConstraintLayout constVipText = ViewBindings.findChildViewById(rootView, id);
      if (constVipText == null) {
        break missingId;
      }

      id = R.id.imgVIP;
      // findChildViewById is generic, so the result is cast to ImageView on assignment. A view
      // with this id but of another class throws ClassCastException rather than taking the
      // missing-id path.
      ImageView imgVIP = ViewBindings.findChildViewById(rootView, id);
      if (imgVIP == null) {
        break missingId;
      }

      id = R.id.imgVipStages;
      ImageView imgVipStages = ViewBindings.findChildViewById(rootView, id);
      if (imgVipStages == null) {
        break missingId;
      }

      id = R.id.lblText;
      TextView lblText = ViewBindings.findChildViewById(rootView, id);
      if (lblText == null) {
        break missingId;
      }

      id = R.id.lblVipClub;
      TextView lblVipClub = ViewBindings.findChildViewById(rootView, id);
      if (lblVipClub == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // viewMain is the root cast to ConstraintLayout, not a separate child, so it and getRoot
      // refer to the same view.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Wrapping the found top-bar view in ViewTopBarBinding lets callers reach its children
      // through viewTopBar instead of looking them up again.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityVipClubBinding((ConstraintLayout) rootView, constVipText, imgVIP,
          imgVipStages, lblText, lblVipClub, scrollContent, viewContent, viewMain, binding_viewTopBar);
    }
    // This is reached only by a break from the block above. It converts the last id assigned into
    // its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
