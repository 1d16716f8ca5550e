/*
 * Callback a product slider cell uses to open a product's details.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Product

interface ProductSliderCellListener {
    fun showProductDetails(product: Product)
}
