/*
 * Declares the Retrofit contract for the calls made to the backend. At runtime Retrofit turns each
 * suspend method into one HTTP request, built from its path template, path values, form fields and
 * query values, and hands back the raw Response for the caller to inspect. Most account, cart and
 * order methods take an email and hash pair as query parameters. Nothing here stores that pair, so
 * every caller supplies it on each call. Bodies are mostly loose maps or arrays of maps, and a few
 * are converted straight into model classes.
 */
package ro.talnelor.evercloud.logic.server_logic

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.ResellerStepsInfo
import ro.talnelor.evercloud.logic.models.SearchResult

/**
 * Because each method suspends and returns Response, a non-2xx status does not throw. It comes
 * back as a Response whose body() is null and whose errorBody holds the payload. Network and
 * conversion failures are still thrown to the caller.
 */
interface ApiService {

    /*
     Home
     */

    @GET("/home.json")
    suspend fun getHomeData(
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /*
     Login
     */

    @FormUrlEncoded
    @POST("/login.json")
    suspend fun login(
        @Field("data[User][email]") email: String,
        @Field("data[User][password]") password: String?
    ): Response<Map<String, Any>>

    /**
     * The hash is inserted into the path without percent-encoding, so it must already be URL-safe.
     * For example, hash abc yields /login/abc.json, and a slash inside the hash would add an extra
     * path segment.
     */
    @GET("/login/{hash}.json")
    suspend fun loginWithHash(
        @Path("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * requestSource defaults to the literal android, so callers normally pass only the provider
     * token, and both values go into the form body.
     */
    @FormUrlEncoded
    @POST("/users/facebookAuthWithToken.json")
    suspend fun loginWithFacebook(
        @Field("User[token]") idToken: String,
        @Field("User[request_source]") requestSource: String = "android"
    ): Response<Map<String, Any>>

    /**
     * Mirrors loginWithFacebook field for field and differs only in the endpoint path.
     */
    @FormUrlEncoded
    @POST("/users/googleAuthWithToken.json")
    suspend fun loginWithGoogle(
        @Field("User[token]") idToken: String,
        @Field("User[request_source]") requestSource: String = "android"
    ): Response<Map<String, Any>>

    /**
     * The body is typed Any, so callers can only rely on the status code here.
     */
    @GET("/logout.json")
    suspend fun logout(): Response<Any>

    /**
     * No email and hash pair is sent, only the email form field, so this call needs no session.
     */
    @FormUrlEncoded
    @POST("/resetare-parola.json")
    suspend fun resetPassword(
        @Field("User[email]") email: String
    ): Response<Map<String, Any>>

    /*
     Account
     */

    @GET("/contul-meu.json")
    suspend fun getUser(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Posts to the same path that getUser reads. The query email identifies the session, while
     * newEmail in the body carries the edited address, so the two may differ.
     * edit_personal_data_flag defaults to 1 and sets this form apart from addCompany, which also
     * posts here.
     */
    @FormUrlEncoded
    @POST("/contul-meu.json")
    suspend fun setUser(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("User[email]") newEmail: String,
        @Field("Person[lname]") lastName: String,
        @Field("Person[fname]") firstName: String,
        @Field("User[phone]") phone: String,
        @Field("Person[bday]") birthday: String,
        @Field("edit_personal_data_flag") editPersonalDataFlag: Int = 1
    ): Response<Map<String, Any>>

    /**
     * The new password is sent twice. Nothing in this method compares password with
     * confirmPassword, so any matching check happens in the caller or on the server.
     */
    @FormUrlEncoded
    @POST("/resetare-parola-utilizator.json")
    suspend fun changePassword(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("User[old-password]") oldPassword: String,
        @Field("User[password]") password: String,
        @Field("User[confirm-password]") confirmPassword: String
    ): Response<Map<String, Any>>

    /**
     * Deletion is done through a GET whose id is rendered with toString, so addressId 17 produces
     * /sterge-adresa/17.json.
     */
    @GET("/sterge-adresa/{addressId}.json")
    suspend fun deleteAddress(
        @Path("addressId") addressId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Shares its path with getAddress and differs only by using POST. The body is typed Any, so
     * only the status code is dependable.
     */
    @FormUrlEncoded
    @POST("/users/editAddress/{addressId}.json")
    suspend fun editAddress(
        @Path("addressId") addressId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("UserAddress[state]") state: String,
        @Field("UserAddress[city]") city: String,
        @Field("UserAddress[street_name]") streetName: String,
        @Field("UserAddress[street_nr]") streetNr: String,
        @Field("UserAddress[zip]") zip: String,
        @Field("UserAddress[address_line_1]") addressLine1: String
    ): Response<Any>

    /**
     * GET counterpart of editAddress on the same path, returning the stored address as a map.
     */
    @GET("/users/editAddress/{addressId}.json")
    suspend fun getAddress(
        @Path("addressId") addressId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Sends the same six UserAddress fields as editAddress, but with no address id in the path.
     */
    @FormUrlEncoded
    @POST("/users/addAddress.json")
    suspend fun addAddress(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("UserAddress[state]") state: String,
        @Field("UserAddress[city]") city: String,
        @Field("UserAddress[street_name]") streetName: String,
        @Field("UserAddress[street_nr]") streetNr: String,
        @Field("UserAddress[zip]") zip: String,
        @Field("UserAddress[address_line_1]") addressLine1: String
    ): Response<Any>

    /**
     * Like deleteAddress, removal goes through a GET keyed by the numeric id in the path.
     */
    @GET("/sterge-companie/{companyId}.json")
    suspend fun deleteCompany(
        @Path("companyId") companyId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * The template placeholder is userCompanyId while the Kotlin parameter is companyId. Retrofit
     * matches only the annotation value, so renaming the parameter is harmless but changing the
     * annotation string is not. add_company_flag defaults to 1.
     */
    @FormUrlEncoded
    @POST("/editare-companie/{userCompanyId}.json")
    suspend fun editCompany(
        @Path("userCompanyId") companyId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("UserCompany[name]") name: String,
        @Field("UserCompany[VAT]") tin: String,
        @Field("UserCompany[registered]") registrationNo: String,
        @Field("UserCompany[bank_name]") bank: String,
        @Field("UserCompany[bank_account]") bankAccount: String,
        @Field("UserCompany[state]") county: String,
        @Field("UserCompany[city]") city: String,
        @Field("UserCompany[address_line_1]") addressDetails: String,
        @Field("add_company_flag") addCompanyFlag: Int = 1
    ): Response<Any>

    /**
     * GET counterpart of editCompany on the same path.
     */
    @GET("/editare-companie/{userCompanyId}.json")
    suspend fun getCompany(
        @Path("userCompanyId") companyId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Sends the same UserCompany fields as editCompany, but to the account path that setUser also
     * posts to. The add_company_flag and UserCompany fields are what set this form apart from
     * setUser's.
     */
    @FormUrlEncoded
    @POST("/contul-meu.json")
    suspend fun addCompany(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("UserCompany[name]") name: String,
        @Field("UserCompany[VAT]") tin: String,
        @Field("UserCompany[registered]") registrationNo: String,
        @Field("UserCompany[bank_name]") bank: String,
        @Field("UserCompany[bank_account]") bankAccount: String,
        @Field("UserCompany[state]") county: String,
        @Field("UserCompany[city]") city: String,
        @Field("UserCompany[address_line_1]") addressDetails: String,
        @Field("add_company_flag") addCompanyFlag: Int = 1
    ): Response<Any>

    @FormUrlEncoded
    @POST("/users/deleteAccount.json")
    suspend fun requestAccountDeletion(
        @Field("reason") reason: String?,
        @Query("email") email: String?,
        @Query("hash") hash: String?
    ): Response<Map<String, Any>>

    /*
     RMA
     */

    @GET("/users/rma/page:{page}.json")
    suspend fun getReturnRequests(
        @Path("page") pageNo: Int,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Unlike most calls here, the body is a JSON array, and each element is decoded as a loose
     * map.
     */
    @GET("/contul-meu/retururi-garantii/{returnRequestId}.json")
    suspend fun getReturnRequestProducts(
        @Path("returnRequestId") returnRequestId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Array<Map<String, Any>>>

    @POST("/contul-meu/retururi-garantii.json")
    suspend fun sendReturnRequest(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Body requestBody: MultipartBody
    ): Response<Map<String, Any>>

    /*
     Product
     */

    @GET("/products/searchAutocomplete.json")
    suspend fun searchAutocomplete(
        @Query("query", encoded = true) searchStr: String,
        @Query("bf", encoded = true) isBlackFriday: Int?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<List<SearchResult>>

    /**
     * Email and hash are nullable, and a null value drops that query parameter, so this request
     * can be made without a session.
     */
    @GET("/products/getProductViewStats/{productId}.json")
    suspend fun getProductViews(
        @Path("productId") productId: Long,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    @GET("/{path}.json")
    suspend fun getProductDetails(
        @Path("path", encoded = true) productPath: String?,
        @Query("notification_id", encoded = true) notificationID: String?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * productId is a String spliced into the URL as given, without encoding. The body map allows
     * null values.
     */
    @GET("/cauta/{productId}.json")
    suspend fun searchProductByID(
        @Path("productId", encoded = true) productId: String,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any?>>

    /**
     * The static get=products query in the template is kept, and Retrofit appends email and hash
     * after it when they are non-null.
     */
    @GET("/{path}.json?get=products")
    suspend fun getSortedProducts(
        @Path("path", encoded = true) categoryURL: String,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * Has two placeholders: searchQuery, which is encoded and may contain slashes, and pageNo
     * after a literal page: prefix. For example, searchQuery s with pageNo 3 gives /s/page:3.json.
     */
    @GET("/{path}/page:{nextPage}.json")
    suspend fun searchProducts(
        @Path("path", encoded = true) searchQuery: String,
        @Path("nextPage") pageNo: Int,
        @Query("notification_id", encoded = true) notificationID: String?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * Same URL shape as searchProducts, plus the static get=products query.
     */
    @GET("/{path}/page:{nextPage}.json?get=products")
    suspend fun getCategoryProducts(
        @Path("path", encoded = true) filterUrl: String,
        @Path("nextPage") pageNo: Int,
        @Query("notification_id", encoded = true) notificationID: String?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * Unlike its siblings, this template appends no .json, so filterUrl must already carry
     * whatever suffix the server needs before ?get=products.
     */
    @GET("/{path}?get=products")
    suspend fun setFilterOptionSelected(
        @Path("path", encoded = true) filterUrl: String,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /*
     Categories
     */

    @GET("/products/listCategory/all.json")
    suspend fun getCategories(): Response<List<ProductCategory>>

    /**
     * Despite its name, categoryId is used as a raw encoded path fragment with .json appended. The
     * array body is converted directly into ProductCategory models.
     */
    @GET("/{path}.json")
    suspend fun getSubcategories(
        @Path("path", encoded = true) categoryId: String
    ): Response<List<ProductCategory>>

    /**
     * The template has no leading slash, so the URL resolves relative to the base URL's path
     * rather than the host root, and encoded lets url span several segments. Email and hash are
     * percent-encoded by Retrofit here.
     */
    @GET("{url}")
    suspend fun removeStoreCreditRequest(
        @Path("url", encoded = true) url: String,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /*
     Wishlist
     */

    @GET("/contul-meu/wishlist.json")
    suspend fun getWishlist(
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Array<Map<String, Any>>>

    /**
     * Each map entry becomes one form field. Since the map is not marked encoded, Retrofit
     * form-encodes both keys and values, so bracketed keys can be given as plain text.
     */
    @FormUrlEncoded
    @POST("/users/modifyCart.json")
    suspend fun manageWishlistProducts(
        @FieldMap parametersMap: Map<String, String>,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * The trailing /1/1 segments are fixed in the template and only the two ids vary, so productId
     * 5 with panId 9 gives /cos/sterge/5/9/1/1.json.
     */
    @GET("/cos/sterge/{productId}/{panId}/1/1.json")
    suspend fun removeFromWishlist(
        @Path("productId") productId: Long,
        @Path("panId") panId: Long,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /*
     Order
     */

    @GET("/cos/adauga/{productId}/{panId}/1/1.json")
    suspend fun addToWishlist(
        @Path("productId") productId: Long,
        @Path("panId") panId: Long,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * sale_id travels in the form body, not the URL, and the reply is an array of loose maps.
     */
    @FormUrlEncoded
    @POST("/users/getOrderProducts.json")
    suspend fun getOrderProducts(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("sale_id") orderId: Long
    ): Response<Array<Map<String, Any>>>

    /**
     * Email and hash are not marked encoded, so Retrofit percent-encodes them. A null value omits
     * the parameter.
     */
    @GET("/cos.json")
    suspend fun getOrderImplicitData(
        @Query("email") email: String?,
        @Query("hash") hash: String?
    ): Response<Map<String, Any>>

    /**
     * isFromShoppingCart is a non-null Int, so it is always sent, and get defaults to
     * products_details. A null notificationID, email or hash is simply omitted.
     */
    @GET("/shopping_carts/getJSONCartQuantities.json")
    suspend fun getShoppingCart(
        @Query("notification_id", encoded = true) notificationID: String?,
        @Query("email") email: String?,
        @Query("hash") hash: String?,
        @Query("isFromShoppingCart") isFromShoppingCart: Int,
        @Query("get") get: String = "products_details"
    ): Response<Map<String, Any>>

    /**
     * The trailing ? in the template adds no parameter of its own, and email and hash are still
     * appended as query parameters. For example, productCartId 42 with quantity 3 targets
     * /shopping_carts/changeSCProductQuantity/42/3/AJAX.json.
     */
    @GET("/shopping_carts/changeSCProductQuantity/{productCartId}/{quantity}/AJAX.json?")
    suspend fun changeShoppingCartQuantity(
        @Path("productCartId") productCartId: Long,
        @Path("quantity") quantity: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Any>

    /**
     * No identifier besides the email and hash pair is sent, and the untyped body leaves only the
     * status to check.
     */
    @GET("/shopping_carts/removeCupon.json?")
    suspend fun removeOrderVoucher(
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Any>

    /**
     * shoppingCartId is a Long rendered into the path, and the locker details come back as a loose
     * map.
     */
    @GET("/shopping_carts/getShoppingCartLockerDetails/{shoppingCartId}.json")
    suspend fun getShoppingCartLockerDetails(
        @Path("shoppingCartId") shoppingCartId: Long,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * companyId is a String path segment, while shouldRetrieveCart is an Int rendered as-is, so 0
     * or 1 produce a path ending in /0.json or /1.json.
     */
    @GET("/shopping_carts/changeIdFields/user_company/{shoppingCartId}/{companyId}/{shouldRetrieveCart}.json?")
    suspend fun setOrderCompany(
        @Path("shoppingCartId") shoppingCartId: Long,
        @Path("companyId") companyId: String,
        @Path("shouldRetrieveCart") shouldRetrieveCart: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Any>

    /**
     * Each element of listDeliveryMethods becomes its own available_delivery_method_ids[] field,
     * so [2, 5] sends two pairs and an empty list sends none. The fixed 0 segment sits where the
     * sibling setters take shouldRetrieveCart.
     */
    @FormUrlEncoded
    @POST("/shopping_carts/changeIdFields/user_delivery_address/{shoppingCartId}/{deliveryAddressId}/0/AJAX.json?")
    suspend fun setOrderDeliveryAddress(
        @Path("shoppingCartId") shoppingCartId: Long,
        @Path("deliveryAddressId") deliveryAddressId: Long,
        @Field("available_delivery_method_ids[]") listDeliveryMethods: List<Int>,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * Returns a map, unlike setOrderCompany and setOrderPaymentMethod, which return Any, even
     * though all three share the changeIdFields path shape.
     */
    @GET("/shopping_carts/changeIdFields/delivery_method/{shoppingCartId}/{deliveryMethodId}/{shouldRetrieveCart}.json?")
    suspend fun setOrderDeliveryMethod(
        @Path("shoppingCartId") shoppingCartId: Long,
        @Path("deliveryMethodId") deliveryMethodId: String,
        @Path("shouldRetrieveCart") shouldRetrieveCart: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * paymentMethodId is a String path segment, and only the status of the untyped reply can be
     * relied on.
     */
    @GET("/shopping_carts/changeIdFields/payment_method/{shoppingCartId}/{paymentMethodId}/{shouldRetrieveCart}.json?")
    suspend fun setOrderPaymentMethod(
        @Path("shoppingCartId") shoppingCartId: Long,
        @Path("paymentMethodId") paymentMethodId: String,
        @Path("shouldRetrieveCart") shouldRetrieveCart: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Any>

    /**
     * The array body is converted straight into PaymentMethod models, and userEntityType is an Int
     * path segment.
     */
    @GET("/sales/getPaymentMethods/{userEntityType}.json?")
    suspend fun getPaymentMethods(
        @Path("userEntityType") userEntityType: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<List<PaymentMethod>>

    /**
     * paymentId comes before userEntityType in the path. Both are Int, so swapping the arguments
     * still compiles but requests a different path.
     */
    @GET("/sales/getDeliveryMethods/{paymentId}/{userEntityType}.json?")
    suspend fun getDeliveryMethods(
        @Path("paymentId") paymentId: Int,
        @Path("userEntityType") userEntityType: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<List<DeliveryMethod>>

    /**
     * All order data goes through customParameters as form fields. The map is not marked encoded,
     * so Retrofit form-encodes its keys and values.
     */
    @FormUrlEncoded
    @POST("/plaseaza-comanda.json?")
    suspend fun sendOrder(
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?,
        @FieldMap customParameters: Map<String, String>
    ): Response<Map<String, Any>>

    /*
     Invoice
     */

    @GET("/contul-meu/comenzi/{orderId}.json")
    suspend fun getOrderDetails(
        @Path("orderId") orderId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * As in getOrderProducts, sale_id is sent in the form body while the credentials go in the
     * query.
     */
    @FormUrlEncoded
    @POST("/contul-meu/urmareste-comanda.json")
    suspend fun getTrackedOrderData(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("sale_id") orderId: Long
    ): Response<Map<String, Any>>

    /**
     * pageNo follows a literal page: prefix, so 2 gives /users/allOrders/page:2.json.
     */
    @GET("/users/allOrders/page:{page}.json")
    suspend fun getAllOrders(
        @Path("page") pageNo: Int,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * listFilters is marked encoded, so its keys and values are added to the query without
     * percent-encoding and must already be URL-safe.
     */
    @GET("/users/newerInvoices/page:{page}.json")
    suspend fun getOrdersAndInvoices(
        @Path("page") pageNo: Int,
        @QueryMap(encoded = true) listFilters: Map<String, String>,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * A POST with no form or body parameter, so Retrofit sends an empty request body. The search
     * text travels unencoded in the query string.
     */
    @POST("/users/searchAutocomplete.json")
    suspend fun searchOrdersOrInvoices(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Query("query", encoded = true) query: String
    ): Response<Array<Map<String, Any>>>

    /*
     Voucher
     */

    @FormUrlEncoded
    @POST("/cos/aplica-cupon.json?")
    suspend fun addOrderVoucher(
        @Field("data[coupon_code]") voucherCode: String,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Any>

    /**
     * Also a POST with an empty body, carrying only the credential pair in the query.
     */
    @POST("/contul-meu/cupoane-si-credit.json")
    suspend fun getVouchersAndCredits(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /*
     User settings
     */

    @POST("/users/saveUserUUID/{oneSignalUserId}.json")
    @FormUrlEncoded
    suspend fun saveUserUUID(
        @Path("oneSignalUserId") oneSignalUserId: String,
        @Query("email") email: String?,
        @Query("hash") hash: String?,
        @Field("device") device: String = "android",
    ): Response<Map<String, Any>>

    /**
     * Reads the settings that saveUserSettings posts to the same path.
     */
    @GET("/contul-meu/setari.json")
    suspend fun getUserSettings(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * All fourteen flags are required Int form fields, so each call sends the complete set.
     * Nothing here constrains their values, so the caller decides what each Int holds.
     */
    @FormUrlEncoded
    @POST("/contul-meu/setari.json")
    suspend fun saveUserSettings(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("UserSetting[email_order_confirm]") shouldNotifyOrderConfirmationByEmail: Int,
        @Field("UserSetting[email_order_sent]") shouldNotifyFinishOrderByEmail: Int,
        @Field("UserSetting[sms_order_sent]") shouldNotifyFinishOrderBySMS: Int,
        @Field("UserSetting[review_products]") shouldNotifyProductsReviewByEmail: Int,
        @Field("UserSetting[email_rma]") shouldNotifyReturnsWarrantyByEmail: Int,
        @Field("UserSetting[is_pj]") isLegalPersonPreferred: Int,
        @Field("UserSetting[email_product_price_cart_notification]") shouldNotifyShoppingCartPriceDropEmailNotifications: Int,
        @Field("UserSetting[email_stock_alert_cart_notification]") shouldNotifyShoppingCartStockAlertEmailNotifications: Int,
        @Field("UserSetting[email_product_price_wishlist_notification]") shouldNotifyWishlistPriceDropEmailNotifications: Int,
        @Field("UserSetting[email_personalized_promotions_notifications]") shouldNotifyPersonalizedPromotionsByEmail: Int,
        @Field("UserSetting[push_product_price_cart_notification]") shouldNotifyShoppingCartPriceDropPushNotifications: Int,
        @Field("UserSetting[push_stock_alert_cart_notification]") shouldEnableShoppingCartStockAlertPushNotifications: Int,
        @Field("UserSetting[push_product_price_wishlist_notification]") shouldEnableWishlistNotifications: Int,
        @Field("UserSetting[push_personalized_promotions_notifications]") shouldNotifyPersonalizedPromotionsPushNotifications: Int,
    ): Response<Map<String, Any>>

    /**
     * The credentials go in the query, while user id, page id, agreement flag and type go in the
     * form body.
     */
    @FormUrlEncoded
    @POST("/users/decideOnTerms.json")
    suspend fun changeTermsAndConditionsStatus(
        @Field("user_id") userId: Long,
        @Field("page_id") pageId: Int,
        @Field("has_agreed") isAccepted: Int,
        @Field("type") type: String,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /*
     Auth screen
     */

    @FormUrlEncoded
    @POST("/inregistrare.json")
    suspend fun createAccount(
        @Field("Person[lname]") lastName: String,
        @Field("Person[fname]") firstName: String,
        @Field("User[phone]") phone: String,
        @Field("User[email]") email: String,
        @Field("User[password]") password: String,
        @Field("terms_and_conditions_checkbox") termsAndConditionsAgreement: Int = 1,
        @Field("policy_has_agreed") privacyPolicyAgreement: Int = 1,
        @Field("age_has_agreed") ageAgreement: Int = 1
    ): Response<Map<String, Any>>

    /*
     Products
     */

    @FormUrlEncoded
    @POST("/contact.json")
    suspend fun sendContactForm(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("subject") subject: String,
        @Field("message") message: String
    ): Response<Map<String, Any>>

    /**
     * The product id and comment go in the form body, which Retrofit form-encodes, and the
     * credentials go in the query.
     */
    @FormUrlEncoded
    @POST("/products/addReview.json")
    suspend fun addProductReview(
        @Field("data[product_id]") productId: Long,
        @Field("data[comment]") comment: String,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /**
     * rating is a path segment, so product 8 rated 4 gives /products/addRating/8/4/ajax.json.
     * Nothing here limits its range.
     */
    @GET("/products/addRating/{productId}/{rating}/ajax.json")
    suspend fun addProductRating(
        @Path("productId") productId: Long,
        @Path("rating") rating: Int,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /**
     * Two separate email values travel: completedEmail as the email form field and email as a
     * query parameter. Every argument is nullable, and each null one is left out, so the request
     * carries only the values supplied.
     */
    @FormUrlEncoded
    @POST("/loyalty/addStockAlert.json")
    suspend fun addStockAlert(
        @Field("name") name: String?,
        @Field("email") completedEmail: String?,
        @Field("product_id") productID: Long?,
        @Field("product_alias_name_id") productAliasNameID: Long?,
        @Field("phone") phone: String?,
        @Field("send_push") shouldSendPushNotification: String?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /*
     Cart screen
     */

    @FormUrlEncoded
    @POST("/cos/AddMany.json")
    suspend fun addOrderToShoppingCart(
        @FieldMap(encoded = true) productsMap: Map<String, Int>,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /**
     * Shares the /cos/adauga prefix with addToWishlist, but ends with a single quantity segment
     * instead of the fixed /1/1.
     */
    @GET("/cos/adauga/{productId}/{panId}/{quantity}.json")
    suspend fun addToShoppingCart(
        @Path("productId") productId: Long,
        @Path("panId") panId: Long,
        @Path("quantity") quantity: Int,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * saveAsWishlist defaults to 1, so callers normally pass only the credentials and the name.
     */
    @FormUrlEncoded
    @POST("/users/saveCurrentUserCart.json")
    suspend fun saveShoppingCartAsWishlist(
        @Query("email") email: String,
        @Query("hash") hash: String,
        @Field("nume_cos") wishlistName: String,
        @Field("save_as_wishlist") saveAsWishlist: Int = 1
    ): Response<Map<String, Any>>

    /**
     * Hits the same endpoint as searchPhoneModels, but sends brand and model parameters and no
     * credentials. The element maps may hold null values.
     */
    @GET("/users/searchPhoneAutocomplete.json")
    suspend fun getDeviceName(
        @Query("brand") brand: String,
        @Query("model") model: String
    ): Response<Array<Map<String, Any?>>>

    /*
     Other
     */

    @FormUrlEncoded
    @POST("/users/getRomanianCities.json")
    suspend fun getCities(
        @Field("data[county]") county: String
    ): Response<Array<String>>

    /**
     * The body is typed Any, so callers must inspect its runtime shape.
     */
    @FormUrlEncoded
    @POST("/users/getStreets.json")
    suspend fun getStreets(
        @Field("data[county]") county: String,
        @Field("data[city]") city: String
    ): Response<Any>

    /**
     * streetId is a Long form field, while the street number is a String, so values containing
     * letters are sent unchanged.
     */
    @FormUrlEncoded
    @POST("/users/getZipCode.json")
    suspend fun getZipCode(
        @Field("street") streetId: Long,
        @Field("number") streetNumber: String
    ): Response<Any>

    /**
     * A null phoneBrandCategoryId is omitted, while hasImages, as a non-null Int, is always sent.
     */
    @GET("/users/searchPhoneAutocomplete.json?")
    suspend fun searchPhoneModels(
        @Query("query", encoded = true) searchStr: String,
        @Query("img_src") hasImages: Int,
        @Query("tag_category_id") phoneBrandCategoryId: Int?,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<List<ProductCategory>>

    /*
     Misc
     */

    @FormUrlEncoded
    @POST("/users/getSaleProductQuantity.json")
    suspend fun getProductOrderQuantity(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("sale_product_id") orderProductId: Long
    ): Response<Array<Int>>

    /**
     * Takes no arguments or credentials, and the reply map permits null values.
     */
    @GET("/pages/getAndroidAppVersion.json")
    suspend fun getAppVersionInfo(): Response<Map<String, Any?>>

    /**
     * Needs no session: only the three NotFoundProduct form fields are sent.
     */
    @FormUrlEncoded
    @POST("/products/productNotFound.json")
    suspend fun sendRequestProductForm(
        @Field("NotFoundProduct[name]") name: String,
        @Field("NotFoundProduct[email]") email: String,
        @Field("NotFoundProduct[message]") message: String
    ): Response<Map<String, Any>>

    /**
     * A null email omits the only query parameter, leaving a bare request.
     */
    @GET("/users/checkNewsletterSubscription.json")
    suspend fun getNewsletterSubscriptionStatus(
        @Query("email") email: String?
    ): Response<Map<String, Any>>

    /**
     * resendConfirmation defaults to 0, so a plain call sends resend_confirmation=0.
     */
    @FormUrlEncoded
    @POST("/handleRegisterNewsletter.json")
    suspend fun subscribeToNewsletter(
        @Field("email") email: String,
        @Field("resend_confirmation") resendConfirmation: Int = 0
    ): Response<Map<String, Any>>

    /**
     * pageKey is encoded, so it may span several path segments before .json is appended.
     */
    @GET("/{pageKey}.json")
    suspend fun getPageInfo(
        @Path("pageKey", encoded = true) pageKey: String
    ): Response<Map<String, Any>>

    /**
     * A POST with an empty body and only the credential pair in the query.
     */
    @POST("/users/getLatestTermsVersion.json")
    suspend fun getLatestTermsVersion(
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /**
     * pageNo follows a literal page: prefix, so page 1 gives /contul-meu/notificari/page:1.json.
     */
    @GET("/contul-meu/notificari/page:{page}.json")
    suspend fun getNotifications(
        @Path("page") pageNo: Int,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
    ): Response<Map<String, Any>>

    /**
     * notificationId is a Long rendered into the path, and the credentials are passed unencoded.
     */
    @GET("/contul-meu/notificari/vizualizare/{notificationId}.json")
    suspend fun getNotification(
        @Path("notificationId") notificationId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
    ): Response<Map<String, Any>>

    /**
     * Deletion again goes through a GET keyed by the id in the path.
     */
    @GET("/contul-meu/sterge-notificari/{notificationId}.json")
    suspend fun deleteNotification(
        @Path("notificationId") notificationId: Long,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
    ): Response<Map<String, Any>>

    /**
     * The path value is not marked encoded, so Retrofit percent-encodes url, turning any slash
     * into %2F and keeping it a single segment below the host root.
     */
    @GET("/{url}")
    suspend fun performURLAction(
        @Path("url") url: String,
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String
    ): Response<Map<String, Any>>

    /*
     Store Credit
     */

    @GET("{url}")
    suspend fun getRequestStoreCreditInitialData(
        @Path("url", encoded = true) url: String,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /**
     * companyCUI is spliced directly after getStoreCreditByEntity with no separator and no
     * encoding, so any separator must be part of the value itself.
     */
    @GET("/cos/getStoreCreditByEntity{companyCUI}.json?")
    suspend fun getStoreCredit(
        @Path("companyCUI", encoded = true) companyCUI: String,
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<Map<String, Any>>

    /**
     * Overload of getStoreCredit. Kotlin picks this POST version when a Long userId is passed, and
     * the String-path version otherwise.
     */
    @FormUrlEncoded
    @POST("/contul-meu/verifica-credit.json")
    suspend fun getStoreCredit(
        @Query("email", encoded = true) email: String,
        @Query("hash", encoded = true) hash: String,
        @Field("userId") userId: Long
    ): Response<Map<String, Any>>

    /**
     * url has no leading slash, so it resolves against the base URL's path and may hold several
     * segments. The fieldMap entries are form-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("{url}")
    suspend fun requestStoreCreditPayment(
        @Path("url", encoded = true) url: String,
        @FieldMap fieldMap: Map<String, String>,
        @Query("email") email: String,
        @Query("hash") hash: String
    ): Response<Map<String, Any>>

    /**
     * The body is converted straight into ResellerStepsInfo, and a null email or hash is left out
     * of the query.
     */
    @GET("/users/getInvoiceSum.json")
    suspend fun getResellerStepsInfo(
        @Query("email", encoded = true) email: String?,
        @Query("hash", encoded = true) hash: String?
    ): Response<ResellerStepsInfo>

}
