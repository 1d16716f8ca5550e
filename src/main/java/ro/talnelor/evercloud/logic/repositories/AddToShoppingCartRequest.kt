package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

/**
 * Credentials are passed unchanged, so a null email or hash reaches the API call as null.
 */
suspend fun addToShoppingCartRequest(delegate: AppDelegate?, repository: ProductRepository, productID: Long, panID: Long, quantity: Int) : Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)
    return repository.apiService.addToShoppingCart(productID, panID, quantity, email, hash)
}
