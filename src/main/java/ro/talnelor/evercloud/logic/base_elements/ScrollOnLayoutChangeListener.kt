/*
 * One-shot layout listener: on its first layout change it detaches itself and scrolls the given
 * ScrollView vertically by the offset, truncated to whole pixels.
 */
package ro.talnelor.evercloud.logic.base_elements

import android.view.View
import android.widget.ScrollView

class ScrollOnLayoutChangeListener(
    private val scrollView: ScrollView?,
    private val scrollWith: Float
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int,
        right: Int, bottom: Int, oldLeft: Int,
        oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Detaching first stops later layout passes from repeating the scroll.
        v?.removeOnLayoutChangeListener(this)
        scrollView?.scrollBy(0, scrollWith.toInt())
    }
}
