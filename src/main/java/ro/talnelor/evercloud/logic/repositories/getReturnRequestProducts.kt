package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

/**
 * Loads the products of one return request; credentials are read again on every call.
 */
suspend fun UserRepository.getReturnRequestProducts(
    appDelegate: AppDelegate?,
    returnRequestId: Long,
): Response<Array<Map<String, Any>>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A missing email or hash is sent as an empty string rather than null.
    return apiService.getReturnRequestProducts(returnRequestId, email ?: "", hash ?: "")
}
