package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Each call returns the LiveData from resultLiveData, run in the caller's scope; appDelegate is
 * forwarded unchanged, even when null.
 */
class UserRepository : BaseRepository() {

    fun getPaymentMethods(userEntityType: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<List<PaymentMethod>>> {
        return resultLiveData(scope, appDelegate) {
            // The request goes in as a lambda, so it runs only when getResult invokes it, not
            // while this method builds the LiveData.
            getResult({ paymentMethodsRequest(appDelegate, userEntityType) }, appDelegate)
        }
    }

    fun getDeliveryMethods(paymentId: Int, userEntityType: Int, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<List<DeliveryMethod>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ deliveryMethodsRequest(appDelegate, paymentId, userEntityType) }, appDelegate)
        }
    }

    fun getStoreCredit(companyCUI: String?, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ storeCreditRequest(appDelegate, companyCUI) }, appDelegate)
        }
    }

    /**
     * A null companyId is forwarded as is; this method does not check or replace it.
     */
    fun setOrderCompany(shoppingCartId: Long, companyId: Long?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ orderCompanyRequest(appDelegate, shoppingCartId, companyId, shouldRetrieveCart) }, appDelegate)
        }
    }

    fun setOrderPaymentMethod(shoppingCartId: Long, paymentMethodId: Int?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ orderPaymentMethodRequest(appDelegate, shoppingCartId, paymentMethodId, shouldRetrieveCart) }, appDelegate)
        }
    }

    /**
     * Unlike the company and payment setters, this result is typed as a map rather than Any.
     */
    fun setOrderDeliveryMethod(shoppingCartId: Long, deliveryMethodId: Int?, shouldRetrieveCart: Boolean, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ orderDeliveryMethodRequest(appDelegate, shoppingCartId, deliveryMethodId, shouldRetrieveCart) }, appDelegate)
        }
    }

    /**
     * The id list is forwarded unchanged, including when it is empty.
     */
    fun setOrderDeliveryAddress(shoppingCartId: Long, deliveryAddressId: Long, listDeliveryMethodsIds: List<Int>, scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ orderDeliveryAddressRequest(appDelegate, shoppingCartId, deliveryAddressId, listDeliveryMethodsIds) }, appDelegate)
        }
    }

}
