package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal class UserRepositoryGetTrackedOrderDataCall(
    private val appDelegate: AppDelegate?,
    private val repository: UserRepository,
    private val id: Long
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

        // Credentials are reread on every call; a missing email or hash is sent empty rather
        // than failing here.
        return repository.apiService.getTrackedOrderData(email ?: "", hash ?: "", id)
    }
}
