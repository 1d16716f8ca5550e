/*
 * Backs a RecyclerView of notifications and shows one no-data placeholder row when the list is
 * empty. Item count and view type come from the list's emptiness alone, so a non-empty list gives
 * NOTIFICATION_VIEW_TYPE at every position. Besides loading and clearing, it edits the list in
 * place to remove entries and mark them viewed. Every public change except a silent clear ends in
 * a full notifyDataSetChanged.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NotificationCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NotificationCellListener
import ro.talnelor.evercloud.logic.models.Notification

class NotificationAdapter(
    private val notificationCellListener: NotificationCellListener
): NoDataAdapter() {

    private val listNotifications = arrayListOf<Notification>()

    companion object {
        const val NOTIFICATION_VIEW_TYPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            NOTIFICATION_VIEW_TYPE -> {
                NotificationCell(parent, notificationCellListener)
            }
            else -> {
                NoDataCell(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no notifications the count is 1, which is the placeholder row.
        return if(listNotifications.isNotEmpty()){
            listNotifications.size
        }else{
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            // NO_DATA_VIEW_TYPE is the placeholder type.
            NO_DATA_VIEW_TYPE -> {
                (holder as? NoDataCell)?.setupCell(noDataCellImageResId,
                    noDataCellInfo, noDataCellHeight, noDataCellAction,
                    noDataCellButtonText, noDataCellButtonDrawableResId)
            }
            NOTIFICATION_VIEW_TYPE -> {
                // Positions past the end of the list are left unbound.
                if(listNotifications.size > position){
                    (holder as? NotificationCell)?.setupCell(
                        listNotifications[position])
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(listNotifications.isNotEmpty()){
            NOTIFICATION_VIEW_TYPE
        }else{
            NO_DATA_VIEW_TYPE
        }
    }

    fun clearDataSource(notifyDataSetChanged: Boolean = true){
        listNotifications.clear()
        if(notifyDataSetChanged){
            notifyDataSetChanged()
        }
    }

    /**
     * Appends to the current list unless clearDataSource is true. In that case the old entries are
     * dropped without a notify, and a single refresh follows the add.
     */
    fun setDataSource(notifications: Collection<Notification>,
                      clearDataSource: Boolean = false){
        if(clearDataSource){
            clearDataSource(false)
        }
        listNotifications.addAll(notifications)
        notifyDataSetChanged()
    }

    fun removeNotificationWithId(id: Long?){
        // Removes every entry whose id equals the argument, then refreshes even if none matched.
        listNotifications.removeIf { it.id == id }
        notifyDataSetChanged()
    }

    fun markNotificationAsViewed(id: Long) {
        // Only the first match is changed, by mutating that Notification object itself; an unknown
        // id changes nothing but still refreshes.
        listNotifications.firstOrNull { it.id == id}?.isViewed = true
        notifyDataSetChanged()
    }
}
