/*
 * Wraps the fragment's addToCart call with a fixed related product, quantity and slider type, so
 * it can be passed on as a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.models.Product

class AddRelatedProductToCart(private val fragment: ProductDetailsFragment, private val relatedProduct: Product, private val quantity: Int, private val relatedProductsViewTag: ProductSliderView.Companion.ProductSliderViewType): () -> Unit {
    override fun invoke() {
        fragment.addToCart(relatedProduct, quantity, relatedProductsViewTag)
    }
}
