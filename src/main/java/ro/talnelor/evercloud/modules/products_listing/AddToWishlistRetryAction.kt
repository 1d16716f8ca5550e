/*
 * Retry callback that repeats adding the same product to the wishlist, at its optional position.
 */
package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.logic.models.Product

class AddToWishlistRetryAction(private val fragment: ProductsListingFragment,
                               private val product: Product,
                               private val position: Int?): () -> Unit {

    override fun invoke() {
        fragment.addToWishlist(product, position)
    }
}
