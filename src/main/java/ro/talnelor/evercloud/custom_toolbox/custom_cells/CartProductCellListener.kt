/*
 * Callbacks that a cart product cell sends to its host to remove, view, edit the quantity of or
 * save a product, with an optional position.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Product

interface CartProductCellListener {
    fun removeProductFromShoppingCart(product: Product, position: Int?)
    fun showProductDetails(product: Product, position: Int?)
    fun putProductInEditMode(product: Product, position: Int?)
    fun changeEditedQuantity(product: Product, position: Int?, quantity: Int)
    fun saveNewQuantity(product: Product, position: Int?)
}
