package ro.talnelor.evercloud.logic.server_logic

import java.io.IOException

/**
 * Error thrown when an API response can't be used.
 */
data class APIResponseError(val code: Int?, val errorMessage: String, val url: String?) : IOException()
