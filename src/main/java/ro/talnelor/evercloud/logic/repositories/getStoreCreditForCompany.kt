/*
 * Fetches store credit, optionally for one company, attaching stored credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getStoreCredit(
    appDelegate: AppDelegate?,
    companyCUI: String?,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A non-null companyCUI becomes a path segment with a leading slash, so "ABC" gives "/ABC";
    // null gives an empty string.
    return apiService.getStoreCredit(if (companyCUI != null) "/$companyCUI" else "", email, hash)
}
