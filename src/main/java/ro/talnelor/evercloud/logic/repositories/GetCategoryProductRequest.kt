/*
 * Requests one page of a category's products, normalising the path first and attaching the
 * optional notification ID and the user's stored credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun getCategoryProductRequest(delegate: AppDelegate?, path: String, repository: ProductRepository, page: Int, notificationID: String?) : Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)
    var targetPath = path

    // Drop a leading slash from the category path
    if (targetPath.isNotEmpty() && targetPath[0].toString() == "/") {
        // This removes only the first slash, so "//shoes" becomes "/shoes"; an empty path is
        // passed as it is.
        targetPath = targetPath.replaceFirst("/","")
    }

    return repository.apiService.getCategoryProducts(targetPath, page, notificationID, email, hash)
}
