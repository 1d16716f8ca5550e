/*
 * Shows one option of a filter as a title, a product count and a selection button, in one of two
 * styles fixed at construction by viewType. The default style keeps the title to one line. The
 * unique-selection style swaps in a radio-button drawable, hides the count and lets the row grow
 * with its title. setupCell fills the views from a FilterOption and remembers its list position,
 * and a tap reports the opposite of the button's current selected state, with that position, to
 * the listener.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.FilterOption

class FilterOptionCell(
    parent: ViewGroup,
    private val listener: FilterOptionCellListener?,
    viewType: Int = VIEW_TYPE_FILTER_OPTION
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.cell_filter_option, parent, false)
) {

    private val context = parent.context

    private val lblTitle = itemView.findViewById<TextView>(R.id.lblTitle)
    private val lblCount = itemView.findViewById<TextView>(R.id.lblCount)

    private val btnSelectOption = itemView.findViewById<Button>(R.id.btnSelectOption)
    private val viewSeparator = itemView.findViewById<View>(R.id.viewSeparator)

    /**
     * Position from the last setupCell; it is null until then, and a tap is ignored while it is
     * null.
     */
    private var position: Int? = null

    init {
        itemView.apply {
            lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
            lblCount.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

            // A viewType matching neither constant leaves the inflated layout's settings
            // unchanged.
            when (viewType) {
                VIEW_TYPE_FILTER_OPTION -> {
                    lblTitle.maxLines = 1
                }
                VIEW_TYPE_DATA_UNIQUE_SELECTION -> {
                    btnSelectOption.setCompoundDrawablesWithIntrinsicBounds(getThemeDrawable(parent.context, R.drawable.radio_button), null, null, null)
                    lblCount.visibility = View.GONE

                    lblTitle.setPadding(0, pxFromDp(15, context), 0, pxFromDp(15, context))
                    // The layout params are assigned back after the height change so the view lays
                    // itself out again; a missing viewContent view is skipped.
                    itemView.findViewById<ConstraintLayout>(R.id.viewContent)?.apply {
                        val params = layoutParams
                        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        if (params != null) setLayoutParams(params)
                    }

                    // Only ConstraintLayout params are changed; any other params type leaves the
                    // title height as inflated.
                    lblTitle.layoutParams?.let {
                        val params = when (it) {
                            is ConstraintLayout.LayoutParams -> { it }
                            else -> null
                        }
                        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        if (params != null) lblTitle.layoutParams = params
                    }
                }
            }

            btnSelectOption.setOnSafeClickListener { tapSelectOption() }
        }
    }

    companion object {
        const val VIEW_TYPE_FILTER_OPTION = 0
        const val VIEW_TYPE_DATA_UNIQUE_SELECTION = 1
    }

    fun setupCell(
        filterOption: FilterOption,
        position: Int,
        isLastCell: Boolean = false
    ) {
        cleanup()
        this.position = position
        itemView.apply {
            lblTitle.text = filterOption.name
            // A null product count leaves the count label empty, as cleanup left it.
            filterOption.totalProducts?.let { totalProducts -> lblCount.text = totalProducts.toString() }
            btnSelectOption.isSelected = filterOption.isSelected
            // INVISIBLE hides the last row's separator while keeping its space.
            viewSeparator.visibility = if (isLastCell) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun cleanup() {
        itemView.apply {
            lblTitle.text = ""
            lblCount.text = ""
            btnSelectOption.isSelected = false
        }
    }

    private fun tapSelectOption() {
        // The cell does not flip the button here; its state changes only when setupCell runs again
        // with the updated option.
        position?.let { position ->
            listener?.setSelected(!btnSelectOption.isSelected, position)
        }
    }
}
