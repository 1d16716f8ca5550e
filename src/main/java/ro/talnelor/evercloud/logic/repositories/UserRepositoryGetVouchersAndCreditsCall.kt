/*
 * Requests the user's vouchers and credits; each invoke rereads email and hash through ApiClient
 * and hands them to getVouchersAndCredits.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal class UserRepositoryGetVouchersAndCreditsCall(
    private val appDelegate: AppDelegate?,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        // With a null appDelegate, getUserCredentials receives a null context.
        val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

        return repository.apiService.getVouchersAndCredits(email ?: "", hash ?: "")
    }
}
