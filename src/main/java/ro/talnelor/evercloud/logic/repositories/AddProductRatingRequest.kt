package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

/**
 * A null delegate passes a null context; a missing email or hash is sent as an empty string.
 */
suspend fun addProductRatingRequest(delegate: AppDelegate?, repository: ProductRepository, productID: Long, rating: Int):  Response<Map<String, Any>>  {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)
    return repository.apiService.addProductRating(productID, rating, email ?: "", hash ?: "")
}
