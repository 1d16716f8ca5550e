/*
 * Actions requested from the order details header's two buttons.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface OrderDetailsHeaderCellListener {

    fun requestAddToCart()

    fun retryPayment()
}
