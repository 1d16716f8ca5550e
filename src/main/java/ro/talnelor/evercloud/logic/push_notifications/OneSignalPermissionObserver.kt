/*
 * Reacts to OneSignal notification-permission changes. On a grant it sets or clears the OneSignal
 * "user_type" tag from the stored user and uploads the push subscription id. On a denial it clears
 * the tag. After either outcome it sends a local broadcast and logs the new state. The upload runs
 * in a detached coroutine, so the callback returns before credentials are read or the request is
 * sent.
 */
package ro.talnelor.evercloud.logic.push_notifications

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.onesignal.OneSignal
import com.onesignal.notifications.IPermissionObserver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.server_logic.ApiClient

class OneSignalPermissionObserver(private val applicationContext: Context) : IPermissionObserver {

    override fun onNotificationPermissionChange(permission: Boolean) {
        if (permission) {
            val preferencesDataAccess = PreferencesDataAccess(applicationContext)
            // Tag with the user type when known, otherwise clear the tag
            preferencesDataAccess.getUser()?.userTypeName?.let { userType ->
                OneSignal.User.addTag(
                    key = "user_type",
                    value = userType
                )
            } ?: OneSignal.User.removeTag(key = "user_type")

            saveUserUUID(OneSignal.User.pushSubscription.id)
        } else {
            OneSignal.User.removeTag(key = "user_type")
        }

        // The broadcast goes out for both grant and denial and carries no extras, so receivers
        // learn only that the permission changed.
        val intent = Intent(Constants.Notification.OneSignalPermissionChange.value)
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        localBroadcastManager.sendBroadcast(intent)

        displayLogMessage(
            this,
            "PermissionStateChanges: \n ${if (permission) "Notifications Permission Granted" else "Notifications Permission Not Granted"}"
        )
    }

    /**
     * Each call builds a fresh CoroutineScope that nothing keeps, so the work cannot be cancelled
     * from here and the caller gets no result.
     */
    private fun saveUserUUID(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // The credentials are read on an IO thread and destructured as email, then hash.
            val (email, hash) = ApiClient.getUserCredentials(applicationContext)

            withContext(Dispatchers.Main) {
                // Only the client lookup and the request sit inside the try; the credential read
                // above is outside it.
                try {
                    val apiService = ApiClient.getInstance(applicationContext).apiService
                    apiService.saveUserUUID(userId, email, hash)
                } catch (e: Exception) {
                    // Failures are ignored
                }
            }
        }
    }
}
