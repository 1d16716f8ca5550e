/*
 * Fetches home data by getting an email and hash from ApiClient and passing both to
 * apiService.getHomeData; the Response is returned unchecked.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestHomeInfo(appDelegate: AppDelegate?): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.getHomeData(
        email,
        hash
    )
}
