/*
 * Logs a user in from a User model, choosing hash login or email/password login on each call and
 * returning the server's response map unchanged.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.logic.models.User

internal class UserRepositoryLoginCall(
    private val user: User,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Response<Map<String, Any>> {
        // A stored hash takes precedence over email/password login
        return if (!user.hash.isNullOrEmpty()) {
            repository.apiService.loginWithHash(user.hash ?: "")
        } else {
            // Reached when hash is null or empty; a null email is sent as an empty string, and the
            // password is passed as is.
            repository.apiService.login(user.email ?: "", user.password)
        }
    }
}
