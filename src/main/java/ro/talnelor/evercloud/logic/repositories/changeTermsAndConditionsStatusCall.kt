/*
 * Records whether a user accepted a policy page, sending the user id, page id, an acceptance flag
 * and the fixed type "policy" to the server with the stored credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun changeTermsAndConditionsStatusCall(
    repository: UserRepository, delegate: AppDelegate?,
    userId: Long,
    pageId: Int,
    isAccepted: Boolean
): Response<Map<String, Any>> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    var result: MutableMap<String, Any> = mutableMapOf()
    result["user_id"] = userId
    result["page_id"] = pageId
    result["has_agreed"] = if (isAccepted) 1 else 0
    result["type"] = "policy"

    // The flag is sent as a number, so accepting sends 1 and declining sends 0, while null
    // credentials become empty strings.
    return repository.apiService.changeTermsAndConditionsStatus(
        userId,
        pageId,
        if (isAccepted) 1 else 0,
        "policy",
        user_credentials.first ?: "",
        user_credentials.second ?: ""
    )
}
