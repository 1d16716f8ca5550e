/*
 * Watches OneSignal push-subscription changes and acts only when the subscription moves from opted
 * out to opted in. On that move it sets or clears the "user_type" tag from the stored user. It
 * then uploads the new subscription id with the stored email and hash, using the same detached
 * coroutine pattern as the permission observer. The AppDelegate is used only for its application
 * context.
 */
package ro.talnelor.evercloud.logic.push_notifications

import com.onesignal.OneSignal
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OneSignalPushSubscriptionObserver(private val appDelegate: AppDelegate) : IPushSubscriptionObserver {

    override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
        displayLogMessage(
            this,
            "onPushSubscriptionChange from ${state.previous.optedIn} to ${state.current.optedIn}"
        )
        // Proceeds only when the subscription goes from opted out to opted in; any other change is
        // just logged.
        if (!state.previous.optedIn && state.current.optedIn) {
            val preferencesDataAccess = PreferencesDataAccess(appDelegate.applicationContext)
            // Tag with the user type when known, otherwise clear the tag
            preferencesDataAccess.getUser()?.userTypeName?.let { userType ->
                OneSignal.User.addTag(
                    key = "user_type",
                    value = userType
                )
            } ?: OneSignal.User.removeTag(key = "user_type")

            // The id comes from the reported current state rather than being re-read from
            // OneSignal, so the uploaded id matches this change.
            saveUserUUID(state.current.id)
        }
    }

    private fun saveUserUUID(userId: String) {
        // The scope is created per call and not retained, so the upload cannot be cancelled or
        // awaited from here.
        CoroutineScope(Dispatchers.IO).launch {
            val (email, hash) = ApiClient.getUserCredentials(appDelegate.applicationContext)

            // The request is made on the Main dispatcher after the credentials have been read on
            // IO; the credential read is not covered by the try.
            withContext(Dispatchers.Main) {
                try {
                    val apiService = ApiClient.getInstance(appDelegate.applicationContext).apiService
                    apiService.saveUserUUID(userId, email, hash)
                } catch (e: Exception) {
                    // Failures are ignored
                }
            }
        }
    }
}
