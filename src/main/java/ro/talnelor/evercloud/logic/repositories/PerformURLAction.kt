/*
 * Calls the given URL through the API service with the stored credentials. A null email or hash is
 * replaced with an empty string.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun performURLAction(
    appDelegate: AppDelegate?,
    repository: UserRepository,
    url: String
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return repository.apiService.performURLAction(
        url = url,
        email = email ?: "",
        hash = hash ?: ""
    )
}
