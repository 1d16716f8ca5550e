/*
 * Fetches one order's details as a string-keyed map, reading the stored email and hash on every
 * invoke.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OrderDetailsCall(private val appDelegate: AppDelegate?, private val repository: UserRepository, private val orderId: Long) {
	suspend operator fun invoke(): Response<Map<String, Any>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// Missing credentials are sent as empty strings rather than null.
		return repository.apiService.getOrderDetails(orderId, email ?: "", hash ?: "")
	}
}
