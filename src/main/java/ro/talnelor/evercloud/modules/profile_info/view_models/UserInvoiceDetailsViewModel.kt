/*
 * Exposes a tracked-order lookup to the screen layer. It forwards the order id, the view model's
 * own coroutine scope and the app delegate to UserRepository, and it lets the caller cancel every
 * coroutine in that scope.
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

class UserInvoiceDetailsViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    /**
     * The repository is obtained once, at construction, from the ApiClient's apiService. When
     * appDelegate is null, a null context is passed to ApiClient.getInstance.
     */
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getTrackedOrderData(orderId: Long): LiveData<Resource<kotlin.collections.Map<String, Any>>> {
        return userRepository.getTrackedOrderData(viewModelScope, orderId, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's job, so coroutines started in viewModelScope afterwards do not run.
        viewModelScope.coroutineContext.cancel()
    }
}
