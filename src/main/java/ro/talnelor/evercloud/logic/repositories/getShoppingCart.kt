package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

/**
 * notificationID may be null; the view flag is sent as an integer: true sends 1, false sends 0.
 */
suspend fun UserRepository.getShoppingCart(
    appDelegate: AppDelegate?,
    notificationID: String?,
    isFromShoppingCartView: Boolean,
): Response<Map<String, Any>> {
    val (username, password) = ApiClient.getUserCredentials(appDelegate?.applicationContext) // (username, password)
    return apiService.getShoppingCart(
        notificationID,
        username ?: "",
        password ?: "",
        if (isFromShoppingCartView) 1 else 0
    )
}
