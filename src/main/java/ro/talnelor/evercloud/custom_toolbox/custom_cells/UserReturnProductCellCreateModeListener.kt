/*
 * Create-mode callbacks for a return product row. Edit also receives a position already reduced by
 * one.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.ReturnProduct

interface UserReturnProductCellCreateModeListener {
    fun requestEdit(returnProduct: ReturnProduct?, editItemAtPosition: Int)
    fun requestDelete(returnProduct: ReturnProduct?)
}
