package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.server_logic.ApiService
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Handles user and account requests: creating accounts, logging in and out,
 * saving the user and changing passwords.
 */
class UserRepository(private val apiService: ApiService) :
    BaseRepository() {

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read on another, so the
         * first check never sees a stale null after creation.
         */
        @Volatile
        private var instance: UserRepository? = null

        /**
         * Only the first call's apiService is used; later calls return the existing instance and
         * ignore the argument.
         */
        fun getInstance(apiService: ApiService) = instance ?: synchronized(this) {
            // Checked again under the lock because another thread may have created the instance
            // between the first check and acquiring it.
            instance ?: UserRepository(apiService).also { instance = it }
        }
    }

    fun createAccount(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                createAccountCall(user)
            }, appDelegate)
        }

    fun login(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                loginCall(user)
            }, appDelegate)
        }

    fun loginWithGoogle(
        scope: CoroutineScope,
        idToken: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                loginWithGoogleCall(idToken)
            }, appDelegate)
        }

    fun loginWithFacebook(
        scope: CoroutineScope,
        idToken: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                loginWithFacebookCall(idToken)
            }, appDelegate)
        }

    fun getUser(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                getUserCall(appDelegate)
            }, appDelegate)
        }

    fun saveUser(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                saveUserCall(appDelegate, user)
            }, appDelegate)
        }

    /**
     * Unlike the other requests, the result is typed Any rather than a map.
     */
    fun logout(scope: CoroutineScope, appDelegate: AppDelegate?): LiveData<Resource<Any>> =
        scope.resultLiveData(appDelegate) {
            getResult({
                logoutCall()
            }, appDelegate)
        }

    /**
     * All three password values go to the call unchanged; this method never compares password with
     * confirmPassword.
     */
    fun changePassword(
        scope: CoroutineScope,
        oldPassword: String,
        password: String,
        confirmPassword: String,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> = scope.resultLiveData(appDelegate) {
        getResult({
            changePasswordCall(
                appDelegate,
                oldPassword,
                password,
                confirmPassword
            )
        }, appDelegate)
    }

}
