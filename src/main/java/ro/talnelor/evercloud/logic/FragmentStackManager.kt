/*
 * Keeps one back stack of BaseFragment per dashboard tab, keyed by the five string identifiers,
 * and shows the top of the selected stack in the navHostFragmentId container through
 * DashboardActivity's fragment manager. changeSelectedStack creates a tab's root fragment the
 * first time the tab is needed, and unwinds to that root when the already selected tab is chosen
 * again. The push and pop methods change the selected stack and then call showCurrentFragment.
 * shouldReverseUpcomingAnimation is a one-shot flag: it is set before backward moves and cleared
 * after every display, and it picks the slide direction.
 */
package ro.talnelor.evercloud.logic

import android.content.Context
import android.view.View
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Stack

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.HomeFragment
import ro.talnelor.evercloud.modules.dashboard.SearchFragment
import ro.talnelor.evercloud.modules.dashboard.ShoppingCartFragment
import ro.talnelor.evercloud.modules.dashboard.UserAccountFragment
import ro.talnelor.evercloud.modules.dashboard.WishlistsFragment
import ro.talnelor.evercloud.modules.order_details.FinishedOrderFragment
import ro.talnelor.evercloud.modules.signup.LoginFragment

// managing the fragment stack of each tab and the transitions between them (stacks, animations etc)
class FragmentStackManager(private val context: Context, private val navHostFragmentId: Int) {
    companion object {
        const val HOME_STACK = "home"
        const val SEARCH_STACK = "search"
        const val CART_STACK = "cart"
        const val WISHLIST_STACK = "wishlist"
        const val PROFILE_STACK = "profile"
    }
    /**
     * Set to true just before backward moves (pops, unwinding to a root); showCurrentFragment
     * reads it to slide in from the left instead of the right, then resets it.
     */
    private var shouldReverseUpcomingAnimation: Boolean = false

    private fun getStackSize(stack: String): Int {
        return stacks[stack]?.size ?: 0
    }

    /**
     * Starts as a key no stack has, so getCurrentFragment returns null and nothing is shown until
     * changeSelectedStack picks a tab.
     */
    private var selectedStackIdentifier: String = ""
    fun getSelectedStackSize(): Int {
        return stacks[selectedStackIdentifier]?.size ?: 0
    }
    /**
     * Expects nanosecond timestamps: start 0 and end 1500000000 give 1.5, formatted as "1.5
     * seconds" with at most ten decimals and trailing zeros dropped; the decimal separator follows
     * the default locale.
     */
    fun getTimeInSeconds(startTime: Long, endTime: Long): String {
        val nanoSeconds = (endTime - startTime).toDouble()
        return DecimalFormat("#.##########").format(nanoSeconds/1e9) + " seconds"
    }
    /**
     * The init block registers the only five valid keys; methods that check containsKey ignore any
     * other identifier.
     */
    val stacks = HashMap<String, Stack<BaseFragment>>()
    init {
        stacks[HOME_STACK] = Stack<BaseFragment>()
        stacks[SEARCH_STACK] = Stack<BaseFragment>()
        stacks[CART_STACK] = Stack<BaseFragment>()
        stacks[WISHLIST_STACK] = Stack<BaseFragment>()
        stacks[PROFILE_STACK] = Stack<BaseFragment>()
    }
    fun changeSelectedStack(stackIdentifier: String, userAccountFragmentOptions: UserAccountFragment.Companion.OPTIONS? = null, shouldScrollToTop: Boolean? = null, shouldDisplayStackRoot: Boolean = false, notificationID: String? = null) {
        if (stacks.containsKey(stackIdentifier)) {
            // Lazily creates the tab's root; the profile root is the account screen only when the
            // user is registered, otherwise the login screen.
            if (getStackSize(stackIdentifier) == 0) {
                when (stackIdentifier) {
                    HOME_STACK -> {
                        stacks[HOME_STACK]?.push(HomeFragment.newInstance())
                    }
                    SEARCH_STACK -> {
                        stacks[SEARCH_STACK]?.push(SearchFragment.newInstance())
                    }
                    CART_STACK -> {
                        stacks[CART_STACK]?.push(ShoppingCartFragment.newInstance())
                    }
                    WISHLIST_STACK -> {
                        stacks[WISHLIST_STACK]?.push(WishlistsFragment.newInstance())
                    }
                    PROFILE_STACK -> {
                        stacks[PROFILE_STACK]?.push(if (PreferencesDataAccess(context).isUserRegistered()) UserAccountFragment.newInstance(userAccountFragmentOptions, shouldScrollToTop) else LoginFragment.newInstance())
                    }
                }
                // Covers a selected tab whose stack was emptied, for example by clearStack; a
                // newly chosen tab is shown at the end of the else branch instead.
                if (stackIdentifier == selectedStackIdentifier) {
                    showCurrentFragment(false, notificationID)
                }
            }
            // Re-selecting the current tab: a home stack of size 3 is popped twice down to its
            // root and shown with the reverse slide.
            if (stackIdentifier.compareTo(selectedStackIdentifier) == 0) {
                if (getStackSize(stackIdentifier) > 1) {
                    while (getStackSize(stackIdentifier) > 1) {
                        popStack(stackIdentifier)
                    }
                    shouldReverseUpcomingAnimation = true
                    // After unwinding, the search root also has its text cleared, so re-tapping
                    // search always lands on an empty query.
                    if (stackIdentifier == SEARCH_STACK && getStackSize(SEARCH_STACK) == 1 && stacks[SEARCH_STACK]?.get(0) is SearchFragment) {
                        (stacks[SEARCH_STACK]?.get(0) as? SearchFragment)?.tapDeleteSearchText()
                    }
                    showCurrentFragment(true, notificationID)
                } else if (stackIdentifier == SEARCH_STACK && getStackSize(stackIdentifier) == 1 && stacks[stackIdentifier]?.get(0) is SearchFragment) {
                    (stacks[stackIdentifier]?.get(0) as? SearchFragment)?.tapDeleteSearchText()
                } else if (stackIdentifier == CART_STACK) {
                    (stacks[selectedStackIdentifier]?.get(0) as? ShoppingCartFragment)?.notificationID = notificationID
                    (stacks[selectedStackIdentifier]?.get(0) as? ShoppingCartFragment)?.returnToShoppingCart()
                }
            } else {
                // Switching tabs keeps the target tab's history unless shouldDisplayStackRoot asks
                // for its root (search, profile, home) or the cart ends in a finished order.
                selectedStackIdentifier = stackIdentifier
                if (stackIdentifier == SEARCH_STACK && shouldDisplayStackRoot) {
                    if (getStackSize(SEARCH_STACK) > 1) {
                        while (getStackSize(SEARCH_STACK) > 1) {
                            popStack(SEARCH_STACK)
                        }
                        shouldReverseUpcomingAnimation = true
                        showCurrentFragment(true)
                    }
                    if (getStackSize(SEARCH_STACK) == 1 && stacks[SEARCH_STACK]?.get(0) is SearchFragment) {
                        (stacks[SEARCH_STACK]?.get(0) as? SearchFragment)?.tapDeleteSearchText()
                    }
                } else if (stackIdentifier == PROFILE_STACK && shouldDisplayStackRoot) {
                    if (getStackSize(PROFILE_STACK) > 1) {
                        while (getStackSize(PROFILE_STACK) > 1) {
                            popStack(PROFILE_STACK)
                        }
                        shouldReverseUpcomingAnimation = true
                        showCurrentFragment(true)
                    }
                } else if (stackIdentifier == CART_STACK) {
                    // Index 0 is the cart root, so the notification ID reaches the root even when
                    // other screens sit above it.
                    if (getStackSize(CART_STACK) != 0) {
                        (stacks[CART_STACK]?.get(0) as? ShoppingCartFragment)?.setUserNotificationID(notificationID)
                    }
                    // a finished order on top means the cart flow is done, so go back to the cart root
                    if (getStackSize(CART_STACK) != 0 && stacks[CART_STACK]?.get(getStackSize(CART_STACK) - 1) is FinishedOrderFragment) {
                        // These pops are not shown one by one; the single display at the end of
                        // the method shows the remaining root.
                        while (getStackSize(CART_STACK) > 1) {
                            popStack(CART_STACK)
                        }
                    }
                } else if (stackIdentifier == HOME_STACK && shouldDisplayStackRoot) {
                    if (getStackSize(HOME_STACK) > 1) {
                        while (getStackSize(HOME_STACK) > 1) {
                            popStack(HOME_STACK)
                        }
                        shouldReverseUpcomingAnimation = true
                        showCurrentFragment(true)
                    }
                }
                // Shows the new tab's top without animation; after an unwinding branch this
                // replaces the same fragment a second time.
                showCurrentFragment(false, notificationID)
            }
        }
    }
    /**
     * Lets the search screen take a back-style action: non-blank text is cleared first; otherwise,
     * if the categories list is not visible, it returns to the category view. Returns false for
     * any other fragment or when neither applies.
     */
    fun didManageSearchFragment(): Boolean {
        (getCurrentFragment() as? SearchFragment)?.let {
            val searchText = it.txtSearch?.text?.trim() ?: ""
            if (!searchText.isNullOrBlank()) {
                it.tapDeleteSearchText()
                return true
            }
            if (!(it.recyclerCategories?.visibility == View.VISIBLE)) {
                it.shouldDisplaySearch = false
                it.setupViewsToDisplay()
                return true
            }
        }
        return false
    }
    /**
     * With no tab selected yet, the key is unknown and the fragment is silently dropped.
     */
    private fun pushFragmentToStack(fragment: BaseFragment, stack: String) {
        if (stacks.containsKey(stack)) {
            stacks[stack]?.push(fragment)
        }
    }
    /**
     * Forward navigation: the flag is false here, so an animated display slides in from the right.
     */
    fun pushFragmentToSelectedStack(fragment: BaseFragment, shouldShowNewCurrentFragment: Boolean = true, shouldPerformAnimation: Boolean = true) {
        pushFragmentToStack(fragment, selectedStackIdentifier)
        if (shouldShowNewCurrentFragment) {
            showCurrentFragment(shouldPerformAnimation)
        }
    }
    /**
     * The root is kept unless shouldPopRootElement is set, and an empty stack is left alone; a
     * removed fragment is marked with shouldClearMemory.
     */
    private fun popStack(stack: String, shouldPopRootElement: Boolean = false) {
        if (stacks.containsKey(stack)) {
            if (stacks[stack]?.empty() == false && ((stacks[stack]?.size ?: 0) > 1 || shouldPopRootElement)) {
                val removedFragment = stacks[stack]?.pop()
                removedFragment?.shouldClearMemory = true
            }
        }
    }
    /**
     * With the defaults, popping a one-element stack removes nothing but still redisplays the root
     * with the reverse slide.
     */
    fun popSelectedStack(shouldShowNewCurrentFragment: Boolean = true, shouldPopRootElement: Boolean = false) {
        popStack(selectedStackIdentifier, shouldPopRootElement)
        shouldReverseUpcomingAnimation = true
        if (shouldShowNewCurrentFragment) {
            showCurrentFragment(true)
        }
    }
    /**
     * Removes the root too, and nothing is redisplayed; the next changeSelectedStack for this tab
     * recreates its root.
     */
    fun clearStack(stackIdentifier: String) {
        if (stacks.containsKey(stackIdentifier)) {
            while (getStackSize(stackIdentifier) > 0) {
                popStack(stackIdentifier, true)
            }
        }
    }
    /**
     * When DashboardActivity.instance is null no transaction exists and nothing is committed;
     * commit only schedules the replace on the fragment manager.
     */
    private fun showCurrentFragment(shouldPerformAnimation: Boolean, notificationID: String? = null) {
        getCurrentFragment()?.let {
            val fragmentTransaction = DashboardActivity.instance?.supportFragmentManager?.beginTransaction()
            if (shouldPerformAnimation) {
                if (shouldReverseUpcomingAnimation) {
                    fragmentTransaction?.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.none, R.anim.none)
                } else {
                    fragmentTransaction?.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.none, R.anim.none)
                }
            }
            // Overwrites the cart's notificationID on every display, with null when the caller
            // passes none.
            if (it is ShoppingCartFragment) {
                it.notificationID = notificationID
            }
            fragmentTransaction?.replace(navHostFragmentId, it)
            fragmentTransaction?.commit()
        }
        // Reset even when nothing was shown, so the reverse slide never carries over to a later
        // display.
        shouldReverseUpcomingAnimation = false
    }
    /**
     * Returns the tab's root (bottom element), not its top; both checks amount to the stack being
     * non-empty.
     */
    fun getBaseFragmentFromStack(stackName: String): BaseFragment? {
        if (stacks[stackName]?.isEmpty() == false && (stacks[stackName]?.size ?: 0) > 0) {
            return stacks[stackName]?.get(0)
        }
        return null
    }
    /**
     * The top of the selected stack, or null when no tab is selected or its stack is empty.
     */
    fun getCurrentFragment(): BaseFragment? {
        if (stacks.containsKey(selectedStackIdentifier) && stacks[selectedStackIdentifier]?.isEmpty() == false) {
            return stacks[selectedStackIdentifier]?.peek()
        }
        return null
    }
}
