/*
 * Builds a stock-alert request from a loosely typed map and sends it with the user's stored
 * credentials unchanged. Each field is read with a safe cast, so a missing or mistyped entry is
 * sent as null.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun addStockAlertRequest(delegate: AppDelegate?, stockAlertData: HashMap<String, Any>, repository: ProductRepository) : Response<Map<String, Any>>  {
    val (email, hash) = ApiClient.getUserCredentials(delegate?.applicationContext)

    val name = stockAlertData["name"] as? String
    val completedEmail = stockAlertData["email"] as? String
    val phoneNumber = stockAlertData["phone"] as? String
    // A number stored as Int rather than Long fails this cast and becomes null.
    val productID = stockAlertData["productID"] as? Long
    val productAliasNameID = stockAlertData["productAliasNameID"] as? Long
    // A key that is present but does not hold a Boolean yields null here, which leaves the flag
    // unset just as false does.
    val sendPush = if (stockAlertData.containsKey("send_push")) stockAlertData["send_push"] as? Boolean else false

    // The push flag is only sent when requested; otherwise it is left out
    var sendPushInt: String? = null
    if (sendPush == true) {
        sendPushInt = "1"
    }

    return repository.apiService.addStockAlert(name, completedEmail, productID, productAliasNameID, phoneNumber, sendPushInt, email, hash)
}
