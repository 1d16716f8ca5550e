package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

class MainDataRepository(private val apiService: ApiService) : BaseRepository() {
    
    /**
     * @return home page information
     */
    fun getHomeInfo(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({
                // Credentials are read inside the request block, so they are fetched when the call
                // runs rather than when the LiveData is built.
                val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
                
                return@getResult apiService.getHomeData(email, hash)
            }, appDelegate)
        }
    }
    
    /**
     * Search for phone models
     * @param searchStr the search string
     * @param phoneBrandCategoryId the id of the selected phone brand, if available
     * @param previousJob job handed on to [resultLiveDataWithJob]
     * @param appDelegate app instance used for getting the auth. credentials
     * @return - Resource status and List of corresponding product models
     */
    fun searchPhoneModels(searchStr: String, phoneBrandCategoryId: Int?, previousJob: Job?,
                          appDelegate: AppDelegate?): LiveData<Resource<List<ProductCategory>>> {
        return resultLiveDataWithJob(null, previousJob, appDelegate) {
            getResult({
                val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
                return@getResult apiService.searchPhoneModels(searchStr, 1, phoneBrandCategoryId, email, hash)
            }, appDelegate)
        }
    }
    
    
    
    companion object {
        
        /**
         * Volatile makes the assignment visible to threads that read instance outside the lock.
         */
        @Volatile
        private var instance: MainDataRepository? = null
        
        /**
         * Once an instance exists, later calls return it and ignore the apiService passed in.
         */
        fun getInstance(apiService: ApiService) =
                instance ?: synchronized(this) {
                    // Checked again inside the lock so two threads that both saw null before
                    // locking create only one repository.
                    instance
                            ?: MainDataRepository(apiService)
                                    .also { instance = it }
                }
    }
    
}
