/*
 * Backs a RecyclerView of ProductCategory devices shown as PhoneCell rows, keeping its own mutable
 * listDevices. Each public method rebuilds or edits that list and then calls notifyDataSetChanged,
 * so the whole list is redrawn at once. One reset variant moves a chosen entry to the top and
 * marks it selected, setSelected changes selection flags in place, and filterByString narrows a
 * full source list by search words.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.PhoneCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.PhoneCellListener
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.products_listing.DevicesListingFragment

class DevicesListingAdapter(
    var listDevices: ArrayList<ProductCategory>,
    private var dataType: DevicesListingFragment.Companion.DataType,
    private val phoneCellListener: PhoneCellListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var cellWidth: Float = 130F

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PhoneCell(parent, dataType, phoneCellListener)
    }

    override fun getItemCount(): Int { return listDevices.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (listDevices.size > position) {
            if (holder is PhoneCell) {
                holder.setupCell(listDevices[position], position)
            }
        }
    }

    /**
     * Replaces the contents with newList, and a null newList leaves the adapter empty.
     */
    fun resetList(newList: List<ProductCategory>?) {
        listDevices.clear()
        newList?.let { listDevices.addAll(it) }
        notifyDataSetChanged()
    }
    fun resetListAndMoveSelectedOption(newList: List<ProductCategory>?, selectedOption: ProductCategory?) {
        listDevices.clear()
        newList?.let { listDevices.addAll(it) }
        // The move runs before the notify call so the single redraw already shows the reordered
        // list.
        moveSelectedOption(selectedOption)

        notifyDataSetChanged()
    }
    /**
     * With listDevices [A, B, C] and a selection whose id equals C's, C is marked selected,
     * removed and reinserted at index 0, giving [C, A, B]. A null selection, a null id or no match
     * leaves the order as it is, and only the first matching entry is moved.
     */
    private fun moveSelectedOption(selectedOption: ProductCategory?) {
        displayLogMessage(this, "moveSelectedOption")

        selectedOption?.id?.let { currentSelectedPhoneBrandId ->
            displayLogMessage(this, "currentSelectedPhoneBrandId $currentSelectedPhoneBrandId")

            listDevices.find { it.id == currentSelectedPhoneBrandId }?.let { currentSelectedPhoneOptionFromList ->
                displayLogMessage(this, "listDevices - found value $currentSelectedPhoneOptionFromList")
                currentSelectedPhoneOptionFromList.isSelected = true
                listDevices.remove(currentSelectedPhoneOptionFromList)
                listDevices.add(0, currentSelectedPhoneOptionFromList)
            }
        }
    }

    fun setSelected(selectedPhone: ProductCategory) {
        // If no entry has the given id, this finds nothing and the next line clears every
        // selection.
        listDevices.find { it.id == selectedPhone.id }?.let { it.isSelected = true }
        // Every other selected entry whose id differs is unselected.
        this.listDevices.filter { it.isSelected && (it.id != selectedPhone.id) }.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /**
     * Starts from all of listAllDevices, and null gives an empty list. For non-blank text it
     * splits on single spaces and keeps only names containing every word, ignoring case: "gal s2"
     * keeps "Galaxy S21" but drops "Galaxy A5". Entries with a null name are dropped. After a
     * non-blank search, listDevices points to a new list rather than the one passed to the
     * constructor.
     */
    fun filterByString(strSearch: String, listAllDevices: List<ProductCategory>?) {
        listDevices.clear()
        listAllDevices?.let { listToFilter ->
            listDevices.addAll(listToFilter)

            if (strSearch.isNotBlank()) {
                // Each search word narrows the list further
                strSearch.splitToSequence(" ").map { it.uppercase(Locale.getDefault()) }.forEach { word ->
                    listDevices = listDevices.filter { it.name?.uppercase(Locale.getDefault())?.contains(word) == true } as ArrayList<ProductCategory>
                }
            }
        }
        notifyDataSetChanged()
    }
}
