/*
 * Wraps removing one product from the wishlist, with its optional list position, as a deferred
 * no-argument function.
 */
package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.logic.models.Product

class RemoveFromWishlistAction(private val fragment: ProductsListingFragment,
                               private val product: Product,
                               private val position: Int?): () -> Unit {

    override fun invoke() {
        fragment.removeFromWishlist(product, position)
    }
}
