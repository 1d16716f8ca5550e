/*
 * Defers a product details fetch on the fragment and passes along whether the view should be
 * logged in analytics.
 */
package ro.talnelor.evercloud.modules.products_listing

class GetProductDetailsCallback(private val fragment: ProductDetailsFragment, private val shouldLogProductViewInAnalytics: Boolean): () -> Unit {
    override fun invoke() {
        fragment.getProductDetails(shouldLogProductViewInAnalytics)
    }
}
