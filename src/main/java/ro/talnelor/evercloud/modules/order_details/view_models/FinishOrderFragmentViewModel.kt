/*
 * Gives the order-finishing screen LiveData for the shopping cart, the newsletter subscription
 * status and order submission. Each call goes to UserRepository inside viewModelScope, so its work
 * stops when the view model is cleared.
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

class FinishOrderFragmentViewModel(private val appDelegate: AppDelegate?) : ViewModel() {

    private val userRepository: UserRepository = UserRepository.getInstance(
        ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getShoppingCart(): LiveData<Resource<Map<String, Any>>> = userRepository
        .getShoppingCart(viewModelScope, false, appDelegate)

    fun getNewsletterSubscriptionStatus(): LiveData<Resource<Map<String, Any>>> = userRepository
        .getNewsletterSubscriptionStatus(viewModelScope, null, appDelegate)

    /**
     * The modified products list defaults to null and is forwarded unchanged along with the order
     * and app version.
     */
    fun sendOrder(order: Order, appVersion: String?, listModifiedProducts: ArrayList<OrderProduct>? = null)
            : LiveData<Resource<Map<String, Any>>> = userRepository.sendOrder(order, appVersion, listModifiedProducts,
            viewModelScope, appDelegate)

    /**
     * Cancels the scope's job itself, so any request this view model starts afterwards is
     * cancelled at once.
     */
    fun cancelAllRequests() = viewModelScope.coroutineContext.cancel()
}
