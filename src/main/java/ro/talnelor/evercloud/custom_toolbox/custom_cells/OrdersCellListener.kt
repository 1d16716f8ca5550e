/*
 * Callbacks that request an order's details, an action on it, or a document; every argument is
 * nullable.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Order

interface OrdersCellListener {
    fun requestShowOrderDetails(order: Order?)
    fun requestPerformAction(order: Order?)
    fun requestShowDocument(filePath: String?)
}
