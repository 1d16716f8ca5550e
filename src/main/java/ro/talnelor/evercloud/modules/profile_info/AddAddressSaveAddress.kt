/*
 * Forwards an invocation to the activity's saveAddress, passing the Address captured when this
 * object was built.
 */
package ro.talnelor.evercloud.modules.profile_info

import ro.talnelor.evercloud.logic.models.Address

private class AddAddressSaveAddress(private val activity: AddAddressActivity, private val newAddress: Address) : () -> Unit {
    override operator fun invoke() {
        activity.saveAddress(newAddress)
    }
}
