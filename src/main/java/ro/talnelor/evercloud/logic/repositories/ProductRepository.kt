package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Each public method wraps one request in resultLiveData with the caller's scope and appDelegate,
 * and passes the response through getResult with the same appDelegate. The inner call of the same
 * name takes a different argument list, so it resolves to another overload and does not recurse.
 */
class ProductRepository (private val apiService: ApiService): BaseRepository() {

    fun getHomeInfo(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) { getResult(
            getHomeInfo(appDelegate, apiService),
            appDelegate
        ) }

    }

    fun getProductDetails(
        scope: CoroutineScope,
        productPath: String,
        notificationID: String?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                getProductDetails(
                    appDelegate,
                    productPath,
                    apiService,
                    notificationID
                ),
                appDelegate
            )
        }
    }

    fun getProductViews(
        scope: CoroutineScope,
        productId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                getProductViews(appDelegate, apiService, productId),
                appDelegate
            )
        }
    }

    /**
     * quantity is not checked here, so zero or negative values are passed on as given.
     */
    fun addToShoppingCart(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        quantity: Int,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                addToShoppingCart(
                    appDelegate,
                    apiService,
                    productId,
                    panId,
                    quantity
                ), appDelegate
            )
        }
    }

    fun addToWishlist(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                addToWishlist(
                    appDelegate,
                    apiService,
                    productId,
                    panId
                ),
                appDelegate
            )
        }
    }

    fun removeFromWishlist(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                removeFromWishlist(appDelegate, apiService, productId, panId),
                appDelegate
            )
        }
    }

    fun addStockAlert(
        scope: CoroutineScope,
        stockAlertData: HashMap<String, Any>,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                addStockAlert(appDelegate, stockAlertData, apiService),
                appDelegate
            )
        }
    }

    /**
     * The list inside the Resource is nullable, so callers must handle null as well as an empty
     * list.
     */
    fun getCategories(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<ProductCategory>?>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(getCategories(apiService), appDelegate)
        }
    }

    /**
     * From here on, path comes before scope. The product and cart methods above take scope first,
     * so positional callers must keep this order.
     */
    fun getSubcategories(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<ProductCategory>?>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                getSubcategories(apiService, path),
                appDelegate
            )
        }
    }

    fun searchProduct(
        path: String,
        nextPage: Int,
        notificationID: String?,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                searchProduct(appDelegate, path, apiService, nextPage, notificationID),
                appDelegate
            )
        }
    }

    fun getCategoryProduct(
        path: String,
        nextPage: Int,
        notificationID: String?,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                getCategoryProduct(
                    appDelegate, path, apiService, nextPage, notificationID
                ), appDelegate
            )
        }
    }

    fun setFilterOptionSelected(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                setFilterOptionSelected(
                    appDelegate, path, apiService
                ),
                appDelegate
            )
        }
    }

    fun getSortedProducts(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                getSortedProducts(
                    appDelegate, path, apiService
                ),
                appDelegate
            )
        }
    }

    /**
     * This is the only method here that takes no CoroutineScope. It passes null as the scope and
     * hands the previous query's Job to resultLiveDataWithJob instead. Unlike the other methods,
     * the returned LiveData may itself be null.
     */
    fun searchAutocomplete(
        searchStr: String,
        isBlackFriday: Boolean,
        previousJob: Job?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<SearchResult>>?>? {
        displayLogMessage("Product repository", "searchAutocomplete")
        val searchResultLiveData = resultLiveDataWithJob(null, previousJob, appDelegate) {
            getResult(searchAutocomplete(
                    appDelegate, apiService, searchStr, isBlackFriday
                ), appDelegate)
        }
        return searchResultLiveData
    }

    fun searchProductById(
        productId: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        displayLogMessage("products repository","searchProductById")
        return resultLiveData(scope, appDelegate) {
            displayLogMessage("products repository","resultLiveData")
            getResult(
                searchProductById(
                    appDelegate, apiService, productId
                ),
                appDelegate
            )
        }
    }

    fun addProductRating(
        productId: Long,
        rating: Int,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                addProductRating(appDelegate, apiService, productId, rating),
                appDelegate
            )
        }
    }

    fun addProductReview(
        productId: Long,
        comment: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>?> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                addProductReview(appDelegate, apiService, productId, comment),
                appDelegate
            )
        }
    }


    /**
     * One repository is shared across the process.
     */
    companion object {
        /**
         * Volatile, so a reference written under the lock is seen by threads that read it on the
         * unlocked fast path.
         */
        @Volatile
        private var instance: ProductRepository? = null

        /**
         * apiService is used only when the instance is first built. Later calls return the
         * existing repository and ignore the argument they pass.
         */
        fun getInstance(apiService: ApiService) =
            instance ?: synchronized(this) {
                // Checked again under the lock. Two threads that both saw null on the first check
                // would otherwise each build a repository.
                instance
                    ?: ProductRepository(apiService).also { instance = it }
            }
    }
}
