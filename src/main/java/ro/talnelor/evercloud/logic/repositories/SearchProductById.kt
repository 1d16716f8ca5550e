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
    val userCredentials = ApiClient.getUserCredentials(
        appDelegate?.applicationContext
    )
    // The credential pair's order matters: first is the auth token, second the user id, matching
    // the request's argument order below.
    val authToken = userCredentials.first
    val userId = userCredentials.second

    return repository.apiService.searchProductByID(productId, authToken, userId)
}
