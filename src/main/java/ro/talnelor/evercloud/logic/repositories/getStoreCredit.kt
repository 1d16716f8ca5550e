/*
 * Fetches store credit for one user ID, attaching stored credentials; the service call takes
 * userId after email and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getStoreCredit(
    appDelegate: AppDelegate?,
    userId: Long,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.getStoreCredit(email ?: "", hash ?: "", userId)
}
