/*
 * Callback a category cell fires to open the tapped category's subcategories.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.ProductCategory

interface CategoryCellListener {
    fun showSubcategories(category: ProductCategory)
}
