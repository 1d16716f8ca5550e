/*
 * Binds the activity_return_product layout to eighteen typed fields: a resolution-details layout,
 * an image, twelve labels, a scroll view, a scrollable content layout, the root as viewMain, and a
 * top bar wrapped in ViewTopBarBinding. inflate builds the tree and hands the root to bind. bind
 * resolves seventeen children by id in field-name order and throws a NullPointerException on the
 * first one absent. Only a complete set reaches the private constructor, so every field of a
 * returned binding is non-null.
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

/**
 * Fields are final and set only by the private constructor, and no setters exist, so a different
 * view tree needs a new binding.
 */
public final class ActivityReturnProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constResolutionDetails;

  @NonNull
  public final ImageView imgImage;

  /**
   * Labels come in value and title pairs for comment, malfunction, product, quantity and status,
   * each pair bound as two separate lookups.
   */
  @NonNull
  public final TextView lblComment;

  @NonNull
  public final TextView lblCommentTitle;

  @NonNull
  public final TextView lblImageTitle;

  @NonNull
  public final TextView lblMalfunction;

  @NonNull
  public final TextView lblMalfunctionTitle;

  @NonNull
  public final TextView lblNoImage;

  @NonNull
  public final TextView lblProduct;

  @NonNull
  public final TextView lblProductTitle;

  @NonNull
  public final TextView lblQuantity;

  @NonNull
  public final TextView lblQuantityTitle;

  @NonNull
  public final TextView lblStatus;

  @NonNull
  public final TextView lblStatusTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewScrollableContent;

  /**
   * Holds the nested binding made in bind from the view with the viewTopBar id, not that view
   * directly.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Twelve TextView parameters share a type, so the order here and in bind must stay aligned; a
   * swapped pair would compile and silently cross two fields.
   */
  private ActivityReturnProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constResolutionDetails, @NonNull ImageView imgImage,
      @NonNull TextView lblComment, @NonNull TextView lblCommentTitle,
      @NonNull TextView lblImageTitle, @NonNull TextView lblMalfunction,
      @NonNull TextView lblMalfunctionTitle, @NonNull TextView lblNoImage,
      @NonNull TextView lblProduct, @NonNull TextView lblProductTitle,
      @NonNull TextView lblQuantity, @NonNull TextView lblQuantityTitle,
      @NonNull TextView lblStatus, @NonNull TextView lblStatusTitle, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewScrollableContent,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.constResolutionDetails = constResolutionDetails;
    this.imgImage = imgImage;
    this.lblComment = lblComment;
    this.lblCommentTitle = lblCommentTitle;
    this.lblImageTitle = lblImageTitle;
    this.lblMalfunction = lblMalfunction;
    this.lblMalfunctionTitle = lblMalfunctionTitle;
    this.lblNoImage = lblNoImage;
    this.lblProduct = lblProduct;
    this.lblProductTitle = lblProductTitle;
    this.lblQuantity = lblQuantity;
    this.lblQuantityTitle = lblQuantityTitle;
    this.lblStatus = lblStatus;
    this.lblStatusTitle = lblStatusTitle;
    this.scrollView = scrollView;
    this.viewMain = viewMain;
    this.viewScrollableContent = viewScrollableContent;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReturnProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params are generated for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReturnProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and returns the layout root, because the
    // flag it receives is false; attachToParent set to true then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_return_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReturnProductBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field-name order: if both lblStatus and scrollView are missing, the break
      // happens at lblStatus and the exception names it, so later ids are never checked.
      id = R.id.constResolutionDetails;
      ConstraintLayout constResolutionDetails = ViewBindings.findChildViewById(rootView, id);
      if (constResolutionDetails == null) {
        break missingId;
      }

      id = R.id.imgImage;
      // findChildViewById yields null when no descendant carries the id; a view of another class
      // under that id fails at this assignment with ClassCastException rather than reaching the
      // break.
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.lblComment;
      TextView lblComment = ViewBindings.findChildViewById(rootView, id);
      if (lblComment == null) {
        break missingId;
      }

      id = R.id.lblCommentTitle;
      TextView lblCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCommentTitle == null) {
        break missingId;
      }

      id = R.id.lblImageTitle;
      TextView lblImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblImageTitle == null) {
        break missingId;
      }

      id = R.id.lblMalfunction;
      TextView lblMalfunction = ViewBindings.findChildViewById(rootView, id);
      if (lblMalfunction == null) {
        break missingId;
      }

      id = R.id.lblMalfunctionTitle;
      TextView lblMalfunctionTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblMalfunctionTitle == null) {
        break missingId;
      }

      id = R.id.lblNoImage;
      TextView lblNoImage = ViewBindings.findChildViewById(rootView, id);
      if (lblNoImage == null) {
        break missingId;
      }

      id = R.id.lblProduct;
      TextView lblProduct = ViewBindings.findChildViewById(rootView, id);
      if (lblProduct == null) {
        break missingId;
      }

      id = R.id.lblProductTitle;
      TextView lblProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblProductTitle == null) {
        break missingId;
      }

      id = R.id.lblQuantity;
      TextView lblQuantity = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantity == null) {
        break missingId;
      }

      id = R.id.lblQuantityTitle;
      TextView lblQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantityTitle == null) {
        break missingId;
      }

      id = R.id.lblStatus;
      TextView lblStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblStatus == null) {
        break missingId;
      }

      id = R.id.lblStatusTitle;
      TextView lblStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblStatusTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reuses the root instead of looking anything up; if the root is a ViewGroup but not a
      // ConstraintLayout, the cast throws ClassCastException after fifteen successful lookups.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      // Searched from the root rather than from scrollView, so it is found at any depth below the
      // root.
      id = R.id.viewScrollableContent;
      ConstraintLayout viewScrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollableContent == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The null check above guarantees the nested bind receives a real view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Argument order mirrors the constructor; viewMain and the first argument are the same root
      // object.
      return new ActivityReturnProductBinding((ConstraintLayout) rootView, constResolutionDetails,
          imgImage, lblComment, lblCommentTitle, lblImageTitle, lblMalfunction,
          lblMalfunctionTitle, lblNoImage, lblProduct, lblProductTitle, lblQuantity,
          lblQuantityTitle, lblStatus, lblStatusTitle, scrollView, viewMain, viewScrollableContent,
          binding_viewTopBar);
    }
    // Reached only through a break. The message names the first absent id, for example
    // "ro.talnelor.evercloud:id/lblNoImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
