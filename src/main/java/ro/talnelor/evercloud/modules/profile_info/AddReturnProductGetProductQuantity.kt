/*
 * Forwards a call to the activity's getProductQuantity when this function object is invoked.
 */
package ro.talnelor.evercloud.modules.profile_info

private class AddReturnProductGetProductQuantity(private val activity: AddReturnProductActivity) : () -> Unit {
    override operator fun invoke() {
        activity.getProductQuantity()
    }
}
