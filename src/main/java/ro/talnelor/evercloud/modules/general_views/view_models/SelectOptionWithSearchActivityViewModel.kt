/*
 * Exposes user-related requests from UserRepository as LiveData for a search-and-select screen.
 * Most calls run in viewModelScope, but the order or invoice search is handed searchJob instead.
 * cancelAllRequests drops that job reference and cancels the scope.
 */
package ro.talnelor.evercloud.modules.general_views.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class SelectOptionWithSearchActivityViewModel(private val appDelegate: AppDelegate?) : ViewModel() {

    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Public so callers can set it before searchOrdersOrInvoices, which receives this job rather
     * than viewModelScope.
     */
    var searchJob: Job? = null

    fun getCities(county: String): LiveData<Resource<Array<String>>> = userRepository.getCities(viewModelScope, county, appDelegate)

    fun getStreets(county: String, city: String): LiveData<Resource<Any>> = userRepository.getStreets(viewModelScope, county, city, appDelegate)

    fun searchOrdersOrInvoices(searchStr: String): LiveData<Resource<Array<Map<String, Any>>>> = userRepository.searchOrdersOrInvoices(searchStr, searchJob, appDelegate)

    fun getOrderProducts(orderId: Long): LiveData<Resource<Array<Map<String, Any>>>> = userRepository.getOrderProducts(viewModelScope, orderId, appDelegate)

    fun getUser(): LiveData<Resource<Map<String, Any>>> = userRepository.getUser(viewModelScope, appDelegate)

    /**
     * Clearing searchJob only drops the reference and does not cancel that job. Cancelling
     * viewModelScope's context cancels its Job, so coroutines launched later in that scope start
     * already cancelled.
     */
    fun cancelAllRequests() {
        searchJob = null
        viewModelScope.coroutineContext.cancel()
    }

}
