/*
 * Forwards an invocation to the activity's getStreets, passing along the showExistingAddressInfo
 * flag captured at construction.
 */
package ro.talnelor.evercloud.modules.profile_info

private class AddAddressGetStreets(private val activity: AddAddressActivity, private val showExistingAddressInfo: Boolean) : () -> Unit {
    override operator fun invoke() {
        activity.getStreets(showExistingAddressInfo)
    }
}
