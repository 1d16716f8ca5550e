/*
 * Shows the products of a return in view mode, one cell per product, or a single placeholder cell
 * when the list is empty. Emptiness drives both getItemCount and getItemViewType, so an empty list
 * yields exactly one item of NO_DATA_VIEW_TYPE. onCreateViewHolder builds that item as a
 * NoDataCell, and onBindViewHolder fills it from the inherited getNoDataCell values.
 * addReturnProducts is the only way data enters: it appends or replaces, then refreshes
 * everything.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCellViewModeListener
import ro.talnelor.evercloud.logic.models.ReturnProduct

class ReturnProductAdapter(private val listener: UserReturnProductCellViewModeListener) :
    NoDataAdapter() {
    private val listProducts = ArrayList<ReturnProduct>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            USER_RETURN_PRODUCT_VIEW_TYPE -> UserReturnProductCell(
                parent,
                userReturnProductCellViewModeListener = this.listener
            )
            else -> NoDataCell(parent)
        }
    }

    /**
     * An empty list still reports 1 item, the placeholder.
     */
    override fun getItemCount() = if (listProducts.isNotEmpty()) listProducts.count() else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            USER_RETURN_PRODUCT_VIEW_TYPE -> {
                // Guards against a position past the end of the list, which then binds nothing.
                if (listProducts.count() > position) {
                    (holder as? UserReturnProductCell)?.apply {
                        this.setupCell(listProducts[position])
                    }
                }
            }
            else -> (holder as? NoDataCell)?.apply {
                this.setupCell(
                    this@ReturnProductAdapter.getNoDataCellImageResId(),
                    this@ReturnProductAdapter.getNoDataCellInfo(),
                    this@ReturnProductAdapter.getNoDataCellHeight(),
                    this@ReturnProductAdapter.getNoDataCellAction(),
                    this@ReturnProductAdapter.getNoDataCellButtonText(),
                    this@ReturnProductAdapter.getNoDataCellButtonDrawableResId()
                )
            }
        }
    }

    /**
     * Notification defaults to off because its only caller refreshes once after adding.
     */
    private fun clearDataSet(shouldNotifyDataSetChanged: Boolean = false) {
        listProducts.clear()

        if (shouldNotifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    fun addReturnProducts(
        returnProducts: Collection<ReturnProduct>,
        shouldClearDataSet: Boolean = false
    ) {
        // The clear does not notify here, so the single notify below covers both steps.
        if (shouldClearDataSet) {
            clearDataSet()
        }

        // Without the clear flag the products are appended: 2 existing plus 3 new gives 5 rows.
        listProducts.addAll(returnProducts)
        notifyDataSetChanged()
    }

    companion object {
        const val USER_RETURN_PRODUCT_VIEW_TYPE = 1
    }

    // NO_DATA_VIEW_TYPE is the no-data cell
    override fun getItemViewType(position: Int) =
        if (listProducts.isNotEmpty()) USER_RETURN_PRODUCT_VIEW_TYPE else NO_DATA_VIEW_TYPE
}
