/*
 * Sets or clears the invoicing company on a shopping cart, using the stored user credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.setOrderCompany(appDelegate: AppDelegate?,
                                   shoppingCartId: Long, companyId: Long?, shouldRetrieveCart: Boolean
): Response<Any> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null companyId is sent as the literal string "null", and shouldRetrieveCart is sent as 1
    // or 0.
    return apiService.setOrderCompany(
        shoppingCartId = shoppingCartId,
        companyId = companyId?.toString() ?: "null",
        shouldRetrieveCart = if (shouldRetrieveCart) 1 else 0,
        email = email,
        hash = hash
    )
}
