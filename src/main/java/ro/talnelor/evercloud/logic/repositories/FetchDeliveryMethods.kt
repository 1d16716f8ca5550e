/*
 * Requests the delivery methods that fit a payment option and a user entity type, authenticated
 * with the stored e-mail and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchDeliveryMethods(
    appDelegate: AppDelegate?,
    repository: UserRepository,
    paymentId: Int,
    userEntityType: Int
): Response<List<DeliveryMethod>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Unlike the other fetchers here, the credentials are passed exactly as returned, without
    // orEmpty.
    return repository.apiService.getDeliveryMethods(paymentId, userEntityType, email, hash)
}
