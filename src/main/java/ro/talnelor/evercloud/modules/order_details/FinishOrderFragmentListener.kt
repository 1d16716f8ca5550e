/*
 * Callbacks through which a host receives an updated Order or is asked to reset the delivery
 * method and reload addresses and companies.
 */
package ro.talnelor.evercloud.modules.order_details

import ro.talnelor.evercloud.logic.models.Order

interface FinishOrderFragmentListener {
    fun setUpdatedOrder(order: Order)
    fun resetDeliveryMethod()
    fun reloadUserAddresses()
    fun reloadUserCompanies()
}
