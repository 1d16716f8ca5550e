/*
 * Handles each state of a request that removes one product from the wishlist on the products
 * listing screen. While loading, it locks user interaction. On success, it clears the product's
 * favourite flag, refreshes the list and sends a wishlist-updated notification. On error, it
 * unlocks interaction and passes the response to the fragment's error handling, together with an
 * action that repeats the removal.
 */
package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status

internal class RemoveFromWishlistHandler(
    private val product: Product,
    private val position: Int?,
    private val fragment: ProductsListingFragment
) : Function1<Resource<Map<String, Any>>, Unit> {
    override fun invoke(response: Resource<Map<String, Any>>) {
        when (response.status) {
            Status.LOADING -> {
                fragment.setUserInteraction(false, false)
            }

            Status.SUCCESS -> {
                product.isFavourite = false
                product.shouldDisplayWishlistAnimation = true
                product.shouldDisplayAddToCartAnimation = false
                // With a known position only that row is redrawn; without one the whole list is
                // refreshed.
                position?.let {
                    fragment.productsListingAdapter?.notifyItemChanged(position)
                } ?: fragment.productsListingAdapter?.notifyDataSetChanged()
                fragment.sendWishlistUpdatedNotification()
                fragment.setUserInteraction(true, true)
            }

            Status.ERROR -> {
                fragment.setUserInteraction(true, true)

                fragment.processAPIResponseError(response, RemoveFromWishlistAction(fragment, product, position))
            }
        }
    }
}
