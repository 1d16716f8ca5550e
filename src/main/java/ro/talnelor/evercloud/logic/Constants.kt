/*
 * Holds the app's shared read-only values: string keys, time intervals in milliseconds, negative
 * internal error codes beside HTTP status codes, image and server address parts, page keys, filter
 * and sorting labels, analytics numbers, and small enums. Each companion value is exposed with
 * @JvmField as a static field, so Java code reads it as Constants.NAME, and siteAddress is
 * @JvmStatic for the same reason. Nothing here changes at runtime except what siteAddress returns,
 * which follows the evercloud.siteUrl system property.
 */
package ro.talnelor.evercloud.logic

class Constants {
    companion object {
        @JvmField
        val NOTIFICATION_ID = "notification_id"
        @JvmField
        val HAS_SHOPPING_CART_AS_SOURCE = "has_shopping_cart_as_source"
        /**
         * 15 * 60 * 1000L is 900,000 ms; the L suffix makes it a Long.
         */
        @JvmField
        val GET_SHOPPING_CART_INTERVAL = 15 * 60 * 1000L
        @JvmField
        val SNACKBAR_DEFAULT_DURATION = 3500
        /**
         * The internal error codes, all between -988 and -1002, are negative and distinct from
         * each other, so they cannot clash with HTTP status codes such as 204 and 401 below when
         * held in the same Int.
         */
        @JvmField
        val TIMEOUT_EXCEPTION = -989
        @JvmField
        val PROTOCOL_EXCEPTION = -988
        @JvmField
        val HTTP_TOKEN_REGENERATED_AND_LOGGED_OUT = -1001
        @JvmField
        val TOKEN_EXPIRED_EVENT = "ro.talnelor.evercloud.logout"
        @JvmField
        val NO_CONTENT_SHOULD_BE_DISPLAYED = 204
        @JvmField
        val HTTP_CODE_TOKEN_EXPIRED = 401
        @JvmField
        val TIME_BEFORE_KEYBOARD_DISMISS = 300 //miliseconds
        /**
         * 48 * 60 * 60 * 1000 is 172,800,000 ms, computed as an Int with no L suffix; it fits, but
         * an interval past about 24.8 days would overflow Int before any widening.
         */
        @JvmField
        val VERSION_UPDATE_POPUP_DISPLAYED_INTERVAL = 48 * 60 * 60 * 1000
        /**
         * 60 * 60 * 1000 is 3,600,000 ms, also an Int.
         */
        @JvmField
        val VERSION_UPDATE_CHECK_INTERVAL = 60 * 60 * 1000
        @JvmField
        val API_ERROR = -999
        @JvmField
        val CANCELLATION_ERROR = -990
        @JvmField
        val IMAGES_ADDRESS = "https://img.shop.example/"
        /**
         * Each folder ends with a slash and has none in front, so IMAGES_ADDRESS, which ends with
         * a slash, joins with a folder and then a file name without doubled or missing separators.
         */
        @JvmField
        val BIG_IMAGES_FOLDER = "600x600/"
        @JvmField
        val MEDIUM_IMAGES_FOLDER = "433x367/"
        @JvmField
        val SMALL_IMAGES_FOLDER = "200x200/"
        @JvmField
        val CURRENCY = "LEI"
        /**
         * A Float; ToolTipView passes it to createShape as the corner radius of its label.
         */
        @JvmField
        val GENERAL_CORNER_RADIUS = 5f
        @JvmField
        val API_RESPONSE_ERROR = -1000
        @JvmField
        val GENERIC_ERROR = -994
        @JvmField
        val API_REQUEST_ERROR = -991
        @JvmField
        val JSON_EXCEPTION = -992
        @JvmField
        val HTTP_ERROR = -993
        @JvmField
        val IO_EXCEPTION = -998
        @JvmField
        val NETWORK_EXCEPTION = -996
        @JvmField
        val SERVER_UNREACHABLE_EXCEPTION = -995
        @JvmField
        val HTTP_TOKEN_REGENERATED = -1002
        @JvmField
        val HTTP_EXCEPTION = -997
        /**
         * Unlike IMAGES_ADDRESS, it has no trailing slash, so any path joined to it must supply
         * its own leading slash.
         */
        @JvmField
        val SERVER_ADDRESS = "https://www.shop.example"
        /**
         * The shop's site (its documents and pages) at [address], or at the server that the evercloud.siteUrl system
         * property names.
         */
        @JvmStatic
        fun siteAddress(address: String): String = System.getProperty("evercloud.siteUrl") ?: address
        @JvmField
        val SERVER_API_VERSION = ""
        @JvmField
        val CALL_CENTER_PHONE_NUMBER = "0200 00 00 00"
        @JvmField
        val MENU_TO_OPEN = "MENU_TO_OPEN"
        @JvmField
        val HTML_PAGE_KEY = "HTMLPageKey"
        /**
         * These page key values are all distinct, but Contact is a prefix of ContactInfo and
         * Returns is a prefix of ReturnsAndWarranty, so they must be matched by whole-string
         * equality, not startsWith or contains.
         */
        @JvmField
        val COMPANY_POLICY_KEY = "CompanyPolicy"
        @JvmField
        val CAREERS_KEY = "Careers"
        @JvmField
        val COOKIES_KEY = "Cookies"
        @JvmField
        val CONFIDENTIALITY_POLICY_KEY = "ConfidentialityPolicy"
        @JvmField
        val FREQUENTLY_ASKED_QUESTIONS_KEY = "FrequentlyAskedQuestions"
        @JvmField
        val HOW_TO_PAY_KEY = "HowToPay"
        @JvmField
        val CONTACT_FORM_KEY = "Contact"
        @JvmField
        val CONTACT_INFO_KEY = "ContactInfo"
        @JvmField
        val ASK_FOR_NEW_PRODUCT_KEY = "AskForNewProduct"
        @JvmField
        val PRODUCT_DESCRIPTION = "ProductDescription"
        @JvmField
        val HOW_TO_BUY_KEY = "HowToBuy"
        @JvmField
        val VOUCHERS_AND_CREDITS_KEY = "VouchersAndCredits"
        @JvmField
        val DELIVERY_METHOD_PAGE_KEY = "DeliveryMethodPage"
        @JvmField
        val RETURNS_AND_WARRANTY_KEY = "ReturnsAndWarranty"
        @JvmField
        val HTML_PAYMENT_PAGE_KEY = "HTMLPaymentPage"
        @JvmField
        val TERMS_AND_CONDITIONS_KEY = "TermsConditions"
        @JvmField
        val RETURNS_KEY = "Returns"
        @JvmField
        val WARRANTY_KEY = "Warranty"
        /**
         * 800L makes it a Long, unlike the Int durations above.
         */
        @JvmField
        val DURATION_ANIM_SHAKE = 800L
        @JvmField
        val ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
        @JvmField
        val PRODUCT = "PRODUCT"
        @JvmField
        val FILTER_CATEGORIES = "Categorii"
        @JvmField
        val FILTER_PRICE = "Pret"
        @JvmField
        val FILTER_OPTION_AVAILABILITY = "Disponibilitate"
        @JvmField
        val FILTER_OPTION_ALL_PRODUCTS = "Toate produsele"
        @JvmField
        val FILTER_PRODUCTS = "Produse"
        /**
         * Lowercase sorting values, in Romanian like the filter labels above.
         */
        @JvmField
        val SORTING_BY_NEWEST = "noi"
        @JvmField
        val SORTING_BY_RELEVANCE = "relevanta"
        @JvmField
        val CATALOG = "CATALOG"
        @JvmField
        val CAMPAIGN = "CAMPAIGN"
        @JvmField
        val SEARCH = "SEARCH"
        @JvmField
        val SHOPPING_CART = "SHOPPING_CART"
        @JvmField
        val INDIVIDUAL = "Persoana fizica"
        @JvmField
        val LEGAL_PERSON = "Persoana juridica"
        @JvmField
        val BANNER_WITH_LINK = "html_page"
        @JvmField
        val ONLINE_PAYMENT = "online_payment"
        @JvmField
        val SPECIAL_PROMOTION = "special_promotion"
        @JvmField
        val MATOMO_URL = "https://matomo.shop.example/matomo.php"
        @JvmField
        val MATOMO_SITE_ID = 2
        /**
         * MATOMO_SOURCE through MATOMO_USER_GROUP use each number from 1 to 30 exactly once, so a
         * new entry takes 31, and reusing a taken number would make two names share it.
         */
        @JvmField
        val MATOMO_SOURCE = 1
        @JvmField
        val MATOMO_EVENT_SOURCE = "android_app"
        @JvmField
        val MATOMO_PREVIOUS_PATH = 8
        @JvmField
        val MATOMO_PHONE_MODEL = 2
        @JvmField
        val MATOMO_ORDER_VALUE = 5
        @JvmField
        val MATOMO_DEVICE_NAME = 6
        @JvmField
        val MATOMO_ITEM_LIST_NAME = 7
        @JvmField
        val MATOMO_USER_TYPE = 3
        @JvmField
        val MATOMO_AUTHENTICATION_STATUS = 4
        @JvmField
        val MATOMO_CONTENT = 9
        @JvmField
        val MATOMO_SEARCH_TERM = 10
        @JvmField
        val MATOMO_CAMPAIGN = 11
        @JvmField
        val MATOMO_PROMOTION = 12
        @JvmField
        val MATOMO_BANNER_NAME = 13
        @JvmField
        val MATOMO_LINK = 14
        @JvmField
        val MATOMO_CURRENCY = 15
        @JvmField
        val MATOMO_PRICE = 16
        @JvmField
        val MATOMO_ITEM_ID = 17
        @JvmField
        val MATOMO_ITEM_NAME = 18
        @JvmField
        val MATOMO_ITEM_BRAND = 19
        @JvmField
        val MATOMO_ITEM_CATEGORY = 20
        @JvmField
        val MATOMO_QUANTITY = 21
        @JvmField
        val MATOMO_IS_BUYABLE = 22
        @JvmField
        val MATOMO_CHECKOUT_STEP = 23
        @JvmField
        val MATOMO_TRANSACTION_ID = 24
        @JvmField
        val MATOMO_SHIPPING = 25
        @JvmField
        val MATOMO_METHOD = 26
        @JvmField
        val MATOMO_COUPON = 27
        @JvmField
        val MATOMO_PRESENTATION_SOURCE = 28
        @JvmField
        val MATOMO_REQUEST_METHOD = 29
        @JvmField
        val MATOMO_USER_GROUP = 30
    }

    /**
     * Each entry carries a Romanian string in value that differs from its Kotlin name, so callers
     * must read value rather than name or toString.
     */
    enum class PresentationSource(val value: String) {
        Notification("Notificare"), Compatibilities("Compatibilitati"), Banner("Banner"), Home("Home"), CampaignBanner(
            "Banner campanie"
        ),
        Search("Cautare"), Subcategories("Subcategorii"), SearchByPhoneModel("Cautare dupa model telefon"), ShoppingCart(
            "Cos cumparaturi"
        ),
        Wishlist("Wishlist"), Wishlists("Wishlists"), ProductDetails("Detalii produs"), ProductsListing("Listare produse"), ProductDetailsRelatedProducts(
            "Detalii produs - produse asociate"
        )
    }

    /**
     * Some values repeat across enums: ProductsListing, ProductDetails and Search hold the same
     * strings here as in PresentationSource, so a value alone does not tell which enum it came
     * from.
     */
    enum class PresentationContent(val value: String) {
        Campaign("Campanie"), Search("Cautare"), Catalog("Catalog"), CompatibleProducts("Produse compatibile"), ProductsForYourPhone(
            "Produse pentru telefonul tau"
        ),
        ProductsForHomeCategories("Produse categorii home"), SpecialPromotion("Promotie speciala"), CategoryProducts(
            "Produse categorie"
        ),
        ProductsListing("Listare produse"), ProductDetails("Detalii produs"), ProductsForPhoneModel("Produse model telefon"), ShoppingCartProduct(
            "Produs cos cumparaturi"
        ),
        WishlistProduct("Produs wishlist"), ProductSearchedByID("Produs cautat dupa ID"), BannerProduct("Produs banner"), ProductFromHomeCategories(
            "Produs din categorii home"
        ), RelatedProducts("Produse asociate"),
        NotificationProduct("Produs notificare")
    }

    /**
     * No payload; the three types are told apart by identity, and their ordinals follow this
     * declaration order.
     */
    enum class NetworkErrorViewErrorType {
        OfflineNetworkError, TimedOutRequestError, ApiResponseError
    }

    /**
     * Every value is a distinct lowercase string ending in _notification.
     */
    enum class Notification(val value: String) {
        Login("login_notification"), Logout("logout_notification"), ShoppingCartDataUpdated(
            "shopping_cart_data_updated_notification"
        ),
        WishlistUpdated("wishlist_updated_notification"), UpdateCampaignProductsListingViews("update_campaign_products_listing_views_notification"), UpdateCampaignProductDetailsViews(
            "update_campaign_product_details_views_notification"
        ),
        UpdateSearchForBlackFriday("update_search_for_blackfriday_update_notification"), UpdateCampaignHomeViews(
            "update_campaign_home_views_notification"
        ), UpdateDataForCampaignUpdates("update_data_for_campaign_updates_notification"), ResellerStepsRetrieved(
            "reseller_steps_retrieved_notification"
        ),
        OneSignalPermissionChange("one_signal_permission_change_notification")
    }

    /**
     * Declared Small, Big, Medium, so the ordinals are 0, 1 and 2, and comparing them does not
     * rank by size: Big (1) sorts before Medium (2).
     */
    enum class ImageSize { Small, Big, Medium }

    /**
     * Listed clockwise from the top-left corner.
     */
    enum class Corners { TopLeft, TopRight, BottomRight, BottomLeft }

    /**
     * Five placements; Center is the only one not tied to an edge.
     */
    enum class Position {
        Start, End, Top, Bottom, Center
    }
}
