/*
 * Host callback to open details for a possibly null invoice.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Invoice

interface UserInvoiceCellListener {
    fun requestShowInvoiceDetails(invoice : Invoice?)
}
