package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.setClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.databinding.FragmentProfileSettingsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.ProfileSettingsViewModel

// MARK: - Profile Settings Fragment
class ProfileSettingsFragment : BaseFragment() {
    /**
     * Null means not loaded: onViewCreated fetches when it is null and otherwise reuses this
     * object. tapSave mutates it in place before the server answers, so after a failed save it
     * still holds the unsaved choices.
     */
    private var user: User? = null // Holds the fetched user settings data.
    private lateinit var newsletterSubscriptionOptionsResultLauncher: ActivityResultLauncher<Intent> // Launcher for the newsletter subscription options modal.
    private lateinit var subscribeToNewsletterResultLauncher: ActivityResultLauncher<Intent> // Launcher for the newsletter subscription modal.
    private lateinit var deleteAccountResultLauncher: ActivityResultLauncher<Intent> // Launcher for the account deletion modal.

    /**
     * The value is only compared with == true, so null behaves like false. It is set only through
     * newInstance.
     */
    private var isModal: Boolean? = false // Determines if this fragment is displayed as a modal.

    private var _binding: FragmentProfileSettingsBinding? = null // View binding instance for the fragment's layout.
    /**
     * The binding is nullable and every access uses ?. so callbacks that arrive after
     * onDestroyView do nothing. These include LiveData results, delayed handlers and the broadcast
     * receiver.
     */
    private val binding get() = _binding

    // Scroll position saved on pause and restored when the view is created again.
    private var savedScrollY: Int = 0

    companion object {
        // Factory method to create a new instance of this fragment.
        fun newInstance(isModal: Boolean? = false): ProfileSettingsFragment {
            val fragment = ProfileSettingsFragment()
            fragment.isModal = isModal
            return fragment
        }
    }

    override fun clearMemory() {
        // Dropping the cached user forces a fresh fetch the next time the view is created, instead
        // of taking the setData path.
        user = null // Clear user data for memory management
        super.clearMemory()
    }

    // Called once the fragment is created. Registers the result launchers and the broadcast receiver.


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // It is logged in onCreate, so once per fragment instance and not again when only the view
        // is recreated.
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")

        // Register a launcher to handle the result of the newsletter subscription options modal.
        newsletterSubscriptionOptionsResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onNewsletterSubscriptionOptionsResponse(result) // Process the user's choice from the modal.
        }

        // Register a launcher to handle the result of the newsletter subscription modal.
        subscribeToNewsletterResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSubscribeToNewsletterResponse(result) // Process the result (refreshing the subscription status).
        }

        // Register a launcher for the account deletion flow.
        deleteAccountResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data?.hasExtra("success_message") == true) {
                // If a success message was returned, show it with a slight delay.
                result.data?.getStringExtra("success_message")?.let { successMessage ->
                    Handler(Looper.getMainLooper()).postDelayed({
                        // This runs on the main thread 500 ms after the result arrives.
                        showToastMessage(successMessage)
                    }, 500)
                }
                // Settings are refreshed only when the modal returned a "success_message" extra,
                // and the result code is not checked. A modal closed without the extra leaves the
                // screen as it was.
                getUserSettings() // Refresh settings to reflect the account deletion request status.
            }
        }
        // Register for local broadcasts when OneSignal permissions change.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            oneSignalPermissionsReceiver, IntentFilter(Constants.Notification.OneSignalPermissionChange.value)
        )
    }

    // Inflate the layout using View Binding.


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_profile_settings, container, false)
        _binding = FragmentProfileSettingsBinding.inflate(inflater, container, false)
        // _binding was assigned on the line above, so the !! cannot fail here.
        return _binding!!.root
    }

    // Clean up view binding to prevent memory leaks.


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // Nullify the binding reference
    }

    // Called when the fragment is about to be destroyed.


    override fun onDestroy() {
        super.onDestroy()
        // Unregister any local broadcast receivers to avoid memory leaks.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(oneSignalPermissionsReceiver)
    }

    // Called after the view is created. Sets up UI elements, listeners, and initiates data fetch/restore state.


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain is assigned before super.onViewCreated so it is already set while the base
        // implementation runs.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        // If user data isn't loaded, fetch it. Otherwise, configure the view with loaded data.
        if (user == null) {
            getUserSettings()
        } else {
            // This branch runs when the view is recreated while the fragment instance survived.
            // The cached data is shown without a network call, and the offset saved in onPause is
            // restored.
            setData() // Populate UI elements with user data.

            // --- Restore Scroll Position Logic ---
            // Scroll position needs to be restored after the view has been laid out.
            binding?.scrollView?.let { sv ->
                if (ViewCompat.isLaidOut(sv) && !sv.isLayoutRequested) {
                    // View is already laid out, scroll immediately.
                    binding?.scrollView?.scrollTo(0, savedScrollY)
                } else {
                    // View not ready yet, add a listener to scroll when layout is complete.
                    sv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                            // The listener is one-shot and removes itself first. Later layout
                            // passes, for example after setData changes text, then do not keep
                            // jumping back to the saved offset.
                            v?.removeOnLayoutChangeListener(this) // Ensure listener is removed after use.
                            binding?.scrollView?.scrollTo(0, savedScrollY)
                        }
                    })
                }
            }
            // --- End Scroll Position Logic ---
        }
    }

    // Called when the fragment is paused. Saves the current scroll position.


    override fun onPause() {
        super.onPause()
        // The offset is read on every pause and becomes 0 when there is no view. It is applied
        // again only on the cached-data path of onViewCreated.
        savedScrollY = binding?.scrollView?.scrollY ?: 0
    }

    // Called when the fragment is resumed. Ensures the swipe-to-refresh indicator is hidden.


    override fun onResume() {
        super.onResume()
        // This clears a spinner left running if the fragment paused mid-refresh. A request still
        // in flight clears it again when it finishes.
        binding?.swipeRefreshProfileSettings?.isRefreshing = false
    }

    // Receiver to listen for local broadcasts indicating OneSignal permission changes.
    private val oneSignalPermissionsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Constants.Notification.OneSignalPermissionChange.value) {
                displayLogMessage("OneSignalPermissionChange received")
                // The individual checkboxes come from the cached user, so before the first fetch
                // completes they all show unchecked.
                setPushNotificationsData() // Refresh UI based on new OneSignal permission status.
            }
        }
    }

    // Sets up the initial visual and textual properties of UI components.
    override fun setupViews() {
        super.setupViews()

        // Set the title.
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.privacy_settings)

        context?.let { mContext ->
            // Apply font styles to various labels and buttons.
            binding?.lblPrivacyPolicy?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.MediumBig
            )
            binding?.lblPrivacyPolicyAgreement?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.lblAge?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.btnSetSubscription?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.MediumBig
            )
            binding?.btnDownloadPersonalData?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.MediumBig
            )
            binding?.lblPushNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.MediumBig
            )
            binding?.switchNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.lblShoppingCartPushNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblWishlistPushNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblPersonalizedPromotionsPushNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblShoppingCartEmailNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblWishlistEmailNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblOrderEmailNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblFeedbackNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.lblPersonalizedPromotionsEmailNotificationsTitle?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.Medium
            )
            binding?.chkGlobalNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkShoppingCartPriceDropPushNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkShoppingCartStockAlertPushNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkWishlistPriceDropPushNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkPersonalizedPromotionsPushNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkShoppingCartPriceDropEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkShoppingCartStockAlertEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkWishlistPriceDropEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkOrderConfirmationEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkFinishedOrderEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkReturnsEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkProductReviewsEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.chkPersonalizedPromotionsEmailNotifications?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.lblAccountSettings?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.BigMedium
            )
            binding?.chkNotifyFinishOrderBySMS?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.lblSelectPreferredInvoiceType?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.radioBtnIndividual?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.radioBtnLegalPerson?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.btnSave?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.MediumBig
            )
            binding?.lblDeleteAccount?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_BOLD,
                fontSize = FontSize.BigMedium
            )
            binding?.lblDeleteAccountMessage?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.btnDeleteAccount?.setPersonalizedFont(
                personalizedFont =
                    PersonalizedFont.PT_SANS_REGULAR,
                fontSize = FontSize.Medium
            )
            binding?.btnDeleteAccount?.background =
                GradientDrawable()
                    .createShape(
                        mContext,
                        0,
                        getThemeColor(mContext, R.color.delete_account_red),
                        5F
                    )

            // INVISIBLE rather than GONE keeps the back button's space, so the top bar layout
            // stays the same while the close icon is shown.
            if (isModal == true) {
                binding?.viewTopBar?.btnAction?.setImageDrawable(getThemeDrawable(mContext, R.drawable.icon_close_blue))
                binding?.viewTopBar?.btnAction?.visibility = View.VISIBLE
                binding?.viewTopBar?.btnBack?.visibility = View.INVISIBLE
            }

            // Colors
            binding?.swipeRefreshProfileSettings?.setColorSchemeColors(
                getThemeColor(mContext, R.color.blue),
                getThemeColor(mContext, R.color.dark_blue)
            )

            binding?.swipeRefreshProfileSettings?.setProgressBackgroundColorSchemeColor(getThemeColor(mContext, R.color.white))

            // Fill in the SpannableString
            val sBuilder = SpannableStringBuilder()
            SpannableString(getString(R.string.global_notifications)).let { sTitle ->
                sTitle.setTextColor(getThemeColor(mContext, R.color.smooth_black))
                sBuilder.append(sTitle)
                sBuilder.append("\n")
            }
            SpannableString(getString(R.string.global_notifications_details)).let { sDetails ->
                sDetails.setTextColor(getThemeColor(mContext, R.color.dark_grey))
                sBuilder.append(sDetails)
            }
            // The checkbox label has two lines: the title in the darker colour, a newline, then
            // the details in grey.
            binding?.chkGlobalNotifications?.text = sBuilder

            // Container Shapes
            binding?.viewPushNotificationsContainer?.background =
                GradientDrawable()
                    .createShape(
                        mContext,
                        0,
                        getThemeColor(mContext, R.color.white),
                        5F
                    )
            binding?.viewEmailNotificationsContainer?.background =
                GradientDrawable()
                    .createShape(
                        mContext,
                        0,
                        getThemeColor(mContext, R.color.white),
                        5F
                    )
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // Setup pull-to-refresh
        binding?.swipeRefreshProfileSettings?.setOnRefreshListener {
            getUserSettings() // Re-fetch data on refresh.
        }

        // Attach click listeners to various interactive UI components.
        binding?.btnSetSubscription?.setOnSafeClickListener { tapSetSubscription() }
        binding?.btnDownloadPersonalData?.setOnSafeClickListener { tapDownloadPersonalData() }
        // This uses a plain click listener. A CompoundButton toggles itself before calling the
        // listener, so tapSwitchNotifications reads the state the user just selected.
        binding?.switchNotifications?.setOnClickListener { tapSwitchNotifications() }
        binding?.btnSave?.setOnSafeClickListener { tapSave() }
        // In modal mode this button carries the close icon, and closing goes through tapBack.
        binding?.viewTopBar?.btnAction?.setOnSafeClickListener { tapBack() }
        binding?.btnDeleteAccount?.setOnSafeClickListener { tapDeleteAccount() }
    }

    // Populates UI components (text, checkboxes, radio buttons) with data from the `user` object.
    private fun setData() {
        user?.let { mUser ->
            // Set confidentiality policy agreement message.
            if (mUser.hasCheckedConfidentialityPolicy == true) {
                // The policy part opens the policy. The signing date is passed with a null action
                // so it is not clickable, and a missing date becomes an empty string.
                binding?.lblPrivacyPolicyAgreement?.setClickableSpannableString(
                    format = getString(R.string.has_checked_confidentiality_policy_format),
                    *arrayOf(
                        getString(R.string.latest_version_confidentiality_policy) to { tapShowPrivacyPolicy() },
                        mUser.policyAgreementSignedDate.orEmpty() to null
                    )
                )
            } else {
                binding?.lblPrivacyPolicyAgreement?.setClickableSpannableString(
                    format = getString(R.string.has_not_checked_confidentiality_policy_format),
                    *arrayOf(
                        getString(R.string.latest_version_confidentiality_policy) to { tapShowPrivacyPolicy() }
                    )
                )
            }

            // Set age agreement message.
            binding?.lblAge?.text = if (mUser.hasCheckedAgeAgreement == true) {
                // A missing date is formatted as an empty string rather than "null".
                getString(R.string.has_checked_age_agreement_format).format(mUser.ageConsentSignedDate.orEmpty())
            } else {
                getString(R.string.has_not_checked_age_agreement)
            }

            // Set initial states for email notification checkboxes.
            binding?.chkShoppingCartPriceDropEmailNotifications?.isChecked = mUser.shouldNotifyShoppingCartPriceDropEmailNotifications ?: false
            binding?.chkShoppingCartStockAlertEmailNotifications?.isChecked = mUser.shouldNotifyShoppingCartStockAlertEmailNotifications ?: false
            binding?.chkWishlistPriceDropEmailNotifications?.isChecked = mUser.shouldNotifyWishlistPriceDropEmailNotifications ?: false
            binding?.chkOrderConfirmationEmailNotifications?.isChecked = mUser.shouldNotifyOrderConfirmationByEmail ?: false
            binding?.chkFinishedOrderEmailNotifications?.isChecked = mUser.shouldNotifyFinishOrderByEmail ?: false
            binding?.chkReturnsEmailNotifications?.isChecked = mUser.shouldNotifyReturnsWarrantyByEmail ?: false
            binding?.chkProductReviewsEmailNotifications?.isChecked = mUser.shouldNotifyProductsReviewByEmail ?: false
            binding?.chkPersonalizedPromotionsEmailNotifications?.isChecked = mUser.shouldNotifyPersonalizedPromotionsByEmail ?: false

            binding?.chkNotifyFinishOrderBySMS?.isChecked = mUser.shouldNotifyFinishOrderBySMS ?: false
            // The pair is set together so exactly one is checked, and a missing preference selects
            // the individual option.
            binding?.radioBtnLegalPerson?.isChecked = mUser.isLegalPersonPreferred ?: false
            binding?.radioBtnIndividual?.isChecked = !(mUser.isLegalPersonPreferred ?: false)

            context?.let { mContext ->
                // Construct and set the account deletion message, including any pending request info.
                val sbDeleteAccountMessageBuilder = SpannableStringBuilder()
                sbDeleteAccountMessageBuilder.append(SpannableString(mContext.getString(R.string.the_right_to_be_forgotten) + "\n\n").apply {
                    setTextColor(getThemeColor(mContext, R.color.smooth_black))
                    setPersonalizedFont(mContext, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
                })
                sbDeleteAccountMessageBuilder.append(SpannableString(mContext.getString(R.string.delete_account_posibility_to_delete_message)).apply {
                    setTextColor(getThemeColor(mContext, R.color.smooth_black))
                    setPersonalizedFont(mContext, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                })
                // A pending deletion request is shown under the text and the delete button is
                // hidden, so a second request cannot be started from this screen.
                if (mUser.cancelAccountRequest != null) {
                    sbDeleteAccountMessageBuilder.append(SpannableString("\n\n" + mUser.cancelAccountRequest).apply {
                        setTextColor(getThemeColor(mContext, R.color.dark_blue))
                        setPersonalizedFont(mContext, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                    })
                    binding?.btnDeleteAccount?.visibility = View.GONE // Hide button if there's a pending request.
                } else {
                    binding?.btnDeleteAccount?.visibility = View.VISIBLE
                }
                binding?.lblDeleteAccountMessage?.text = sbDeleteAccountMessageBuilder
            }
        }

        // Call helper methods to set specific UI sections.
        setPushNotificationsData()

        setupNewsletterSubscriptionButton()
    }

    // Configures UI elements related to push notifications based on user's preferences and system state.
    private fun setPushNotificationsData() {
        // Without appDelegate nothing is changed.
        appDelegate?.let {
            val isSubscribed = it.isSubscribedToPushNotifications()
            if (isSubscribed) {
                // If subscribed, show push notification options and set the global switch to "on".
                binding?.viewPushNotifications?.visibility = View.VISIBLE
                binding?.chkGlobalNotifications?.isChecked = true
                binding?.switchNotifications?.isChecked = true
                binding?.switchNotifications?.setText(R.string.unsubscribe_from_notifications)

                // Set individual checkboxes for different push notification types.
                binding?.chkShoppingCartPriceDropPushNotifications?.isChecked = user?.shouldNotifyShoppingCartPriceDropPushNotifications ?: false
                binding?.chkShoppingCartStockAlertPushNotifications?.isChecked = user?.shouldNotifyShoppingCartStockAlertPushNotifications ?: false
                binding?.chkWishlistPriceDropPushNotifications?.isChecked = user?.shouldNotifyWishlistPriceDropPushNotifications ?: false
                binding?.chkPersonalizedPromotionsPushNotifications?.isChecked = user?.shouldNotifyPersonalizedPromotionsPushNotifications ?: false
            } else {
                // If not subscribed, hide push notification options and set the global switch to "off".
                binding?.viewPushNotifications?.visibility = View.GONE
                binding?.switchNotifications?.isChecked = false
                binding?.switchNotifications?.setText(R.string.subscribe_to_notifications)
            }
        }
    }

    // Sets the appearance and behavior of the newsletter subscription button based on the user's subscription status.
    private fun setupNewsletterSubscriptionButton() {
        // Three states drive the button. Null means the newsletter email is not confirmed, false
        // means it is confirmed but not subscribed, and true means subscribed. getUserSettings
        // resets the value to false before the status request, so until the status arrives the
        // button offers "subscribe me". If the response holds a "subscribed" value that is not a
        // Boolean, the value becomes null and the button falls back to the confirm-email state.
        when (user?.isSubscribedToNewsletter) {
            null -> { // Not subscribed, email not confirmed.
                binding?.btnSetSubscription?.isClickable = true
                binding?.btnSetSubscription?.isEnabled = true
                binding?.btnSetSubscription?.text = getString(R.string.confirm_newsletter_email)

                context?.let {
                    binding?.btnSetSubscription?.setTextColor(getThemeColor(it, R.color.white))
                    binding?.btnSetSubscription?.setupBorderDrawablePressedStatesUI(
                        backgroundColorIdUnpressed = R.color.blue,
                        backgroundColorIdPressed = R.color.dark_blue
                    )
                }
            }

            true -> { // Subscribed, email confirmed.
                binding?.btnSetSubscription?.isClickable = false
                binding?.btnSetSubscription?.isEnabled = false
                binding?.btnSetSubscription?.text = getString(R.string.you_are_subscribed_to_the_newsletter)

                context?.let {
                    binding?.btnSetSubscription?.setTextColor(getThemeColor(it, R.color.smooth_black))
                    binding?.btnSetSubscription?.setupBorderDrawablePressedStatesUI(
                        backgroundColorIdUnpressed = R.color.white,
                        backgroundColorIdPressed = R.color.white,
                    )
                }
            }

            false -> { // Not subscribed, email confirmed.
                binding?.btnSetSubscription?.isClickable = true
                binding?.btnSetSubscription?.isEnabled = true
                binding?.btnSetSubscription?.text = getString(R.string.subscribe_me_to_newsletter)

                context?.let {
                    binding?.btnSetSubscription?.setTextColor(getThemeColor(it, R.color.white))
                    binding?.btnSetSubscription?.setupBorderDrawablePressedStatesUI(
                        backgroundColorIdUnpressed = R.color.blue,
                        backgroundColorIdPressed = R.color.dark_blue
                    )
                }
            }
        }
    }

    // Subscribes the user to the newsletter using the email address from their profile.
    private fun subscribeToNewsletterWithProfileAddress() {
        // Get user email from SharedPreferences.
        val dataAccess = PreferencesDataAccess(context)
        // This local val shadows the property and comes from preferences, not from the fetched
        // user. An empty email string passes the check below, unlike the isNullOrEmpty check in
        // tapSetSubscription.
        val user = dataAccess.user
        val email = user?.email

        // Check if the user is registered and has an email to subscribe with.
        if (dataAccess.isUserRegistered() && email != null) {
            subscribeToNewsletter(email)
        } else {
            // If email is not available, prompt the user to fill it in.
            showToastMessage(getString(R.string.you_must_fill_in_the_email_to_subscribe_to_the_newsletter))
        }
    }

    // Navigates the user to the application's system notification settings screen.
    private fun showNotificationsSettingsScreen() {
        // Create an intent to launch the system's app notification settings.
        val intent = Intent().apply {
            // Older Android versions read the "app_package" and "app_uid" extras.
            // "android.provider.extra.APP_PACKAGE" is the key used from Android 8.0 onward, so
            // both are sent.
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", context?.packageName)
            putExtra("app_uid", context?.applicationInfo?.uid)
            putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
        }
        startActivity(intent)
    }

    // Handles the response from the newsletter subscription options modal.
    private fun onNewsletterSubscriptionOptionsResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Retrieve data from the result Intent to identify which modal was shown and which button was pressed.
            val popupTag = result.data?.getIntExtra("popup_tag", 0)
            var tappedButtonPosition: Constants.Position? = null
            result.data?.let {
                // Android 13 added the typed getSerializableExtra, and older versions use the
                // untyped call with a safe cast. A missing or wrong-typed extra gives null and
                // falls to the empty else branch.
                tappedButtonPosition = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("button_position", Constants.Position::class.java)
                } else {
                    it.getSerializableExtra("button_position") as? Constants.Position
                }
            }

            // Check if the response is from the newsletter subscription options modal.
            if (popupTag == CustomPopupActivity.SHOW_NEWSLETTER_SUBSCRIPTION_OPTIONS_CUSTOM_POPUP_TAG) {
                when (tappedButtonPosition) {
                    Constants.Position.Start -> { // User chose to subscribe with a different address.
                        // Show the newsletter subscription modal after a short delay.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The next modal opens 200 ms later, through
                            // addOrExecuteNotifiedMethodToInvoke.
                            addOrExecuteNotifiedMethodToInvoke { showSubscribeToNewsletter() }
                        }, 200)
                    }

                    Constants.Position.End -> { // User chose to subscribe with the profile's address.
                        subscribeToNewsletterWithProfileAddress()
                    }

                    else -> {}
                }
            }
        }
    }

    // Handles the response from the newsletter subscription modal.
    private fun onSubscribeToNewsletterResponse(result: ActivityResult) {
        // Other result codes leave the button as it is.
        if (result.resultCode == Activity.RESULT_OK) {
            getNewsletterSubscriptionStatus() // Refresh status to update the button UI.
        }
    }

    // Shows the modal for subscribing to the newsletter.
    fun showSubscribeToNewsletter() {
        context?.let {
            SubscribeToNewsletterActivity.show(it, subscribeToNewsletterResultLauncher)
        }
    }

    // Overrides the default back button behavior.
    override fun tapBack() {
        // Inside ProfileSettingsActivity the back press goes through the activity's dispatcher.
        // Any other host gets the base behaviour.
        if (activity is ProfileSettingsActivity) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            super.tapBack()
        }
    }

    // Opens the full privacy policy view.
    private fun tapShowPrivacyPolicy() {
        context?.let { mContext ->
            GeneralInfoActivity.show(
                context = mContext,
                infoType = "ConfidentialityPolicy",
                title = null,
                closeImageResId = R.drawable.img_down_blue_arrow,
                openingAnimation = R.anim.slide_in_from_bottom,
                openingTransitionAnimation = R.anim.none,
                closingTransitionAnimation = R.anim.none,
                closingAnimation = R.anim.slide_out_to_bottom
            )
        }
    }

    private fun tapSetSubscription() {
        // Animate the button tap for better UI feedback.
        binding?.btnSetSubscription?.animateTap()

        // Perform action based on the current subscription status.
        when (user?.isSubscribedToNewsletter) {
            false -> { // If not subscribed, show modal to choose how to subscribe.
                context?.let {
                    CustomPopupActivity.showNewsletterSubscriptionOptions(it, newsletterSubscriptionOptionsResultLauncher)
                }
            }

            null -> { // If email is not confirmed, get email from SharedPreferences and resend confirmation.
                // Get user email from SharedPreferences.
                val dataAccess = PreferencesDataAccess(context)
                val user = dataAccess.user
                val email = user?.email
                // Empty and missing emails are both refused before any request is made.
                if (email.isNullOrEmpty()) {
                    showToastMessage(getString(R.string.you_must_fill_in_the_email_to_subscribe_to_the_newsletter))
                } else {
                    // This is the same request with resendConfirmation set, and the retry on error
                    // keeps the flag.
                    subscribeToNewsletter(email, resendConfirmation = true)
                }
            }

            // Nothing happens when already subscribed, and the button is also disabled in this
            // state.
            true -> {}
        }
    }

    // Constructs a URL and opens it to allow the user to download their personal data.
    private fun tapDownloadPersonalData() {
        // Animate the button tap.
        binding?.btnDownloadPersonalData?.animateTap()
        // Optional path segment between the base URL and the page path; empty here.
        var pathPrefix = ""
        if ("".isNotEmpty()) {
            pathPrefix = "/%s".format("")
        }
        // Build the personal data page URL with the user's credentials.
        val (credentialsEmail, credentialsHash) = ApiClient.getUserCredentials(context)
        val screenLink =
            "%s%s%s?email=%s&hash=%s".format(Constants.siteAddress("https://www.store.example"), pathPrefix, "/contul-meu/date-personale", Uri.encode(credentialsEmail), Uri.encode(credentialsHash))

        // Open the URL in PDFActivity.
        PDFActivity.show(
            parent = this,
            title = getString(R.string.personal_data),
            pdfUrl = screenLink,
            backButtonResId = R.drawable.img_down_blue_arrow
        )
    }

    // Handles user interaction with the main "Notifications" switch.
    private fun tapSwitchNotifications() {
        // With no binding this reads false and takes the confirmation-dialog path.
        val isChecked = binding?.switchNotifications?.isChecked == true

        displayLogMessage("switchNotifications.isChecked: $isChecked")

        if (isChecked) { // If user toggles the switch ON, guide them to system settings.
            // The switch already shows on, but the real state comes from the system. The
            // permission broadcast re-runs setPushNotificationsData to match it.
            showNotificationsSettingsScreen()
        } else { // If user toggles the switch OFF, show a confirmation dialog.
            // The dialog cannot be cancelled, so the user must answer. Yes leaves the switch off
            // and opens settings, and No turns it back on.
            val alert = AlertDialog.Builder(context, R.style.AppTheme_DatePickerDialog)
            alert.setCancelable(false)
            alert.setTitle(R.string.disable_notifications_title)
            alert.setMessage(R.string.disable_notifications_message)
            alert.setPositiveButton(R.string.yes) { dialog, _ ->
                showNotificationsSettingsScreen()
            }
            alert.setNegativeButton(R.string.no) { dialog, _ ->
                binding?.switchNotifications?.isChecked = true
            }
            alert.show()
        }
    }

    // Gathers all notification setting choices from the UI and saves them to the server.
    private fun tapSave() {
        // Animate the button tap.
        binding?.btnSave?.animateTap()

        // Apply the changes to the local `user` object.
        user?.let { userObj ->
            if (binding?.viewPushNotifications?.visibility == View.VISIBLE) {
                // Push choices are copied only while the push section is visible. When
                // notifications are off, the previous push values are sent unchanged.
                userObj.shouldNotifyShoppingCartPriceDropPushNotifications = binding?.chkShoppingCartPriceDropPushNotifications?.isChecked == true
                userObj.shouldNotifyShoppingCartStockAlertPushNotifications = binding?.chkShoppingCartStockAlertPushNotifications?.isChecked == true
                userObj.shouldNotifyWishlistPriceDropPushNotifications = binding?.chkWishlistPriceDropPushNotifications?.isChecked == true
                userObj.shouldNotifyPersonalizedPromotionsPushNotifications = binding?.chkPersonalizedPromotionsPushNotifications?.isChecked == true
            }

            userObj.shouldNotifyShoppingCartPriceDropEmailNotifications = binding?.chkShoppingCartPriceDropEmailNotifications?.isChecked == true
            userObj.shouldNotifyShoppingCartStockAlertEmailNotifications = binding?.chkShoppingCartStockAlertEmailNotifications?.isChecked == true
            userObj.shouldNotifyWishlistPriceDropEmailNotifications = binding?.chkWishlistPriceDropEmailNotifications?.isChecked == true
            userObj.shouldNotifyPersonalizedPromotionsByEmail = binding?.chkPersonalizedPromotionsEmailNotifications?.isChecked == true
            userObj.shouldNotifyOrderConfirmationByEmail = binding?.chkOrderConfirmationEmailNotifications?.isChecked == true
            userObj.shouldNotifyFinishOrderByEmail = binding?.chkFinishedOrderEmailNotifications?.isChecked == true
            userObj.shouldNotifyFinishOrderBySMS = binding?.chkNotifyFinishOrderBySMS?.isChecked == true
            userObj.shouldNotifyProductsReviewByEmail = binding?.chkProductReviewsEmailNotifications?.isChecked == true
            userObj.shouldNotifyReturnsWarrantyByEmail = binding?.chkReturnsEmailNotifications?.isChecked == true

            // This one radio button decides the value, since setData always checks exactly one of
            // the pair.
            userObj.isLegalPersonPreferred = binding?.radioBtnLegalPerson?.isChecked == true

            // Call the API to save the full updated user object.
            saveUserSettings(userObj)
        }
    }

    // Shows the modal for handling account deletion requests.
    private fun tapDeleteAccount() {
        context?.let {
            DeleteAccountModalActivity.showDeleteAccount(it, deleteAccountResultLauncher)
        }
    }

    // Fetches the user's settings from the server.
    fun getUserSettings() {
        // Ensure fragment is attached to an activity before making the call.
        // Without an attached activity the request is skipped silently, and no loader or error is
        // shown.
        if (activity?.supportFragmentManager == null) return

        // Get the ViewModel instance for this fragment. It holds the logic for API calls and LiveData.
        val viewModel: ProfileSettingsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProfileSettingsViewModel::class.java)
        // Every call, each refresh or retry, creates a new LiveData and observer. Both are tied to
        // the view lifecycle, so they are dropped with the view.
        viewModel.getUserSettings().observe(viewLifecycleOwner) { networkResponse ->
            when (networkResponse.status) {
                Status.SUCCESS -> {
                    // Convert the JSON response into a User object using Moshi.
                    networkResponse.data?.let { userData ->
                        val jObjUser = JSONObject(userData)
                        // A parse failure gives null. That keeps the previous user and skips
                        // setData, so the screen keeps showing the old values while the loaders
                        // are cleared.
                        val parsedUser = try {
                            Moshi.Builder().build().adapter(User::class.java).fromJson(jObjUser.toString())
                        } catch (e: Exception) {
                            null
                        }

                        // Populate the UI with the fetched data.
                        parsedUser?.let {
                            user = it
                            setData()
                        }
                    }

                    // Reset until the subscription status is fetched below.
                    user?.isSubscribedToNewsletter = false

                    // Update UI to show content and hide loaders.
                    binding?.swipeRefreshProfileSettings?.isRefreshing = false
                    setUserInteraction(true, true)
                    // This runs after every successful fetch, even when parsing failed and user is
                    // unchanged. Its own LOADING emission disables interaction again right after
                    // the line above re-enabled it.
                    getNewsletterSubscriptionStatus()
                }

                Status.ERROR -> {
                    // Hide loading indicators and allow user interaction.
                    binding?.swipeRefreshProfileSettings?.isRefreshing = false
                    setUserInteraction(true, true)
                    // Show an error dialog with a retry option that calls this method again.
                    processAPIResponseError(networkResponse, { getUserSettings() })
                }

                Status.LOADING -> {
                    // Disable user interaction while loading.
                    setUserInteraction(false, false)
                }
            }
        }
    }

    // Checks the current newsletter subscription status for the user's email from the server.
    fun getNewsletterSubscriptionStatus() {
        // Get user email from SharedPreferences.
        val dataAccess = PreferencesDataAccess(context)
        val user = dataAccess.user
        val email = user?.email.orEmpty()

        // Without a stored email no status request is made, and the button keeps its current
        // state.
        if (email.isEmpty()) {
            showToastMessage(getString(R.string.email_not_available))
        } else {
            // Ensure fragment is attached to an activity before making the call.
            if (activity?.supportFragmentManager == null) return

            // Get the ViewModel instance for this fragment. It holds the logic for API calls and LiveData.
            val viewModel: ProfileSettingsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProfileSettingsViewModel::class.java)
            viewModel.getUserSubscriptionStatus(email).observe(viewLifecycleOwner) { networkResponse ->
                when (networkResponse.status) {
                    Status.SUCCESS -> {
                        // Update the local user object with the new subscription status.
                        val data = networkResponse.data
                        if (data?.containsKey("subscribed") == true) {
                            // The qualified this is needed because the local val user above
                            // shadows the property. The key is checked first, so a response
                            // without "subscribed" leaves the current value in place, which is
                            // normally the false set by getUserSettings. A value such as the
                            // string "true" fails the as? Boolean cast and stores null.
                            this@ProfileSettingsFragment.user?.isSubscribedToNewsletter =
                                data["subscribed"] as? Boolean
                        }

                        // Update the UI to reflect the new status.
                        setupNewsletterSubscriptionButton()
                        setUserInteraction(true, true)
                    }

                    Status.ERROR -> {
                        // Hide loading indicator and allow user interaction.
                        setUserInteraction(true, true)
                        // Show an error dialog with a retry option.
                        processAPIResponseError(
                            networkResponse,
                            { getNewsletterSubscriptionStatus() }
                        )
                    }

                    Status.LOADING -> {
                        // Disable user interaction while loading.
                        setUserInteraction(false, false)
                    }
                }
            }
        }
    }

    // Sends a request to the server to subscribe a given email to the newsletter.
    fun subscribeToNewsletter(email: String, resendConfirmation: Boolean = false) {
        // Ensure fragment is attached to an activity.
        if (activity?.supportFragmentManager == null) return

        // Get the ViewModel instance for this fragment. It holds the logic for API calls and LiveData.
        val viewModel: ProfileSettingsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProfileSettingsViewModel::class.java)
        viewModel.subscribeToNewsletter(email, resendConfirmation).observe(viewLifecycleOwner) { networkResponse ->
            when (networkResponse.status) {
                Status.SUCCESS -> {
                    var successMessage = getString(R.string.you_have_been_subscribed_to_the_newsletter)

                    // Extract a custom success message from the server response if available.
                    val data = networkResponse.data
                    if (data?.containsKey("message") == true) {
                        // return@let keeps the default text when getStringValue gives null.
                        data["message"]?.let { value ->
                            successMessage = getStringValue(value) ?: return@let
                        }
                    }

                    // Show a success message and update the local state.
                    showToastMessage(successMessage)
                    // This is set to true on both the subscribe and the resend-confirmation path.
                    // After either one, the button switches to the disabled subscribed state.
                    this@ProfileSettingsFragment.user?.isSubscribedToNewsletter = true
                    setupNewsletterSubscriptionButton()
                    setUserInteraction(true, true)
                }

                // Retry repeats the request with the same email and flag.
                Status.ERROR -> {
                    // Hide loading indicator and allow user interaction.
                    setUserInteraction(true, true)
                    // Show an error dialog with a retry option.
                    processAPIResponseError(
                        networkResponse,
                        { subscribeToNewsletter(email, resendConfirmation) }
                    )
                }

                Status.LOADING -> {
                    // Disable user interaction while loading.
                    setUserInteraction(false, false)
                }
            }
        }
    }

    // Sends the entire updated `user` object to the server to save all settings.
    fun saveUserSettings(user: User) {
        // Ensure fragment is attached to an activity.
        if (activity?.supportFragmentManager == null) return

        // Get the ViewModel instance for this fragment. It holds the logic for API calls and LiveData.
        val viewModel: ProfileSettingsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProfileSettingsViewModel::class.java)
        viewModel.saveUserSettings(user).observe(viewLifecycleOwner) { networkResponse ->
            when (networkResponse.status) {
                Status.SUCCESS -> {
                    // Re-enable user interaction upon success.
                    setUserInteraction(true, true)

                    // Extract a custom success message from the server response, with a default fallback.
                    var successMessage = getString(R.string.settings_saved_successfully)
                    // The default message stays unless the response holds a "message" that
                    // getStringValue can read.
                    networkResponse.data?.let { data ->
                        if (data.containsKey("message")) {
                            getStringValue(data["message"])?.let { extractedMessage ->
                                successMessage = extractedMessage
                            }
                        }
                    }

                    // Show the success message.
                    showToastMessage(successMessage)
                }

                // Retry resends the same user object, which already carries the edited values.
                Status.ERROR -> {
                    // Hide loading indicator and allow user interaction.
                    setUserInteraction(true, true)
                    // Show an error dialog with a retry option.
                    processAPIResponseError(
                        networkResponse,
                        { saveUserSettings(user) }
                    )
                }

                Status.LOADING -> {
                    // Disable user interaction while loading.
                    setUserInteraction(false, false)
                }
            }
        }
    }
}
