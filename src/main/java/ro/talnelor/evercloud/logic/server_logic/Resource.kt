package ro.talnelor.evercloud.logic.server_logic

import kotlinx.coroutines.Job

/**
 * A request's state as the views observe it: loading, a success with its data, or an error with
 * its code (see getExceptionResultResource for the codes).
 */
sealed class Resource<out T>(
    val status: Status,
    val data: T? = null,
    val message: String? = null,
    val code: Int? = null,
    val extra: String? = null,
    val errorData: Any? = null,
    val job: Job? = null
) {
    class Success<T>(data: T?, message: String? = null) : Resource<T>(Status.SUCCESS, data, message)

    class Error<T>(code: Int, message: String?, errorData: Any? = null, extra: String? = null) :
        Resource<T>(Status.ERROR, null, message, code, extra, errorData)

    class Loading<T>(data: T?, job: Job? = null) : Resource<T>(Status.LOADING, data, job = job)
}
