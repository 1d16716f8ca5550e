/*
 * Feeds a RecyclerView with a reordered, optionally filtered copy of arbitrary option objects and
 * marks the one that is currently selected. Callers load the full list with setOptionsList, then
 * adjust it with changeSelectedItem, setFilter or setSearchedOptionsList. Each of these rebuilds
 * listSearchedOptions through updateSearchedOptions, which follows the rules for dataType and then
 * notifies the view. Item count, view types and binding all read only listSearchedOptions.
 * setOptionsToInvalidateList just stores ids, and those ids affect products only on the next
 * rebuild.
 */
package ro.talnelor.evercloud.modules.general_views.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SelectOptionCell
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.Street
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity.Companion.OptionsDataType
import ro.talnelor.evercloud.modules.general_views.listeners.SelectOptionListListener

class SelectOptionAdapter(
    private val dataType: OptionsDataType?,
    private val selectOptionListListener: SelectOptionListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the complete source list; it is never filtered or reordered, so each rebuild can start
     * over from it.
     */
    private val options: ArrayList<Any> = arrayListOf()
    /**
     * Holds what is actually shown; it is cleared and refilled on every rebuild.
     */
    private val listSearchedOptions: ArrayList<Any> = arrayListOf()
    /**
     * Holds values that are compared with == against Product.saleProductId, so they must be of the
     * same type as those ids.
     */
    private val listInvalidOptions: ArrayList<Any> = arrayListOf()

    private var selectedItem: Any? = null
    /**
     * An empty filter means no filtering; only COUNTY, CITY and STREET apply it.
     */
    private var filter: String = ""

    /**
     * Every view type, NONE included, gets the same cell class, so these constants only choose how
     * onBindViewHolder decides the checked state.
     */
    companion object {
        const val VIEW_TYPE_NONE = 0
        const val VIEW_TYPE_STRING = 1
        const val VIEW_TYPE_STREET = 2
        const val VIEW_TYPE_ADDRESS = 3
        const val VIEW_TYPE_ORDER = 4
        const val VIEW_TYPE_PRODUCT = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            VIEW_TYPE_STRING, VIEW_TYPE_STREET, VIEW_TYPE_ADDRESS, VIEW_TYPE_ORDER, VIEW_TYPE_PRODUCT ->
                SelectOptionCell(parent, selectOptionListListener)
            else ->
                SelectOptionCell(parent, selectOptionListListener)
        }
    }

    override fun getItemCount(): Int {
        return listSearchedOptions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against a position past the shown list, in which case the holder is left as it
        // was.
        if (listSearchedOptions.size > position) {
            val crtOption = listSearchedOptions[position]

            var shouldBeChecked = false
            // Matching is by text or id rather than by reference, so a selected object that is a
            // different instance with the same id still shows as checked; VIEW_TYPE_NONE leaves it
            // unchecked.
            when (getItemViewType(position)) {
                VIEW_TYPE_STRING ->
                    shouldBeChecked = crtOption.toString().compareTo(selectedItem?.toString() ?: "") == 0
                VIEW_TYPE_STREET ->
                    shouldBeChecked = (crtOption as? Street)?.id == (selectedItem as? Street)?.id
                VIEW_TYPE_ADDRESS ->
                    shouldBeChecked = (crtOption as? Address)?.id == (selectedItem as? Address)?.id
                VIEW_TYPE_ORDER ->
                    shouldBeChecked = (crtOption as? Order)?.id == (selectedItem as? Order)?.id
                VIEW_TYPE_PRODUCT ->
                    shouldBeChecked = (crtOption as? Product)?.saleProductId == (selectedItem as? Product)?.saleProductId
            }

            // Holders that are not SelectOptionCell are skipped without binding.
            val item = (holder as? SelectOptionCell)
            item?.setupCell(crtOption, shouldBeChecked)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (listSearchedOptions.size > position) {
            // The type comes from the runtime class of the item, not from dataType.
            return when (listSearchedOptions[position]) {
                is String -> VIEW_TYPE_STRING
                is Street -> VIEW_TYPE_STREET
                is Address -> VIEW_TYPE_ADDRESS
                is Order -> VIEW_TYPE_ORDER
                is Product -> VIEW_TYPE_PRODUCT
                else -> VIEW_TYPE_NONE
            }
        }
        return VIEW_TYPE_NONE
    }

    /**
     * Passing null leaves the source empty, so the shown list becomes empty too.
     */
    fun setOptionsList(optionsList: Collection<Any>?, ) {
        this.options.clear()
        if (optionsList != null) {
            options.addAll(optionsList)
        }
        updateSearchedOptions()
    }

    /**
     * Only ORDER uses this collection, and it is not stored: a later setFilter or
     * changeSelectedItem rebuilds ORDER from options again.
     */
    fun setSearchedOptionsList(searchOptionsList: Collection<Any>) {
        updateSearchedOptions(searchOptionsList)
    }

    fun setOptionsToInvalidateList(optionsToInvalidateList: Collection<Any>) {
        listInvalidOptions.clear()
        listInvalidOptions.addAll(optionsToInvalidateList)

        notifyDataSetChanged()
    }

    /**
     * Passing false keeps the current order and filtering and only rebinds, so the checkmark moves
     * but the selection is not pulled to the top.
     */
    fun changeSelectedItem(newSelectedItem: Any?, shouldUpdateSearchedOptions: Boolean = true) {
        this.selectedItem = newSelectedItem

        if (shouldUpdateSearchedOptions) {
            updateSearchedOptions()
        }

        notifyDataSetChanged()
    }

    fun setFilter(newFilter: String) {
        this.filter = newFilter
        updateSearchedOptions()
    }

    /**
     * When searchedOptions is non-null it replaces options as the source, but only for
     * ORDER. Every other type rebuilds from options and ignores it.
     */
    private fun updateSearchedOptions(searchedOptions: Collection<Any>? = null) {
        listSearchedOptions.clear()

        when (dataType) {
            // Matches by toString. For example, with options ["Cluj","Alba"], selected "Alba" and
            // filter "cl", the list first becomes ["Alba","Cluj"], and the filter then drops
            // "Alba", leaving ["Cluj"].
            OptionsDataType.COUNTY, OptionsDataType.CITY -> {
                listSearchedOptions.addAll(options)
                // This local copy shadows the field so the text is computed only once.
                val selectedItem = selectedItem?.toString()
                if (selectedItem != null) {
                    listSearchedOptions.firstOrNull { it.toString().compareTo(selectedItem) == 0 }?.let {
                        listSearchedOptions.remove(it)
                        listSearchedOptions.add(0, it)
                    }
                }
                if (filter.isNotEmpty()) {
                    listSearchedOptions.removeIf { !it.toString().contains(filter, ignoreCase = true) }
                }
            }

            OptionsDataType.STREET -> {
                listSearchedOptions.addAll(options)
                val selectedStreet = selectedItem as? Street
                if (selectedStreet != null) {
                    listSearchedOptions.firstOrNull{(it as? Street)?.id == selectedStreet.id}?.let {
                        listSearchedOptions.remove(it)
                        listSearchedOptions.add(0, it)
                    }
                }

                if (filter.isNotEmpty()) {
                    // Once a filter is set, non-Street items and streets with a null name are
                    // removed as well.
                    listSearchedOptions.removeIf { (it as? Street)?.name?.contains(filter, ignoreCase = true) != true }
                }
            }

            // ADDRESS ignores the filter; it only moves the selected address to the front.
            OptionsDataType.ADDRESS -> {
                listSearchedOptions.addAll(options)
                val selectedAddress = selectedItem as? Address
                if (selectedAddress != null) {
                    listSearchedOptions.firstOrNull{(it as? Address)?.id == selectedAddress.id}?.let {
                        listSearchedOptions.remove(it)
                        listSearchedOptions.add(0, it)
                    }
                }
            }

            // ORDER also ignores the filter; its source is whatever setSearchedOptionsList passed,
            // or options otherwise.
            OptionsDataType.ORDER -> {
                if (searchedOptions != null) {
                    listSearchedOptions.addAll(searchedOptions)
                } else {
                    listSearchedOptions.addAll(options)
                }
                val selectedOrder = selectedItem as? Order
                if (selectedOrder != null) {
                    listSearchedOptions.firstOrNull{(it as? Order)?.id == selectedOrder.id}?.let {
                        listSearchedOptions.remove(it)
                        listSearchedOptions.add(0, it)
                    }
                }
            }

            OptionsDataType.PRODUCT -> {
                listSearchedOptions.addAll(options)
                val selectedProduct = selectedItem as? Product

                selectedProduct?.let{
                    listSearchedOptions.firstOrNull{(it as? Product)?.saleProductId == selectedProduct.saleProductId }?.let {
                        listSearchedOptions.remove(it)
                        listSearchedOptions.add(0, it)
                    }
                }

                // Products not already disabled get disabled when their sale product id is in the invalid list
                listSearchedOptions.mapNotNull {option ->
                    (option as? Product)?.also { product -> 
                        if (product.isDisabled != true) {
                            product.isDisabled = listInvalidOptions.firstOrNull{it == product.saleProductId} != null
                        }
                    }
                }
            }
            else -> {}
        }

        notifyDataSetChanged()
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter what is displayed
     * without notifying the view.
     */
    fun getSearchedOptionsList(): ArrayList<Any> {
        return listSearchedOptions
    }
}
