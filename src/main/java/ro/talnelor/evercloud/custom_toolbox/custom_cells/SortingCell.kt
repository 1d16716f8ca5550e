/*
 * Shows one tappable row of a selection list in a RecyclerView, either a SortingOption or a plain
 * or styled data value, and reports taps to a SortingCellListener by adapter position. The
 * constructor inflates the row and, for the data view type, switches the content and button
 * heights to wrap content so long text can grow; the companion's getDataCellHeight overloads
 * measure that height ahead of layout. Each setup method first calls cleanup, then stores the
 * position the tap handler later reads, sets text and selection, and hides the separator on the
 * last row.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import ro.talnelor.evercloud.custom_toolbox.getButtonHeight
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.models.SortingOption

class SortingCell : RecyclerView.ViewHolder {

    /**
     * Nullable; when null, taps are ignored.
     */
    private val listener: SortingCellListener?
    private lateinit var context: Context

    private lateinit var viewContent: ConstraintLayout
    private lateinit var btnSelectOption: Button
    private lateinit var viewSeparator: View

    /**
     * Null until a setup method runs, so a tap on an unbound holder sends nothing.
     */
    private var position: Int? = null

    constructor(parent: ViewGroup,
                listener: SortingCellListener?,
                viewType: Int = VIEW_TYPE_SORT_OPTION) :
            super(LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_sorting_option, parent, false)) {

        this.listener = listener
        this.context = parent.context

        this.viewContent = itemView.findViewById(R.id.viewContent)
        this.btnSelectOption = itemView.findViewById(R.id.btnSelectOption)
        this.viewSeparator = itemView.findViewById(R.id.viewSeparator)

        this.btnSelectOption.setOnClickListener(View.OnClickListener { tapSelectOption() })
        this.btnSelectOption.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        // Only the unique-selection data type wraps content; the sort-option type keeps the
        // heights from the layout file.
        if (viewType == VIEW_TYPE_DATA_UNIQUE_SELECTION) {
            // Assigning the changed params back to the view, not just mutating them, asks for a
            // new layout pass with the new height.
            viewContent.layoutParams?.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }?.run {
                viewContent.layoutParams = this
            }

            val contentParams = btnSelectOption.layoutParams
            // The button's height changes only when its params are ConstraintLayout params;
            // otherwise it keeps its layout height.
            if (contentParams is ConstraintLayout.LayoutParams) {
                contentParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }.run {
                    btnSelectOption.layoutParams = this
                }
            }

        }

    }

    // expects to receive non-data model
    fun setupCell(sortingOption: SortingOption, position: Int, isLastCell: Boolean = false) {
        // Unlike the data setups, this does not touch text color or font and only toggles
        // isSelected.
        cleanup()

        this.position = position

        this.btnSelectOption.text = sortingOption.name
        this.btnSelectOption.isSelected = sortingOption.isSelected
        this.viewSeparator.visibility = if (isLastCell) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    fun setupDataCell(value: String, isSelected: Boolean, position: Int, isLastCell: Boolean = false) {
        cleanup()

        this.position = position
        this.btnSelectOption.text = value

        setupViewData(isSelected, isLastCell)
    }

    fun setupDataCell(value: Spannable, isSelected: Boolean, position: Int, isLastCell: Boolean = false) {
        cleanup()

        this.position = position
        this.btnSelectOption.text = value

        // A selected Spannable gets blue set on the text itself through its setTextColor
        // extension, besides the button color set in setupViewData.
        if (isSelected) {
            value.setTextColor(context.getColor(R.color.blue))
        }

        setupViewData(isSelected, isLastCell)
    }

    /**
     * Selected rows get blue bold text, others smooth black regular, both at Medium size, the same
     * fonts the isSelected overload of getDataCellHeight measures with.
     */
    private fun setupViewData(isSelected: Boolean, isLastCell: Boolean = false) {
        if (isSelected) {
            this.btnSelectOption.isSelected = true
            this.btnSelectOption.setTextColor(context.getColor(R.color.blue))
            this.btnSelectOption.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
        } else {
            this.btnSelectOption.isSelected = false
            this.btnSelectOption.setTextColor(context.getColor(R.color.smooth_black))
            this.btnSelectOption.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }

        this.viewSeparator.visibility = if (isLastCell) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Clears text and selection so a recycled holder never shows the previous row's state.
     */
    private fun cleanup() {
        this.btnSelectOption.text = ""
        this.btnSelectOption.isSelected = false
    }

    private fun tapSelectOption() {
        // Only the position is passed; the listener maps it back to its own data.
        position?.run {
            listener?.setSelected(this)
        }
    }

    companion object {
        const val VIEW_TYPE_SORT_OPTION = 0
        const val VIEW_TYPE_DATA_UNIQUE_SELECTION = 1

        /**
         * Measures with the BigMedium regular font, the radio_button drawable, 15 and the cell
         * width, then adds 1dp in pixels.
         */
        fun getDataCellHeight(context: Context, cellWidth: Int, value: String): Int {
            val buttonString = SpannableStringBuilder(value)
            buttonString.setPersonalizedFont(context, FontSize.BigMedium, PersonalizedFont.PT_SANS_REGULAR)
            return buttonString.getButtonHeight(context, R.drawable.radio_button, 15, cellWidth) + pxFromDp(1, context)
        }

        fun getDataCellHeight(context: Context, cellWidth: Int, value: String, isSelected: Boolean): Int {
            val buttonString = SpannableStringBuilder(value)

            buttonString.setPersonalizedFont(
                context,
                FontSize.Medium,
                if (isSelected) PersonalizedFont.PT_SANS_BOLD else PersonalizedFont.PT_SANS_REGULAR
            )
            return buttonString.getButtonHeight(context, R.drawable.radio_button, 15, cellWidth) + pxFromDp(1, context)
        }

        /**
         * A null value skips measuring, so the result is 20 plus 1dp in pixels.
         */
        fun getDataCellHeight(context: Context, cellWidth: Int, value: Spannable?): Int {
            return (value?.run {
                this.getButtonHeight(
                    context,
                    R.drawable.radio_button,
                    15,
                    cellWidth)
            } ?: kotlin.run {
                20
            }) + pxFromDp(1, context)
        }
    }

}
