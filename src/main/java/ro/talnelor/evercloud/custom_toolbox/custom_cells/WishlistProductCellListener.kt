/*
 * Callbacks through which a wishlist product row asks its owner to open product details, refresh
 * the bottom buttons or change selection.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Product

interface WishlistProductCellListener {
    fun requestShowProductDetails(product: Product)

    fun requestUpdateBottomButtonsVisibility()

    fun setSelected(isSelected: Boolean, position: Int?)
}
