/*
 * Fetches a single product by its id, sending the stored user email and hash along with it, and
 * returns the raw Retrofit response without checking it.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun searchProductById(
    appDelegate: AppDelegate?,
    repository: ProductRepository,
    productId: String
): Response<Map<String, Any?>> {
    displayLogMessage("products repository", "getResult")
    // A null appDelegate passes a null context here.
    val (email, hash) = ApiClient.getUserCredentials(
        appDelegate?.applicationContext
    )

    return repository.apiService.searchProductByID(productId, email, hash)
}
