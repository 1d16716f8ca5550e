package ro.talnelor.evercloud.logic.server_logic

import android.content.Context
import android.util.Log

import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

import kotlin.Pair

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.PreferencesDataAccess

/**
 * Declares a web API client that configures a web interface.
 */
class ApiClient {
    /**
     * Obtain the service.
     */
    /**
     * Set the service.
     * @param apiService The service.
     */
    lateinit var apiService: ApiService

    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: ApiClient? = null

        /**
         * Double-checked locking means only the first caller's context builds the client. Contexts
         * passed on later calls are ignored.
         */
        fun getInstance(context: Context?): ApiClient {
            return instance ?: synchronized(this) {
                instance
                    ?: createInstance(context)
                        .also { instance = it }
            }
        }

        private fun createInstance(context: Context?) : ApiClient {
            // Add an interceptor to set the API call source to android app
            val addAPICallSource = Interceptor {
                // Modify the request to add android app source
                val url = it.request().url.newBuilder().addQueryParameter("api_call_source", "android_app").build()
                val request = it.request().newBuilder().url(url).build()
                it.proceed(request)
            }

            // Cookie jar manager
            val cookieManager = CookieManager()
            // Accept every cookie the server sets, with no origin check.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

            // Application interceptors run in the order added. The source parameter is appended
            // before LoggingInterceptor sees the request, and the connection check runs innermost,
            // just before the network.
            val builder =  OkHttpClient.Builder()
                .cookieJar(QuotePreservingCookieJar(cookieManager))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(NetworkInterceptor())
                .addInterceptor(addAPICallSource)
                .addInterceptor(LoggingInterceptor(context))

            // Only add the network connection check when a context is available
            if (context != null) {
                // Without a context the client still works, but it skips the connection check.
                Log.d("APIClient", "setting network connection interceptor")
                builder.addInterceptor(NetworkConnectionInterceptor(context))
            }

            val client = builder.build()

            // Build a Retrofit client; the evercloud.baseUrl system property points it at another server
            val baseUrl = System.getProperty("evercloud.baseUrl") ?: "https://www.store.example"
            displayLogMessage("API Client", "building apiService - base url $baseUrl")

            val apiClient = ApiClient()
            apiClient.apiService = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .client(client)
                .build().create(ApiService::class.java)

            return apiClient
        }


        /**
         * Returns the email and hash only when the user is registered and both are non-null.
         * Otherwise it returns two nulls, so callers send no credentials.
         */
        fun getUserCredentials(context: Context?) : Pair<String?, String?> {
            val preferencesDataAccess = PreferencesDataAccess(context)
            // When the user is registered set the user's credentials
            if (preferencesDataAccess.isUserRegistered()) {
                val user = preferencesDataAccess.getUser()
                if (user != null) {
                    // Only use the email and hash
                    val email = user.email ?: ""
                    val hash = user.hash ?: ""

                    // Make sure we have a user email and a hash
                    if (user.email != null && user.hash != null) {
                        return Pair(email, hash)
                    }
                }
            }

            // Return
            return Pair(null, null)
        }
    }
}
