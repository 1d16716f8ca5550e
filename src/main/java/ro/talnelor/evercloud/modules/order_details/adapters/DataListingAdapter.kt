/*
 * Shows a mixed list of companies and addresses in a RecyclerView, where every row is a
 * single-selection SortingCell that reports to the given listener. Binding picks the row content
 * by item type. Companies show their name, and addresses show an optional locker prefix plus name,
 * or a spannable address. Selected items get the main-color flag. Items of any other type bind as
 * an empty, unselected row.
 */
package ro.talnelor.evercloud.modules.order_details.adapters

import android.content.Context
import android.text.Spannable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.SortingCellListener
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company

class DataListingAdapter(private var listOptions: ArrayList<Any>,
                         private val dataOptionCellListener: SortingCellListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder and used to build address spans; it stays null
     * until the first holder is created.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        context = parent.context

        return SortingCell(parent, dataOptionCellListener, SortingCell.VIEW_TYPE_DATA_UNIQUE_SELECTION)
    }

    override fun getItemCount(): Int {

        return listOptions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Positions past the end of the list leave the holder unbound.
        if(listOptions.size > position) {

            val listItem = listOptions[position]

            var outText = ""
            var outTextSpan: Spannable? = null
            var outAppMainColor = false

            if(listItem is Company) {

                val option: Company = listItem

                outText = option.name ?: ""
                outAppMainColor = option.isSelected ?: false
            }
            else if(listItem is Address) {

                val option: Address = listItem

                // A locker with a name is prefixed to the address name with a space, so lockerName
                // "A" and name "B" give "A B". This text is shown only if the span below comes
                // back null.
                if(option.isLocker == true && option.lockerName != null) {

                    outText = (option.lockerName ?: "") + " "
                }

                outText += (option.name ?: "")
                // The last argument is true when the address is not selected, and a null
                // isSelected counts as not selected.
                outTextSpan = option.getAddressSpannableString(context, FontSize.Medium,
                    option.isSelected != true)
                outAppMainColor = option.isSelected ?: false
            }

            // A span, when present, replaces the plain text. The last flag marks the final row,
            // for example position 4 of 5 items.
            if(outTextSpan != null) {

                (holder as? SortingCell)?.setupDataCell(outTextSpan, outAppMainColor, position,
                    position == itemCount - 1)
            }
            else {

                when(holder) {

                    is SortingCell -> {

                        holder.setupDataCell(outText, outAppMainColor, position, position == itemCount - 1)
                    }
                }
            }
        }
    }
}
