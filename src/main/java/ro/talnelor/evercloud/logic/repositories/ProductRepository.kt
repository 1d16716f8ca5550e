/*
 * Exposes product server calls as LiveData of Resource values: home info, product details and
 * views, cart and wishlist changes, stock alerts, categories, search, filtering, sorting, ratings
 * and reviews. Each public method builds a lambda around one request helper. It passes that lambda
 * and appDelegate to getResult, and passes that call to resultLiveData, or to
 * resultLiveDataWithJob for autocomplete. Nine helpers also receive the repository itself, which
 * carries apiService. Callers share one instance, obtained through getInstance.
 */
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
 * and passes the request helper's call through getResult with the same appDelegate.
 */
class ProductRepository (internal val apiService: ApiService): BaseRepository() {

    /**
     * Home info takes no request arguments besides appDelegate, which reaches the helper,
     * getResult and resultLiveData alike.
     */
    fun getHomeInfo(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) { getResult(
            { requestHomeInfo(appDelegate) },
            appDelegate
        ) }

    }

    /**
     * notificationID may be null and is forwarded unchanged to requestProductDetails together with
     * productPath.
     */
    fun getProductDetails(
        scope: CoroutineScope,
        productPath: String,
        notificationID: String?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestProductDetails(
                    appDelegate,
                    productPath,
                    notificationID
                ) },
                appDelegate
            )
        }
    }

    fun getProductViews(
        scope: CoroutineScope,
        productId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestProductViews(appDelegate, productId) },
                appDelegate
            )
        }
    }

    /**
     * productId, panId and quantity are forwarded as given, with no range check here. The
     * repository is handed to the helper as well.
     */
    fun addToShoppingCart(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        quantity: Int,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { addToShoppingCartRequest(
                    appDelegate,
                    this@ProductRepository,
                    productId,
                    panId,
                    quantity
                ) }, appDelegate
            )
        }
    }

    fun addToWishlist(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { addToWishlistRequest(
                    appDelegate,
                    this@ProductRepository,
                    productId,
                    panId
                ) },
                appDelegate
            )
        }
    }

    /**
     * Unlike addToWishlist, the removal helper gets no repository reference, only appDelegate and
     * the two ids.
     */
    fun removeFromWishlist(
        scope: CoroutineScope,
        productId: Long,
        panId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestRemoveFromWishlist(appDelegate, productId, panId) },
                appDelegate
            )
        }
    }

    /**
     * stockAlertData is passed by reference, so the helper works on the caller's own map; later
     * changes by either side are visible to the other.
     */
    fun addStockAlert(
        scope: CoroutineScope,
        stockAlertData: HashMap<String, Any>,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { addStockAlertRequest(appDelegate, stockAlertData, this@ProductRepository) },
                appDelegate
            )
        }
    }

    /**
     * The declared payload is a nullable list inside Resource, so observers must handle a result
     * carrying null. getSubcategories below declares a non-null list.
     */
    fun getCategories(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<ProductCategory>?>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ getCategoriesRequest(this@ProductRepository) }, appDelegate)
        }
    }

    /**
     * path is the only request input. appDelegate goes to getResult and resultLiveData but not to
     * requestSubcategories.
     */
    fun getSubcategories(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<ProductCategory>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestSubcategories(path) },
                appDelegate
            )
        }
    }

    /**
     * nextPage is forwarded unchanged; nothing here advances it, so each page needs a new call
     * with the next number.
     */
    fun searchProduct(
        path: String,
        nextPage: Int,
        notificationID: String?,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestSearchProduct(appDelegate, path, nextPage, notificationID) },
                appDelegate
            )
        }
    }

    /**
     * Same inputs as searchProduct, but this helper also receives the repository.
     */
    fun getCategoryProduct(
        path: String,
        nextPage: Int,
        notificationID: String?,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { getCategoryProductRequest(
                    appDelegate, path, this@ProductRepository, nextPage, notificationID
                ) }, appDelegate
            )
        }
    }

    fun setFilterOptionSelected(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            // This call's arguments are (appDelegate, path, repository), and an AppDelegate can
            // never fill a String parameter. So it resolves to another function with this name,
            // not back to this method.
            getResult(
                { setFilterOptionSelected(
                    appDelegate, path, this@ProductRepository
                ) },
                appDelegate
            )
        }
    }

    /**
     * Sorting uses only appDelegate and path; the repository is not handed over.
     */
    fun getSortedProducts(
        path: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { requestSortedProducts(
                    appDelegate, path
                ) },
                appDelegate
            )
        }
    }

    /**
     * No scope is taken: null is passed where the other methods pass one, and previousJob is
     * handed on instead. Both the returned LiveData and the Resource inside it are nullable, so
     * callers must check each.
     */
    fun searchAutocomplete(
        searchStr: String,
        isBlackFriday: Boolean,
        previousJob: Job?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<List<SearchResult>>?>? {
        displayLogMessage("Product repository", "searchAutocomplete")
        return resultLiveDataWithJob(null, previousJob, appDelegate) {
            getResult({ requestSearchAutocomplete(
                    appDelegate, searchStr, isBlackFriday
                ) }, appDelegate)
        }
    }

    /**
     * The payload map allows null values, unlike the other methods' Map<String, Any>.
     */
    fun searchProductById(
        productId: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>> {
        displayLogMessage("products repository","searchProductById")
        return resultLiveData(scope, appDelegate) {
            displayLogMessage("products repository","resultLiveData")
            // The inner searchProductById takes (appDelegate, repository, productId), which cannot
            // match this method's (String, CoroutineScope, AppDelegate?). It therefore resolves to
            // a different function, not to a recursive call.
            getResult(
                { searchProductById(
                    appDelegate, this@ProductRepository, productId
                ) },
                appDelegate
            )
        }
    }

    /**
     * rating is forwarded as any Int, with no bounds enforced here.
     */
    fun addProductRating(
        productId: Long,
        rating: Int,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { addProductRatingRequest(appDelegate, this@ProductRepository, productId, rating) },
                appDelegate
            )
        }
    }

    /**
     * comment is forwarded as is; an empty string is not rejected here.
     */
    fun addProductReview(
        productId: Long,
        comment: String,
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult(
                { addProductReviewRequest(appDelegate, this@ProductRepository, productId, comment) },
                appDelegate
            )
        }
    }


    companion object {
        @Volatile
        private var instance: ProductRepository? = null

        /**
         * Double-checked creation: if an instance exists it is returned without locking. Otherwise
         * the lock is taken and instance is read again, so two threads racing on first use build
         * only one repository. After that, the apiService argument is ignored. For example, a
         * first call with service A and a later call with service B both return the repository
         * built with A.
         */
        fun getInstance(apiService: ApiService) =
            instance ?: synchronized(this) {
                instance
                    ?: ProductRepository(apiService).also { instance = it }
            }
    }
}
