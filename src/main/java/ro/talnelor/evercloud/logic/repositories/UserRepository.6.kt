package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Each method wraps one request in getResult and returns it as LiveData. The nullable appDelegate
 * is passed on unchecked to both the wrapper and the request.
 */
class UserRepository : BaseRepository() {

    fun saveShoppingCartAsWishlist(scope: CoroutineScope, wishlistName: String, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            // this@UserRepository refers to the repository itself, not to the receiver of any
            // enclosing lambda. The request calls below rely on this too.
            saveShoppingCartAsWishlistRequest(appDelegate, this@UserRepository, wishlistName)
        }, appDelegate)
    }

    fun manageWishlistProducts(scope: CoroutineScope, wishlistId: Long, action: String, selectedProductIds: Collection<Long>, areAllProductsSelected: Boolean, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            // The request takes areAllProductsSelected before action, unlike this method's
            // parameter order. Keep the arguments in matching positions when editing.
            manageWishlistProductsRequest(appDelegate, wishlistId, areAllProductsSelected, action, selectedProductIds, this@UserRepository)
        }, appDelegate)
    }

    /**
     * This overload is bound to the caller's Job rather than a CoroutineScope, and passes null
     * where the scope would go.
     */
    fun getShoppingCart(isFromShoppingCartView: Boolean, notificationID: String?, newJob: Job?, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveDataWithJob(newJob, null, appDelegate) {
        getResult({
            getShoppingCartRequest(appDelegate, this@UserRepository, notificationID, isFromShoppingCartView)
        }, appDelegate)
    }

    /**
     * This overload has no notification ID and calls a separate, scope-specific request.
     */
    fun getShoppingCart(scope: CoroutineScope, isFromShoppingCart: Boolean, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            getShoppingCartForScopeRequest(appDelegate, this@UserRepository, isFromShoppingCart)
        }, appDelegate)
    }

    fun getOrderImplicitData(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> = resultLiveData(scope, appDelegate) {
        getResult({
            getOrderImplicitDataRequest(appDelegate, this@UserRepository)
        }, appDelegate)
    }

    fun changeShoppingCartProductQuantity(productCartId: Long, quantity: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            changeShoppingCartProductQuantityRequest(appDelegate, this@UserRepository, productCartId, quantity)
        }, appDelegate)
    }

    fun addOrderVoucher(voucherCode: String, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            addOrderVoucherRequest(appDelegate, this@UserRepository, voucherCode)
        }, appDelegate)
    }

    fun removeOrderVoucher(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> = resultLiveData(scope, appDelegate) {
        getResult({
            removeOrderVoucherRequest(appDelegate, this@UserRepository)
        }, appDelegate)
    }

}
