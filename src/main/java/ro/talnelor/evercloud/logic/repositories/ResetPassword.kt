/*
 * Requests a password reset for the given email through the API service.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

suspend fun resetPassword(
    repository: UserRepository,
    email: String
): Response<Map<String, Any>> {
    return repository.apiService.resetPassword(email)
}
