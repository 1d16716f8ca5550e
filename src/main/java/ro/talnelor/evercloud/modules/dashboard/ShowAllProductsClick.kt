/*
 * Click handler that passes one category from the held list, picked by index, to
 * tapShowAllProducts.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.view.View
import ro.talnelor.evercloud.logic.models.ProductCategory

private class ShowAllProductsClick(
    private val fragment: HomeFragment,
    private val listGroups: List<ProductCategory>,
    private val index: Int,
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        // The lookup runs on each click, so an out-of-range index throws only then.
        fragment.tapShowAllProducts(listGroups[index])
    }
}
