/*
 * Shows the signed-in user's account dashboard: it greets the user by name and id read from stored
 * preferences, styles a column of menu buttons, and opens a profile sub-screen, the VIP club or
 * logout on each tap. Factory-set options and a scroll flag are one-shot requests: each is cleared
 * as soon as it is acted on, the view-based ones only once the main view has been laid out. The
 * VIP button and reseller-steps panel are recomputed from stored user data both when the view is
 * created and whenever the ResellerStepsRetrieved notification fires. The binding exists only
 * between onCreateView and onDestroyView, so every UI access goes through a nullable binding and
 * does nothing outside that window.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.databinding.FragmentUserAccountBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.modules.dashboard.listeners.UserAccountFragmentListener
import ro.talnelor.evercloud.modules.profile_info.NotificationsFragment
import ro.talnelor.evercloud.modules.profile_info.ProfileDataFragment
import ro.talnelor.evercloud.modules.profile_info.ProfileSettingsFragment
import ro.talnelor.evercloud.modules.profile_info.UserOrdersInvoicesFragment
import ro.talnelor.evercloud.modules.profile_info.UserReturnsFragment
import ro.talnelor.evercloud.modules.profile_info.UserVouchersAndCreditsFragment
import ro.talnelor.evercloud.modules.profile_info.VIPClubActivity
import ro.talnelor.evercloud.modules.signup.AcceptConfidentialityPolicyActivity

class UserAccountFragment : BaseFragment() {

    // <editor-fold desc="Properties">
    // <editor-fold desc="UI Reference">
    private var _binding: FragmentUserAccountBinding? = null
    private val binding get() = _binding
    // </editor-fold>

    // <editor-fold desc="Polymorphism">
    private var userAccountFragmentListener: UserAccountFragmentListener? = null
    // </editor-fold>

    private var shouldScrollToTopWhenCreated = false
    /**
     * One-shot request from the factory; every branch that handles it sets it back to null first,
     * so the action runs once per instance.
     */
    var options: OPTIONS? = null

    /**
     * Drops the host listener and any pending option before the base class frees its own state.
     */
    override fun clearMemory() {
        userAccountFragmentListener = null
        options = null
        super.clearMemory()
    }
    // </editor-fold>

    // <editor-fold desc="Fragment Lifecycle">
    // <editor-fold desc="Fragment Manager">
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment UserAccountFragment.
     */
    companion object {

        /**
         * SHOW_ACCEPT_CONFIDENTIALITY_POLICY is handled in onCreate, with no view needed;
         * SHOW_PROFILE_DATA is handled in onViewCreated after layout, because it pushes a
         * fragment.
         */
        enum class OPTIONS {
            SHOW_ACCEPT_CONFIDENTIALITY_POLICY,
            SHOW_PROFILE_DATA
        }

        /**
         * A null scroll flag keeps the default false. For example,
         * newInstance(OPTIONS.SHOW_PROFILE_DATA) opens profile data once the view is laid out and
         * does not scroll.
         */
        fun newInstance(options: OPTIONS? = null, shouldScrollToTopWhenCreated: Boolean? = null) =
            UserAccountFragment().apply {
                this.options = options
                shouldScrollToTopWhenCreated?.let {
                    this.shouldScrollToTopWhenCreated = it
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before the base onCreate runs; each notification reruns setResellerSteps,
        // which only reads preferences if no view exists.
        addNotificationObserver(Constants.Notification.ResellerStepsRetrieved) { setResellerSteps() }

        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(
            javaClass.simpleName,
            javaClass.simpleName,
            "dashboard"
        )

        // Cleared before showing, so recreating this same instance does not open the policy screen
        // a second time.
        if (options == OPTIONS.SHOW_ACCEPT_CONFIDENTIALITY_POLICY) {
            options = null

            AcceptConfidentialityPolicyActivity.show(context)
        }
    }
    // </editor-fold>

    // <editor-fold desc="Fragment UI">
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_user_account, container, false)

        // The view handed back to the framework is the binding's root, so binding and screen refer
        // to the same views.
        _binding =FragmentUserAccountBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released after the base teardown; from here on binding is null and all binding-based
        // calls become no-ops.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated runs, so the base class already sees the main view
        // during its own setup.
        viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        // Fills the name and id labels and sets the VIP and reseller visibility before the
        // layout-dependent steps below.
        setUserData()
        invokeNotifiedMethods()

        // If the main view is already laid out with no pending layout request, the scroll and
        // option are handled at once; otherwise they wait for the next layout pass, so scrollTo
        // and the fragment push act on measured views.
        binding?.viewMain?.let { mainView ->
            if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
                if (shouldScrollToTopWhenCreated) {
                    shouldScrollToTopWhenCreated = false

                    this.binding?.scrollContent?.scrollTo(0, 0)
                }

                if (options == OPTIONS.SHOW_PROFILE_DATA) {
                    options = null

                    tapProfileData()
                }
            } else {
                mainView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removes itself first, making the listener one-shot, so later layout
                        // changes such as resizing do not scroll or push again.
                        mainView.removeOnLayoutChangeListener(this)

                        if (shouldScrollToTopWhenCreated) {
                            shouldScrollToTopWhenCreated = false

                            this@UserAccountFragment.binding?.scrollContent?.scrollTo(0, 0)
                        }

                        if (options == OPTIONS.SHOW_PROFILE_DATA) {
                            options = null

                            tapProfileData()
                        }
                    }

                })
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept only when the host implements the listener interface; otherwise it stays null.
        if (context is UserAccountFragmentListener) {
            this.userAccountFragmentListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared on detach so the fragment holds no reference to a host it has left.
        this.userAccountFragmentListener = null
    }
    // </editor-fold>
    // </editor-fold>

    // <editor-fold desc="BaseFragment Override Methods">
    // <editor-fold desc="Initialisation">
    override fun setupViews() {
        // Applies fonts and colours in code on top of the layout; the labels use the regular face
        // and the menu buttons use the BigMedium size.
        super.setupViews()

        binding?.lblHello?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblName?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblUserId?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        binding?.btnProfileData?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnProfileSettings?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnNotifications?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnVouchersAndCredit?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnOrdersAndInvoices?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnReturnsWarranties?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        binding?.btnVIPClub?.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )

        // The logout button is drawn as a rounded rectangle with white text in both states and
        // blue and dark blue backgrounds.
        binding?.btnLogout?.let { btnLogout ->
            btnLogout.setupRoundedRectangleUI(
                PersonalizedFont.PT_SANS_REGULAR,
                FontSize.MediumBig,
                R.color.white,
                R.color.white,
                R.color.blue,
                R.color.dark_blue
            )
        }

        // Colours are resolved only when the fragment has a context; without one, the text keeps
        // the colours from the layout.
        context?.let { context ->
            val colorDarkGrey = context.getThemeColor(R.color.dark_grey)
            val colorSmoothBlack = context.getThemeColor(R.color.smooth_black)

            binding?.lblHello?.setTextColor(colorDarkGrey)
            binding?.lblName?.setTextColor(colorSmoothBlack)
            binding?.lblUserId?.setTextColor(colorDarkGrey)

            binding?.btnProfileData?.setTextColor(colorSmoothBlack)
            binding?.btnProfileSettings?.setTextColor(colorSmoothBlack)
            binding?.btnNotifications?.setTextColor(colorSmoothBlack)
            binding?.btnVouchersAndCredit?.setTextColor(colorSmoothBlack)
            binding?.btnOrdersAndInvoices?.setTextColor(colorSmoothBlack)
            binding?.btnReturnsWarranties?.setTextColor(colorSmoothBlack)
            binding?.btnVIPClub?.setTextColor(colorSmoothBlack)
        }
    }

    /**
     * Each menu button is routed to its own tap method through setOnSafeClickListener.
     */
    override fun setupListeners() {
        super.setupListeners()

        binding?.btnProfileData?.setOnSafeClickListener {
            tapProfileData()
        }

        binding?.btnProfileSettings?.setOnSafeClickListener {
            tapProfileSettings()
        }

        binding?.btnNotifications?.setOnSafeClickListener {
            tapNotifications()
        }

        binding?.btnVouchersAndCredit?.setOnSafeClickListener {
            tapVouchersAndCredit()
        }

        binding?.btnOrdersAndInvoices?.setOnSafeClickListener {
            tapOrdersAndInvoices()
        }

        binding?.btnReturnsWarranties?.setOnSafeClickListener {
            tapReturnsWarranties()
        }

        binding?.btnVIPClub?.setOnSafeClickListener {
            tapVIPClub()
        }

        binding?.btnLogout?.setOnSafeClickListener {
            tapLogout()
        }
    }
    // </editor-fold>

    override fun handleLogoutNotification() {
        // Returns to the login screen through the dashboard activity instance; if getInstance
        // returns null, nothing happens.
        DashboardActivity.getInstance()?.showLoginFragment(true)
    }
    // </editor-fold>

    // <editor-fold desc="Helpers">
    fun setResellerSteps() {
        displayLogMessage(this@UserAccountFragment, "set reseller steps")

        // Reads the stored user again on every call, so a notification picks up fresh data.
        val preferencesDataAccess = PreferencesDataAccess(context)
        val user = preferencesDataAccess.user

        // A null user or an isVIP value that is not true hides the VIP button.
        binding?.btnVIPClub?.visibility = if (user?.isVIP == true) View.VISIBLE else View.GONE

        // A reseller whose stored info is missing keeps the panel's current visibility; only a
        // non-reseller or a missing user hides it explicitly.
        if (user != null && user.isReseller) {
            preferencesDataAccess.getResellerInfo()?.let { resellerInfo ->
                binding?.viewResellerSteps?.setResellerInfo(resellerInfo, context?.getThemeColor(R.color.white), true)
                binding?.viewResellerSteps?.visibility = View.VISIBLE
            }
        }
        else {
            binding?.viewResellerSteps?.visibility = View.GONE
        }
    }
    // </editor-fold>

    // <editor-fold desc="Listeners">
    // <editor-fold desc="UI Listeners">
    private fun setUserData() {
        // With no stored user the labels keep their layout text, but the reseller and VIP
        // visibility is still updated below. Example: firstName "A", lastName "B" and id 7 give "A
        // B" and the id_user string followed by ": 7".
        PreferencesDataAccess(context).getUser()?.let { user ->
            val fullName = "${user.firstName} ${user.lastName}"
            binding?.lblName?.text = fullName

            val userID =
                "${resources.getString(R.string.id_user)}: ${user.id}"
            binding?.lblUserId?.text = userID
        }

        setResellerSteps()
    }

    private fun tapProfileData() {
        this.pushFragment(ProfileDataFragment.newInstance())
    }

    private fun tapProfileSettings() {
        this.pushFragment(ProfileSettingsFragment.newInstance())
    }

    private fun tapNotifications() {
        this.pushFragment(NotificationsFragment.newInstance())
    }

    private fun tapVouchersAndCredit() {
        this.pushFragment(UserVouchersAndCreditsFragment.newInstance())
    }

    private fun tapOrdersAndInvoices() {
        this.pushFragment(UserOrdersInvoicesFragment.newInstance())
    }

    private fun tapReturnsWarranties() {
        this.pushFragment(UserReturnsFragment.newInstance())
    }

    private fun tapVIPClub() {
        // The VIP club opens as its own activity rather than being pushed like the other
        // sub-screens.
        VIPClubActivity.show(this)
    }

    private fun tapLogout() {
        // Plays the tap animation, then logs out through appDelegate; if appDelegate is null, no
        // logout happens.
        binding?.btnLogout?.let { btnLogout ->
            btnLogout.animateTap()
        }

        appDelegate?.logout(this@UserAccountFragment, null)
    }
    // </editor-fold>
    // </editor-fold>
}
