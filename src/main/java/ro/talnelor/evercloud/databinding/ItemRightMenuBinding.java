/*
 * Gives typed access to the item_right_menu layout: a LinearLayout root holding an icon ImageView
 * and a title TextView. The inflate overloads inflate the layout and pass it to bind. bind finds
 * the icon, then the title, and either returns a binding or throws a NullPointerException naming
 * the id it could not find.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ItemRightMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgMenuIcon;

    @NonNull
    public final TextView lblMenuTitle;

    private ItemRightMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgMenuIcon,
            @NonNull TextView lblMenuTitle) {
        this.rootView = rootView;
        this.imgMenuIcon = imgMenuIcon;
        this.lblMenuTitle = lblMenuTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRightMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRightMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_right_menu, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRightMenuBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.imgMenuIcon;
            ImageView imgMenuIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgMenuIcon == null) {
                break missingId;
            }

            id = R.id.lblMenuTitle;
            TextView lblMenuTitle = ViewBindings.findChildViewById(rootView, id);
            if (lblMenuTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a layout whose root is another type throws
            // ClassCastException.
            return new ItemRightMenuBinding((LinearLayout) rootView, imgMenuIcon, lblMenuTitle);
        }
        // id still holds the failed lookup; for example, a layout without a title gives a message
        // ending in id/lblMenuTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
