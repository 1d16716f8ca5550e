/*
 * Builds the form fields for placing an order from an Order and an optional list of edited cart
 * products, then posts them with the stored user credentials through apiService.sendOrder.
 * Optional order values are added only when present, while the sale source, type, comments and
 * no_print fields are always set. Yes/no choices are encoded as "1" or "0". The full parameter map
 * is logged before the request is sent.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.models.BillingType
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.sendOrderRequest(appDelegate: AppDelegate?, order: Order,
                                            appVersion: String?, listModifiedProducts: ArrayList<OrderProduct>?
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    val customParameters = HashMap<String, String>()
    customParameters["data[Sale][source]"] = "android_app"
    order.userID?.let { customParameters["data[Sale][user_id]"] = it.toString() }
    order.fullName?.let { customParameters["data[Sale][full_name]"] = it }
    order.email?.let { customParameters["data[Sale][email]"] = it }
    order.phone?.let { customParameters["data[Sale][phone]"] = it }
    // The address, payment, delivery and company ids are sent only when both the object and its id
    // are non-null.
    order.deliveryAddress?.let { it.id?.let { id ->  customParameters["data[Sale][delivery_address_id]"] = id.toString() } }
    order.paymentMethod?.let { it.id?.let { id ->  customParameters["data[Sale][payment_method_id]"] = id.toString() } }
    order.deliveryMethod?.let { it.id?.let { id ->  customParameters["data[Sale][delivery_method_id]"] = id.toString() } }
    order.company?.let { it.id?.let { id ->  customParameters["data[Sale][invoice_company_id]"] = id.toString() } }
    order.finalPrice?.let { customParameters["data[Sale][total]"] = it.toString() }
    // The newsletter field is sent only when checked. The agreement flags below differ: they send
    // "0" when explicitly false and are left out when null.
    if (order.hasCheckedNewsletter == true) {
        customParameters["newsletter"] = "1"
    }
    order.hasCheckedPrivacyPolicy?.let { customParameters["data[Sale][agree-pp]"] = if (it) "1" else "0"  }
    order.hasCheckedTermsAndConditions?.let { customParameters["data[Sale][agree-tc]"] = if (it) "1" else "0"  }
    order.hasCheckedAge?.let { customParameters["data[Sale][agree-16y]"] = if (it) "1" else "0"  }
    if (order.shouldUseStoreCredit == true) {
        customParameters["data[use_store_credit]"] = "1"
    }
    // The gift price is keyed by the gift's id, so it is only added when the gift has an id.
    order.gift?.id?.let { giftId ->
        customParameters["data[choose_gift]"] = giftId.toString()
        order.gift?.giftPrice?.let { customParameters["gift_price[$giftId]"] = it.toString() }
    }
    appVersion?.let { customParameters["data[android_app_version]"] = it }
    // Any billing type other than Individual is sent as "pj", and so is a null userEntityType.
    customParameters["data[Sale][type]"] = if(order.userEntityType?.billingType == BillingType.Individual) "pf" else "pj"
    // Comments are always sent, and are empty when there are none.
    customParameters["data[Sale][user_comments]"] = order.observations ?: ""
    customParameters["data[Sale][no_print]"] = "1"
    if (listModifiedProducts != null) {
        for (product in listModifiedProducts) {
            val productCartId = product.productCartId
            // Quantity is the value of the first option that is selected and has a value. For
            // example, options [2 unselected, 3 selected] give "3", and no match gives an empty
            // string.
            val quantity = product.options?.firstOrNull { it.isSelected == true && it.value != null }?.value ?: ""
            // A product with a cart id and an options list is always sent, even when its quantity
            // resolved to empty.
            if (productCartId != null && product.options != null) {
                customParameters["updateQuantity[$productCartId]"] = quantity
            }
        }
    }

    displayLogMessage(this, "Custom params")
    displayLogMessage(this, customParameters.toString())
    return apiService.sendOrder(
        email,
        hash,
        customParameters
    )
}
