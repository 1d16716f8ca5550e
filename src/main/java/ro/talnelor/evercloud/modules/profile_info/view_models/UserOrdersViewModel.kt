/*
 * Supports a paged orders list. getAllOrders fetches one page, and performOrderAction sends an
 * action string to UserRepository.performURLAction. Both calls run in viewModelScope.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class UserOrdersViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getAllOrders(page: Int): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getAllOrders(viewModelScope, page, appDelegate)
    }

    /**
     * The action string is passed unchanged to the repository's generic URL action call, with no
     * check or encoding here.
     */
    fun performOrderAction(orderAction: String): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.performURLAction(viewModelScope, orderAction, appDelegate)
    }

    fun cancelAllRequests() {
        // Stops every coroutine in viewModelScope, including any page load or action still in
        // flight.
        viewModelScope.coroutineContext.cancel()
    }
}
