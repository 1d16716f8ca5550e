/*
 * Signs in with a Google access token, forwarded unchanged to the API with no stored credentials
 * involved.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

internal class UserRepositoryLoginWithGoogleCall(
    private val repository: UserRepository,
    private val signInAccessToken: String
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        return repository.apiService.loginWithGoogle(signInAccessToken)
    }
}
