/*
 * Lists store credits with one StoreCreditCell per entry and no placeholder, so an empty list
 * shows nothing. setStoreCredits appends to whatever the adapter already holds.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.StoreCreditCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.StoreCreditCellListener
import ro.talnelor.evercloud.logic.models.StoreCredit

class StoreCreditAdapter(private val storeCreditCellListener: StoreCreditCellListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listStoreCredits = ArrayList<StoreCredit>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one cell type, so viewType is ignored.
        return StoreCreditCell(parent, storeCreditCellListener)
    }

    override fun getItemCount() = listStoreCredits.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of the list binds nothing.
        if (listStoreCredits.count() > position) {
            (holder as? StoreCreditCell)?.let { cell ->
                cell.setupCell(listStoreCredits[position])
            }
        }
    }

    fun setStoreCredits(storeCredits: Array<StoreCredit>) {
        // New credits are added after any held from earlier calls.
        listStoreCredits.addAll(storeCredits)
    }
}
