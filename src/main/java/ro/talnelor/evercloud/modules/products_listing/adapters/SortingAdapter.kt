/*
 * Shows each sorting option as a SortingCell, and every cell shares one listener. setSelected
 * keeps the selection flags in the list, and each cell reads them again on the full redraw that
 * follows.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCellListener
import ro.talnelor.evercloud.logic.models.SortingOption

class SortingAdapter
(var listSortingOptions: ArrayList<SortingOption>,
 private val sortingCellListener: SortingCellListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = SortingCell(parent, sortingCellListener) // Return the created and binded view (ViewHolders)

    override fun getItemCount() // Determine the number of items displayed by the RV
            = listSortingOptions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Check if there is really data for the current position
        if (listSortingOptions.size > position) {
            val sortingCell = holder as? SortingCell

            // The last argument is true only for the final row, for example position 3 when there
            // are 4 options.
            sortingCell?.setupCell(listSortingOptions[position], position, position == itemCount - 1)
        }
    }

    fun setSelected(position: Int) {
        // An out-of-range position changes nothing. Otherwise every flag is cleared first, so only
        // the chosen option stays selected.
        if (listSortingOptions.size > position) {
            listSortingOptions.forEach {
                it.isSelected = false
            }

            listSortingOptions[position].isSelected = true
            notifyDataSetChanged()
        }
    }
}
