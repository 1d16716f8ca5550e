/*
 * Backs the first order-details step. It loads implicit order data, the user, payment methods and
 * store credit, and saves the chosen company and payment method against a shopping cart id. Every
 * call is delegated to UserRepository in viewModelScope and returns LiveData for the fragment to
 * observe; nothing is cached here.
 */
package ro.talnelor.evercloud.modules.order_details.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class OrderDetailsFirstStepFragmentViewModel(private val appDelegate: AppDelegate?) : ViewModel()
{
    private val userRepository: UserRepository = UserRepository.getInstance(
            ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getOrderImplicitData(): LiveData<Resource<Map<String, Any>>> = userRepository
            .getOrderImplicitData(viewModelScope, appDelegate)

    fun getUserData(): LiveData<Resource<Map<String, Any>>> = userRepository
            .getUser(viewModelScope, appDelegate)

    fun getPaymentMethods(userEntityType: Int): LiveData<Resource<List<PaymentMethod>>> = userRepository
            .getPaymentMethods(userEntityType, viewModelScope, appDelegate)

    fun getStoreCredit(companyCUI: String?): LiveData<Resource<Map<String, Any>>> = userRepository
            .getStoreCredit(companyCUI, viewModelScope, appDelegate)

    /**
     * companyId may be null, and shouldRetrieveCart defaults to false; both are forwarded
     * unchanged.
     */
    fun setSelectedCompany(shoppingCartId: Long, companyId: Long?, shouldRetrieveCart: Boolean = false)
            : LiveData<Resource<Any>> = userRepository
            .setOrderCompany(shoppingCartId, companyId, shouldRetrieveCart, viewModelScope, appDelegate)

    fun setSelectedPaymentMethod(shoppingCartId: Long, paymentMethodId: Int?, shouldRetrieveCart: Boolean = false)
            : LiveData<Resource<Any>> = userRepository
            .setOrderPaymentMethod(shoppingCartId, paymentMethodId, shouldRetrieveCart, viewModelScope, appDelegate)

    /**
     * Clears the cart's delivery method by sending null as its id, with the retrieve flag off.
     */
    fun resetDeliveryMethod(shoppingCartId: Long)
            : LiveData<Resource<Map<String, Any>>> = userRepository
            .setOrderDeliveryMethod(shoppingCartId, null, false, viewModelScope, appDelegate)

    /**
     * Cancels the scope's job, so later requests made through this view model are cancelled as
     * well.
     */
    fun cancelAllRequests() = viewModelScope.coroutineContext.cancel()
}
