/*
 * Callback a view implements to open details for an image position.
 */
package ro.talnelor.evercloud.modules.products_listing.listeners

interface ProductImageListener {
    fun showImageDetails(position: Int)
}
