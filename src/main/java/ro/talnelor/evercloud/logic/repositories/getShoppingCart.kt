/*
 * Loads the user's shopping cart with stored credentials, optionally linked to a notification ID,
 * and reports whether the shopping cart view made the call.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getShoppingCart(
    appDelegate: AppDelegate?,
    notificationID: String?,
    isFromShoppingCartView: Boolean,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // The Boolean flag is sent as 1 or 0, so true gives 1.
    return apiService.getShoppingCart(
        notificationID,
        email ?: "",
        hash ?: "",
        if (isFromShoppingCartView) 1 else 0
    )
}
