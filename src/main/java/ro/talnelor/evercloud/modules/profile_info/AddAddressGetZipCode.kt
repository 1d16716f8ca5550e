/*
 * Forwards a call to the activity's getZipCode when this function object is invoked.
 */
package ro.talnelor.evercloud.modules.profile_info

private class AddAddressGetZipCode(private val activity: AddAddressActivity) : () -> Unit {
    override operator fun invoke() {
        activity.getZipCode()
    }
}
