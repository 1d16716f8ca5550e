package ro.talnelor.evercloud.logic.server_logic

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: sees each request as it goes out on the connection and hands it on
 * unchanged.
 */
class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
