/*
 * Sets a cart's payment method on the server using the stored email and hash, which are both null
 * unless a registered user is stored.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.setOrderPaymentMethodRequest(appDelegate: AppDelegate?, shoppingCartId: Long, paymentMethodId: Int?, shouldRetrieveCart: Boolean) : Response<Any> {

    val userCredentials = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // A null id is sent as the text "null", and the cart flag is sent as 1 or 0.
    return apiService.setOrderPaymentMethod(shoppingCartId, paymentMethodId.toString(), if (shouldRetrieveCart) 1 else 0, userCredentials.first, userCredentials.second)
}
