/*
 * Callback a phone cell uses to report a tap with its bound position.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface PhoneCellListener {
    fun selectPhone(position: Int)
}
