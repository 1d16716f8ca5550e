/*
 * Sends edited profile fields to the API, authenticating with the stored email and hash, and
 * returns the raw Retrofit response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.saveUserRequest(
    appDelegate: AppDelegate?,
    user: User
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // Any null profile field is sent as an empty string, so the call always gets seven strings.
    return apiService.setUser(
        email ?: "",
        hash ?: "",
        user.email ?: "",
        user.lastName ?: "",
        user.firstName ?: "",
        user.phoneNumber ?: "",
        user.birthDate ?: ""
    )
}
