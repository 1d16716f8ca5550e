package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Every method wraps one Server call in getResult inside resultLiveData. The block's receiver
 * (this) is passed on to Server. appDelegate may be null and goes both to getResult and, where the
 * Server call takes it, to Server.
 */
object UserRepository : BaseRepository() {
    fun resetPassword(scope: CoroutineScope, email: String, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.resetPassword(this, email) }, appDelegate)
        }

    fun getCities(scope: CoroutineScope, county: String, appDelegate: AppDelegate?): LiveData<Resource<Array<String>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getCities(this, county) }, appDelegate)
        }

    fun getStreets(scope: CoroutineScope, county: String, city: String, appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getStreets(this, county, city) }, appDelegate)
        }

    /**
     * Unlike the other calls, this takes no CoroutineScope: null goes to resultLiveDataWithJob as
     * the scope, together with previousJob, so the caller passes in its earlier Job rather than a
     * scope.
     */
    fun searchOrdersOrInvoices(searchStr: String,
                               previousJob: Job?,
                               appDelegate: AppDelegate?): LiveData<Resource<Array<Map<String, Any>>>> =
        resultLiveDataWithJob(null, previousJob, appDelegate) {
            getResult({ Server.searchOrdersOrInvoices(appDelegate,
                this,
                searchStr) },
                appDelegate)
        }

    fun getOrderProducts(scope: CoroutineScope,
                         orderId: Long,
                         appDelegate: AppDelegate?): LiveData<Resource<Array<Map<String, Any>>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getOrderProducts(appDelegate,
                this,
                orderId) },
                appDelegate)
        }

    fun getProductOrderQuantity(scope: CoroutineScope,
                                orderProductId: Long,
                                appDelegate: AppDelegate?): LiveData<Resource<Array<Int>>> =
        resultLiveData(scope, appDelegate) {
            getResult({ Server.getProductOrderQuantity(appDelegate,
            this,
            orderProductId) }, appDelegate)
        }

    /**
     * streetNo is kept as a String, so values that are not plain numbers pass through unchanged.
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
     * addressId may be null and is passed to Server.getAddress as is; nothing here checks it.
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

}
