/*
 * Gives typed access to the views of the fragment_user_returns layout: a send Button, a
 * RecyclerView, the ConstraintLayout root and a nested top-bar binding. The one-argument inflate
 * delegates to the three-argument one. That overload inflates without attaching, adds the view to
 * parent itself when asked, and hands the root to bind. bind resolves btnSend, then
 * recyclerReturns, then viewTopBar, and throws on the first one it cannot find.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserReturnsBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final Button btnSend;
    
    @NonNull
    public final RecyclerView recyclerReturns;
    
    /**
     * Alias of the root: bind fills it by casting rootView, so it equals getRoot().
     */
    @NonNull
    public final ConstraintLayout viewMain;
    
    @NonNull
    public final ViewTopBarBinding viewTopBar;
    
    private FragmentUserReturnsBinding(@NonNull ConstraintLayout rootView, Button btnSend,RecyclerView recyclerReturns,ConstraintLayout viewMain,ViewTopBarBinding viewTopBar) {
    	this.rootView = rootView;
    	this.btnSend = btnSend;
    	this.recyclerReturns = recyclerReturns;
    	this.viewMain = viewMain;
    	this.viewTopBar = viewTopBar;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentUserReturnsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentUserReturnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When the short overload passes null as parent, no parent layout params are applied to
        // the inflated root.
        View view = inflater.inflate(R.layout.fragment_user_returns, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static FragmentUserReturnsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnSend;
            Button btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.recyclerReturns;
            RecyclerView recyclerReturns = ViewBindings.findChildViewById(rootView, id);
            if (recyclerReturns == null) {
                break missingId;
            }
            // Throws ClassCastException if the layout root is not a ConstraintLayout; the
            // constructor call casts it again for rootView.
            ConstraintLayout viewMain = (ConstraintLayout) rootView;

            id = R.id.viewTopBar;
            View viewTopBarView = ViewBindings.findChildViewById(rootView, id);
            if (viewTopBarView == null) {
                break missingId;
            }
            ViewTopBarBinding viewTopBar = ViewTopBarBinding.bind(viewTopBarView);

            return new FragmentUserReturnsBinding((ConstraintLayout) rootView, btnSend, recyclerReturns, viewMain, viewTopBar);
        }
        // Reached only through break missingId; id then holds the lookup that failed, and it is
        // resolved to its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
