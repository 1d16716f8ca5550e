/*
 * Loads payment methods for a user entity type as a typed list.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class PaymentMethodsCall(
	private val appDelegate: AppDelegate?,
	private val repository: UserRepository,
	private val userEntityType: Int
) {
	suspend operator fun invoke(): Response<List<PaymentMethod>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// Unlike most calls, email and hash go through as returned, so either may be null.
		return repository.apiService.getPaymentMethods(userEntityType, email, hash)
	}
}
