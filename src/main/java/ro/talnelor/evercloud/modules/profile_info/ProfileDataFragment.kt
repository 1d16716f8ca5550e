/*
 * Shows and edits the signed-in user's profile: it loads the profile through a view model, fills a
 * form, validates edits and sends them back, and keeps the user stored in preferences in step.
 * When the view is created, a preset user is shown at once; otherwise getProfileData observes the
 * server response. It turns the "personal_data", "addresses" and "companies" maps into model
 * objects by writing each map out as JSON text and reading it back with Moshi, then calls
 * setUserData. tapSave checks the fields in a fixed order and builds a fresh User for
 * saveProfileData, which updates the stored names and asks the user to sign in again when the
 * e-mail changed. The user field and the nullable binding are shared by all these steps, so every
 * view access uses safe calls.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.isName
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.isPhoneNumber
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTextFieldLikeAppearance
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.databinding.FragmentProfileDataBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.ProfileDataFragmentViewModel
import java.util.Calendar

class ProfileDataFragment : BaseFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView. Outside that window it
     * is null, and every binding?. chain quietly does nothing.
     */
    private var _binding: FragmentProfileDataBinding? = null
    /**
     * Both launchers are lateinit because they are assigned in onCreate, since
     * registerForActivityResult has to be called before the fragment is started.
     */
    private lateinit var changePasswordResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var reauthenticationRequiredResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Public, so a caller can set it before the view exists and skip the initial fetch. The date
     * picker also writes birthDate into it, and getProfileData replaces it.
     */
    var user: User? = null

    private val binding get() = _binding

    /**
     * Detaches every click and refresh listener and drops the user before the base cleanup runs.
     */
    override fun clearMemory() {
        user = null
        binding?.btnDateOfBirth?.setOnClickListener(null)
        binding?.btnSave?.setOnClickListener(null)
        binding?.btnChangePassword?.setOnClickListener(null)
        binding?.btnShippingAddresses?.setOnClickListener(null)
        binding?.btnCompanies?.setOnClickListener(null)
        binding?.swipeRefreshProfileData?.setOnRefreshListener(null)

        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "profile_info")
        // The change-password screen may return a message that is shown as a toast.
        changePasswordResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onChangePasswordResponse(result)
        }
        // The result code and data are ignored, so any return from the popup leads to logout.
        reauthenticationRequiredResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onReauthenticationRequiredResponse()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_profile_data, container, false)
        // The binding is stored through also before its root is returned, so binding is usable
        // from onViewCreated on.
        return FragmentProfileDataBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the base call. Observers registered with viewLifecycleOwner stop with the
        // view, so later callbacks do not touch this binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the base call, so viewMain is already set when the base onViewCreated
        // runs.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        // A user set from outside is shown without a network request; otherwise the profile is
        // fetched.
        if (user != null) {
            setUserData()
        } else {
            getProfileData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the refresh spinner on return to the screen, so it cannot be left spinning.
        binding?.swipeRefreshProfileData?.isRefreshing = false
    }

    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        binding?.lblUserId?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        binding?.lblStoreCredit?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.profile_data)
        // The labels start blank and are filled only by setUserData once a user is available.
        binding?.lblUserId?.text = ""
        binding?.lblStoreCredit?.text = ""

        binding?.txtEmail?.setupStandardFormTextField()
        binding?.txtLastName?.setupStandardFormTextField()
        binding?.txtFirstName?.setupStandardFormTextField()
        binding?.txtPhone?.setupStandardFormTextField()

        // The date of birth is a button styled like a text field, because its value comes only
        // from the picker and never from typing.
        binding?.btnDateOfBirth?.setupTextFieldLikeAppearance(fontSize = FontSize.Medium)

        binding?.txtEmail?.setPlaceholder(getString(R.string.email), true)
        binding?.txtLastName?.setPlaceholder(getString(R.string.last_name), true)
        binding?.txtFirstName?.setPlaceholder(getString(R.string.first_name), true)
        binding?.txtPhone?.setPlaceholder(getString(R.string.phone), true)
        binding?.btnDateOfBirth?.setPlaceholder(getString(R.string.date_of_birth), false)

        binding?.btnSave?.setupRoundedRectangleUI(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.MediumBig,
            R.color.white,
            R.color.white,
            R.color.blue,
            R.color.dark_blue
        )

        binding?.btnChangePassword?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        binding?.btnShippingAddresses?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        binding?.btnCompanies?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        // Colours are applied only while the fragment is attached to a context.
        context?.let { context ->
            val shadeBlackColor = context.getThemeColor(R.color.smooth_black)
            val blueColor = context.getThemeColor(R.color.blue)

            binding?.viewTopBar?.lblTitle?.setTextColor(shadeBlackColor)
            binding?.lblUserId?.setTextColor(blueColor)
            binding?.lblStoreCredit?.setTextColor(blueColor)
            binding?.btnChangePassword?.setTextColor(shadeBlackColor)
            binding?.btnShippingAddresses?.setTextColor(shadeBlackColor)
            binding?.btnCompanies?.setTextColor(shadeBlackColor)

            binding?.swipeRefreshProfileData?.setProgressBackgroundColorSchemeColor(context.getThemeColor(R.color.white))
            binding?.swipeRefreshProfileData?.setColorSchemeColors(context.getThemeColor(R.color.dark_blue))
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.btnDateOfBirth?.setOnSafeClickListener { tapDateOfBirth() }
        binding?.btnSave?.setOnSafeClickListener { tapSave() }
        binding?.btnChangePassword?.setOnSafeClickListener { tapChangePassword() }
        binding?.btnShippingAddresses?.setOnSafeClickListener { tapShippingAddresses() }
        binding?.btnCompanies?.setOnSafeClickListener { tapCompanies() }

        // A pull to refresh runs the full fetch again, and setUserData then overwrites any unsaved
        // edits in the form.
        binding?.swipeRefreshProfileData?.setOnRefreshListener { getProfileData() }
    }

    private fun setUserData() {
        // Does nothing when user is null, so the form keeps whatever it currently shows.
        user?.let { user ->
            binding?.lblUserId?.text = getString(R.string.user_id_format, user.id)
            // A missing store credit is shown as 0.0, with the store-credit label in front and "
            // LEI" after it.
            binding?.lblStoreCredit?.text = Price.getPriceSpan(user.storeCredit ?: 0.0, prepend = getString(R.string.store_credit) + ": ", append = " LEI")
            binding?.txtEmail?.setText(user.email ?: "")
            binding?.txtFirstName?.setText(user.firstName ?: "")
            binding?.txtLastName?.setText(user.lastName ?: "")
            binding?.txtPhone?.setText(user.phoneNumber ?: "")

            // Converts the stored yyyy-MM-dd value to the dd-MM-yyyy display form, so "1990-04-15"
            // becomes "15-04-1990". A null or unparsable value leaves the field empty.
            val dateOfBirthString = user.birthDate?.toDate("yyyy-MM-dd")?.toString("dd-MM-yyyy") ?: ""
            binding?.btnDateOfBirth?.text = dateOfBirthString
        }
    }

    private fun onChangePasswordResponse(result: ActivityResult) {
        // A toast appears only for RESULT_OK with a "successMessage" extra; every other outcome is
        // silent.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("successMessage")?.let { message ->
                showToastMessage(message)
            }
        }
    }

    private fun onReauthenticationRequiredResponse() {
        // The logout goes through the app delegate; if none is available, nothing happens.
        getAppDelegate()?.logout(this, null)
    }

    private fun tapDateOfBirth() {
        context?.let { context ->
            val datePickerDialog = DatePickerDialog(context, R.style.AppTheme_DatePickerDialog)
            // The dialog is passed as its own click listener for both buttons. DatePickerDialog
            // implements DialogInterface.OnClickListener, so the positive button delivers the
            // picked date to the date-set listener and the negative button just closes.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog)
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.discard), datePickerDialog)

            // The allowed range runs from 100 years ago to 3 years ago, counted from today's day
            // and month. In current year Y, that is today's day in Y-100 up to today's day in Y-3.
            val currentDate = Calendar.getInstance()
            val minYear = currentDate.get(Calendar.YEAR) - 100
            val maxYear = currentDate.get(Calendar.YEAR) - 3

            // One Calendar is reused for both limits. Each set call writes an absolute year, so
            // setting the maximum after taking the minimum's millis is not affected by the earlier
            // change.
            currentDate.set(Calendar.YEAR, minYear)
            datePickerDialog.datePicker.minDate = currentDate.timeInMillis

            currentDate.set(Calendar.YEAR, maxYear)
            datePickerDialog.datePicker.maxDate = currentDate.timeInMillis

            datePickerDialog.setOnDateSetListener { _, year, month, day ->
                val calendar = Calendar.getInstance()
                // The month from the picker and the Calendar month are both zero-based, so no
                // conversion is needed. The time of day stays at the current time, which the date
                // formats below drop.
                calendar.set(year, month, day)

                val date = calendar.time

                // The choice goes into the in-memory user straight away, before any save. tapSave
                // reads the button text, not this field.
                user?.birthDate = date.toString("yyyy-MM-dd")
                binding?.btnDateOfBirth?.text = date.toString("dd-MM-yyyy")
            }

            // Opens the picker on the date already shown. An empty or unparsable label leaves the
            // dialog on its initial date.
            binding?.btnDateOfBirth?.text?.let { dateOfBirthString ->
                if (dateOfBirthString.length > 0) {
                    val date = dateOfBirthString.toString().toDate("dd-MM-yyyy")

                    date?.let {
                        val calendar = Calendar.getInstance()
                        calendar.time = date

                        // Calendar.MONTH is zero-based, which matches what updateDate expects.
                        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    }
                }
            }

            datePickerDialog.show()
        }
    }

    private fun tapSave() {
        // The checks run in a fixed order, and the first failure shakes its field, shows a toast
        // and stops the save. The e-mail is checked only for being empty.
        binding?.btnSave?.animateTap()

        // The comparison is with true because a missing binding gives null, and null skips the
        // check instead of failing it.
        if (binding?.txtEmail?.text?.trim()?.isEmpty() == true) {
            binding?.txtEmail?.shake()
            showToastMessage(getString(R.string.must_fill_in_email))
            return
        }

        if (binding?.txtLastName?.text?.trim()?.isEmpty() == true) {
            binding?.txtLastName?.shake()
            showToastMessage(getString(R.string.fill_in_last_name))
            return
        }

        if (binding?.txtLastName?.text?.trim()?.toString()?.isName() == false) {
            binding?.txtLastName?.shake()
            showToastMessage(getString(R.string.last_name_contains_invalid_characters))
            return
        }

        if (binding?.txtFirstName?.text?.trim()?.isEmpty() == true) {
            binding?.txtFirstName?.shake()
            showToastMessage(getString(R.string.fill_in_first_name))
            return
        }

        if (binding?.txtFirstName?.text?.trim()?.toString()?.isName() == false) {
            binding?.txtFirstName?.shake()
            showToastMessage(getString(R.string.first_name_contains_invalid_characters))
            return
        }

        if (binding?.txtPhone?.text?.trim()?.isEmpty() == true) {
            binding?.txtPhone?.shake()
            showToastMessage(getString(R.string.must_fill_in_phone_number))
            return
        }

        // The trimmed phone must be exactly 10 characters long; a 9-digit entry stops here before
        // the digit check. With no binding the length is null, and null != 10 is true, so the save
        // stops here too.
        if (binding?.txtPhone?.text?.trim()?.length != 10) {
            binding?.txtPhone?.shake()
            showToastMessage(getString(R.string.invalid_phone_number_length))
            return
        }

        // Only an explicit false fails this check, so a null chain lets it pass.
        if (binding?.txtPhone?.text?.trim()?.toString()?.isNumber() == false) {
            binding?.txtPhone?.shake()
            showToastMessage(getString(R.string.phone_number_must_contain_only_digits))
            return
        }

        if (binding?.txtPhone?.text?.trim()?.toString()?.isPhoneNumber() == false) {
            binding?.txtPhone?.shake()
            showToastMessage(getString(R.string.invalid_phone_number))
            return
        }

        // A new User carries only the five form values. Every other field stays at the User()
        // default and is not copied from the loaded user.
        val newUserData = User()

        newUserData.email = binding?.txtEmail?.text?.trim()?.toString()
        newUserData.lastName = binding?.txtLastName?.text?.trim()?.toString()
        newUserData.firstName = binding?.txtFirstName?.text?.trim()?.toString()
        newUserData.phoneNumber = binding?.txtPhone?.text?.trim()?.toString()
        // Converts the display form back to the server form, so "15-04-1990" becomes "1990-04-15".
        // An empty or unparsable label sends "".
        newUserData.birthDate = binding?.btnDateOfBirth?.text?.trim()?.toString()?.toDate("dd-MM-yyyy")?.toString("yyyy-MM-dd") ?: ""

        saveProfileData(newUserData)
    }

    private fun tapChangePassword() {
        // The launcher is handed over so the result comes back to onChangePasswordResponse.
        context?.let { context ->
            ChangePasswordActivity.show(context, changePasswordResultLauncher)
        }
    }

    private fun tapShippingAddresses() {
        // Addresses and companies share one screen, and the view type picks which list it shows.
        UserEntitiesActivity.show(this, UserEntitiesActivity.Companion.ViewType.ADDRESSES)
    }

    private fun tapCompanies() {
        UserEntitiesActivity.show(this, UserEntitiesActivity.Companion.ViewType.COMPANIES)
    }

    /**
     * Runs only while an activity is attached. The view model is scoped to this fragment, so
     * repeated calls reach the same instance.
     */
    private fun getProfileData() {
        activity?.supportFragmentManager?.let { supportFragmentManager ->
            val profileDataFragmentViewModelFactory = CustomViewModelProviderFactory(getAppDelegate())
            val profileDataFragmentViewModel = ViewModelProvider(this, profileDataFragmentViewModelFactory).get(ProfileDataFragmentViewModel::class.java)

            // The observer is tied to the view's lifecycle and is removed when the view is
            // destroyed.
            profileDataFragmentViewModel.getUser().observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        var success = false
                        var parsed = false

                        // A null data payload skips all parsing, which leaves success false and
                        // shows the failure toast.
                        resource.data?.let { data ->
                            if (data.containsKey("personal_data")) {
                                val dataDictionary = data["personal_data"] as? MutableMap<*, *>

                                dataDictionary?.let {
                                    // The raw map is written out as JSON text and parsed again by
                                    // a Moshi adapter for User.
                                    val dataDictionaryJSONObject = JSONObject(it)

                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(User::class.java)

                                    // user is replaced here even if it was set before. A parse
                                    // exception stores null, and parsed stays false unless Moshi
                                    // returns an object.
                                    user = try {
                                        adapter.fromJson(dataDictionaryJSONObject.toString()).also { parsed = it != null }
                                    } catch (exception: Exception) {
                                        null
                                    }
                                }
                            }

                            // An empty User takes its place, so the form can still be filled,
                            // blank, after a failed parse.
                            if (user == null) {
                                user = User()
                            }

                            // The lists are reset first, so entries from an earlier load do not
                            // survive when the response lacks these keys.
                            user?.deliveryAddresses = arrayListOf()
                            user?.companies = arrayListOf()
                            // The server sends the phone number with a "phone:" prefix
                            user?.phoneNumber = user?.phoneNumber?.replace("phone:", "")

                            if (data.containsKey("addresses")) {
                                // The cast is unchecked. If the value is not a list, the cast
                                // yields null and an empty address list is stored.
                                val addressesArray = data["addresses"] as? ArrayList<Map<String, Any>>
                                var deliveryAddresses = arrayListOf<Address>()

                                addressesArray?.let {
                                    // mapNotNull drops every entry that fails to parse, so 3
                                    // addresses with one bad entry leave 2.
                                    deliveryAddresses = it.mapNotNull { dataDictionary ->
                                        val dataDictionaryJSONObject = JSONObject(dataDictionary)

                                        val moshi = Moshi.Builder().build()
                                        val adapter = moshi.adapter(Address::class.java)

                                        try {
                                            adapter.fromJson(dataDictionaryJSONObject.toString())
                                        } catch (exception: Exception) {
                                            null
                                        }
                                    } as ArrayList<Address>
                                }

                                user?.deliveryAddresses = deliveryAddresses
                            }

                            if (data.containsKey("companies")) {
                                // Same handling as addresses: a value of the wrong type gives an
                                // empty list, and entries that fail to parse are dropped.
                                val companiesArray = data["companies"] as? ArrayList<Map<String, Any>>
                                var companies = arrayListOf<Company>()

                                companiesArray?.let {
                                    companies = it.mapNotNull { dataDictionary ->
                                        val dataDictionaryJSONObject = JSONObject(dataDictionary)

                                        val moshi = Moshi.Builder().build()
                                        val adapter = moshi.adapter(Company::class.java)

                                        try {
                                            adapter.fromJson(dataDictionaryJSONObject.toString())
                                        } catch (exception: Exception) {
                                            null
                                        }
                                    } as ArrayList<Company>
                                }

                                user?.companies = companies
                            }

                            // Success depends on the personal data having parsed and on a user
                            // already being stored in preferences. If none is stored, the failure
                            // toast is shown even though the parsed data is still displayed below.
                            // Only name, email and phone are copied into the stored user.
                            val preferencesManager = PreferencesDataAccess(context)
                            if (parsed) preferencesManager.user?.let { storedUser ->
                                storedUser.firstName = user?.firstName
                                storedUser.lastName = user?.lastName
                                storedUser.email = user?.email
                                storedUser.phoneNumber = user?.phoneNumber
                                preferencesManager.saveUser(storedUser)

                                success = true
                            }
                        }

                        // The failure toast does not stop the form update below, so whatever was
                        // parsed is still shown.
                        if (!success) {
                            showToastMessage(getString(R.string.failed_to_load_profile_data))
                        }

                        binding?.swipeRefreshProfileData?.isRefreshing = false

                        setUserData()
                        // Interaction is enabled again once the spinner has stopped and the form
                        // is filled.
                        setUserInteraction(true, true)
                    }

                    Status.ERROR -> {
                        binding?.swipeRefreshProfileData?.isRefreshing = false

                        setUserInteraction(true, true)
                        // The retry action runs the whole fetch again.
                        processAPIResponseError(resource, { getProfileData() })
                    }

                    Status.LOADING -> {
                        // Input stays blocked while the request is in flight.
                        setUserInteraction(false, false)
                    }
                }
            }
        }
    }

    private fun saveProfileData(newUserData: User) {
        activity?.supportFragmentManager?.let { supportFragmentManager ->
            val profileDataFragmentViewModelFactory = CustomViewModelProviderFactory(getAppDelegate())
            val profileDataFragmentViewModel = ViewModelProvider(this, profileDataFragmentViewModelFactory).get(ProfileDataFragmentViewModel::class.java)

            // Each save creates a new request whose states are observed below.
            val saveRequest = profileDataFragmentViewModel.saveUser(newUserData)

            saveRequest.observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The server's "message" is preferred, with a local success text as the
                        // fallback.
                        val message = resource.data?.get("message")?.getStringValue()
                            ?: getString(R.string.data_saved_successfully)
                        showToastMessage(message)

                        val preferencesManager = PreferencesDataAccess(context)
                        // Only the names are stored at this point, and the phone is never copied
                        // here. Without a stored user nothing is saved and no sign-in prompt
                        // appears.
                        preferencesManager.user?.let { storedUser ->
                            storedUser.lastName = newUserData.lastName
                            storedUser.firstName = newUserData.firstName
                            preferencesManager.saveUser(storedUser)

                            // Changing the e-mail requires signing in again
                            if (storedUser.email != newUserData.email) {
                                // Closing this popup returns through
                                // reauthenticationRequiredResultLauncher, which logs the user out.
                                context?.let { context ->
                                    CustomPopupActivity.showMessagePopup(
                                        context,
                                        getString(R.string.attention),
                                        getString(R.string.reauthentication_required_email_changed),
                                        null,
                                        null,
                                        null,
                                        reauthenticationRequiredResultLauncher
                                    )
                                }
                            }

                            // Assigned only after the comparison above, which needs the previously
                            // stored address.
                            storedUser.email = newUserData.email
                        }

                        setUserInteraction(true, true)
                    }

                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        // The retry sends the same data again.
                        processAPIResponseError(resource, { saveProfileData(newUserData) })
                    }

                    Status.LOADING -> {
                        setUserInteraction(false, false)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The user is left null, so the new fragment fetches the profile when its view is created
         * unless a caller sets user first.
         */
        fun newInstance(): ProfileDataFragment {
            return ProfileDataFragment().apply {
                setKeyboardSensitive(true)
            }
        }
    }
}
