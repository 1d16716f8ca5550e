/*
 * Requests the details of one product by its path, sending the notification ID (which may be null)
 * with the email and hash credentials taken from ApiClient.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestProductDetails(
    appDelegate: AppDelegate?,
    productPath: String,
    notificationID: String?
): Response<Map<String, Any>> {

    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Only a single leading slash is dropped, by substring(1); for example "/a/b" becomes "a/b",
    // "//a" becomes "/a", and an empty path is sent as is.
    var path = productPath

    // The API expects the path without a leading slash
    if (path.isNotEmpty() && path.first().toString() == "/") path = path.substring(1, path.length)
    return apiService.getProductDetails(
        path,
        notificationID,
        email,
        hash
    )
}
