/*
 * Callbacks raised by NotificationCell with the tapped row's id.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface NotificationCellListener {

    fun requestDeleteNotification(notificationId: Long?)
    fun requestViewNotification(notificationId: Long?)
}
