/*
 * Forwards shopping cart, order data, quantity and voucher requests to UserRepository. The other
 * requests get viewModelScope, but getShoppingCart gets its own parentless Job so that each new
 * cart request cancels the one before it. The BaseFragment passed in has its user interaction set
 * each time that cart request is cancelled.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class ShoppingCartFragmentViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository: UserRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)
    /**
     * Holds the Job of the latest cart request; null before the first getShoppingCart and after
     * cancelAllRequests.
     */
    var getShoppingCartJob: Job? = null

    fun getShoppingCart(fragment: BaseFragment, isFromShoppingCart: Boolean, notificationID: String? = null): LiveData<Resource<Map<String, Any>>> {
        // The old Job is cancelled before its reference is overwritten; without this it would be
        // dropped while possibly still active.
        cancelGetShoppingCartCall(fragment)
        getShoppingCartJob = Job()

        return userRepository.getShoppingCart(isFromShoppingCart, notificationID, getShoppingCartJob, appDelegate)
    }

    fun getOrderImplicitData(): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getOrderImplicitData(viewModelScope, appDelegate)
    }

    fun changeShoppingCartProductQuantity(productCartId: Long, quantity: Int): LiveData<Resource<Any>> {
        return userRepository.changeShoppingCartProductQuantity(productCartId, quantity, viewModelScope, appDelegate)
    }

    fun addOrderVoucher(voucherCode: String): LiveData<Resource<Any>> {
        return userRepository.addOrderVoucher(voucherCode, viewModelScope, appDelegate)
    }

    fun removeOrderVoucher(): LiveData<Resource<Any>> {
        return userRepository.removeOrderVoucher(viewModelScope, appDelegate)
    }

    /**
     * getShoppingCartJob has no parent, so cancelling the scope does not stop it. It is cancelled
     * here before its reference is dropped.
     */
    fun cancelAllRequests() {
        getShoppingCartJob?.cancel()
        getShoppingCartJob = null
        viewModelScope.coroutineContext.cancel()
    }

    fun cancelGetShoppingCartCall(fragment: BaseFragment) {
        fragment.setUserInteraction(true, true)
        // Calling cancel on a Job that is already cancelled or completed does nothing, and the
        // null check skips the first call, so repeating this is harmless; the reference stays
        // until getShoppingCart replaces it.
        getShoppingCartJob?.cancel(CancellationException("Job cancelled explicitly"))
    }
}
