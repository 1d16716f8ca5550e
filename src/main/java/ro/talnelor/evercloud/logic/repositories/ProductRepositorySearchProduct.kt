/*
 * Searches products for a path and page number. It strips one leading slash from the path and
 * passes the notification ID with the email and hash credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestSearchProduct(
    appDelegate: AppDelegate?,
    path: String,
    nextPage: Int,
    notificationID: String?
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // The API expects the path without a leading slash
    val cleanPath = if (path.isNotEmpty() && path.first().toString() == "/") {
        // Only the first slash is removed, so "/search/tv" is sent as "search/tv". nextPage and
        // notificationID pass through unchanged, and the ID may be null.
        path.replaceFirst("/", "")
    } else path

    return apiService.searchProducts(
        cleanPath,
        nextPage,
        notificationID,
        email,
        hash
    )
}
