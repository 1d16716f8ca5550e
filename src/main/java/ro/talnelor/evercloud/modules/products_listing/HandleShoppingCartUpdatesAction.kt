/*
 * Exposes the fragment's handling of shopping cart updates as a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class HandleShoppingCartUpdatesAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.handleShoppingCartUpdates()
    }
}
