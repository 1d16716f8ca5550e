/*
 * View-mode callback fired by see-more, with a nullable product.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.ReturnProduct

interface UserReturnProductCellViewModeListener {
    fun requestShowMore(returnProduct: ReturnProduct?)
}
