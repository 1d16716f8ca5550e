/*
 * Assigns a delivery address to a shopping cart and passes along the chosen delivery method ids
 * and the stored user credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.setOrderDeliveryAddress(appDelegate: AppDelegate?,
                                   shoppingCartId: Long, deliveryAddressId: Long, listDeliveryMethodsIds: List<Int>
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Email and hash are passed by position after the named arguments, so they depend on being the
    // fourth and fifth parameters of apiService.setOrderDeliveryAddress.
    return apiService.setOrderDeliveryAddress(
        shoppingCartId = shoppingCartId,
        deliveryAddressId = deliveryAddressId,
        listDeliveryMethods = listDeliveryMethodsIds,
        email, hash
    )
}
