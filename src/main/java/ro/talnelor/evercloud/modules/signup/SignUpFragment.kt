/*
 * Drives account registration on a sign-up screen: the form is checked field by field, turned into
 * a User and sent through SignUpViewModel. The view binding is the shared state: it is created in
 * onCreateView, cleared in onDestroyView, and every other method reaches the views through safe
 * calls on it. The LiveData returned by the view model is observed for LOADING, SUCCESS and ERROR
 * states; these states lock or unlock the screen, show the outcome and log analytics. On success
 * the screen goes back either after a message popup is closed (via the launcher registered in
 * onCreate) or 2000 ms after a toast.
 */
package ro.talnelor.evercloud.modules.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.isName
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.isPhoneNumber
import ro.talnelor.evercloud.custom_toolbox.setClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormPasswordField
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTitlePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.togglePasswordVisibility
import ro.talnelor.evercloud.databinding.FragmentSignupBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.signup.view_models.SignUpViewModel

/**
 * Uses members inherited from BaseFragment (baseController, appDelegate, viewMain,
 * showToastMessage, setUserInteraction, processAPIResponseError,
 * addOrExecuteNotifiedMethodToInvoke, tapBack) and only calls them.
 */
class SignUpFragment : BaseFragment() {

    companion object {
        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not keep views
     * alive after its view is destroyed.
     */
    private var _binding: FragmentSignupBinding? = null
    /**
     * Returns the nullable field rather than asserting non-null, which is why every view access
     * below uses safe calls; after onDestroyView those calls simply do nothing.
     */
    private val binding get() = _binding
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment reaches STARTED.
     */
    private lateinit var signupMessageResultLauncher: ActivityResultLauncher<Intent>

    /**
     * isLogoutSensitive is assigned before super.onCreate runs, so anything reading it during the
     * base onCreate already sees false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set status
        baseController.isLogoutSensitive = false

        super.onCreate(savedInstanceState)

        // Analytics
        super.logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "signup")

        // Create signup result launcher
        signupMessageResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The callback ignores the result code: however the popup closes, the return to the
            // previous screen is posted to the main thread 200 ms later.
            Handler(Looper.getMainLooper()).postDelayed({
                addOrExecuteNotifiedMethodToInvoke {
                    superTapBack()
                }
            }, 200)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        inflater.inflate(R.layout.fragment_signup, container, false)

        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        _binding = FragmentSignupBinding.inflate(inflater, container, false)
        // The !! cannot fail here since _binding was assigned on the previous line.
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated so the base implementation already has viewMain when
        // it runs.
        viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView; from here on every binding?. chain short-circuits to
        // null.
        _binding = null
    }

    override fun setupViews() {
        super.setupViews()

        // Setup top bar
        binding?.viewTopBar?.lblTitle?.let {
            // Sets the top bar title, skipped if the top bar or its label is missing from the
            // binding.
            it.text = getString(R.string.register_new_account)
        }

        // Setup text fields
        binding?.txtLastName?.setupStandardFormTextField()
        binding?.txtFirstName?.setupStandardFormTextField()
        binding?.txtPhone?.setupStandardFormTextField()
        binding?.txtEmail?.setupStandardFormTextField()
        binding?.viewPassword?.txtPassword?.setupStandardFormPasswordField()

        // Setup hint for text fields
        binding?.txtLastName?.setPlaceholder(getString(R.string.last_name), true)
        binding?.txtFirstName?.setPlaceholder(getString(R.string.first_name), true)
        binding?.txtPhone?.setPlaceholder(getString(R.string.phone), true)
        binding?.txtEmail?.setPlaceholder(getString(R.string.email), true)
        binding?.viewPassword?.txtPassword?.setPlaceholder(getString(R.string.password), true)

        // Setup label fonts
        binding?.lblTermsAndConditions?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        binding?.lblPrivacyPolicy?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        binding?.lblAge?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        // Setup terms and conditions label
        binding?.lblTermsAndConditions?.setClickableSpannableString(getString(R.string.terms_and_conditions_format), *arrayOf(getString(R.string.terms_and_conditions_link) to { tapShowTermsAndConditions() }))

        // Setup privacy policy label
        binding?.lblPrivacyPolicy?.setClickableSpannableString(getString(R.string.privacy_policy_format), *arrayOf(getString(R.string.privacy_policy_link) to { tapShowPrivacyPolicy() }))

        // Setup button register
        binding?.btnRegister?.setupBorderDrawablePressedStatesUI(backgroundColorIdUnpressed = R.color.blue, backgroundColorIdPressed = R.color.dark_blue)
        // Pressed and unpressed title colours are both white, so only the background changes on
        // press.
        binding?.btnRegister?.setupTitlePressedStatesUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig, R.color.white, R.color.white)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Tapping a label toggles its check box
        binding?.lblTermsAndConditions?.setOnClickListener {
            // Inverts the checkbox, so tapping the label behaves like tapping the box; e.g.
            // checked true becomes false. Nothing happens if the checkbox is null.
            binding?.chkTermsAndConditions?.let { it.isChecked = binding?.chkTermsAndConditions?.isChecked == false }
        }
        binding?.lblPrivacyPolicy?.setOnClickListener {
            binding?.chkPrivacyPolicy?.let { it.isChecked = binding?.chkPrivacyPolicy?.isChecked == false }
        }
        binding?.lblAge?.setOnClickListener {
            binding?.chkAge?.let { it.isChecked = binding?.chkAge?.isChecked == false }
        }

        // Listener for password field: show/hide button
        binding?.viewPassword?.btnShowHidePassword?.setOnClickListener {
            tapShowHidePassword()
        }

        // Listener for button register
        binding?.btnRegister?.setOnSafeClickListener {
            tapRegister()
        }
    }

    ///////////////////
    // BUTTON ACTION //
    ///////////////////

    // Called by the message popup after its dismiss
    public fun superTapBack() {
        // Exposes the inherited tapBack; the activity-result callback in onCreate reaches it
        // through this method.
        super.tapBack()
    }

    private fun tapShowTermsAndConditions() {
        context?.let {
            // Opens the info screen keyed by "TermsConditions" with slide-from-bottom animations;
            // nothing happens when the fragment has no context.
            GeneralInfoActivity.show(it, "TermsConditions", null, R.drawable.img_down_blue_arrow, R.anim.slide_in_from_bottom, R.anim.none, R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    private fun tapShowPrivacyPolicy() {
        context?.let {
            // Same as the terms screen but keyed by "ConfidentialityPolicy".
            GeneralInfoActivity.show(it, "ConfidentialityPolicy", null, R.drawable.img_down_blue_arrow, R.anim.slide_in_from_bottom, R.anim.none, R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    private fun tapShowHidePassword() {
        binding?.viewPassword?.txtPassword?.togglePasswordVisibility(binding?.viewPassword?.btnShowHidePassword)
    }

    private fun tapRegister() {
        // Checks run in a fixed order and the first failure shakes its field, shows one toast and
        // returns. If the last name is empty and the phone is invalid, only the last-name message
        // appears.
        binding?.btnRegister?.animateTap()

        // Last name field
        if (binding?.txtLastName?.text?.trim()?.isEmpty() == true) {
            binding?.txtLastName?.shake()

            // Must fill in last name
            showToastMessage(getString(R.string.fill_in_last_name))
            return
        }
        // If the text is null, the chain yields null, null == false is false, and the check is
        // skipped rather than failing.
        if (binding?.txtLastName?.text?.trim()?.toString()?.isName() == false) {
            binding?.txtLastName?.shake()

            // Last name contains invalid characters
            showToastMessage(getString(R.string.last_name_contains_invalid_characters))
            return
        }

        // First name field
        if (binding?.txtFirstName?.text?.trim()?.isEmpty() == true) {
            binding?.txtFirstName?.shake()

            // Must fill in first name
            showToastMessage(getString(R.string.fill_in_first_name))
            return
        }
        if (binding?.txtFirstName?.text?.trim()?.toString()?.isName() == false) {
            binding?.txtFirstName?.shake()

            // First name contains invalid characters
            showToastMessage(getString(R.string.first_name_contains_invalid_characters))
            return
        }

        // Phone field
        if (binding?.txtPhone?.text?.trim()?.isEmpty() == true) {
            binding?.txtPhone?.shake()

            // Must fill in phone number
            showToastMessage(getString(R.string.must_fill_in_phone_number))
            return
        }
        if (binding?.txtPhone?.text?.trim()?.toString()?.isNumber() == false) {
            binding?.txtPhone?.shake()

            // Phone number must contain only digits
            showToastMessage(getString(R.string.phone_number_must_contain_only_digits))
            return
        }
        // This length check sits between the digit check and isPhoneNumber; a 9-character entry
        // such as 071234567 is rejected here after passing the digit check. If binding is null,
        // null != 10 is true and the toast is shown.
        if (binding?.txtPhone?.text?.trim()?.length != 10) {
            binding?.txtPhone?.shake()

            // Invalid phone number length
            showToastMessage(getString(R.string.invalid_phone_number_length))
            return
        }
        if (binding?.txtPhone?.text?.trim()?.toString()?.isPhoneNumber() == false) {
            binding?.txtPhone?.shake()

            // Invalid phone number
            showToastMessage(getString(R.string.invalid_phone_number))
            return
        }

        // Email field
        val email = binding?.txtEmail?.text?.trim()?.toString()
        if (email?.isEmpty() == true) {
            binding?.txtEmail?.shake()

            // Must fill in email
            showToastMessage(getString(R.string.must_fill_in_email))
            return
        }

        // Password field
        val password = binding?.viewPassword?.txtPassword?.text?.trim()?.toString()
        // Leading and trailing spaces are stripped from the password as well, so " abc " is
        // validated and sent as "abc".
        if (password?.isEmpty() == true) {
            binding?.viewPassword?.shake()

            // Must fill in password
            showToastMessage(getString(R.string.fill_in_password))
            return
        }

        // Terms and conditions
        if (binding?.chkTermsAndConditions?.isChecked == false) {
            // The label, not the checkbox, is shaken to point at the unmet agreement.
            binding?.lblTermsAndConditions?.shake()

            // You must agree to terms and conditions
            showToastMessage(getString(R.string.you_must_agree_to_terms_and_conditions))
            return
        }

        // Privacy policy
        if (binding?.chkPrivacyPolicy?.isChecked == false) {
            binding?.lblPrivacyPolicy?.shake()

            // You must agree to privacy policy
            showToastMessage(getString(R.string.you_must_agree_to_privacy_policy))
            return
        }

        // Age
        if (binding?.chkAge?.isChecked == false) {
            binding?.lblAge?.shake()

            // You must be of age
            showToastMessage(getString(R.string.you_must_be_of_age))
            return
        }

        // Create account
        var newUser = User()
        // Names and phone are read and trimmed again from the fields rather than reused from the
        // checks above.
        newUser.lastName = binding?.txtLastName?.text?.trim()?.toString()
        newUser.firstName = binding?.txtFirstName?.text?.trim()?.toString()
        newUser.phoneNumber = binding?.txtPhone?.text?.trim()?.toString()
        newUser.email = email
        newUser.password = password
        createAccount(newUser)
    }

    ///////////////////////////////////
    // INTERACTION WITH APPREPOSITORY //
    ///////////////////////////////////

    fun createAccount(newUserData: User) {
        // Returns early when the fragment is not attached to an activity.
        activity?.supportFragmentManager ?: return

        // The view model is scoped to this fragment, so repeated calls reuse it, but each call to
        // its createAccount yields a new LiveData that gets its own observer.
        var liveDataAccount = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(SignUpViewModel::class.java).createAccount(newUserData)

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        liveDataAccount.observe(viewLifecycleOwner) { resource ->

            when (resource.status) {
                Status.SUCCESS -> {
                    //Hide loader
                    setUserInteraction(true, true)

                    // Disable register button
                    binding?.btnRegister?.isEnabled = false

                    // Reads an optional "message" entry from the response data; any value is
                    // turned into text with toString.
                    val message = resource.data?.get("message")?.toString()
                    // With a message, the popup's close triggers the 200 ms back-navigation from
                    // onCreate; without one, a toast is shown and the screen goes back after 2000
                    // ms.
                    if (message != null) {
                        // Server returned message in data
                        context?.let { CustomPopupActivity.showMessagePopup(it, getString(R.string.create_account), message, null, null, null, signupMessageResultLauncher) }
                    } else {
                        // Server did not return message in data
                        showToastMessage(getString(R.string.signup_successful))

                        Handler(Looper.getMainLooper()).postDelayed({
                            addOrExecuteNotifiedMethodToInvoke {
                                tapBack()
                            }
                        }, 2000)
                    }

                    // Analytics
                    var bundle = Bundle()
                    bundle.putString("method", "Create account")
                    // userTypeName is not assigned in tapRegister, so it carries whatever User()
                    // initializes it to.
                    bundle.putString("group_id", newUserData.userTypeName)
                    // Skipped when appDelegate is null, since the call goes through a safe call.
                    appDelegate?.logAnalyticsEvent("sign_up", bundle)

                    // Server logging: Analytics
                    TrackHelper.track().dimension(Constants.MATOMO_METHOD, "Create account").dimension(Constants.MATOMO_USER_GROUP, newUserData.userTypeName).event("SignUp", "sign_up").name("sign_up").with(appDelegate?.tracker)
                }

                Status.ERROR -> {
                    //Hide loader
                    setUserInteraction(true, true)

                    // Check error type; retry creates the account again
                    processAPIResponseError(resource, {
                        // The retry callback resubmits the same newUserData, which starts a fresh
                        // request and observer.
                        createAccount(newUserData)
                    })
                }

                Status.LOADING -> {
                    //Show loader
                    setUserInteraction(false, false)
                }
            }
        }
    }
}
