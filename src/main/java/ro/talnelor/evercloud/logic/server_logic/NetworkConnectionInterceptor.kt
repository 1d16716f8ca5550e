package ro.talnelor.evercloud.logic.server_logic

import android.content.Context
import android.net.ConnectivityManager

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails the request with NoConnectivityException, before it reaches the network, when the device
 * has no connected network.
 */
class NetworkConnectionInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager?.activeNetworkInfo?.isConnected != true) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }
}
