package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.models.StoreCreditRequest
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Every method wraps a single ApiService call in getResult inside resultLiveData, using the
 * caller's scope and appDelegate. The server reply comes back as an untyped map in the returned
 * LiveData.
 */
class UserRepository(private val apiService: ApiService) : BaseRepository() {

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
            return@resultLiveData getResult(
                {
                    apiService.getShoppingCartLockerDetails(shoppingCartId)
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
                    // A null appVersion or listModifiedProducts is passed on to the service
                    // unchanged.
                    apiService.sendOrder(order, appVersion, listModifiedProducts)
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
                    apiService.getLatestTermsVersion()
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
                    // The service takes userId, pageId and isAccepted in that order, which is not
                    // the order of this method's parameters.
                    apiService.changeTermsAndConditionsStatus(userId, pageId, isAccepted)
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
            // No return label is needed here, because the lambda's last expression becomes its
            // result, just as in the labelled returns elsewhere in this class.
            getResult(
                {
                    apiService.getRequestStoreCreditInitialData(url)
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
                    apiService.requestStoreCreditPayment(url, storeCreditRequest)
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
                    apiService.removeStoreCreditRequest(actionUrl)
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
                    // A null reason is forwarded as is, so giving a justification is optional at
                    // this level.
                    apiService.requestAccountDeletion(reason)
                },
                appDelegate
            )
        }
    }

    companion object {
        @Volatile
        private var instance: UserRepository? = null

        fun getInstance(apiService: ApiService) =
            instance ?: synchronized(this) {
                instance ?: UserRepository(apiService).also { instance = it }
            }
    }
}
