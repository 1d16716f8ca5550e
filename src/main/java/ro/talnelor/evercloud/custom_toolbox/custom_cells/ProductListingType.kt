/*
 * The two kinds of product listing: shopping list and wishlist.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

enum class ProductListingType {
    ShoppingList,
    Wishlist
}
