/*
 * Backs an order details screen by loading the order and its tracking data, and by re-adding the
 * order's products to the shopping cart. Each of these is one UserRepository call that runs in
 * viewModelScope and reports through LiveData of Resource. Nothing here orders the three requests,
 * and cancelAllRequests stops whichever are still running.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class UserOrderDetailsViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getOrderDetails(orderId: Long): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getOrderDetails(viewModelScope, orderId, appDelegate)
    }

    fun getTrackedOrderData(orderId: Long): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getTrackedOrderData(viewModelScope, orderId, appDelegate)
    }

    /**
     * The product list is handed on as is, and nothing here checks for an empty list.
     */
    fun addOrderToShoppingCart(listProducts: ArrayList<Product>): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.addOrderToShoppingCart(viewModelScope, listProducts, appDelegate)
    }

    /**
     * Once called, the scope's job stays cancelled, so later calls on this instance start no new
     * coroutines in viewModelScope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
