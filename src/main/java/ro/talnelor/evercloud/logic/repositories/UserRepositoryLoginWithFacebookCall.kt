/*
 * Signs in with a Facebook access token, passed straight to the API without reading stored
 * credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

internal class UserRepositoryLoginWithFacebookCall(
    private val repository: UserRepository,
    private val signInAccessToken: String
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        return repository.apiService.loginWithFacebook(signInAccessToken)
    }
}
