/*
 * Callback through which a host receives an updated Order.
 */
package ro.talnelor.evercloud.modules.order_details

import ro.talnelor.evercloud.logic.models.Order

interface OrderDetailsFirstStepFragmentListener {
    fun setUpdatedOrder(order: Order)
}
