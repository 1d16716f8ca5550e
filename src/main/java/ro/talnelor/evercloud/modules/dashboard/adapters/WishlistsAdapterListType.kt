/*
 * Chooses what WishlistsAdapter lists: wishlists, one wishlist's products, or nothing.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

enum class WishlistsAdapterListType {
    WISHLISTS,
    WISHLIST_PRODUCTS,
    NOT_SET
}
