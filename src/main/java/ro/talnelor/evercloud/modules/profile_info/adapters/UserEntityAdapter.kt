/*
 * Shows a user's addresses or companies in a RecyclerView, choosing which by the ViewType given at
 * construction. The list is laid out as an add cell at position 0 followed by one row per held
 * item, with item i bound at position i + 1. When no items are held, a single no-data row comes
 * from NoDataAdapter instead. getItemCount, getItemViewType and onBindViewHolder all read the one
 * backing list, and setDataSource replaces that list and refreshes the whole view.
 */
package ro.talnelor.evercloud.modules.profile_info.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.AddUserEntityCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserEntityCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserEntityCellListener
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.modules.profile_info.UserEntitiesActivity

/**
 * The same listener goes to both the entity cells and the add cell, so their clicks reach one
 * handler.
 */
class UserEntityAdapter(
    private val viewType: UserEntitiesActivity.Companion.ViewType,
    private val userEntityCellListener : UserEntityCellListener
) : NoDataAdapter(){
    companion object{
        const val USER_ENTITY_VIEW_TYPE = 1
        const val ADD_ADDRESS_VIEW_TYPE = 2
        const val ADD_COMPANY_VIEW_TYPE = 3
    }

    /**
     * Typed as Any because it holds either Address or Company objects; an item that does not match
     * the constructor's viewType is left unbound.
     */
    private val listUserEntities = ArrayList<Any>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // One add cell class serves both add view types; which kind it shows is only decided when
        // it is bound.
        return when(viewType){
            USER_ENTITY_VIEW_TYPE -> UserEntityCell(parent, userEntityCellListener)
            ADD_ADDRESS_VIEW_TYPE, ADD_COMPANY_VIEW_TYPE -> AddUserEntityCell(parent, userEntityCellListener)
            else -> NoDataCell(parent)
        }
    }

    // One extra row for the add cell when there is data, otherwise a single no-data row
    override fun getItemCount(): Int {
        return if(listUserEntities.isNotEmpty()) 1 + listUserEntities.size else 1
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when(getItemViewType(position)){
            USER_ENTITY_VIEW_TYPE -> {
                // Entity rows start after the add cell, so position p binds item p - 1; for
                // example, with 3 items, positions 1 to 3 map to indices 0 to 2.
                if (listUserEntities.size >= position) {
                    if(viewType == UserEntitiesActivity.Companion.ViewType.ADDRESSES) {
                        listUserEntities[position - 1].let { item ->
                            if (item is Address) {
                                (holder as? UserEntityCell)?.setupAddressCell(
                                    address = item
                                )
                            }
                        }
                    }else if(viewType == UserEntitiesActivity.Companion.ViewType.COMPANIES){
                        listUserEntities[position - 1].let { item ->
                            if (item is Company) {
                                (holder as? UserEntityCell)?.setupCompanyCell(
                                    company = item
                                )
                            }
                        }
                    }
                }
            }
            ADD_ADDRESS_VIEW_TYPE, ADD_COMPANY_VIEW_TYPE -> {
                (holder as? AddUserEntityCell)?.setupCell(viewType)
            }
            // Matches the NO_DATA_VIEW_TYPE returned by getItemViewType for an empty list.
            NO_DATA_VIEW_TYPE -> {
                (holder as? NoDataCell)?.setupCell(
                    imageResId = getNoDataCellImageResId(),
                    info = getNoDataCellInfo(),
                    minCellHeight = getNoDataCellHeight(),
                    actionToPerform = getNoDataCellAction(),
                    actionButtonText = getNoDataCellButtonText(),
                    actionButtonResId = getNoDataCellButtonDrawableResId()
                )
            }
        }
    }

    // NO_DATA_VIEW_TYPE is the no-data cell, position 0 holds the add cell, the rest are entities
    override fun getItemViewType(position: Int): Int {
        return when{
            listUserEntities.isEmpty() -> NO_DATA_VIEW_TYPE
            // Any viewType other than ADDRESSES yields the company add cell.
            position == 0 ->  when(viewType){
                UserEntitiesActivity.Companion.ViewType.ADDRESSES -> ADD_ADDRESS_VIEW_TYPE
                else -> ADD_COMPANY_VIEW_TYPE
            }

            else -> USER_ENTITY_VIEW_TYPE
        }
    }

    fun setDataSource(list : List<Any>){
        // Clearing without notifying avoids a second refresh, since one notifyDataSetChanged
        // follows the addAll.
        clearDataSource(false)
        listUserEntities.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Notifies by default, so a plain call empties the visible list and leaves only the no-data
     * row.
     */
    fun clearDataSource(notifyDataSetChanged : Boolean = true){
        listUserEntities.clear()
        if(notifyDataSetChanged)
            notifyDataSetChanged()
    }


}
