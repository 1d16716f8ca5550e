/*
 * Calls searchProducts on the receiver, which must be a ProductsListingFragment or the cast
 * throws.
 */
package ro.talnelor.evercloud.modules.products_listing

internal class SearchProductsReference(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (receiver as ProductsListingFragment).searchProducts()
    }
}
