/*
 * Binds a List of Filter objects into RecyclerView rows, creating a FilterCell per row with the
 * shared listener and giving it the filter at its position. The list is only read here, and the
 * adapter offers no method to replace it.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterCellListener
import ro.talnelor.evercloud.logic.models.Filter

class FiltersAdapter(private var listFilters: List<Filter>, private val filterCellListener: FilterCellListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterCell(parent, filterCellListener)
    }

    override fun getItemCount(): Int { return listFilters.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions and non-FilterCell holders are left unbound.
        if (listFilters.size > position) {
            if (holder is FilterCell) {
                holder.setupCell(listFilters[position])
            }
        }
    }
}
