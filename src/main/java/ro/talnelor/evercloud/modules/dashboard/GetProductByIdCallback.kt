/*
 * Captures one product id and runs the fragment's lookup for it on each invoke.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class GetProductByIdCallback(private val fragment: SearchFragment, private val id: String) :
    () -> Unit {
    override fun invoke() {
        fragment.getProductById(id)
    }
}
