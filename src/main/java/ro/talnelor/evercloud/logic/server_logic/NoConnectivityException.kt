package ro.talnelor.evercloud.logic.server_logic

import java.io.IOException

/**
 * Thrown by NetworkConnectionInterceptor when the device is offline; results in error code -996.
 */
class NoConnectivityException : IOException("No internet connection")
