/*
 * Exposes the app's server requests as LiveData of Resource: account and login, addresses,
 * companies, newsletter, notifications, orders, the shopping cart and checkout, wishlists,
 * returns, store credit, terms acceptance and account deletion. Every public method follows one
 * path. The caller's CoroutineScope, or a Job, goes with the AppDelegate to resultLiveData or
 * resultLiveDataWithJob. Inside that block, a request lambda is handed to getResult, and the
 * lambda either calls a request function or builds a call object and invokes it. One shared
 * instance comes from getInstance. Its apiService is internal, so module code that receives the
 * repository can reach it.
 */
package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.models.StoreCreditRequest
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Handles user and account requests: creating accounts, logging in and out,
 * saving the user and changing passwords.
 */
class UserRepository(internal val apiService: ApiService) :
    BaseRepository() {

    /**
     * Holds the single repository instance shared by every caller of getInstance.
     */
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it on
         * the unlocked fast path of getInstance.
         */
        @Volatile
        private var instance: UserRepository? = null

        /**
         * The check is done twice. The first read skips the lock once an instance exists, and the
         * second read inside the lock stops two racing threads from each building one. After the
         * first call the apiService argument is ignored, so a later call with a different service
         * still returns the repository built with the first.
         */
        fun getInstance(apiService: ApiService) = instance ?: synchronized(this) {
            instance ?: UserRepository(apiService).also { instance = it }
        }
    }

    /**
     * The request is handed to getResult as a lambda rather than as a value, so it runs only when
     * getResult invokes it inside the LiveData block.
     */
    fun createAccount(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                // This one-argument createAccount is chosen by argument count and is a different
                // function from the three-parameter wrapper around it, so the call does not
                // recurse.
                createAccount(user)
            }, appDelegate)
        }

    fun login(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                // The first parentheses build the login call from the user and the unqualified
                // this, which is the innermost receiver at this point. The trailing () then
                // invokes it, so every login request uses a freshly built call.
                UserRepositoryLoginCall(user, this)()
            }, appDelegate)
        }

    /**
     * The Google and Facebook logins share one shape: only the token string is passed, with no
     * User, and the result type matches the password login.
     */
    fun loginWithGoogle(
        scope: CoroutineScope,
        idToken: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                UserRepositoryLoginWithGoogleCall(this, idToken)()
            }, appDelegate)
        }

    fun loginWithFacebook(
        scope: CoroutineScope,
        idToken: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                UserRepositoryLoginWithFacebookCall(this, idToken)()
            }, appDelegate)
        }

    /**
     * Reads the current user with no arguments of its own. The delegate goes both to the call
     * object and to getResult.
     */
    fun getUser(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                UserRepositoryGetUserCall(appDelegate, this)()
            }, appDelegate)
        }

    fun saveUser(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                // saveUserRequest receives the delegate first and the user second, the reverse of
                // this wrapper's parameter order.
                saveUserRequest(appDelegate, user)
            }, appDelegate)
        }

    /**
     * Unlike the other account calls, the result is typed Resource of Any, so observers must check
     * the payload type themselves.
     */
    fun logout(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                // The single-argument logout resolves to a different function than this
                // two-parameter wrapper, so there is no recursion.
                logout(this)
            }, appDelegate)
        }

    fun changePassword(
        scope: CoroutineScope,
        oldPassword: String,
        password: String,
        confirmPassword: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> = scope.resultLiveData(appDelegate) {
        getResult({
            // The three password strings are forwarded unchanged and in order. Nothing here
            // compares password with confirmPassword.
            changePasswordCall(
                this, appDelegate,
                oldPassword,
                password,
                confirmPassword
            )
        }, appDelegate)
    }

    fun resetPassword(scope: CoroutineScope, email: String, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> =
        resultLiveData(scope, appDelegate) {
            // From here on, most wrappers pass the scope as the first argument of resultLiveData
            // rather than calling it on the scope as a receiver.
            getResult({ Server.resetPassword(this, email) }, appDelegate)
        }

    /**
     * The county name is sent as given, and the result is a plain array of city names.
     */
    fun getCities(scope: CoroutineScope, county: String, appDelegate: AppDelegate?): LiveData<Resource<Array<String>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getCities(this, county) }, appDelegate)
        }

    /**
     * Streets come back as Resource of Any, so the observer decides how to read the payload.
     * County and city are passed in that order.
     */
    fun getStreets(scope: CoroutineScope, county: String, city: String, appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getStreets(this, county, city) }, appDelegate)
        }

    /**
     * Unlike the other calls, this takes no CoroutineScope: null goes to resultLiveDataWithJob as
     * the current job, together with previousJob, so the caller passes in its earlier Job rather
     * than a scope.
     */
    fun searchOrdersOrInvoices(searchStr: String,
                               previousJob: Job?,
                               appDelegate: AppDelegate?): LiveData<Resource<Array<Map<String, Any>>>> =
        resultLiveDataWithJob(null, previousJob, appDelegate) {
            // The delegate goes first here, before the unqualified this and the search text.
            getResult({ Server.searchOrdersOrInvoices(appDelegate,
                this,
                searchStr) },
                appDelegate)
        }

    /**
     * orderId selects which order's products are listed, and each product arrives as a map from
     * field name to value.
     */
    fun getOrderProducts(scope: CoroutineScope,
                         orderId: Long,
                         appDelegate: AppDelegate?): LiveData<Resource<Array<Map<String, Any>>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getOrderProducts(appDelegate,
                this,
                orderId) },
                appDelegate)
        }

    /**
     * The quantity comes back as an array of Int and is keyed by the order product id rather than
     * the order id.
     */
    fun getProductOrderQuantity(scope: CoroutineScope,
                                orderProductId: Long,
                                appDelegate: AppDelegate?): LiveData<Resource<Array<Int>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getProductOrderQuantity(appDelegate,
            this,
            orderProductId) }, appDelegate)
        }

    /**
     * streetNo is a String, so a number such as 12A passes through unchanged alongside the numeric
     * streetId.
     */
    fun getZipCode(scope: CoroutineScope,
                   streetId: Long,
                   streetNo: String,
                   appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getZipCode(this, streetId, streetNo) }, appDelegate)
        }

    fun addAddress(scope: CoroutineScope,
                   address: Address,
                   appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.addAddress(appDelegate,
            this,
            address) },
                appDelegate)
        }

    /**
     * addressId is nullable and is forwarded as is, so a null id reaches the request function
     * unchanged.
     */
    fun getAddress(scope: CoroutineScope,
                   addressId: Long?,
                   appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> =
        resultLiveData(scope, appDelegate) {
            getResult(
                {
                    Server.getAddress(
                        appDelegate,
                        this,
                        addressId
                    )
                },
                appDelegate
            )
        }

    fun editAddress(
        scope: CoroutineScope,
        address: Address,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            // The qualified receiver makes the target explicit. editAddress with delegate and
            // address is a separate two-argument function, not this three-parameter wrapper.
            getResult({ this@UserRepository.editAddress(appDelegate, address) }, appDelegate)
        }
    }

    fun deleteAddress(
        scope: CoroutineScope,
        addressId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.deleteAddress(appDelegate, addressId) }, appDelegate)
        }
    }

    fun addCompany(
        scope: CoroutineScope,
        company: Company,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ addCompanyCall(this@UserRepository, appDelegate, company) }, appDelegate)
        }
    }

    /**
     * companyId may be null, and the fetch function receives it unchanged after the delegate and
     * the repository.
     */
    fun getCompany(
        scope: CoroutineScope,
        companyId: Long?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ fetchCompany(appDelegate, this@UserRepository, companyId) }, appDelegate)
        }
    }

    fun editCompany(
        scope: CoroutineScope,
        company: Company,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.editCompany(appDelegate, company) }, appDelegate)
        }
    }

    fun deleteCompany(
        scope: CoroutineScope,
        companyId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.deleteCompany(appDelegate, companyId) }, appDelegate)
        }
    }

    fun getUserSettings(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ UserRepositoryGetUserSettingsCall(appDelegate, this@UserRepository)() }, appDelegate)
        }
    }

    fun saveUserSettings(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.saveUserSettingsRequest(appDelegate, user) }, appDelegate)
        }
    }

    /**
     * resendConfirmation has a default but comes before the required appDelegate. A caller that
     * wants the default must therefore pass appDelegate by name, while positional callers must
     * supply all four arguments.
     */
    fun subscribeToNewsletter(
        scope: CoroutineScope,
        email: String,
        resendConfirmation: Boolean = false,
        appDelegate: AppDelegate?
    ):
            LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.subscribeToNewsletterRequest(email, resendConfirmation) }, appDelegate)
        }
    }

    // Read and action operations for newsletter status, notifications, vouchers, orders,
    // invoices and order details, each returned as LiveData backed by the shared result helper.
    fun updateNewsletterSubscription(
        scope: CoroutineScope,
        email: String,
        newsletterStatus: Boolean,
        appDelegate: AppDelegate
    ) = resultLiveData(scope, appDelegate) {
        // The qualified this@UserRepository passes the repository itself, not any receiver of the
        // block; every request builder in this class takes it.
        // Subscribing is the only call that changes the subscription; a true status resends the
        // confirmation.
        getResult({ this@UserRepository.subscribeToNewsletterRequest(
            email, newsletterStatus
        ) },
        appDelegate)
    }

    /**
     * The email is nullable and goes to the fetch function first, ahead of the delegate and the
     * repository.
     */
    fun getNewsletterSubscriptionStatus(
        scope: CoroutineScope,
        email: String?,
        appDelegate: AppDelegate?
    ) = resultLiveData(scope, appDelegate) {
        getResult({ fetchNewsletterSubscriptionStatus(
            email, appDelegate, this@UserRepository
        ) }, appDelegate)
    }

    /**
     * page is forwarded as given. Nothing here checks its range, so zero or negative values reach
     * the fetch function unchanged.
     */
    fun getNotifications(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult({ fetchNotifications(appDelegate, this@UserRepository, page) }, appDelegate)
        }

    /**
     * Deleting and fetching a single notification both key on notificationId. Deletion goes
     * through a repository member reached via the qualified receiver.
     */
    fun deleteNotification(scope: CoroutineScope, notificationId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.deleteNotification(appDelegate, notificationId) }, appDelegate)
        }

    fun getNotification(scope: CoroutineScope, notificationId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult({ fetchNotification(appDelegate, this@UserRepository, notificationId) }, appDelegate)
        }

    /**
     * The return type is inferred from resultLiveData and the call object's result, so changing
     * that call's result type also changes this method's signature.
     */
    fun getVouchersAndCredits(scope: CoroutineScope, appDelegate: AppDelegate?) = resultLiveData(scope, appDelegate) {
        getResult({ UserRepositoryGetVouchersAndCreditsCall(appDelegate, this@UserRepository)() }, appDelegate)
    }

    /**
     * Like getNotifications, this pages by page number only, with no filters. getOrdersAndInvoices
     * below adds a filter map.
     */
    fun getAllOrders(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?) = resultLiveData(
        scope, appDelegate) {
        getResult({ fetchAllOrders(appDelegate, this@UserRepository, page) }, appDelegate)
    }

    /**
     * The url is sent untouched. The inner performURLAction takes the delegate, the repository and
     * the url, a different parameter list from this wrapper.
     */
    fun performURLAction(scope: CoroutineScope, url: String, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult({ performURLAction(appDelegate, this@UserRepository, url) }, appDelegate)
        }

    /**
     * listFilters maps filter names to values and goes to the call object after page. It is not
     * read or changed here.
     */
    fun getOrdersAndInvoices(scope: CoroutineScope, listFilters: Map<String, String>,page: Int,
                             appDelegate: AppDelegate?) = resultLiveData(scope, appDelegate) {
        getResult({ OrdersAndInvoicesCall(appDelegate, this@UserRepository, page, listFilters)() },
            appDelegate)
    }

    /**
     * Order details and tracked-order data both take an orderId but use separate call objects.
     */
    fun getOrderDetails(scope: CoroutineScope, orderId: Long, appDelegate: AppDelegate?) =
        resultLiveData(scope, appDelegate) {
            getResult({ OrderDetailsCall(appDelegate, this@UserRepository, orderId)() }, appDelegate)
        }

    /**
     * Every method follows one shape: the server call is wrapped in getResult, which runs inside
     * resultLiveData with the caller's scope and delegate. A new endpoint repeats this pair with its
     * own request function.
     */
    // region TRACKED ORDER

    /**
     * Get tracked order data
     */
    fun getTrackedOrderData(scope: CoroutineScope, orderId: Long,
                            appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {

        // Unlike the inferred one-liners above, this method spells out its return type, so the
        // call object's result must yield a map for it to compile.
        return resultLiveData(scope, appDelegate) {
            getResult({ UserRepositoryGetTrackedOrderDataCall(appDelegate, this@UserRepository, orderId)() }, appDelegate)
        }
    }

    // endregion

    // region SHOPPING CART

    /**
     * Add order to shopping cart
     */
    fun addOrderToShoppingCart(scope: CoroutineScope, listProducts: ArrayList<Product>,
                               appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // Here the repository comes first, before the delegate, while most other request
            // functions take it second. Keep each call's argument order matching its own function.
            getResult({ addOrderToShoppingCartCall(this@UserRepository, appDelegate, listProducts) }, appDelegate)
        }
    }

    // endregion

    // region STORE CREDIT

    /**
     * Get store credit
     */
    fun getStoreCredit(scope: CoroutineScope, userId: Long, appDelegate: AppDelegate?)
            : LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // There are two getStoreCredit wrappers: this one keys on a Long userId, and the one
            // further down on a nullable company CUI string. The inner call has no scope and takes
            // the delegate first, which separates it from both wrappers.
            getResult({ this@UserRepository.getStoreCredit(appDelegate, userId) }, appDelegate)
        }
    }

    // endregion

    // region RMA REQUEST

    /**
     * Get RMA request initial data
     */
    fun getRMARequestInitialData(scope: CoroutineScope, appDelegate: AppDelegate?)
            : LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // Needs no input beyond the delegate, which both the call object and getResult
            // receive.
            getResult({ ReturnRequestInitialDataCall(appDelegate, this@UserRepository)() }, appDelegate)
        }
    }

    /**
     * Send return request
     */
    fun sendReturnRequest(scope: CoroutineScope, returnRequest: ReturnRequest,
                          appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // The ReturnRequest object is passed whole; none of its fields is read or checked
            // here.
            getResult({ this@UserRepository.sendReturnRequestRequest(appDelegate, returnRequest) }, appDelegate)
        }
    }

    /**
     * Get return requests
     */
    fun getReturnRequests(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?)
            : LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.getReturnRequests(appDelegate, page) }, appDelegate)
        }
    }

    /**
     * Get return request products
     */
    fun getReturnRequestProducts(scope: CoroutineScope, returnRequestId: Long, appDelegate: AppDelegate?)
            : LiveData<Resource<Array<Map<String, Any>>>> {

        // The products come back as an array of maps, whereas getReturnRequests yields a single
        // map for a page.
        return resultLiveData(scope, appDelegate) {
            getResult({ this@UserRepository.getReturnRequestProducts(appDelegate, returnRequestId) },
                      appDelegate)
        }
    }

    // endregion

    // region WISHLIST

    /**
     * Get wish list
     */
    fun getWishlist(scope: CoroutineScope, appDelegate: AppDelegate?)
            : LiveData<Resource<Array<Map<String, Any>>>> {

        return resultLiveData(scope, appDelegate) {
            // Yields an array of wishlist maps rather than one map, unlike the wishlist save and
            // manage calls below.
            getResult({ UserRepositoryGetWishlistCall(appDelegate, this@UserRepository)() }, appDelegate)
        }
    }

    // endregion

    fun saveShoppingCartAsWishlist(scope: CoroutineScope, wishlistName: String, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        // No cart id is passed from here, only the delegate and the wishlist name.
        getResult({
            this@UserRepository.saveShoppingCartAsWishlistRequest(appDelegate, wishlistName)
        }, appDelegate)
    }

    fun manageWishlistProducts(scope: CoroutineScope, wishlistId: Long, action: String, selectedProductIds: Collection<Long>, areAllProductsSelected: Boolean, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            // The request function takes the arguments in another order: areAllProductsSelected
            // moves ahead of action and selectedProductIds, and the repository comes last.
            // selectedProductIds is passed even when areAllProductsSelected is true.
            manageWishlistProducts(appDelegate, wishlistId, areAllProductsSelected, action, selectedProductIds, this@UserRepository)
        }, appDelegate)
    }

    /**
     * This overload is bound to the caller's Job rather than a CoroutineScope, and passes that Job
     * as the current job and null as the previous one.
     */
    fun getShoppingCart(isFromShoppingCartView: Boolean, notificationID: String?, newJob: Job?, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveDataWithJob(newJob, null, appDelegate) {
        getResult({
            // The Job overload calls a three-argument getShoppingCart, with the notification id
            // before the view flag. A null notificationID is passed through.
            this@UserRepository.getShoppingCart(appDelegate, notificationID, isFromShoppingCartView)
        }, appDelegate)
    }

    fun getShoppingCart(scope: CoroutineScope, isFromShoppingCart: Boolean, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            // The scope overload calls a two-argument getShoppingCart with only the flag, so no
            // notification id is sent on this path.
            this@UserRepository.getShoppingCart(appDelegate, isFromShoppingCart)
        }, appDelegate)
    }

    fun getOrderImplicitData(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            OrderImplicitDataCall(appDelegate, this@UserRepository)()
        }, appDelegate)
    }

    fun changeShoppingCartProductQuantity(productCartId: Long, quantity: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            // The cart product id and the new quantity go through unchanged; a zero or negative
            // quantity is not filtered here.
            changeShoppingCartProductQuantityCall(this@UserRepository, appDelegate, productCartId, quantity)
        }, appDelegate)
    }

    fun addOrderVoucher(voucherCode: String, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            addOrderVoucherCall(this@UserRepository, appDelegate, voucherCode)
        }, appDelegate)
    }

    fun removeOrderVoucher(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            // Removal takes no voucher code, unlike addOrderVoucher above, only the delegate and
            // the repository.
            removeOrderVoucher(appDelegate, this@UserRepository)
        }, appDelegate)
    }

    fun getPaymentMethods(userEntityType: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<List<PaymentMethod>>> {
        return resultLiveData(scope, appDelegate) {
            // The result is already a typed list of PaymentMethod rather than raw maps, and
            // userEntityType is the only input sent.
            getResult({ PaymentMethodsCall(appDelegate, this, userEntityType)() }, appDelegate)
        }
    }

    fun getDeliveryMethods(paymentId: Int, userEntityType: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<List<DeliveryMethod>>> {
        return resultLiveData(scope, appDelegate) {
            // paymentId precedes userEntityType in both the wrapper and the fetch function, so
            // delivery methods are requested for one chosen payment id.
            getResult({ fetchDeliveryMethods(appDelegate, this, paymentId, userEntityType) }, appDelegate)
        }
    }

    fun getStoreCredit(companyCUI: String?, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            // The nullable CUI reaches the inner two-argument getStoreCredit unchanged. That call
            // takes no scope, so it is not this wrapper calling itself.
            getResult({ getStoreCredit(appDelegate, companyCUI) }, appDelegate)
        }
    }

    /**
     * companyId may be null and travels with the cart id and shouldRetrieveCart. The payment and
     * delivery setters below forward their nullable ids the same way.
     */
    fun setOrderCompany(shoppingCartId: Long, companyId: Long?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ setOrderCompany(appDelegate, shoppingCartId, companyId, shouldRetrieveCart) }, appDelegate)
        }
    }

    fun setOrderPaymentMethod(shoppingCartId: Long, paymentMethodId: Int?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ setOrderPaymentMethodRequest(appDelegate, shoppingCartId, paymentMethodId, shouldRetrieveCart) }, appDelegate)
        }
    }

    /**
     * The company and payment setters yield Resource of Any, but this one yields a map, so its
     * observers read fields by name.
     */
    fun setOrderDeliveryMethod(shoppingCartId: Long, deliveryMethodId: Int?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ setOrderDeliveryMethodRequest(appDelegate, shoppingCartId, deliveryMethodId, shouldRetrieveCart) }, appDelegate)
        }
    }

    fun setOrderDeliveryAddress(shoppingCartId: Long, deliveryAddressId: Long, listDeliveryMethodsIds: List<Int>, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            // listDeliveryMethodsIds is sent as a List of Int along with the chosen address id,
            // and an empty list is passed through as is.
            getResult({ setOrderDeliveryAddress(appDelegate, shoppingCartId, deliveryAddressId, listDeliveryMethodsIds) }, appDelegate)
        }
    }

    /**
     * Get shopping cart locker details from server.
     *
     * @param shoppingCartId - current shopping cart id
     * @return LiveData resource.
     */
    fun getShoppingCartLockerDetails(
        shoppingCartId: Long,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            // The labeled return only makes the block's value explicit; ending the block with
            // getResult would give the same result.
            return@resultLiveData getResult(
                {
                    getShoppingCartLockerDetails(appDelegate, shoppingCartId)
                },
                appDelegate
            )
        }
    }

    /**
     * Used to send the order to server
     *
     * @param order - the order to be send
     * @return LiveData resource.
     */
    fun sendOrder(
        order: Order,
        appVersion: String?,
        listModifiedProducts: ArrayList<OrderProduct>?,
        scope: CoroutineScope, appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            return@resultLiveData getResult(
                {
                    // appVersion and listModifiedProducts may both be null, and they are passed in
                    // that order after the order.
                    sendOrderRequest(appDelegate, order, appVersion, listModifiedProducts)
                },
                appDelegate
            )
        }
    }

    /**
     * Get the latest application terms and conditions versions from server
     * @return LiveData resource.
     *
     */
    fun getLatestTermsVersion(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            return@resultLiveData getResult(
                {
                    // Besides the delegate, only the unqualified this is passed, so no current
                    // version is sent from here.
                    fetchLatestTermsVersion(appDelegate, this)
                },
                appDelegate
            )
        }
    }

    /**
     * Change the terms and conditions acceptance status
     *
     * @param isAccepted - true if user accepted, false otherwise
     * @param userId - current user id
     * @param pageId - the page id witch was accepted
     *
     * @return LiveData resource.
     */
    fun changeTermsAndConditionsStatus(
        scope: CoroutineScope,
        isAccepted: Boolean,
        userId: Long,
        pageId: Int,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            return@resultLiveData getResult(
                {
                    // The call takes userId and pageId before isAccepted, not in the wrapper's
                    // isAccepted-first order.
                    changeTermsAndConditionsStatusCall(this, appDelegate, userId, pageId, isAccepted)
                },
                appDelegate
            )
        }
    }

    /**
     * Get data needed to pre-fill payment details page (request_store_credit)
     *
     * @param url - post URL
     *
     * @return LiveData resource.
     */
    fun getRequestStoreCreditInitialData(
        scope: CoroutineScope,
        url: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            getResult(
                {
                    // url is passed through to the call object, so the caller chooses the endpoint
                    // rather than this method.
                    StoreCreditInitialDataCall(appDelegate, this, url)()
                },
                appDelegate
            )
        }
    }

    /**
     * Perform request store credit (refund)
     *
     * @param storeCreditRequest - the post object
     * @param url - post URL
     *
     * @return LiveData resource.
     */
    fun requestStoreCreditPayment(
        scope: CoroutineScope,
        url: String,
        storeCreditRequest: StoreCreditRequest,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            getResult(
                {
                    // In the inner call the request object comes before this and the url, whereas
                    // in the wrapper the url precedes the request.
                    requestStoreCreditPayment(appDelegate, storeCreditRequest, this, url)
                },
                appDelegate
            )
        }
    }

    /**
     * Remove the previously created store credit (refund) request
     *
     * @param actionUrl - post URL
     *
     * @return LiveData resource.
     */
    fun removeStoreCreditRequest(
        scope: CoroutineScope,
        actionUrl: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            return@resultLiveData getResult(
                {
                    // As with the other store credit calls, the url comes from the caller and is
                    // neither built nor checked here.
                    removeStoreCreditRequest(appDelegate, this, actionUrl)
                },
                appDelegate
            )
        }
    }

    /**
     * Request to delete user account
     *
     * @param reason - deletion justification
     *
     * @return LiveData resource.
     */
    fun requestAccountDeletion(
        scope: CoroutineScope,
        reason: String?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            return@resultLiveData getResult(
                {
                    // reason is nullable and goes through as is, so this layer can send a deletion
                    // request without a justification.
                    requestAccountDeletion(appDelegate, this, reason)
                },
                appDelegate
            )
        }
    }
}
