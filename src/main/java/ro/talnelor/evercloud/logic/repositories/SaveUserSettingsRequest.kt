/*
 * Sends the user's notification and invoicing preferences to the API as fourteen 0/1 integers,
 * authenticating with the stored email and hash, and returns the raw response.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.saveUserSettingsRequest(
    appDelegate: AppDelegate?,
    user: User
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // Arguments are positional and all the flags are Int, so their order must match the parameter
    // order of saveUserSettings; swapping two lines would still compile but set the wrong
    // preference.
    return apiService.saveUserSettings(
        email ?: "",
        hash ?: "",
        if (user.shouldNotifyOrderConfirmationByEmail == true) 1 else 0,
        if (user.shouldNotifyFinishOrderByEmail == true) 1 else 0,
        if (user.shouldNotifyFinishOrderBySMS == true) 1 else 0,
        if (user.shouldNotifyProductsReviewByEmail == true) 1 else 0,
        if (user.shouldNotifyReturnsWarrantyByEmail == true) 1 else 0,
        if (user.isLegalPersonPreferred == true) 1 else 0,
        if (user.shouldNotifyShoppingCartPriceDropEmailNotifications == true) 1 else 0,
        if (user.shouldNotifyShoppingCartStockAlertEmailNotifications == true) 1 else 0,
        if (user.shouldNotifyWishlistPriceDropEmailNotifications == true) 1 else 0,
        if (user.shouldNotifyPersonalizedPromotionsByEmail == true) 1 else 0,
        if (user.shouldNotifyShoppingCartPriceDropPushNotifications == true) 1 else 0,
        if (user.shouldNotifyShoppingCartStockAlertPushNotifications == true) 1 else 0,
        if (user.shouldNotifyWishlistPriceDropPushNotifications == true) 1 else 0,
        if (user.shouldNotifyPersonalizedPromotionsPushNotifications == true) 1 else 0
    )
}
