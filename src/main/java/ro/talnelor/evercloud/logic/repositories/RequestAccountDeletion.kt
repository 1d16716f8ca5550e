/*
 * Requests account deletion with an optional reason and the stored credentials, and returns the
 * raw response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun requestAccountDeletion(
    appDelegate: AppDelegate?,
    repository: UserRepository,
    reason: String?
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Reason, email and hash all pass through unchanged, so any of them may reach the API service
    // as null.
    return repository.apiService.requestAccountDeletion(
        reason = reason,
        email = email,
        hash = hash
    )
}
