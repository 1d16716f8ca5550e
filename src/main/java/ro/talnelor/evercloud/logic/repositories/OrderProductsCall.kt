/*
 * Fetches the products of one order as an array of maps, using credentials read on each invoke.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OrderProductsCall(
	private val appDelegate: AppDelegate?,
	private val repository: UserRepository,
	private val orderId: Long
) {
	suspend operator fun invoke(): Response<Array<Map<String, Any>>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// Here the credentials come before the order id, and null values become empty strings.
		return repository.apiService.getOrderProducts(email ?: "", hash ?: "", orderId)
	}
}
