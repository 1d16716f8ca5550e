/*
 * Adapts the fragment's category products request into a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class GetCategoryProductsAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.getCategoryProducts()
    }
}
