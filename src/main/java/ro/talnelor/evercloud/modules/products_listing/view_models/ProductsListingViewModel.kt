/*
 * Feeds a product list screen through ProductRepository with viewModelScope. It fetches paged
 * search results or category products by path, changes the cart and wishlist, and loads the home
 * info. The caller drives paging by passing the page number for each request, and results come
 * back as LiveData maps.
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

class ProductsListingViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)


    /**
     * nextPage is the page the caller asks for. Each page is a separate request with its own
     * LiveData, so the caller combines the pages.
     */
    fun searchProducts(path: String, nextPage: Int, notificationID: String? = null) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.searchProduct(path, nextPage, notificationID, viewModelScope, appDelegate);
    }


    /**
     * Uses the same paging and optional notificationID as searchProducts, but calls
     * getCategoryProduct for a category path.
     */
    fun getCategoryProducts(path: String, nextPage: Int, notificationID: String? = null) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.getCategoryProduct(path, nextPage, notificationID, viewModelScope, appDelegate);
    }

    
    /**
     * The cart and wishlist calls are identical to those in ProductDetailsViewModel and take
     * productId plus panId.
     */
    fun addToShoppingCart(productId: Long, panId: Long, quantity: Int) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addToShoppingCart(viewModelScope, productId, panId, quantity, appDelegate);
    }
    
    
    fun addToWishlist(productId: Long, panId: Long) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addToWishlist(viewModelScope, productId, panId, appDelegate);
    }
    
    
    fun removeFromWishlist(productId: Long, panId: Long) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.removeFromWishlist(viewModelScope, productId, panId, appDelegate);
    }

    /**
     * Here the home info comes from ProductRepository, not from MainDataRepository as in
     * DevicesListingViewModel.
     */
    fun getHomeInfo() : LiveData<Resource<Map<String, Any>>> {
        return productRepository.getHomeInfo(viewModelScope, appDelegate)
    }

    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
