/*
 * Forwards a call to the activity's getAddressInfo when this function object is invoked.
 */
package ro.talnelor.evercloud.modules.profile_info

private class AddAddressGetAddressInfo(private val activity: AddAddressActivity) : () -> Unit {
    override operator fun invoke() {
        activity.getAddressInfo()
    }
}
