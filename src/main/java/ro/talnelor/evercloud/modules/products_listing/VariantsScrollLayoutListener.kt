/*
 * After the variants slider's next layout, scrolls it so the selected option sits at the left
 * edge, unless that option is already fully visible.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.view.View
import android.widget.HorizontalScrollView
import kotlin.jvm.internal.Ref

class VariantsScrollLayoutListener(private val selectedOptionView: Ref.ObjectRef<View?>, private val scrollSliderVariants: HorizontalScrollView): View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener is removed first so the check runs only once. The ref must hold a view by
        // then, because element!! throws on null.
        v?.removeOnLayoutChangeListener(this)

        val selectedOptionViewLeft = selectedOptionView.element!!.x.toInt()
        val selectedOptionViewRight = selectedOptionViewLeft + selectedOptionView.element!!.width

        val scrollViewLeft = scrollSliderVariants.scrollX
        // The visible window runs from scrollX to scrollX plus width. For example, scrollX 100 and
        // width 300 cover 100 to 400, so an option at 350 with width 80 causes a scroll.
        val scrollViewRight = scrollViewLeft + scrollSliderVariants.width

        // Scroll to the selected option only when it is not fully visible
        if (!(selectedOptionViewLeft >= scrollViewLeft && selectedOptionViewRight <= scrollViewRight)) {
            scrollSliderVariants.scrollTo(
                selectedOptionView.element!!.x.toInt(),
                0
            )
        }
    }
}
