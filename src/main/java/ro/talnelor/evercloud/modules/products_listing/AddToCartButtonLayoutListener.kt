/*
 * Sets the add-to-cart button's horizontal padding once, after its first layout, so the right
 * padding grows by half the width of the button's first compound drawable.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.view.View
import android.widget.Button
import ro.talnelor.evercloud.custom_toolbox.pxFromDp

class AddToCartButtonLayoutListener(private val button: Button, private val fragment: ProductDetailsFragment): View.OnLayoutChangeListener {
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
        v?.removeOnLayoutChangeListener(this)
        // first() is the left drawable; if it is missing, the width is 0 and both paddings are
        // 10dp. A 40px drawable adds 20px on the right.
        val drawableWidth = button.compoundDrawables.first()?.bounds?.width() ?: 0
        button.setPadding(
            10.pxFromDp(fragment.context),
            0,
            10.pxFromDp(fragment.context) + (drawableWidth / 2),
            0
        )
    }
}
