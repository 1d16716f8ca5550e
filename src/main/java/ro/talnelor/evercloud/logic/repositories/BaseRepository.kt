/*
 * Runs a suspending Retrofit call and turns its outcome into a Resource, logging the response code
 * or the exception.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.server_logic.Resource

abstract class BaseRepository {

    protected suspend fun <T> getResult(call: suspend () -> Response<T>, appDelegate: AppDelegate?
    ): Resource<T> {

        displayLogMessage(this, "suspend fun getResult in BaseRepository")

        try {

            // An exception here, or from building the result below, is caught and returned as a
            // Resource instead.
            val response = call()

            displayLogMessage(this, "Response: " + response.code())

            return getSuccessfulResultResponse(response, appDelegate)

        } catch (e: Exception) {

            displayLogMessage(this, "response exception")

            // A null message is logged as the text "null".
            displayLogMessage(this, e.message.toString())

            return getExceptionResultResource(e)
        }
    }
}
