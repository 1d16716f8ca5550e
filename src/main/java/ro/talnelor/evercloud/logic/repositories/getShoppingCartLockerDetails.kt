/*
 * Fetches locker details for one shopping cart by its ID, attaching the stored email and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getShoppingCartLockerDetails(
    appDelegate: AppDelegate?,
    shoppingCartId: Long,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // The credentials are passed exactly as returned, with no empty-string fallback.
    return apiService.getShoppingCartLockerDetails(shoppingCartId, email, hash)
}
