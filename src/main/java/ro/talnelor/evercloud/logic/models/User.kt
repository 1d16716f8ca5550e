/*
 * Holds the user's profile, consent records, notification settings and saved addresses and
 * companies. Moshi reads and writes each field under the key in its annotation. Only email and
 * password can be set through the constructor; every other field starts null, or false for
 * isReseller, and is filled by parsing or assignment. Two computed properties build display
 * strings from the stored fields.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

/**
 * The signed-in user, as the login, account and settings calls send it and as the preferences keep
 * it. The settings flags carry the names of the settings form fields.
 */
class User(
    @field:Json(name = "email") var email: String? = null,
    @field:Json(name = "password") var password: String? = null
) {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "hash")
    var hash: String? = null

    @field:Json(name = "first_name")
    var firstName: String? = null

    @field:Json(name = "last_name")
    var lastName: String? = null

    /**
     * The JSON key is phone, while the property is phoneNumber.
     */
    @field:Json(name = "phone")
    var phoneNumber: String? = null

    @field:Json(name = "birth_date")
    var birthDate: String? = null

    @field:Json(name = "user_type")
    var userType: UserType? = null

    @field:Json(name = "is_vip")
    var isVIP: Boolean? = null

    /**
     * Unlike the other flags, this one is non-null and defaults to false, so a missing key reads
     * as false rather than null.
     */
    @field:Json(name = "is_reseller")
    var isReseller: Boolean = false

    @field:Json(name = "new_account")
    var newAccount: Boolean? = null

    /**
     * A single amount here, not the list of StoreCredit entries.
     */
    @field:Json(name = "store_credit")
    var storeCredit: Double? = null

    @field:Json(name = "is_subscribed_to_newsletter")
    var isSubscribedToNewsletter: Boolean? = null

    @field:Json(name = "has_checked_confidentiality_policy")
    var hasCheckedConfidentialityPolicy: Boolean? = null

    /**
     * The signed dates for the policy and age consents are kept as raw strings, unparsed.
     */
    @field:Json(name = "policy_agreement_signed_date")
    var policyAgreementSignedDate: String? = null

    @field:Json(name = "has_checked_age_agreement")
    var hasCheckedAgeAgreement: Boolean? = null

    @field:Json(name = "age_consent_signed_date")
    var ageConsentSignedDate: String? = null

    @field:Json(name = "cancel_account_request")
    var cancelAccountRequest: String? = null

    @field:Json(name = "is_pj")
    var isLegalPersonPreferred: Boolean? = null

    /**
     * Each notification flag below is nullable: null when the server leaves the key out or sends
     * null, which code reading them must not confuse with false.
     */
    @field:Json(name = "email_order_confirm")
    var shouldNotifyOrderConfirmationByEmail: Boolean? = null

    @field:Json(name = "email_order_sent")
    var shouldNotifyFinishOrderByEmail: Boolean? = null

    @field:Json(name = "sms_order_sent")
    var shouldNotifyFinishOrderBySMS: Boolean? = null

    @field:Json(name = "review_products")
    var shouldNotifyProductsReviewByEmail: Boolean? = null

    @field:Json(name = "email_rma")
    var shouldNotifyReturnsWarrantyByEmail: Boolean? = null

    @field:Json(name = "email_product_price_cart_notification")
    var shouldNotifyShoppingCartPriceDropEmailNotifications: Boolean? = null

    @field:Json(name = "email_stock_alert_cart_notification")
    var shouldNotifyShoppingCartStockAlertEmailNotifications: Boolean? = null

    @field:Json(name = "email_product_price_wishlist_notification")
    var shouldNotifyWishlistPriceDropEmailNotifications: Boolean? = null

    @field:Json(name = "email_personalized_promotions_notifications")
    var shouldNotifyPersonalizedPromotionsByEmail: Boolean? = null

    @field:Json(name = "push_product_price_cart_notification")
    var shouldNotifyShoppingCartPriceDropPushNotifications: Boolean? = null

    @field:Json(name = "push_stock_alert_cart_notification")
    var shouldNotifyShoppingCartStockAlertPushNotifications: Boolean? = null

    @field:Json(name = "push_product_price_wishlist_notification")
    var shouldNotifyWishlistPriceDropPushNotifications: Boolean? = null

    @field:Json(name = "push_personalized_promotions_notifications")
    var shouldNotifyPersonalizedPromotionsPushNotifications: Boolean? = null

    /**
     * Read from the JSON key addresses.
     */
    @field:Json(name = "addresses")
    var deliveryAddresses: List<Address>? = null

    @field:Json(name = "companies")
    var companies: List<Company>? = null

    /**
     * The whole login response, kept beside the fields parsed from it.
     */
    @field:Json(name = "additional_data")
    var additionalData: Map<String, @JvmSuppressWildcards Any?>? = null

    /**
     * The user type's name, as the push tags and analytics send it.
     */
    val userTypeName: String get() = userType?.name ?: ""

    /**
     * Joins whichever of the first and last name are set with one space. First name A and last
     * name B give "A B"; a null last name gives "A"; both null give "". An empty first name is
     * kept, so "" and "B" give " B".
     */
    val userFullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
