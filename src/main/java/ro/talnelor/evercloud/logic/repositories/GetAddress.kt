/*
 * Fetches one address by its id, using the stored email and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getAddress(appDelegate: AppDelegate?, addressId: Long?): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null addressId is sent as 0, and absent credentials as empty strings.
    return apiService.getAddress(
        addressId = addressId ?: 0,
        email = email ?: "",
        hash = hash ?: ""
    )
}
