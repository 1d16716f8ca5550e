/*
 * Requests one page of orders and invoices, dropping some entries from listFilters before sending
 * them with the stored credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OrdersAndInvoicesCall(
	private val appDelegate: AppDelegate?,
	private val repository: UserRepository,
	private val page: Int,
	private val listFilters: Map<String, String>
) {
	suspend operator fun invoke(): Response<Map<String, Any>> {
		val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
		// filters set to "all" are not sent
		val activeFilters: MutableMap<String, String> = mutableMapOf()
		// Example: {status=paid, type=all} becomes {status=paid}, and if every value is "all", an
		// empty map is sent.
		listFilters.forEach { m ->
			if (m.value != "all") {
				activeFilters[m.key] = m.value
			}
		}
		return repository.apiService.getOrdersAndInvoices(page, activeFilters, email ?: "", hash ?: "")
	}
}
