/*
 * Loads a sorted product listing for a path after stripping one leading slash, then sends it with
 * the email and hash credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestSortedProducts(
    appDelegate: AppDelegate?,
    path: String
): Response<Map<String, Any>> {

    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // The API expects the path without a leading slash
    val cleanPath = if (path.isNotEmpty() && path.first().toString() == "/") {
        // replaceFirst drops the first "/", which the check above makes the leading one, so
        // "/shoes?sort=price" becomes "shoes?sort=price".
        path.replaceFirst("/", "")
    } else path

    return apiService.getSortedProducts(
        cleanPath,
        email,
        hash
    )
}
