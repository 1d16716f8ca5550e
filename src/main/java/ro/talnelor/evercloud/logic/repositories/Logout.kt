/*
 * Sends a logout request through the repository's API service and returns the raw response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

suspend fun logout(repository: UserRepository): Response<Any> {
    return repository.apiService.logout()
}
