/*
 * Turns Retrofit responses and caught exceptions into Resource values, and wraps a suspending
 * request in a LiveData that reports Loading before the result. getSuccessfulResultResponse
 * handles a response that arrived, and getExceptionResultResource maps an exception to a fixed
 * error code. Both LiveData builders first ask the AppDelegate to redo pending network-error
 * actions, then emit Loading, then whatever the call returns. resultLiveDataWithJob also cancels a
 * previous Job and passes its own Job out through the Loading value.
 */
package ro.talnelor.evercloud.logic.repositories

import android.accounts.NetworkErrorException
import android.util.Log
import android.util.MalformedJsonException
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.server_logic.APIRequestError
import ro.talnelor.evercloud.logic.server_logic.APIResponseError
import ro.talnelor.evercloud.logic.server_logic.NoConnectivityException
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Builds a Resource from a response that arrived: Success with the body, or Error otherwise. A 2xx
 * map body such as {"message":"Saved"} gives Success(body, "Saved"), while a 2xx list body gives
 * Success(body) with no message.
 */
fun <T> getSuccessfulResultResponse(response: Response<T>, appDelegate: AppDelegate?): Resource<T> {
    val responseCode = response.code()
    displayLogMessage("BaseRepository", "getSuccessfulResultResponse")

    // Non-2xx responses become errors; 400 and 401 get fixed codes, any other status gets -993
    // with the error body's text.
    if (response.isSuccessful && responseCode != Constants.HTTP_CODE_TOKEN_EXPIRED && responseCode != 400) {
        val body = response.body()

        try {
            //if the body carries a non-empty message, return it along with the body
            val json = JSONObject(body as? Map<*, *> ?: emptyMap<String, Any>())
            if (json.has("message") && json["message"].toString().isNotEmpty()) {
                val message = json["message"].toString()
                return Resource.Success(body, message)
            }

        } catch (e: JSONException) {
            return Resource.Success(response.body())
        }

        return Resource.Success(response.body())
    } else {
        // The error body is read only in the branch for other statuses. ResponseBody.string()
        // consumes it, so it cannot be read again afterwards, and a missing body gives a null
        // message.
        val errorBody = response.errorBody()

        val error: Resource<T>
        when (responseCode) {
            // The 400 error body is never read; this fixed text replaces it.
            400 -> error = Resource.Error(Constants.API_REQUEST_ERROR, "Incorrect request data")
            Constants.HTTP_CODE_TOKEN_EXPIRED -> {
                // Mapping this response ends the session as a side effect. With a null appDelegate
                // the same error is returned without logging out.
                appDelegate?.logout()
                error = Resource.Error(Constants.HTTP_TOKEN_REGENERATED_AND_LOGGED_OUT, "Token regenerated")
            }
            else -> error = Resource.Error(Constants.HTTP_ERROR, errorBody?.string())
        }
        return error
    }
}

/**
 * Maps a caught exception to an Error with a fixed code and keeps the exception's message. The
 * first matching branch wins. NoConnectivityException, SocketTimeoutException,
 * UnknownHostException, MalformedJsonException and ProtocolException are all IOExceptions. They
 * must stay above the IOException branch, or they would all come out as IO_EXCEPTION.
 */
fun <T> getExceptionResultResource(e: Exception): Resource<T> {
    displayLogMessage("BaseRepository", "getExceptionResultResource")
    displayLogMessage("BaseRepository", "${e.message}")

    val errorResource: Resource<T>

    when (e) {

        is NoConnectivityException, is NetworkErrorException -> {
            Log.d("BaseRepository NETWORK_EXCEPTION", "NETWORK_EXCEPTION")
            errorResource = Resource.Error(Constants.NETWORK_EXCEPTION, e.message)
        }

        is TimeoutException, is SocketTimeoutException -> {
            Log.d("BaseRepository TIMEOUT_EXCEPTION", "TIMEOUT_EXCEPTION")
            errorResource = Resource.Error(Constants.TIMEOUT_EXCEPTION, e.message)
        }

        is UnknownHostException -> {
            Log.d("BaseRepository UnknownHostException", "UnknownHostException")
            errorResource = Resource.Error(Constants.SERVER_UNREACHABLE_EXCEPTION, e.message)
        }

        is HttpException -> {
            Log.d("BaseRepository Network error", "HttpException")
            errorResource = Resource.Error(Constants.HTTP_ERROR, e.message)
        }

        is MalformedJsonException, is JSONException -> {
            Log.d("BaseRepository JSON_EXCEPTION", "JSON_EXCEPTION")
            errorResource = Resource.Error(Constants.JSON_EXCEPTION, e.message, null)
        }

        is CancellationException -> {
            // On the JVM this is the same class kotlinx.coroutines uses for coroutine
            // cancellation, so a cancelled coroutine's exception also lands here.
            Log.d("BaseRepository Network error", "CancellationException")
            errorResource = Resource.Error(Constants.CANCELLATION_ERROR, e.message)
        }

        is APIRequestError -> {
            // code 204 signals that the site is down
            if (e.code != Constants.NO_CONTENT_SHOULD_BE_DISPLAYED) {
                Log.d("BaseRepository APIRequestError error", "APIRequestError")
                // Only API request errors keep errorData and extra; the response-error branch
                // below drops both.
                errorResource = Resource.Error(Constants.API_REQUEST_ERROR, e.errorMessage, e.errorData, e.extra)
            } else {
                Log.d("BlackFridaySiteDown Error", "BlackFridaySiteDown")
                errorResource = Resource.Error(Constants.NO_CONTENT_SHOULD_BE_DISPLAYED, e.errorMessage, null)
            }
        }

        is APIResponseError -> {
            if (e.code != Constants.NO_CONTENT_SHOULD_BE_DISPLAYED) {
                Log.d("APIResponseError APIResponseError error", "APIResponseError")
                errorResource = Resource.Error(Constants.API_RESPONSE_ERROR, e.errorMessage, null)
            } else {
                Log.d("BlackFridaySiteDown Error", "BlackFridaySiteDown")
                // The url is only logged; it is not put into the Error.
                displayLogMessage("BaseRepository", e.url ?: "No url")
                errorResource = Resource.Error(Constants.NO_CONTENT_SHOULD_BE_DISPLAYED, e.errorMessage, null)
            }
        }

        is ProtocolException -> {
            Log.d("BaseRepository Network error", "ProtocolException")
            errorResource = Resource.Error(Constants.PROTOCOL_EXCEPTION, e.message, null)
        }

        is IOException -> {
            Log.d("BaseRepository Network error", "IOException")
            errorResource = Resource.Error(Constants.IO_EXCEPTION, e.message, null)
        }

        else -> {
            // Anything not matched above, for example an IllegalStateException, gets
            // GENERIC_ERROR.
            Log.d("BaseRepository Network error", "Generic Exception")
            errorResource = Resource.Error(Constants.GENERIC_ERROR, e.message)
        }
    }
    return errorResource
}

/**
 * R is the Resource type the caller declares: networkCall() returns it, Loading is cast to it.
 */
@Suppress("UNCHECKED_CAST")
fun <R : Resource<*>?> resultLiveData(
    scope: CoroutineScope,
    appDelegate: AppDelegate?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    networkCall: suspend () -> R
): LiveData<R> {

    // Runs on the calling thread, once per builder call, before the LiveData exists rather than
    // when the request starts.
    appDelegate?.redoNetworkErrorActionsIfAny()

    // The block starts when the LiveData gains an active observer. It runs in the given scope's
    // context, so cancelling that scope cancels it.
    return liveData(scope.coroutineContext) {
        // Loading always comes first; the emitted result is null if networkCall() returns null.
        emit(Resource.Loading<Any>(null) as R)
        // Only networkCall() runs on the dispatcher (IO by default). Emitting from there works
        // because the LiveData builder itself sets values on the main thread.
        withContext(dispatcher) { emit(networkCall()) }
    }
}

/**
 * Same as above, using the receiver as the scope and the IO dispatcher.
 */
fun <R : Resource<*>?> CoroutineScope.resultLiveData(appDelegate: AppDelegate?, call: suspend () -> R) =
    resultLiveData(this, appDelegate, networkCall = call)

/**
 * Like resultLiveData, but cancelled through Jobs instead of a scope. The caller passes the Job of
 * its previous request to cancel it, and may pass the Job to use for this one.
 */
@Suppress("UNCHECKED_CAST")
fun <R : Resource<*>?> resultLiveDataWithJob(
    currentJob: Job? = null,
    previousJob: Job?,
    appDelegate: AppDelegate?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    call: suspend () -> R
): LiveData<R> {

    appDelegate?.redoNetworkErrorActionsIfAny()

    var isPrevJobActive = false
    // Any non-null previousJob counts, whatever its state, and the new LiveData then starts with a
    // CANCELLATION_ERROR. The cancel itself happens now, not when the LiveData is observed.
    if (previousJob != null) {
        isPrevJobActive = true
        previousJob.cancel(CancellationException("Job cancelled explicitly"))
    }

    // This job is the parent of the LiveData block and travels in the Loading value
    // (Resource.job). A caller holding it can later cancel this request by passing it as
    // previousJob.
    val job = currentJob ?: Job()

    // The block runs on Dispatchers.IO under job rather than under any caller scope, so cancelling
    // job stops it. The dispatcher parameter only wraps call() below.
    return liveData(job + Dispatchers.IO) {
        if (isPrevJobActive) {
            displayLogMessage(this, "emit job cancelled")
            emit(Resource.Error<Any>(Constants.CANCELLATION_ERROR, "Job cancelled explicitly") as R)
        }

        // With a previousJob the emitted order is Error(CANCELLATION_ERROR), then Loading(null,
        // job), then call()'s result.
        emit(Resource.Loading<Any>(null, job) as R)
        withContext(dispatcher) {
            emit(call())
        }
    }
}
