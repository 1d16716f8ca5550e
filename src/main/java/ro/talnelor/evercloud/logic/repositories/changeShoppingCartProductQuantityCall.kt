/*
 * Sets the quantity of a single shopping-cart entry, identified by its cart id, and passes the
 * stored credential values through unchanged, nulls included.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun changeShoppingCartProductQuantityCall(
    repository: UserRepository,
    delegate: AppDelegate?,
    productCartId: Long,
    quantity: Int
): Response<Any> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    return repository.apiService.changeShoppingCartQuantity(
        productCartId,
        quantity,
        user_credentials.first,
        user_credentials.second
    )
}
