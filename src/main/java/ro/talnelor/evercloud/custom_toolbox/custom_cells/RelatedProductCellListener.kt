/*
 * Declares the callbacks a related-product cell hands to its host: two take the product with its
 * slider view type, one takes the product with an optional position, and one takes a message.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.models.Product

interface RelatedProductCellListener {

    fun resetAnimation(product: Product, relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType)
    fun addToShoppingCart(product: Product, relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType)
    fun showProductDetails(product: Product, position: Int?)
    fun requestShowMessage(message: CharSequence)
}
