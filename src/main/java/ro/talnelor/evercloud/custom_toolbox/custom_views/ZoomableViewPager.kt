/*
 * A ViewPager that treats an IllegalArgumentException thrown during touch interception as not
 * intercepting.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ZoomableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    /**
     * Returning false leaves the gesture with the child views instead of letting the pager take
     * it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // invalid pointer events are ignored instead of crashing
            false
        }
    }
}
