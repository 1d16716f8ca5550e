/*
 * Callbacks that the waiting view calls when its notifications button or its retry button is
 * tapped.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

interface BlackFridayWaitingViewListener {
    fun showNotificationSettings()
    fun redoApiCalls()
}
