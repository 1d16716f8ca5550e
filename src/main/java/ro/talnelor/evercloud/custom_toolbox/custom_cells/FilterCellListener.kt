/*
 * Receives filter cell taps: show a filter's options, or remove one selected option.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.FilterOption

interface FilterCellListener {
    fun showFilterOption(filter: Filter?)
    fun removeSelectedOption(selectedFilterOption: FilterOption)
}
