/*
 * Adapts the fragment's user shopping cart request into a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class GetUserShoppingCartAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.getUserShoppingCart()
    }
}
