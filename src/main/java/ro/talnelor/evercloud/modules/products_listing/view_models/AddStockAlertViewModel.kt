/*
 * Submits a stock alert, given as a key-value map, to ProductRepository and returns the result as
 * LiveData. The request is given this view model's scope, which cancelAllRequests cancels.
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

class AddStockAlertViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * The map reference is handed over as it is, and the repository decides which keys it needs.
     */
    fun addStockAlert(stockAlertData: HashMap<String, Any>) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addStockAlert(viewModelScope, stockAlertData, appDelegate);
    }

    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
