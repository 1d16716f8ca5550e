/*
 * Loads the shopping cart with stored credentials and no notification, sending null as the
 * notification ID and the view flag as 1 or 0.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getShoppingCart(
    appDelegate: AppDelegate?,
    isFromShoppingCart: Boolean,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.getShoppingCart(null, email ?: "", hash ?: "", if (isFromShoppingCart) 1 else 0)
}
