/*
 * Fetches an array of integers for one order product id, with credentials read on each invoke.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class ProductOrderQuantityCall(
	private val appDelegate: AppDelegate?,
	private val repository: UserRepository,
	private val orderProductId: Long
) {
	suspend operator fun invoke(): Response<Array<Int>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// Null credentials become empty strings, and the order product id is sent last.
		return repository.apiService.getProductOrderQuantity(email ?: "", hash ?: "", orderProductId)
	}
}
