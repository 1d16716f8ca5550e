/*
 * Asks the API to save the current shopping cart as a wishlist under the given name,
 * authenticating with the stored email and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.saveShoppingCartAsWishlistRequest(
    appDelegate: AppDelegate?,
    wishlistName: String
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // Null parts of the credential pair are sent as empty strings.
    return apiService.saveShoppingCartAsWishlist(
        email ?: "",
        hash ?: "",
        wishlistName
    )
}
