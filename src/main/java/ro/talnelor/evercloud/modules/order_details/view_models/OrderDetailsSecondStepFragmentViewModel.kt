/*
 * Backs the second order-details step. It loads the user, payment methods, delivery methods and a
 * cart's locker details, and saves the chosen address and delivery method. Every call runs in
 * viewModelScope through UserRepository and returns LiveData.
 */
package ro.talnelor.evercloud.modules.order_details.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class OrderDetailsSecondStepFragmentViewModel(private val appDelegate: AppDelegate?) : ViewModel()
{
    private val userRepository: UserRepository = UserRepository.getInstance(
            ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getUserData(): LiveData<Resource<Map<String, Any>>> = userRepository
            .getUser(viewModelScope, appDelegate)

    fun getPaymentMethods(userEntityType: Int): LiveData<Resource<List<PaymentMethod>>> = userRepository
            .getPaymentMethods(userEntityType, viewModelScope, appDelegate)

    /**
     * Delivery methods are requested for a specific payment method id and user entity type.
     */
    fun getDeliveryMethods(paymentMethodId: Int, userEntityType: Int): LiveData<Resource<List<DeliveryMethod>>> = userRepository
            .getDeliveryMethods(paymentMethodId, userEntityType, viewModelScope, appDelegate)

    fun getShoppingCartLockerDetails(shoppingCartId: Long): LiveData<Resource<Map<String, Any>>> = userRepository
                .getShoppingCartLockerDetails(shoppingCartId, viewModelScope, appDelegate)

    /**
     * Sends the chosen address together with the list of delivery method ids for the cart.
     */
    fun setSelectedAddress(shoppingCartId: Long, addressId: Long, listDeliveryMethodsIds: List<Int>)
            : LiveData<Resource<Map<String, Any>>> = userRepository
            .setOrderDeliveryAddress(shoppingCartId, addressId, listDeliveryMethodsIds, viewModelScope, appDelegate)

    /**
     * Uses the same repository call that the first step uses to clear the delivery method, here
     * with a real id and the retrieve flag off.
     */
    fun setSelectedDeliveryMethod(shoppingCartId: Long, deliveryMethodId: Int)
            : LiveData<Resource<Map<String, Any>>> = userRepository
            .setOrderDeliveryMethod(shoppingCartId, deliveryMethodId, false, viewModelScope, appDelegate)

    /**
     * Cancels the scope's job, so requests made through this view model afterwards are cancelled
     * too.
     */
    fun cancelAllRequests() = viewModelScope.coroutineContext.cancel()
}
