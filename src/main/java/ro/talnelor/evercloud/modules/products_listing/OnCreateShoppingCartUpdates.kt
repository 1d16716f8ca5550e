/*
 * Exposes the fragment's handleShoppingCartUpdates as a no-argument callback object.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnCreateShoppingCartUpdates(private val fragment: ProductDetailsFragment): () -> Unit {

    override fun invoke() {
        fragment.handleShoppingCartUpdates()
    }
}
