/*
 * Fetches one page of orders and invoices for a set of filters through UserRepository. The work
 * runs in this view model's scope, so cancelAllRequests or clearing the view model stops it.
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

class UserInvoicesViewModel(private val appDelegate: AppDelegate?) : ViewModel(){
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * The filter map and page number go to the repository unchanged. The map is passed by
     * reference, so the caller and the repository hold the same mutable instance.
     */
    fun getOrdersAndInvoices(listFilters: kotlin.collections.MutableMap<String, String>, page: Int): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getOrdersAndInvoices(viewModelScope, listFilters, page, appDelegate)
    }

    fun cancelAllRequests(){
        viewModelScope.coroutineContext.cancel()
    }
}
