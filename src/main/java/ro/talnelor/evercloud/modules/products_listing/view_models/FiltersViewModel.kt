/*
 * Sends the path of a chosen filter to ProductRepository.setFilterOptionSelected and returns the
 * resulting map as LiveData. This is the same call that FilterOptionsViewModel makes.
 */
package ro.talnelor.evercloud.modules.products_listing.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.ProductRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class FiltersViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    /**
     * Created together with the view model. If appDelegate is null, a null context reaches
     * ApiClient.getInstance.
     */
    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)


    fun setFilterOptionSelected(path: String) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.setFilterOptionSelected(path, viewModelScope, appDelegate);
    }


    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
