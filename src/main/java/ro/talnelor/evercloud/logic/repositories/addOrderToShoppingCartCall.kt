/*
 * Turns a product list into a map of quantities and posts it with the stored credentials to add an
 * order to the shopping cart.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun addOrderToShoppingCartCall(
    repository: UserRepository,
    delegate: AppDelegate?,
    listProducts: ArrayList<Product>
): Response<Map<String, Any>> {
    var user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    var productsQuantities = mutableMapOf<String, Int>()
    // Products without an alias id or a quantity are skipped, and a repeated alias id keeps its
    // last quantity.
    for (product in listProducts) {
        if (product.productAliasNameId != null && product.quantity != null) {
            // For example, alias id 42 with quantity 3 becomes "products[42]" mapped to 3.
            productsQuantities["products[" + product.productAliasNameId + "]"] = product.quantity!!
        }
    }
    return repository.apiService.addOrderToShoppingCart(
        productsQuantities,
        user_credentials.first ?: "",
        user_credentials.second ?: ""
    )
}
