/*
 * Drives a RecyclerView of orders and falls back to a single no-data placeholder row while the
 * order list is empty. getItemCount and getItemViewType look only at whether the list has entries.
 * onBindViewHolder then fills OrderCell rows from the list, or fills the placeholder from the
 * inherited no-data settings. addToDataSource and clearDataSource load the list, and setUserAction
 * updates the action stored on one order.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrdersCellListener
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.UserAction

class OrderAdapter(
    private val ordersCellListener: OrdersCellListener
) : NoDataAdapter() {

    companion object {
        const val ORDER_VIEW_TYPE = 1
    }

    private val listOrders = arrayListOf<Order>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return when(viewType) {
            // Any type other than ORDER_VIEW_TYPE, the placeholder type included, gets a
            // NoDataCell.
            ORDER_VIEW_TYPE -> OrderCell(parent, ordersCellListener)
            else -> NoDataCell(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // NO_DATA_VIEW_TYPE is the placeholder type.
            NO_DATA_VIEW_TYPE -> {
                (holder as? NoDataCell)?.setupCell(noDataCellImageResId,
                    noDataCellInfo, noDataCellHeight, noDataCellAction,
                    noDataCellButtonText, noDataCellButtonDrawableResId)
            }
            ORDER_VIEW_TYPE -> {
                // Binds nothing when the position lies past the end of the list.
                if(listOrders.size > position){
                    (holder as? OrderCell)?.setupCell(listOrders[position])
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Reports 1 for an empty list so the placeholder row still appears.
        return if(listOrders.isNotEmpty()){
            listOrders.size
        }else{
            1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(listOrders.isNotEmpty()){
            ORDER_VIEW_TYPE
        }else{
            NO_DATA_VIEW_TYPE
        }
    }

    fun clearDataSource(notifyDataSetChanged: Boolean = true){
        listOrders.clear()
        if(notifyDataSetChanged){
            notifyDataSetChanged()
        }
    }

    /**
     * When clearDataSource is true, the old orders are removed without a notify, so one refresh
     * covers both steps.
     */
    fun addToDataSource(orders: Collection<Order>, clearDataSource: Boolean = false){
        if(clearDataSource){
            clearDataSource(false)
        }
        listOrders.addAll(orders)
        notifyDataSetChanged()
    }

    fun setUserAction(orderId: Long?,
                      userAction: UserAction) {
        val order = listOrders.firstOrNull {
            it.id == orderId
        }
        // Only the first order with a matching id is changed, and the list refreshes only when
        // such an order was found.
        order?.let{
            it.action = userAction
            notifyDataSetChanged()
        }
    }
}
