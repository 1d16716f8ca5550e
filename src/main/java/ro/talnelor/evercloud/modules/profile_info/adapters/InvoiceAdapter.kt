/*
 * Feeds a RecyclerView with invoice rows, or with a single placeholder row when there are no
 * invoices. Item count and view type both depend only on whether the internal list is empty. While
 * the list has entries, every position is an invoice; otherwise position 0 is the no-data cell.
 * Callers change the list through addToDataSource and clearDataSource, and each change ends in a
 * full refresh unless the clear is told not to notify.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.InvoiceCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserInvoiceCellListener
import ro.talnelor.evercloud.logic.models.Invoice

class InvoiceAdapter(
    private val userInvoiceCellListener: UserInvoiceCellListener
) : NoDataAdapter() {

    private val listInvoices = arrayListOf<Invoice>()

    companion object {
        const val INVOICE_VIEW_TYPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // Any type other than INVOICE_VIEW_TYPE gets a NoDataCell.
            INVOICE_VIEW_TYPE -> InvoiceCell(parent, userInvoiceCellListener)
            else -> NoDataCell(parent)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item, the placeholder: 3 invoices give a count of 3, and
        // none gives 1.
        return if(listInvoices.isNotEmpty()){
            listInvoices.size
        }else{
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            // NO_DATA_VIEW_TYPE is the placeholder type; onCreateViewHolder builds a NoDataCell for any type other
            // than INVOICE_VIEW_TYPE.
            NO_DATA_VIEW_TYPE -> {
                (holder as? NoDataCell)?.setupCell(noDataCellImageResId,
                    noDataCellInfo, noDataCellHeight, noDataCellAction,
                    noDataCellButtonText, noDataCellButtonDrawableResId)
            }
            INVOICE_VIEW_TYPE -> {
                // Skips binding when the position is beyond the list, leaving the cell as it was.
                if(listInvoices.size > position){
                    (holder as? InvoiceCell)?.setupCell(
                        listInvoices[position])
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(listInvoices.isNotEmpty()){
            INVOICE_VIEW_TYPE
        }else{
            NO_DATA_VIEW_TYPE
        }
    }

    fun getInvoiceCount(): Int {
        return listInvoices.size
    }

    fun clearDataSource(notifyDataSetChanged: Boolean = true){
        listInvoices.clear()
        if(notifyDataSetChanged){
            notifyDataSetChanged()
        }
    }

    /**
     * With shouldClearDataSource set, the clear is silent, so dropping old entries and adding new
     * ones cause a single notifyDataSetChanged; an empty collection still triggers the refresh.
     */
    fun addToDataSource(invoices: Collection<Invoice>,
                        shouldClearDataSource: Boolean = false){
        if(shouldClearDataSource){
            clearDataSource(false)
        }
        listInvoices.addAll(invoices)
        notifyDataSetChanged()
    }
}
