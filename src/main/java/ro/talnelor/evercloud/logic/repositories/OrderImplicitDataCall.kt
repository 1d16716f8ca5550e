package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OrderImplicitDataCall(private val appDelegate: AppDelegate?, private val repository: UserRepository) {
	suspend operator fun invoke(): Response<Map<String, Any>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// Unlike the other calls, email and hash are passed through as returned, with no
		// empty-string fallback.
		return repository.apiService.getOrderImplicitData(email, hash)
	}
}
