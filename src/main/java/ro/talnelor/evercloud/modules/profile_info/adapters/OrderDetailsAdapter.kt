/*
 * Shows an order as a list with one header row at position 0, bound from the whole Order and wired
 * to the header listener, followed by one summary row per product. Product rows are shifted by
 * one: adapter position p shows listProducts[p - 1], and the item count is the product count plus
 * one. This keeps the header on screen even when the product list is null or empty. updateStatuses
 * writes new statuses into the order and redraws every row.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderDetailsHeaderCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderDetailsHeaderCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCell
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderStatus
import ro.talnelor.evercloud.logic.models.Product

class OrderDetailsAdapter(
    val order: Order,
    private val orderDetailsListHeaderCellListener: OrderDetailsHeaderCellListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ORDER_DETAILS_HEADER_VIEW_TYPE -> OrderDetailsHeaderCell(
                parent,
                orderDetailsListHeaderCellListener
            )
            else -> ProductSummaryCell(parent)
        }
    }

    override fun getItemCount(): Int {
        // A null product list counts as zero products, so the count falls to 1 and only the header
        // is shown.
        var numberOfOrderProducts = order.listProducts?.size ?: 0

        //include the order details info cell (which should always be visible)
        numberOfOrderProducts++

        return numberOfOrderProducts
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ORDER_DETAILS_HEADER_VIEW_TYPE -> (holder as? OrderDetailsHeaderCell)?.setupCell(order)
            PRODUCT_SUMMARY_CELL_VIEW_TYPE -> {
                val numberOfOrderProducts = order.listProducts?.size ?: 0
                // Guards the shifted index: with 2 products, position 2 reads index 1, and any
                // position past 2 binds nothing.
                if (numberOfOrderProducts > position - 1) {
                    (holder as? ProductSummaryCell)?.apply {
                        this.setupCell(order.listProducts?.get(position - 1), isOrderDetailsProduct = true)
                    }
                }
            }
        }
    }

    fun updateStatuses(statuses: Array<OrderStatus?>?) {
        // This changes the Order instance given to the constructor, so every other holder of that
        // same reference sees the new statuses too.
        order.listOrderStatus = statuses
        // The header is set up from the whole order, so a full rebind lets it read the new
        // statuses.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ORDER_DETAILS_HEADER_VIEW_TYPE
        } else {
            PRODUCT_SUMMARY_CELL_VIEW_TYPE
        }
    }

    companion object {
        const val ORDER_DETAILS_HEADER_VIEW_TYPE = 1
        const val PRODUCT_SUMMARY_CELL_VIEW_TYPE = 2
    }

}
