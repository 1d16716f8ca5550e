/*
 * Fetches the user's settings by reading stored credentials afresh on each invoke and forwarding
 * them to getUserSettings, returning the raw Retrofit response for the caller to check.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal class UserRepositoryGetUserSettingsCall(
    private val appDelegate: AppDelegate?,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

        return repository.apiService.getUserSettings(email ?: "", hash ?: "")
    }
}
