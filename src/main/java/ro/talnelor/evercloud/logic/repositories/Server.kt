/*
 * Puts the user-side server calls behind one object. Each call takes the UserRepository to use and
 * returns whatever its helper returns. Some call repository members directly; others go through
 * top-level functions, or build a call object and invoke it at once. The ones taking an
 * AppDelegate pass it on unchanged.
 */
package ro.talnelor.evercloud.logic.repositories

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address

/**
 * Names the account, address and order lookups that UserRepository makes through their request
 * helpers.
 */
object Server {
    /**
     * The call is fully qualified so that it reaches the top-level resetPassword; an unqualified
     * call would resolve to this member and recurse.
     */
    suspend fun resetPassword(repository: UserRepository, email: String) =
        ro.talnelor.evercloud.logic.repositories.resetPassword(repository, email)

    suspend fun getCities(repository: UserRepository, county: String) = fetchCities(repository, county)

    suspend fun getStreets(repository: UserRepository, county: String, city: String) = repository.getStreets(county, city)

    suspend fun searchOrdersOrInvoices(appDelegate: AppDelegate?, repository: UserRepository, searchStr: String) =
        repository.searchOrdersOrInvoicesRequest(appDelegate, searchStr)

    /**
     * The call object is built and then run at once through its invoke operator.
     */
    suspend fun getOrderProducts(appDelegate: AppDelegate?, repository: UserRepository, orderId: Long) =
        OrderProductsCall(appDelegate, repository, orderId)()

    suspend fun getProductOrderQuantity(appDelegate: AppDelegate?, repository: UserRepository, orderProductId: Long) =
        ProductOrderQuantityCall(appDelegate, repository, orderProductId)()

    suspend fun getZipCode(repository: UserRepository, streetId: Long, streetNo: String) =
        UserRepositoryGetZipCodeCall(repository, streetId, streetNo)()

    /**
     * addAddressCall takes the repository before the delegate, the reverse of this method's
     * parameter order.
     */
    suspend fun addAddress(appDelegate: AppDelegate?, repository: UserRepository, address: Address) =
        addAddressCall(repository, appDelegate, address)

    suspend fun getAddress(appDelegate: AppDelegate?, repository: UserRepository, addressId: Long?) =
        repository.getAddress(appDelegate, addressId)
}
