/*
 * Submits an order, optionally with a list of modified products, through UserRepository in
 * viewModelScope and returns the result as LiveData. cancelAllRequests cancels the scope's job, so
 * any later request from this view model is cancelled as well.
 */
package ro.talnelor.evercloud.modules.order_details.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class OrderProductsWarningsManagementViewModel(private val appDelegate: AppDelegate?) : ViewModel() {

    private val userRepository: UserRepository = UserRepository.getInstance(
        ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun sendOrder(order: Order, appVersion: String?, listModifiedProducts: ArrayList<OrderProduct>? = null)
            : LiveData<Resource<Map<String, Any>>> = userRepository.sendOrder(order, appVersion, listModifiedProducts,
        viewModelScope, appDelegate)

    fun cancelAllRequests() = viewModelScope.coroutineContext.cancel()
}
