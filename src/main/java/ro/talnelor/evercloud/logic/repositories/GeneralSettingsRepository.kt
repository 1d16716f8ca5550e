/*
 * Turns server requests into LiveData streams of Resource values. Each public method wraps one
 * ApiService call in getResult, passing the appDelegate along, and hands that as the network call
 * to resultLiveData from BaseRepository, which runs it in the caller's CoroutineScope. Form data
 * is flattened into fixed string arguments before sending. One shared instance is created lazily
 * through the companion object.
 */
package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

class GeneralSettingsRepository(private val apiService: ApiService) :
    BaseRepository() {

    fun getPageInfo(
        scope: CoroutineScope,
        pageKey: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>> {
        // The request sits inside a lambda, so the ApiService call runs only when resultLiveData
        // invokes networkCall, not when this method returns.
        return resultLiveData(
            scope = scope,
            appDelegate = appDelegate,
            networkCall = {
                getResult({
                    apiService.getPageInfo(
                        pageKey
                    )
                }, appDelegate)
            }
        )

    }

    fun sendContactForm(
        scope: CoroutineScope,
        formData: HashMap<String, String>,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>> {
        return resultLiveData(
            scope = scope,
            appDelegate = appDelegate,
            networkCall = {
                getResult({
                    // Any absent key is sent as an empty string, so the server always gets four
                    // arguments; for example, a map holding only "email" sends "", that email, ""
                    // and "".
                    apiService.sendContactForm(
                        if (formData.containsKey("name")) formData["name"] ?: "" else "",
                        if (formData.containsKey("email")) formData["email"] ?: "" else "",
                        if (formData.containsKey("subject")) formData["subject"] ?: "" else "",
                        if (formData.containsKey("message")) formData["message"] ?: "" else ""
                    )
                }, appDelegate)
            }
        )

    }


    fun sendRequestProductForm(
        scope: CoroutineScope,
        formData: HashMap<String, String>,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>> {
        return resultLiveData(
            scope = scope,
            appDelegate = appDelegate,
            networkCall = {
                getResult({
                    // Only name, email and message are read here; a "subject" entry in formData is
                    // ignored.
                    apiService.sendRequestProductForm(
                        if (formData.containsKey("name")) formData["name"] ?: "" else "",
                        if (formData.containsKey("email")) formData["email"] ?: "" else "",
                        if (formData.containsKey("message")) formData["message"] ?: "" else ""
                    )
                }, appDelegate)
            }
        )

    }


    fun getAppVersionInfo(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any?>>> {
        return resultLiveData(
            scope = scope,
            appDelegate = appDelegate,
            networkCall = {
                getResult({ apiService.getAppVersionInfo() }, appDelegate)
            }
        )

    }

    fun getDeviceName(
        scope: CoroutineScope,
        brand: String,
        model: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Array<Map<String, Any?>>?>> {
        // Unlike the other calls, the payload is a nullable array of maps, so observers must
        // handle a null result.
        return resultLiveData(
            scope = scope,
            appDelegate = appDelegate,
            networkCall = {
                getResult({ apiService.getDeviceName(brand, model) }, appDelegate)
            }
        )

    }

    companion object {

        /**
         * Volatile makes an assignment to instance visible to other threads that read it outside
         * the lock.
         */
        @Volatile
        private var instance: GeneralSettingsRepository? = null

        /**
         * Double-checked locking: the unlocked read serves later calls, and the second check
         * inside synchronized stops two first callers from each building an instance. Once an
         * instance exists, the apiService argument of later calls is ignored.
         */
        fun getInstance(apiService: ApiService) = instance ?: synchronized(this) {
            instance ?: GeneralSettingsRepository(apiService).also { instance = it }
        }
    }
}
