/*
 * Receives the requested selected state for the option at a list position.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface FilterOptionCellListener {
    fun setSelected(isSelected: Boolean, position: Int)
}
