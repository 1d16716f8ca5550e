/*
 * Callbacks through which product cells pass user actions (details, cart, favourites, messages,
 * quantity-price display) back to their host; positions may be null.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Product

interface ProductCellListener {
    fun showProductDetails(product: Product, position: Int?)
    fun addToShoppingCart(product: Product, position: Int?)
    fun resetAnimation(product: Product)
    fun requestShowMessage(message: CharSequence)
    fun changeFavouriteStatus(product: Product, position: Int?)
    fun setIsDisplayingQuantityPricesState(product: Product, isDisplayingQuantityPrices: Boolean)
}
