package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.server_logic.Resource
import kotlinx.coroutines.CoroutineScope

/**
 * Every method follows one shape: the server call is wrapped in getResult, which runs inside
 * resultLiveData with the caller's scope and delegate. A new endpoint repeats this pair with its
 * own request function.
 */
class UserRepository : BaseRepository() {

    // region TRACKED ORDER

    /**
     * Get tracked order data
     */
    fun getTrackedOrderData(scope: CoroutineScope, orderId: Long,
                            appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // The qualified this@UserRepository passes the repository itself, not any receiver the
            // surrounding lambda may have.
            getResult({ trackedOrderDataRequest(appDelegate, this@UserRepository, orderId) }, appDelegate)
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
            // Here the repository comes third, after the product list, while the other request
            // functions take it second. Keep each call's argument order matching its own function.
            getResult({ addOrderToShoppingCartRequest(appDelegate, listProducts, this@UserRepository) }, appDelegate)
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
            getResult({ storeCreditRequest(appDelegate, this@UserRepository, userId) }, appDelegate)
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
            getResult({ rmaRequestInitialDataRequest(appDelegate, this@UserRepository) }, appDelegate)
        }
    }

    /**
     * Send return request
     */
    fun sendReturnRequest(scope: CoroutineScope, returnRequest: ReturnRequest,
                          appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            getResult({ sendReturnRequestRequest(appDelegate, returnRequest, this@UserRepository) }, appDelegate)
        }
    }

    /**
     * Get return requests
     */
    fun getReturnRequests(scope: CoroutineScope, page: Int, appDelegate: AppDelegate?)
            : LiveData<Resource<Map<String, Any>>> {

        return resultLiveData(scope, appDelegate) {
            // The page value is forwarded unchanged; no range check happens here.
            getResult({ returnRequestsRequest(appDelegate, this@UserRepository, page) }, appDelegate)
        }
    }

    /**
     * Get return request products
     */
    fun getReturnRequestProducts(scope: CoroutineScope, returnRequestId: Long, appDelegate: AppDelegate?)
            : LiveData<Resource<Array<Map<String, Any>>>> {

        return resultLiveData(scope, appDelegate) {
            // Unlike the single-map results above, this call and getWishlist deliver an array of
            // maps.
            getResult({ returnRequestProductsRequest(appDelegate, this@UserRepository, returnRequestId) },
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
            getResult({ wishlistRequest(appDelegate, this@UserRepository) }, appDelegate)
        }
    }

    // endregion
}
