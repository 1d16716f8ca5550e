/*
 * Receives the adapter position of the row tapped in a SortingCell.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface SortingCellListener {
    fun setSelected(position: Int)
}
