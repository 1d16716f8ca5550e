/*
 * Requests one page of notifications, authenticated with the stored e-mail and hash, and sends
 * missing credentials as empty strings.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchNotifications(appDelegate: AppDelegate?, repository: UserRepository, page: Int): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return repository.apiService.getNotifications(page, email.orEmpty(), hash.orEmpty())
}
