/*
 * Sends a store credit request removal to the given action URL with the stored credentials. A null
 * email or hash is replaced with an empty string.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun removeStoreCreditRequest(
    appDelegate: AppDelegate?,
    repository: UserRepository,
    actionUrl: String
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return repository.apiService.removeStoreCreditRequest(
        url = actionUrl,
        email = email ?: "",
        hash = hash ?: ""
    )
}
