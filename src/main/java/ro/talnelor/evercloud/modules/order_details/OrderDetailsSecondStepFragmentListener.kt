/*
 * A contract for receiving an updated order with an optional payment method list, a payment method
 * list on its own, and a request to reload companies. Every order and list argument may be null.
 */
package ro.talnelor.evercloud.modules.order_details

import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.PaymentMethod

interface OrderDetailsSecondStepFragmentListener {

    fun setUpdatedOrder(order: Order?, listNewPaymentMethods: ArrayList<PaymentMethod>?)

    fun setNewPaymentMethods(listNewPaymentMethods: ArrayList<PaymentMethod>?)

    fun reloadUserCompanies()
}
