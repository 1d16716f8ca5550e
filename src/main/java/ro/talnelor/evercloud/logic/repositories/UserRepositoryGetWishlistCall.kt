/*
 * Loads the user's wishlist using freshly read email and hash; the response body is typed as an
 * array of string-keyed maps, so callers iterate it rather than read keys directly.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal class UserRepositoryGetWishlistCall(
    private val appDelegate: AppDelegate?,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Response<Array<Map<String, Any>>> {
        val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

        return repository.apiService.getWishlist(email ?: "", hash ?: "")
    }
}
