/*
 * Requests a single notification by its ID, authenticated with the stored e-mail and hash read
 * through the application context.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchNotification(
    appDelegate: AppDelegate?,
    repository: UserRepository,
    notificationId: Long,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Null credentials become empty strings.
    return repository.apiService.getNotification(
        notificationId,
        email.orEmpty(),
        hash.orEmpty(),
    )
}
