/*
 * Asks the API for the views of one product by its ID. The email and hash from ApiClient go along
 * with it, and the Response is returned unchecked.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestProductViews(
    appDelegate: AppDelegate?,
    productId: Long
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.getProductViews(
        productId,
        email,
        hash
    )
}
