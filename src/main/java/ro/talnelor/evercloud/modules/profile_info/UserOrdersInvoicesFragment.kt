/*
 * Shows a two-tab screen that swaps an orders child fragment and an invoices child fragment inside
 * one frame layout, driven by two radio buttons. Both children are built once in onCreate and kept
 * while the view is rebuilt. selectedFragment records which child tapViewMode last placed in the
 * frame. The lifecycle hooks click the matching button again to restore that tab, and detach or
 * attach the child so its view is torn down on pause and rebuilt on resume. Back presses return
 * from invoices to orders before leaving the screen.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.FragmentUserOrdersInvoicesBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment

class UserOrdersInvoicesFragment : BaseFragment() {
    companion object {
        fun newInstance(): UserOrdersInvoicesFragment {
            return UserOrdersInvoicesFragment()
        }
    }

    private var _binding: FragmentUserOrdersInvoicesBinding? = null
    /**
     * The getter is nullable and every use goes through safe calls, so calls made after
     * onDestroyView do nothing.
     */
    private val binding get() = _binding

    private var userOrdersFragment: UserOrdersFragment? = null
    private var userInvoicesFragment: UserInvoicesFragment? = null

    /**
     * Only tapViewMode sets this, and it is compared by reference (==) with the two child fields
     * to decide which tab to restore.
     */
    private var selectedFragment: BaseFragment? = null
    /**
     * Starts false so the first tab shown appears without a slide. tapViewMode sets it to true at
     * its end, so later switches animate.
     */
    private var shouldAnimateFragmentSelection = false

    /**
     * Drops the references to both children and to the selection before the base cleanup runs.
     */
    override fun clearMemory() {
        userOrdersFragment = null
        userInvoicesFragment = null
        selectedFragment = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")

        // Both children receive this fragment through newInstance. Creating them here lets the
        // later lifecycle methods use !! on them.
        if (userOrdersFragment == null) {
            userOrdersFragment = UserOrdersFragment.newInstance(this)
        }

        if (userInvoicesFragment == null) {
            userInvoicesFragment = UserInvoicesFragment.newInstance(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_user_orders_invoices, container, false)

        // The binding's root is the view returned, so viewMain and the radio buttons come from
        // this inflation.
        _binding = FragmentUserOrdersInvoicesBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    @SuppressLint("DetachAndAttachSameFragment")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain is assigned before super.onViewCreated so the base implementation already sees
        // it.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        // Clicking the remembered tab's button runs tapViewMode again. Detaching and then
        // attaching that child makes it recreate its own view. With no selection yet, only the
        // orders button is clicked.
        if (selectedFragment == userOrdersFragment) {
            binding?.radioBtnOrders?.performClick()

            childFragmentManager.beginTransaction()
                ?.detach(userOrdersFragment!!)
                ?.attach(userOrdersFragment!!)
                ?.commit()
        } else if (selectedFragment == userInvoicesFragment) {
            binding?.radioBtnInvoices?.performClick()

            childFragmentManager.beginTransaction()
                ?.detach(userInvoicesFragment!!)
                ?.attach(userInvoicesFragment!!)
                ?.commit()
        } else {
            binding?.radioBtnOrders?.performClick()
        }
    }

    @SuppressLint("DetachAndAttachSameFragment")
    override fun onResume() {
        super.onResume()

        // This repeats the restore from onViewCreated and also reattaches orders in the default
        // case. Example: the user is on invoices when the app goes to background. onPause detaches
        // invoices, and here the invoices button is clicked and that child is reattached.
        if (selectedFragment == userOrdersFragment) {
            binding?.radioBtnOrders?.performClick()

            childFragmentManager.beginTransaction()
                ?.detach(userOrdersFragment!!)
                ?.attach(userOrdersFragment!!)
                ?.commit()
        } else if (selectedFragment == userInvoicesFragment) {
            binding?.radioBtnInvoices?.performClick()

            childFragmentManager.beginTransaction()
                ?.detach(userInvoicesFragment!!)
                ?.attach(userInvoicesFragment!!)
                ?.commit()
        } else {
            binding?.radioBtnOrders?.performClick()

            childFragmentManager.beginTransaction()
                ?.detach(userOrdersFragment!!)
                ?.attach(userOrdersFragment!!)
                ?.commit()
        }
    }

    override fun onPause() {
        // Only the visible child is detached, so its view is destroyed while paused; onResume
        // reattaches it.
        if (selectedFragment == userOrdersFragment) {
            if (userOrdersFragment != null) {
                childFragmentManager.beginTransaction()
                    .detach(userOrdersFragment!!)
                    .commit()
            }
        } else if (selectedFragment == userInvoicesFragment) {
            if (userInvoicesFragment != null) {
                childFragmentManager.beginTransaction()
                    .detach(userInvoicesFragment!!)
                    .commit()
            }
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    /*
    Setup
     */
    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.orders_and_invoices)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Each button passes itself as the sender so tapViewMode can tell the tabs apart by
        // reference.
        binding?.radioBtnOrders?.setOnClickListener {
            tapViewMode(binding?.radioBtnOrders)
        }

        binding?.radioBtnInvoices?.setOnClickListener {
            tapViewMode(binding?.radioBtnInvoices)
        }
    }

    /*
    Tap actions
     */
    override fun onBackPressed(): Boolean {
        // Back is always consumed here; tapBack decides whether the screen actually closes.
        tapBack()

        return true
    }

    override fun tapBack() {
        displayLogMessage(this, "onViewCreated")

        // From invoices, back switches to the orders tab. From orders, or with no selection, it
        // falls through to the base behaviour.
        if (selectedFragment == userInvoicesFragment) {
            binding?.radioBtnOrders?.performClick()
        } else {
            super.tapBack()
        }
    }

    override fun handleLogoutNotification() {
        // Logout skips the tab check and always goes straight to the base tapBack.
        super.tapBack()
    }

    /**
     * The chosen button gets the bold font and the other the regular one, and then the frame's
     * content is replaced. Orders slides in from the left and invoices from the right. If the
     * needed child is null, only the fonts change and the selection stays as it was. A null or
     * unmatched sender changes nothing except the animation flag.
     */
    private fun tapViewMode(sender: CompoundButton?) {
        if (sender == binding?.radioBtnOrders) {
            binding?.radioBtnOrders?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
            binding?.radioBtnInvoices?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

            if (userOrdersFragment != null) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                if (shouldAnimateFragmentSelection && fragmentTransaction != null) {
                    // Animate
                    fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right
                    )
                }

                fragmentTransaction
                    ?.replace(R.id.frameLayoutOrdersInvoices, userOrdersFragment!!)
                    ?.commit()

                selectedFragment = userOrdersFragment
            }
        } else if (sender == binding?.radioBtnInvoices) {
            binding?.radioBtnOrders?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            binding?.radioBtnInvoices?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)

            if (userInvoicesFragment != null) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                if (shouldAnimateFragmentSelection && fragmentTransaction != null) {
                    // Animate
                    fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left
                    )
                }

                fragmentTransaction
                    ?.replace(R.id.frameLayoutOrdersInvoices, userInvoicesFragment!!)
                    ?.commit()

                selectedFragment = userInvoicesFragment
            }
        }

        // This is set after any call, even one that replaced nothing, so every later switch
        // animates.
        shouldAnimateFragmentSelection = true
    }

}
