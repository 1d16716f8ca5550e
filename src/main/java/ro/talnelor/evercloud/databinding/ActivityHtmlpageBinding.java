/*
 * Binds the HTML page screen: a root ConstraintLayout, a nested top-bar binding and a WebView.
 * inflate builds the tree from R.layout.activity_htmlpage and calls bind. bind returns an instance
 * only when both the top bar and the WebView are found, and otherwise throws naming the missing
 * id. Its structure matches ActivityGeneralInfoBinding, but it uses a different layout resource.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityHtmlpageBinding implements ViewBinding {
  /**
   * Same object as viewMain; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  @NonNull
  public final WebView webDescription;

  private ActivityHtmlpageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar,
      @NonNull WebView webDescription) {
    this.rootView = rootView;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
    this.webDescription = webDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlpageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach, so the root's layout parameters are not built for any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_htmlpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlpageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is first set; a root of the wrong type throws ClassCastException
      // here rather than reaching the error path.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      id = R.id.webDescription;
      WebView webDescription = ViewBindings.findChildViewById(rootView, id);
      if (webDescription == null) {
        break missingId;
      }

      // Every argument was checked or cast above; rootView and viewMain are passed as the same
      // object.
      return new ActivityHtmlpageBinding((ConstraintLayout) rootView, viewMain, binding_viewTopBar,
          webDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The top bar is checked before webDescription, so if both are absent the message names
    // viewTopBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
