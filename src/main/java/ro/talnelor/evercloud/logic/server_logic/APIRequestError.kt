/*
 * Holds the code, message, extra text and data of an error the server reported, thrown as an
 * IOException.
 */
package ro.talnelor.evercloud.logic.server_logic

import java.io.IOException

data class APIRequestError(val code: Int?, val errorMessage: String, val extra: String?, val errorData: Any? = null) : IOException()
