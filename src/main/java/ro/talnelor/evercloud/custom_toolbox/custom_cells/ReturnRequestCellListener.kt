/*
 * Receives taps from a return request row, each carrying the row's bound request or null.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.ReturnRequest

interface ReturnRequestCellListener {
    fun requestShowDocument(returnRequest: ReturnRequest?)
    fun requestShowReturnDetails(returnRequest: ReturnRequest?)
}
