/*
 * Fetches the current user's record as a single suspend call: email and hash are looked up from
 * the application context on each invoke, then passed to getUser.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal class UserRepositoryGetUserCall(
    private val appDelegate: AppDelegate?,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

        return repository.apiService.getUser(email ?: "", hash ?: "")
    }
}
