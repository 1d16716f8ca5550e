/*
 * Fetches autocomplete results for a search string. It writes a log message first, then gets the
 * email and hash from ApiClient and sends them with the query.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun ProductRepository.requestSearchAutocomplete(
    appDelegate: AppDelegate?,
    searchStr: String,
    isBlackFriday: Boolean
): Response<List<SearchResult>> {

    displayLogMessage("Product repository", "getResult")

    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    // The Boolean flag is sent as an integer: true becomes 1 and false becomes 0.
    return apiService.searchAutocomplete(
        searchStr,
        if (isBlackFriday) 1 else 0,
        email,
        hash
    )
}
