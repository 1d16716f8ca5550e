/*
 * Fetches initial return-request data as a map, and only the credentials vary between calls.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class ReturnRequestInitialDataCall(private val appDelegate: AppDelegate?, private val repository: UserRepository) {
	suspend operator fun invoke(): Response<Map<String, Any>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// The first argument is fixed at 1, and null credentials become empty strings.
		return repository.apiService.getReturnRequests(1, email ?: "", hash ?: "")
	}
}
