package ro.talnelor.evercloud.modules.dashboard

import android.view.View

// One-shot listener: restores the saved scroll position after the first layout pass
private class ScrollRestoreLayoutListener(private val fragment: HomeFragment) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removed first, so later layout passes do not scroll again.
        v.removeOnLayoutChangeListener(this)
        // Does nothing if binding is null; horizontal position is always 0.
        fragment.binding?.scrollMain?.smoothScrollTo(0, fragment.savedScrollY)
    }
}
