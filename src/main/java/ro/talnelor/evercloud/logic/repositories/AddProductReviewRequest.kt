package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

/**
 * Credentials are handled as in the rating request: a null email or hash becomes an empty string.
 */
suspend fun addProductReviewRequest(delegate: AppDelegate?, repository: ProductRepository, productID: Long, comment: String):  Response<Map<String, Any>>  {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)
    return repository.apiService.addProductReview(productID, comment, email ?: "", hash ?: "")
}
