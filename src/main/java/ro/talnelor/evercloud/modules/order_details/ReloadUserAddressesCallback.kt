/*
 * A callback that calls the fragment's getUserData with no argument when invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class ReloadUserAddressesCallback(private val fragment: OrderDetailsSecondStepFragment): () -> Unit {

    override fun invoke() {
        fragment.getUserData()
    }
}
