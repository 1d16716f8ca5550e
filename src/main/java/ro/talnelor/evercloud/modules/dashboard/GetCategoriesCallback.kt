/*
 * Wraps the fragment's category fetch as a function value to invoke later.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class GetCategoriesCallback(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.getCategories()
    }
}
