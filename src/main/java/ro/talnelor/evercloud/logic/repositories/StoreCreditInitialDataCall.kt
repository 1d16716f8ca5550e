/*
 * Fetches store-credit initial data from a caller-given url, sending the stored email and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class StoreCreditInitialDataCall(private val appDelegate: AppDelegate?, private val repository: UserRepository, private val url: String) {
	suspend operator fun invoke(): Response<Map<String, Any>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// The url is passed unchanged, and null credentials become empty strings.
		return repository.apiService.getRequestStoreCreditInitialData(url, email ?: "", hash ?: "")
	}
}
