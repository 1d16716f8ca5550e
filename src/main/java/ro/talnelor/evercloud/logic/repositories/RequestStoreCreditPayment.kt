/*
 * Turns a StoreCreditRequest into form fields and posts them to the given URL with the stored
 * credentials, returning the raw response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.StoreCreditRequest
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun requestStoreCreditPayment(
    appDelegate: AppDelegate?,
    storeCreditRequest: StoreCreditRequest,
    repository: UserRepository,
    url: String
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    val body = mutableMapOf<String, String>()

    // Each field is added only when its value is non-null. A request with only a name sends just
    // StoreCreditRequest[full_name].
    storeCreditRequest.customerName?.let { body["StoreCreditRequest[full_name]"] = it }
    storeCreditRequest.paymentMethod?.value?.let { body["StoreCreditRequest[type]"] = it }
    // A bank account also sets is_correct_bank_account to 1. Without a bank account, neither key
    // is sent.
    storeCreditRequest.bankAccount?.let {
        body["StoreCreditRequest[bank_account]"] = it
        body["StoreCreditRequest[is_correct_bank_account]"] = "1"
    }
    // A null address skips both state and city.
    storeCreditRequest.address?.county?.let { body["StoreCreditRequest[state]"] = it }
    storeCreditRequest.address?.city?.let { body["StoreCreditRequest[city]"] = it }

    return repository.apiService.requestStoreCreditPayment(
        url = url,
        fieldMap = body,
        email = email ?: "",
        hash = hash ?: ""
    )
}
