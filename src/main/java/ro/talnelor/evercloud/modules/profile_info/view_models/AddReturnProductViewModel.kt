package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for adding a product to a return
 */
class AddReturnProductViewModel(private val appDelegate: AppDelegate?): ViewModel()  {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Get available product quantity that can be used for returning an item
     */
    fun getProductOrderQuantity(orderProductId: Long): LiveData<Resource<Array<Int>>> {
        // The Int array reaches the caller exactly as the repository returns it.
        return userRepository.getProductOrderQuantity(viewModelScope, orderProductId, appDelegate)
    }

    /**
     * Cancels viewModelScope for good; later requests on this instance are cancelled at once.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
