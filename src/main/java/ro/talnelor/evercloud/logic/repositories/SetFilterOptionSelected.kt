/*
 * Sends a filter option path to the server together with the stored user credentials, and returns
 * the Retrofit response as received.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun setFilterOptionSelected(
    appDelegate: AppDelegate?,
    path: String,
    repository: ProductRepository
): Response<Map<String, Any>> {

    val (email, hash) =
        ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // Drop a single leading slash from the path
    val correctPath = if (path.isNotEmpty() && path[0].toString() == "/") {
        // For example, "/brand/5" becomes "brand/5", but "//x" becomes "/x", since only the first
        // slash is removed.
        path.replaceFirst("/", "")
    } else {
        // An empty path is sent unchanged, and the isNotEmpty check keeps path[0] from throwing.
        path
    }

    return repository.apiService.setFilterOptionSelected(correctPath, email, hash)
}
