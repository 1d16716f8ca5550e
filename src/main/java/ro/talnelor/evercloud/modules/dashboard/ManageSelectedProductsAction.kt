/*
 * Captures the arguments of a manageSelectedProducts request so the call can be run later as a
 * no-argument function. When invoked, it passes all five stored values to the fragment unchanged
 * and in order.
 */
package ro.talnelor.evercloud.modules.dashboard

import ro.talnelor.evercloud.logic.models.Product

class ManageSelectedProductsAction(
    private val fragment: WishlistsFragment,
    private val action: String,
    private val wishlistId: Long,
    private val selectedProductIds: Collection<Long>,
    private val listSelectedProducts: List<Product>,
    private val areAllProductsSelected: Boolean
) : Function0<Unit> {
    override fun invoke() {
        fragment.manageSelectedProducts(
            action,
            wishlistId,
            selectedProductIds,
            listSelectedProducts,
            areAllProductsSelected
        )
    }
}
