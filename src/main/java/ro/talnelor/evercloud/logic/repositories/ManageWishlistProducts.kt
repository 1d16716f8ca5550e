/*
 * Builds a form-field map that describes one action on a wishlist's products and posts it with the
 * stored user credentials. It returns the raw response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun manageWishlistProducts(
    appDelegate: AppDelegate?,
    wishlistId: Long,
    areAllProductsSelected: Boolean,
    action: String,
    selectedProductIds: Collection<Long>,
    repository: UserRepository
): Response<Map<String, Any>> {
    // A null email or hash is replaced with an empty string in the call below.
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    val body = mutableMapOf<String, String>()

    body["ShoppingCart[id]"] = wishlistId.toString()
    body["is_wishlist"] = "1"
    // Whole-list selection is sent as 1 or 0, whatever selectedProductIds holds.
    body["all"] = if (areAllProductsSelected) "1" else "0"

    body["sub_action"] = action

    // Adds one key per id, so ids 5 and 9 add wsh_chk[5] and wsh_chk[9], each set to on. An empty
    // collection adds nothing.
    body += selectedProductIds.map {
        "wsh_chk[$it]" to "on"
    }

    return repository.apiService.manageWishlistProducts(
        parametersMap = body,
        email = email ?: "",
        hash = hash ?: ""
    )
}
