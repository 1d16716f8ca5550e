/*
 * Drives a RecyclerView of FilterOption rows shown as FilterOptionCell, with a mutable
 * listFilterOptions that the caller fills through resetFilterOptionsList or filterByString.
 * Selection state lives on the FilterOption objects themselves. It is set or toggled by position
 * through setSelected and reverseSelectionStatus, and each of those redraws the whole list.
 * Positions always refer to the current, possibly filtered, list.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterOptionCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FilterOptionCellListener
import ro.talnelor.evercloud.logic.models.FilterOption

class FilterOptionsAdapter(
    var listFilterOptions: ArrayList<FilterOption>,
    private val filterOptionCellListener: FilterOptionCellListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterOptionCell(parent, filterOptionCellListener)
    }

    override fun getItemCount(): Int { return listFilterOptions.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (listFilterOptions.size > position) {
            if (holder is FilterOptionCell) {
                // The third argument is true only for the last row: with 5 items, position 4 gives
                // 4 == 4.
                holder.setupCell(listFilterOptions[position], position, itemCount - 1 == position)
            }
        }
    }

    /**
     * Unlike the device search, the whole search text is matched as one substring, ignoring case.
     * Blank text shows every option, and a null source leaves the list empty.
     */
    fun filterByString(strSearch: String, listAllFilterOptions: List<FilterOption>?) {
        listFilterOptions.clear()

        if (strSearch.isBlank()) {
            listAllFilterOptions?.let { listFilterOptions.addAll(it) }
        } else {
            listAllFilterOptions?.filter { it.name.uppercase(Locale.getDefault()).contains(strSearch.uppercase(Locale.getDefault())) }?.let {
                listFilterOptions.addAll(it)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * A position at or past the end is ignored and nothing is redrawn.
     */
    fun setSelected(isSelected: Boolean, position: Int) {
        if (listFilterOptions.size > position) {
            listFilterOptions[position].isSelected = isSelected
            notifyDataSetChanged()
        }
    }

    fun removeSelectedPriceFilterOptionIfNeeded(currentFilterName: String) {
        // The filter name is compared with "Pret" ignoring case. When it matches, the first option
        // whose shouldBeDisplayed is false is removed, if there is one.
        if (currentFilterName.uppercase(Locale.getDefault()) == "Pret".uppercase(Locale.getDefault())) {
            val selectedPriceFilterOption = listFilterOptions.find { it.shouldBeDisplayed.not() } ?: return
            listFilterOptions.remove(selectedPriceFilterOption)
        }
    }

    fun reverseSelectionStatus(position: Int) {
        if (listFilterOptions.size > position) {
            listFilterOptions[position].isSelected = !listFilterOptions[position].isSelected
            notifyDataSetChanged()
        }
    }

    /**
     * Only options with shouldBeDisplayed true are kept.
     */
    fun resetFilterOptionsList(listNewFilterOptions: List<FilterOption>?) {
        listFilterOptions.clear()
        listNewFilterOptions?.filter { it.shouldBeDisplayed }?.let { listFilterOptions.addAll(it) }
        notifyDataSetChanged()
    }
}
