/*
 * Forwards the address form's requests to the user repository: streets for a county and city, a
 * zip code for a street id and number, and adding, editing or loading an address. Each method
 * passes viewModelScope and the app delegate, and returns the repository's LiveData for the screen
 * to observe.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for the AddAddressActivity
 */
class AddAddressActivityViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    /**
     * Created along with the object, so a null appDelegate hands ApiClient.getInstance a null
     * context.
     */
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getStreets(county: String, city: String): LiveData<Resource<Any>> {
        return userRepository.getStreets(viewModelScope, county, city, appDelegate)
    }
    fun getZipCode(streetId: Long, streetNo: String): LiveData<Resource<Any>> {
        return userRepository.getZipCode(viewModelScope, streetId, streetNo, appDelegate)
    }

    fun addAddress(address: Address): LiveData<Resource<Any>> {
        return userRepository.addAddress(viewModelScope, address, appDelegate)
    }
    fun editAddress(address: Address): LiveData<Resource<Any>> {
        return userRepository.editAddress(viewModelScope, address, appDelegate)
    }
    fun getAddress(addressId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getAddress(viewModelScope, addressId, appDelegate)
    }
    /**
     * Cancels the Job of viewModelScope, and a cancelled Job stays cancelled, so coroutines
     * launched later in that scope will not run; call this only when this instance needs no more
     * requests.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
