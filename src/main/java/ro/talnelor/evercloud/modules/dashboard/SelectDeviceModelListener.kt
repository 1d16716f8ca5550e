/*
 * Lets the host learn whether any device models can be offered.
 */
package ro.talnelor.evercloud.modules.dashboard

interface SelectDeviceModelListener {
    fun setSelectDeviceModelVisibility(isVisible: Boolean)
}
