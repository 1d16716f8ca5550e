/*
 * Gives typed access to the view_gift_steps layout: a select-gift Button, a product ImageView and
 * name TextView, two inner ConstraintLayouts and the root ConstraintLayout. Every reference is a
 * plain view, with no nested bindings. bind looks up five ids in order. The root is exposed both
 * through getRoot and as viewContainer.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewGiftStepsBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final Button btnSelectGift;
    
    @NonNull
    public final ImageView imgProduct;
    
    @NonNull
    public final TextView lblProductName;
    
    /**
     * The root itself, cast in bind, not a child found by id; getRoot returns the same object.
     */
    @NonNull
    public final ConstraintLayout viewContainer;
    
    @NonNull
    public final ConstraintLayout viewGift;
    
    @NonNull
    public final ConstraintLayout viewGiftSteps;
    
    private ViewGiftStepsBinding(@NonNull ConstraintLayout rootView, Button btnSelectGift,ImageView imgProduct,TextView lblProductName,ConstraintLayout viewContainer,ConstraintLayout viewGift,ConstraintLayout viewGiftSteps) {
    	this.rootView = rootView;
    	this.btnSelectGift = btnSelectGift;
    	this.imgProduct = imgProduct;
    	this.lblProductName = lblProductName;
    	this.viewContainer = viewContainer;
    	this.viewGift = viewGift;
    	this.viewGiftSteps = viewGiftSteps;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static ViewGiftStepsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters from the layout file are not applied.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ViewGiftStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so the return value is the inflated root. addView then
        // attaches it when asked, which requires a non-null parent.
        View view = inflater.inflate(R.layout.view_gift_steps, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static ViewGiftStepsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups set id before searching; for example, a layout missing both imgProduct and
        // viewGift reports imgProduct, the earlier one.
        missingId: {
            id = R.id.btnSelectGift;
            Button btnSelectGift = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectGift == null) {
                break missingId;
            }

            id = R.id.imgProduct;
            ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
            if (imgProduct == null) {
                break missingId;
            }

            id = R.id.lblProductName;
            TextView lblProductName = ViewBindings.findChildViewById(rootView, id);
            if (lblProductName == null) {
                break missingId;
            }
            ConstraintLayout viewContainer = (ConstraintLayout) rootView;

            id = R.id.viewGift;
            // A view with this id of another class causes ClassCastException through the inferred
            // type, not the missing-id exception.
            ConstraintLayout viewGift = ViewBindings.findChildViewById(rootView, id);
            if (viewGift == null) {
                break missingId;
            }

            id = R.id.viewGiftSteps;
            ConstraintLayout viewGiftSteps = ViewBindings.findChildViewById(rootView, id);
            if (viewGiftSteps == null) {
                break missingId;
            }

            // Only reached when all five lookups have passed; rootView is cast again for the
            // private root field.
            return new ViewGiftStepsBinding((ConstraintLayout) rootView, btnSelectGift, imgProduct, lblProductName, viewContainer, viewGift, viewGiftSteps);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
