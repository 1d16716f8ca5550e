/*
 * Loads the subcategories under a category path from ProductRepository as LiveData holding a list
 * of ProductCategory. The request is given this view model's scope.
 */
package ro.talnelor.evercloud.modules.products_listing.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.ProductRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class CategoriesFragmentViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)


    fun getSubcategories(path: String): LiveData<Resource<List<ProductCategory>>> {
        return productRepository.getSubcategories(path, viewModelScope, appDelegate);
    }


    /**
     * Once cancelled, viewModelScope stays cancelled, so getSubcategories calls made after this
     * get a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
