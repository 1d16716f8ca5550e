/*
 * Gives typed access to the views of the fragment_user_vouchers_and_credits layout: a
 * RecyclerView, a SwipeRefreshLayout, the ConstraintLayout root and a nested top-bar binding. The
 * inflate overloads produce the view and pass it to bind, and bind wires the fields in one pass. A
 * missing child makes bind throw a NullPointerException with that id's resource name, so callers
 * never see an instance with a null field.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserVouchersAndCreditsBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final RecyclerView recyclerVouchersAndCredits;
    
    @NonNull
    public final SwipeRefreshLayout swipeRefreshUserVouchersAndCredits;
    
    /**
     * Points at rootView itself, cast in bind, not at a separate child.
     */
    @NonNull
    public final ConstraintLayout viewMain;
    
    @NonNull
    public final ViewTopBarBinding viewTopBar;
    
    private FragmentUserVouchersAndCreditsBinding(@NonNull ConstraintLayout rootView, RecyclerView recyclerVouchersAndCredits,SwipeRefreshLayout swipeRefreshUserVouchersAndCredits,ConstraintLayout viewMain,ViewTopBarBinding viewTopBar) {
    	this.rootView = rootView;
    	this.recyclerVouchersAndCredits = recyclerVouchersAndCredits;
    	this.swipeRefreshUserVouchersAndCredits = swipeRefreshUserVouchersAndCredits;
    	this.viewMain = viewMain;
    	this.viewTopBar = viewTopBar;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentUserVouchersAndCreditsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must place getRoot() in a view
        // hierarchy.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentUserVouchersAndCreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_user_vouchers_and_credits, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static FragmentUserVouchersAndCreditsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerVouchersAndCredits;
            RecyclerView recyclerVouchersAndCredits = ViewBindings.findChildViewById(rootView, id);
            if (recyclerVouchersAndCredits == null) {
                break missingId;
            }

            id = R.id.swipeRefreshUserVouchersAndCredits;
            SwipeRefreshLayout swipeRefreshUserVouchersAndCredits = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshUserVouchersAndCredits == null) {
                break missingId;
            }
            // A root that is not a ConstraintLayout throws ClassCastException here, before the top
            // bar is checked.
            ConstraintLayout viewMain = (ConstraintLayout) rootView;

            id = R.id.viewTopBar;
            // Found as a plain View and handed to ViewTopBarBinding.bind; the null check here
            // covers only the presence of the top bar itself.
            View viewTopBarView = ViewBindings.findChildViewById(rootView, id);
            if (viewTopBarView == null) {
                break missingId;
            }
            ViewTopBarBinding viewTopBar = ViewTopBarBinding.bind(viewTopBarView);

            return new FragmentUserVouchersAndCreditsBinding((ConstraintLayout) rootView, recyclerVouchersAndCredits, swipeRefreshUserVouchersAndCredits, viewMain, viewTopBar);
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, an
        // absent swipe layout gives a message ending in id/swipeRefreshUserVouchersAndCredits.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
