/*
 * Builds one row of a filter list: a button naming the filter, with a wrapped grid of blue chip
 * buttons under it for the filter's selected options. setupCell first clears what a previous
 * binding left, then stores the filter. It then lays the chips out left to right, moving to a new
 * row when the next chip would pass the parent's width, and finally sizes the container to the
 * rows used. Taps go to the FilterCellListener: the main button asks to show the stored filter's
 * options, and a chip's remove icon asks to drop that option.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.custom_toolbox.setupDrawableForStates
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.FilterOption

/**
 * The listener may be null, in which case taps are ignored; parent is kept because its measured
 * width bounds the chip rows.
 */
class FilterCell(
    private val parent: ViewGroup,
    private val listener: FilterCellListener?
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.cell_filter, parent, false)
) {

    private val context = parent.context

    private val btnShowFilterOptions = itemView.findViewById<Button>(R.id.btnShowFilterOptions)
    private val viewAdditionalViews = itemView.findViewById<ConstraintLayout>(R.id.viewAdditionalViews)

    /**
     * Set by setupCell and null until the first binding, so a tap before then sends nothing.
     */
    private var filter: Filter? = null

    init {
        itemView.apply {
            btnShowFilterOptions.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
            // The arrow set here is set again in setupCell, because a binding without displayable
            // options removes it and this holder may be reused.
            btnShowFilterOptions.setupDrawableForStates(
                R.drawable.icon_arrow_right_light_grey,
                R.drawable.icon_arrow_right_blue_thick,
                Constants.Position.End
            )

            btnShowFilterOptions.setOnSafeClickListener { tapShowFilterOptions() }
        }
    }

    /**
     * Runs on every bind. Options that are not selected produce no chip, and a null options list
     * leaves only the title and a collapsed container.
     */
    fun setupCell(filter: Filter) {
        cleanup()
        this.filter = filter
        itemView.apply {
            btnShowFilterOptions.text = filter.getUsableFilterName()
            // The arrow appears only when at least one option is marked for display; otherwise all
            // compound drawables are cleared, so a recycled holder does not keep an arrow.
            if (filter.options?.any { it.shouldBeDisplayed } == true) {
                btnShowFilterOptions.setupDrawableForStates(
                    R.drawable.icon_arrow_right_light_grey,
                    R.drawable.icon_arrow_right_blue_thick,
                    Constants.Position.End
                )
            } else {
                btnShowFilterOptions.setCompoundDrawables(null, null, null, null)
            }

            filter.options?.filter { it.isSelected }?.let { selectedOptions ->
                if (selectedOptions.isNotEmpty()) {
                    viewAdditionalViews.apply {
                        // verticalMargin and horizontalMargin are the top and start offsets in
                        // pixels for the next chip; buttonIndex counts only the chips actually
                        // added, so skipped price options leave no gap in the tags.
                        var verticalMargin = 0
                        var horizontalMargin = 0
                        var buttonIndex = 0

                        selectedOptions.forEach { selectedFilterOption ->
                            // Displayable options of the price filter get no selected-option button
                            if (!(filter.name?.uppercase(Locale.getDefault()) == "Pret".uppercase(Locale.getDefault()) && selectedFilterOption.shouldBeDisplayed)) {
                                val isRemovable = selectedFilterOption.isDeletable()

                                val buttonText = SpannableStringBuilder(selectedFilterOption.name)
                                buttonText.setPersonalizedFont(context, FontSize.BigMedium)
                                buttonText.setTextColor(context.getThemeColor(R.color.white))

                                // Chip width is the text width plus padding on both sides, plus
                                // 40dp for the remove icon when the option can be deleted.
                                val desiredWidth = context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_horizontal_padding) * 2 +
                                    pxFromDp(buttonText.getTextWidth(), context).toInt() +
                                    if (isRemovable) pxFromDp(40, context) else 0
                                // One chip may be at most the parent's width less the filter
                                // margin on each side, so an over-long label is cut to a full row
                                // rather than overflowing.
                                val maxWidth = this@FilterCell.parent.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.filter_horizontal_margin) * 2

                                val buttonWidth = if (desiredWidth > maxWidth) maxWidth else desiredWidth

                                // Move to the next row when the button no longer fits on the current one
                                if (horizontalMargin + buttonWidth > maxWidth) {
                                    // For example, with maxWidth 1000, spacing 16 and widths 400,
                                    // 400 and 300: the first chip goes at 0 and the second at 416.
                                    // The third would end at 1132, so it starts a new row one
                                    // button height plus one vertical margin lower, at offset 0.
                                    verticalMargin += context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_button_height) + context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_vertical_margin)
                                    horizontalMargin = 0
                                }

                                val btnButton = Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                                    // ConstraintSet needs every child of the layout to have an id,
                                    // and a generated id keeps each chip distinct from the others
                                    // and from the layout's own views.
                                    id = View.generateViewId()
                                    tag = buttonIndex
                                    text = buttonText

                                    textAlignment = View.TEXT_ALIGNMENT_TEXT_START

                                    setPadding(
                                        context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_horizontal_margin),
                                        context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_vertical_margin),
                                        context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_horizontal_margin),
                                        context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_vertical_margin)
                                    )

                                    background =
                                        GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)

                                    isAllCaps = false

                                    // Only deletable options get the remove icon and a click
                                    // listener; other chips are display-only.
                                    if (isRemovable) {
                                        setupDrawable(R.drawable.icon_remove_filter_selector, Constants.Position.End)
                                        setOnSafeClickListener { tapRemoveSelectedOption(selectedFilterOption) }
                                    }
                                }
                                viewAdditionalViews.addView(btnButton)

                                // The set is cloned from the container each time, so the
                                // constraints of earlier chips are kept when applyTo runs. Each
                                // chip is pinned to the container's top and start by the current
                                // offsets, with a fixed height and the computed width.
                                ConstraintSet().apply {
                                    clone(viewAdditionalViews)
                                    connect(btnButton.id, ConstraintSet.TOP, viewAdditionalViews.id, ConstraintSet.TOP, verticalMargin)
                                    connect(btnButton.id, ConstraintSet.START, viewAdditionalViews.id, ConstraintSet.START, horizontalMargin)
                                    constrainHeight(btnButton.id, context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_button_height))
                                    constrainWidth(btnButton.id, buttonWidth)
                                    applyTo(viewAdditionalViews)
                                }

                                // The start offset moves past this chip plus one horizontal
                                // spacing, and the row check above tests this new value for the
                                // next chip.
                                buttonIndex++
                                horizontalMargin += buttonWidth + context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_horizontal_margin)
                            }
                        }

                        // The height covers every row used, plus one button height, one vertical
                        // margin and 10dp for the last row. It is set whenever at least one option
                        // is selected, even if the price check skipped every one of them.
                        viewAdditionalViews.layoutParams?.apply {
                            height = verticalMargin + context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_button_height) + context.resources.getDimensionPixelSize(R.dimen.selected_filter_option_vertical_margin) + pxFromDp(10, context)
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets what setupCell fills in: it removes chips from a previous binding and collapses the
     * container to zero height, so a filter with no selections shows no empty space.
     */
    private fun cleanup() {
        itemView.apply {
            btnShowFilterOptions.text = ""
            viewAdditionalViews.removeAllViews()
            viewAdditionalViews.layoutParams?.apply {
                height = 0
            }
        }
    }

    private fun tapShowFilterOptions() {
        // Nothing is sent when no filter has been bound yet.
        listener?.showFilterOption(filter ?: return)
    }

    private fun tapRemoveSelectedOption(selectedFilterOption: FilterOption) {
        listener?.removeSelectedOption(selectedFilterOption)
    }
}
