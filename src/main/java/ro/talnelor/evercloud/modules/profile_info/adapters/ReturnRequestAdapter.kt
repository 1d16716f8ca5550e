/*
 * Lists the user's return requests, one ReturnRequestCell per request, and switches to a single
 * NoDataCell placeholder when the list is empty. getItemCount and getItemViewType both depend on
 * emptiness, so an empty list gives one item of NO_DATA_VIEW_TYPE. That placeholder is filled from
 * the NoDataAdapter getters. setReturnRequests either appends or replaces, then refreshes all
 * rows.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ReturnRequestCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ReturnRequestCellListener
import ro.talnelor.evercloud.logic.models.ReturnRequest

class ReturnRequestAdapter(private val cellListener: ReturnRequestCellListener) : NoDataAdapter() {
    /**
     * Public and mutable, so changes made from outside are not followed by a refresh unless the
     * caller triggers one.
     */
    val listReturns = ArrayList<ReturnRequest>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RETURN_REQUEST_VIEW_TYPE -> ReturnRequestCell(parent, cellListener)
            else -> NoDataCell(parent)
        }
    }

    /**
     * An empty list still reports 1 item, the placeholder.
     */
    override fun getItemCount() = if (listReturns.isNotEmpty()) listReturns.count() else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            RETURN_REQUEST_VIEW_TYPE -> {
                // A position past the end binds nothing.
                if (listReturns.count() > position) {
                    (holder as? ReturnRequestCell)?.apply {
                        this.setupCell(listReturns[position])
                    }
                }
            }
            else -> (holder as? NoDataCell)?.apply {
                this.setupCell(
                    this@ReturnRequestAdapter.getNoDataCellImageResId(),
                    this@ReturnRequestAdapter.getNoDataCellInfo(),
                    this@ReturnRequestAdapter.getNoDataCellHeight(),
                    this@ReturnRequestAdapter.getNoDataCellAction(),
                    this@ReturnRequestAdapter.getNoDataCellButtonText(),
                    this@ReturnRequestAdapter.getNoDataCellButtonDrawableResId()
                )
            }
        }
    }

    /**
     * Notification defaults to off because setReturnRequests refreshes once after adding.
     */
    private fun clearReturnRequests(shouldNotifyDataSetChanged: Boolean = false) {
        listReturns.clear()

        if (shouldNotifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    fun setReturnRequests(
        returnRequests: Collection<ReturnRequest>,
        shouldClearDataSource: Boolean = false
    ) {
        // Clearing without notifying lets the single notify below cover both the clear and the
        // add.
        if (shouldClearDataSource) {
            clearReturnRequests()
        }

        // Without the flag the new requests are appended, so two calls with the same 4 requests
        // show 8 rows.
        listReturns.addAll(returnRequests)
        notifyDataSetChanged()
    }

    // NO_DATA_VIEW_TYPE is the no-data cell
    override fun getItemViewType(position: Int) =
        if (listReturns.isNotEmpty()) {
            RETURN_REQUEST_VIEW_TYPE
        } else {
            NO_DATA_VIEW_TYPE
        }

    companion object {
        const val RETURN_REQUEST_VIEW_TYPE = 1
    }
}
