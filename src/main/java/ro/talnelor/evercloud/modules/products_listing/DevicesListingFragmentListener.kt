/*
 * Lets a host receive the device chosen, or null, for a given data type.
 */
package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.logic.models.ProductCategory

interface DevicesListingFragmentListener {
    fun setSelectedDevice(dataType: DevicesListingFragment.Companion.DataType, selectedDevice: ProductCategory?)
}
