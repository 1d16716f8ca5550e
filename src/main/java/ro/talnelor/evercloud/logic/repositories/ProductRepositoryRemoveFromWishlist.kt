/*
 * Removes a product from the wishlist by sending the product ID, the pan ID and the email and hash
 * credentials from ApiClient; the Response is returned without checks.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestRemoveFromWishlist(
    appDelegate: AppDelegate?,
    productId: Long,
    panId: Long
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    return apiService.removeFromWishlist(
        productId,
        panId,
        email,
        hash
    )
}
