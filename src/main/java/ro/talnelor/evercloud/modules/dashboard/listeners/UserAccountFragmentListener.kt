/*
 * Lets a host be asked to show the login fragment, with the flag passed through as given.
 */
package ro.talnelor.evercloud.modules.dashboard.listeners

interface UserAccountFragmentListener {
    fun showLoginFragment(shouldScrollToTopWhenCreated: Boolean)
}
