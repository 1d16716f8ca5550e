/*
 * Callback a device model cell fires when the user taps a model.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.ProductCategory

interface DeviceModelCellListener {
    fun requestSelectDeviceModel(deviceModel: ProductCategory)
}
