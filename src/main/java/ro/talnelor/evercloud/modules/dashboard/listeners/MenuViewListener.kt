package ro.talnelor.evercloud.modules.dashboard.listeners

/**
 * Provides a listener for the menu view actions.
 *
 * This interface is responsible for notifying the listener about the actions
 * performed in the menu view, such as closing the menu and showing menu items.
 */
interface MenuViewListener {

    /**
     * Called when a menu item is selected.
     *
     * @param menuItemId The ID of the selected menu item.
     */
    fun showMenuItem(menuItemId: Int?)

    /**
     * Called when the menu is closed.
     */
    fun closeMenu()
}
