/*
 * Callback a host implements to show the account screen; both arguments are optional with
 * defaults.
 */
package ro.talnelor.evercloud.modules.signup.listeners

import ro.talnelor.evercloud.modules.dashboard.UserAccountFragment

interface LoginFragmentListener {
    fun showUserAccountFragment(options: UserAccountFragment.Companion.OPTIONS? = null, shouldScrollToTopWhenCreated: Boolean = false)
}
