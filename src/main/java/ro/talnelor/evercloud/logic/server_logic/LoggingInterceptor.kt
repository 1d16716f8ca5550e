/*
 * Checks each API response before the caller sees it and turns unusable replies into exceptions. A
 * no-content code or an HTML content type raises APIResponseError. A JSON object whose status is
 * "error", or any JSON object that comes with code 400, raises APIRequestError. A body that parses
 * as neither an object nor an array raises MalformedJsonException.
 */
package ro.talnelor.evercloud.logic.server_logic

import android.content.Context
import android.util.MalformedJsonException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants

class LoggingInterceptor(private val context: Context?) : Interceptor {
    /**
     * Interception method:
     * - Throw an error when 204 is returned.
     */
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

        val request = chain.request()
        val response = chain.proceed(request)

        // A body can be read only once, so its text is kept here and wrapped in a new body at the
        // end.
        val responseString = response.body?.string()
        val contentType = response.headers["Content-Type"] ?: ""

        // Print debug text
        displayLogMessage(this, "Request logic in interceptor")
        displayLogMessage(this, request.url.toString())

        // The body is already read by now, so this check runs after the network round trip has
        // fully finished.
        if (response.code == Constants.NO_CONTENT_SHOULD_BE_DISPLAYED) {
            displayLogMessage(this, "Response is 204")

            throw APIResponseError(Constants.NO_CONTENT_SHOULD_BE_DISPLAYED, "", request?.url.toString())
        } else {
            displayLogMessage(this, "Response is not 204")
            if (contentType.contains("text/html")) {
                throw APIResponseError(Constants.API_RESPONSE_ERROR, "Content type is text/html", request?.url.toString())
            }
        }

        // If the response data is of type Json, check if it's an error
        responseString?.let {
            // A null body skips every JSON check, while an empty string fails both parses and ends
            // as MalformedJsonException.
            try {
                // Is the json an object?
                val jsonObject = JSONObject(it)

                // APIRequestError is not a JSONException, so it passes through the catch below to
                // the caller.
                if (jsonObject.has("status") && (jsonObject["status"] == "error")) {
                    // A missing or non-string message falls back to the localized generic text, or
                    // to "" when there is no context. For example, {"status":"error","data":5}
                    // throws with data 5, and without data the whole object is attached.
                    val message = (if (jsonObject.has("message") && (jsonObject["message"] is String)) jsonObject["message"] as? String else null ) ?: context?.getString(R.string.an_error_occurred) ?: ""
                    val data = if (jsonObject.has("data")) jsonObject["data"] else null
                    val extra = if (jsonObject.has("extra")) jsonObject["extra"] as? String else null
                    throw APIRequestError(Constants.API_ERROR, message, extra, data ?: jsonObject)
                } else if (response.code == 400) {
                    // This is reached only when status is not "error", and a 400 whose body is an
                    // array returns normally.
                    val message = (if (jsonObject.has("message") && (jsonObject["message"] is String)) jsonObject["message"] as? String else null ) ?: context?.getString(R.string.incorrect_request_date) ?: ""
                    throw APIRequestError(Constants.API_ERROR, message, null, jsonObject)
                }
            } catch (ex: JSONException) {
                // Is the json an array?
                try {
                    // Arrays are accepted as they are, but plain text fails this second parse.
                    val jsonArray = JSONArray(responseString)
                } catch (ex: JSONException) {
                    // Not a json
                    throw MalformedJsonException("Malformed JSON")
                }
            }
        }

        // Modify response
        return response.newBuilder().body((responseString ?: "").toResponseBody(response.body?.contentType())).build()
    }

    /**
     * Writes a copy of the request body into a buffer and decodes it as UTF-8. It returns "" for a
     * request with no body and a fixed text on IOException.
     */
    private fun bodyToString(request: Request): String {
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }

    }
}
