/*
 * Adds a product to the wishlist with the user's stored credentials; a null delegate passes a null
 * context, and null credentials are forwarded as null.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun addToWishlistRequest(delegate: AppDelegate?, repository: ProductRepository, productID: Long, panID: Long) : Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)
    return repository.apiService.addToWishlist(productID, panID, email, hash)
}
