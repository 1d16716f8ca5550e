/*
 * Shows a modal form for adding a new postal address or editing an existing one, and returns
 * RESULT_OK to the launching screen once the server accepts it. When an address id is passed in,
 * getAddressInfo fetches and parses the stored address, and setExistingAddressInfo fills the form
 * before calling getStreets. County, city and street are picked in sequence through
 * SelectOptionWithSearchActivity. Each pick clears the fields that depend on it and may trigger a
 * street list or postal-code lookup. The selected* fields and the visibility of btnStreet versus
 * txtStreet together decide which street value tapSave validates and sends. Whether
 * existingAddressId is null decides between add and edit in the title, the button text and the
 * save request.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTextFieldLikeAppearance
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityAddAddressBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Street
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.AddAddressActivityViewModel
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Extends KeyboardAwareBaseActivity and overrides setModalHeight, so the base class can hand it
 * text fields and a bottom view, and the window can be resized after content changes.
 */
class AddAddressActivity : KeyboardAwareBaseActivity(), ModalActivityListener {

    companion object {

        /**
         * Intent extra holding the id of the address to edit; its absence means the screen runs in
         * add mode.
         */
        const val EXTRA_ADDRESS_ID = "addressId"

        /**
         * Puts the id extra only when it is non-null, so add mode arrives with no extra at all.
         * The launch goes through the caller's launcher so the caller receives the RESULT_OK set
         * in saveAddress. The screen fades in, and the underlying screen gets no exit animation.
         */
        fun show(context: Context, addressId: Long?, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, AddAddressActivity::class.java)

            if (addressId != null) {
                intent.putExtra(EXTRA_ADDRESS_ID, addressId)
            }

            resultLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            ))
        }

    }

    private lateinit var binding: ActivityAddAddressBinding

    /**
     * Null selects add mode; otherwise it holds the id to load and then to send back in the saved
     * Address.
     */
    private var existingAddressId: Long? = null
    /**
     * The selections form a chain of county, then city, then street, and changing an earlier one
     * clears the later ones in the response handlers.
     */
    private var selectedCounty: String? = null
    private var selectedCity: String? = null
    /**
     * Holds a street only when it was picked from the server list or loaded with a streetID. It
     * stays null while the street is typed by hand.
     */
    private var selectedStreet: Street? = null

    /**
     * Both the close button and a successful save route through the dispatcher to this callback,
     * so every exit plays the same fade-out.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    /**
     * Registered in onCreate, before the activity is started, as registerForActivityResult
     * requires; each one forwards its result to the matching onSelect*Response.
     */
    private lateinit var selectCountyResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectCityResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectStreetResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {

        setAsModal()

        binding = ActivityAddAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        setScrollContentY(pxFromDp(40, this))

        existingAddressId = intent.getLongExtra(EXTRA_ADDRESS_ID)

        // These fields and the bottommost view are assigned before super.onCreate runs, so they
        // are already set when the base class's onCreate executes.
        listTextFields.add(binding.txtStreet)
        listTextFields.add(binding.txtNumber)
        listTextFields.add(binding.txtPostalCode)
        listTextFields.add(binding.txtDetails)

        bottommostView = binding.btnSave
        // Falls back to 0 when the button's layout params carry no margins.
        bottommostViewBottomMargin = (binding.btnSave.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // The screen name logged depends on the mode: "EditAddress" when an id was passed,
        // otherwise "AddAddress".
        logAnalyticsScreenView(if (existingAddressId != null) "EditAddress" else "AddAddress", this::class.java.simpleName, "profile_info")

        // Only edit mode loads server data; add mode starts from the empty layout state set in
        // setupViews.
        existingAddressId?.let { getAddressInfo() }

        setModalHeight()

        selectCountyResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCountyResponse(result)
        }
        selectCityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectCityResponse(result)
        }
        selectStreetResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectStreetResponse(result)
        }

    }

    /**
     * Pins the window 10dp from the top, at the screen width minus 20dp, with a height that fits
     * the content up to the screen height minus 80dp. For example, on a 1080x2340 px screen at
     * density 3, the width is 1020 and the cap is 2100. Content measuring 1500 gives 1500, while
     * 2500 is clipped to 2100. It runs again after every change that shows or hides controls.
     */
    override fun setModalHeight() {

        val window = window
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.y = pxFromDp(10, this)
        window.setAttributes(layoutParams)

        val fixedWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)

        // The width is only reapplied when it differs; the temporary height of 0 is replaced by
        // finishSizing below.
        if (window.attributes.width != fixedWidth) {
            window.setLayout(fixedWidth, 0)
        }

        val view = binding.viewMain

        // Height is the top bar plus the bottom edge of the save button, including its bottom
        // margin. btnSave.y is relative to its parent, so this assumes the button's position is
        // measured from the content start below the bar.
        fun calculateDialogHeight(): Int {

            val topBarH = binding.viewTopBar.viewTopBar.height

            val btnSaveBottom = binding.btnSave.y.roundToInt() + binding.btnSave.height + ((binding.btnSave.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            var result = topBarH + btnSaveBottom
            val networkErrorView = binding.viewMain.findViewWithTag<View>("networkErrorView")

            // While a view tagged "networkErrorView" is attached, the dialog keeps at least the
            // network error view's minimum height.
            if (networkErrorView != null) {
                result = max(result, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            }

            return result

        }

        fun finishSizing() {
            val contentHeight = calculateDialogHeight()
            window.setLayout(fixedWidth, min(maxHeight, contentHeight))
        }

        // Sizes right away when a valid layout exists. Otherwise it waits for the next layout
        // pass, and the listener removes itself so it fires only once per call.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            finishSizing()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    finishSizing()
                }
            })
        }

    }

    /**
     * Styles the dialog. The back button is hidden and the action button becomes the close
     * control. The street controls start in manual mode (text field shown, picker and checkbox
     * hidden) until getStreets decides from the server reply.
     */
    override fun setupViews() {

        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(this, R.color.color_dialog_top_grey))
        binding.viewTopBar.btnBack.setImageResource(R.drawable.img_close_blue)
        binding.viewTopBar.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        binding.viewTopBar.lblTitle.text = if (existingAddressId == null) getString(R.string.add_address) else getString(R.string.edit_address)
        binding.viewTopBar.lblTitle.setTextColor(getThemeColor(this, R.color.smooth_black))

        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageDrawable(getThemeDrawable(this, R.drawable.icon_close_blue))

        binding.viewMain.setBackgroundColor(getThemeColor(this, R.color.medium_grey))

        binding.btnCounty.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.img_down_white_arrow)
        binding.btnCounty.setPlaceholder(getString(R.string.select_county), true)

        binding.btnCity.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.img_down_white_arrow)
        binding.btnCity.setPlaceholder(getString(R.string.select_city), true)

        binding.btnStreet.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.img_down_white_arrow)
        binding.btnStreet.setPlaceholder(getString(R.string.select_street), true)

        binding.txtStreet.setupStandardFormTextField()
        binding.txtStreet.setPlaceholder(getString(R.string.street), true)

        binding.chkInputStreetManually.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        binding.chkInputStreetManually.setTextColor(getThemeColor(this, R.color.smooth_black))

        binding.txtNumber.setupStandardFormTextField()
        binding.txtNumber.setPlaceholder(getString(R.string.number), true)

        binding.txtPostalCode.setupStandardFormTextField()
        binding.txtPostalCode.setPlaceholder(getString(R.string.zip_code), true)

        binding.txtDetails.setupStandardFormTextField()
        // Details is the only field that tapSave does not validate, so it may be left empty.
        binding.txtDetails.setPlaceholder(getString(R.string.address_details))

        binding.btnSave.setupRoundedRectangleUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig, R.color.white, R.color.white, R.color.blue, R.color.dark_blue)
        binding.btnSave.text = getString(if (existingAddressId == null) R.string.add else R.string.edit)

        binding.btnStreet.visibility = View.GONE
        binding.txtStreet.visibility = View.VISIBLE
        binding.chkInputStreetManually.visibility = View.GONE

    }

    override fun setupListeners() {

        super.setupListeners()

        // Closing goes through the dispatcher rather than finish() so the callback's fade-out
        // animation is used.
        binding.viewTopBar.btnAction.setOnSafeClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.btnCounty.setOnSafeClickListener { tapCounty() }
        binding.btnCity.setOnSafeClickListener { tapCity() }
        binding.btnStreet.setOnSafeClickListener { tapStreet() }

        binding.chkInputStreetManually.setOnCheckedChangeListener { _, isChecked -> changedInputStreetManually(isChecked) }

        binding.btnSave.setOnSafeClickListener { tapSave() }

        // Leaving the number field triggers a postal-code lookup, after the base class's focus
        // handling.
        binding.txtNumber.setOnFocusChangeListener { v, hasFocus -> handleTxtNumberFocusChange(v, hasFocus) }

    }

    /**
     * Fills the form from a loaded address. A streetID means the street came from the list, so it
     * is rebuilt as selectedStreet and shown on the picker button; otherwise the name goes into
     * the manual field. getStreets(true) then chooses which street control is visible without
     * overwriting the loaded postal code.
     */
    private fun setExistingAddressInfo(address: Address) {

        selectedCounty = address.county
        binding.btnCounty.text = address.county

        selectedCity = address.city
        binding.btnCity.text = address.city

        if (address.streetID != null) {
            selectedStreet = Street(address.streetID ?: 0, address.street ?: "")
            binding.btnStreet.text = selectedStreet?.name
        }
        else {
            binding.txtStreet.setText(address.street)
        }

        binding.txtNumber.setText(address.number)
        binding.txtPostalCode.setText(address.postalCode)
        binding.txtDetails.setText(address.details)

        getStreets(true)

    }

    /**
     * Reads the chosen county from the "selectedOption" extra, using the typed
     * getSerializableExtra on API 33 and later. A missing or non-String value ends the handler
     * without changes.
     */
    private fun onSelectCountyResponse(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return

            val selectedCounty = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("selectedOption", String::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("selectedOption") as? String
            } ?: return

            // Only a change from an earlier, different county clears city, street, number and
            // postal code. The first pick, or picking the same county again, keeps them.
            if (this.selectedCounty != null && this.selectedCounty != selectedCounty) {
                selectedCity = null
                selectedStreet = null
                binding.btnCity.setText("")
                binding.btnStreet.setText("")
                binding.txtStreet.setText("")
                binding.txtNumber.setText("")
                binding.txtPostalCode.setText("")
            }

            this.selectedCounty = selectedCounty
            binding.btnCounty.text = selectedCounty
            // Whatever county was picked, the street controls return to manual entry until a city
            // lookup says otherwise.
            binding.txtStreet.visibility = View.VISIBLE
            binding.btnStreet.visibility = View.GONE
            binding.chkInputStreetManually.visibility = View.GONE
            setModalHeight()

        }

    }

    /**
     * Works like the county handler one level down: a different city clears street, number and
     * postal code. getStreets then decides between the picker and manual entry for the new city.
     */
    private fun onSelectCityResponse(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return

            val selectedCity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("selectedOption", String::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("selectedOption") as? String
            } ?: return

            if (this.selectedCity != null && this.selectedCity != selectedCity) {
                selectedStreet = null
                binding.btnStreet.setText("")
                binding.txtStreet.setText("")
                binding.txtNumber.setText("")
                binding.txtPostalCode.setText("")
            }

            this.selectedCity = selectedCity
            binding.btnCity.text = selectedCity
            getStreets()
            setModalHeight()

        }

    }

    /**
     * Picking a street empties the postal code and asks for a new one. getZipCode only sends a
     * request if a house number is already filled in.
     */
    private fun onSelectStreetResponse(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return

            val selectedStreet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("selectedOption", Street::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("selectedOption") as? Street
            } ?: return

            this.selectedStreet = selectedStreet
            binding.btnStreet.text = selectedStreet.name

            binding.txtPostalCode.setText("")
            getZipCode()

        }

    }

    private fun handleTxtNumberFocusChange(v: View, hasFocus: Boolean) {

        super.handleFocusChanged(v, hasFocus)

        if (!hasFocus) {
            this.getZipCode()
        }

    }

    /*
        UI events
     */

    private fun tapCounty() {
        // The current county is passed so the picker can show it as the existing choice.
        SelectOptionWithSearchActivity.show(this, SelectOptionWithSearchActivity.Companion.OptionsDataType.COUNTY, selectCountyResultLauncher, null, selectedCounty, true)
    }

    /**
     * A city can only be chosen after a county; otherwise the county button shakes and the city
     * picker is not opened.
     */
    private fun tapCity() {

        if (selectedCounty == null) {
            binding.btnCounty.shake()
            showMessage(getString(R.string.must_first_select_county))
            return
        }

        // The county is passed along so the city options belong to it.
        SelectOptionWithSearchActivity.show(this, SelectOptionWithSearchActivity.Companion.OptionsDataType.CITY, selectCityResultLauncher, null, selectedCity, true, selectedCounty)

    }

    /**
     * Requires a city, and passes both county and city so the street options are scoped to them.
     */
    private fun tapStreet() {

        if (selectedCity == null) {
            binding.btnCity.shake()
            showMessage(getString(R.string.must_select_city))
            return
        }

        SelectOptionWithSearchActivity.show(this, SelectOptionWithSearchActivity.Companion.OptionsDataType.STREET, selectStreetResultLauncher, null, selectedStreet, true, selectedCounty, selectedCity)

    }

    /**
     * Checked means the street is typed by hand; unchecked shows the picker, empties the typed
     * street and retries the postal-code lookup. Setting isChecked in code, as getStreets does,
     * also fires this listener whenever the value changes.
     */
    private fun changedInputStreetManually(isChecked: Boolean) {

        binding.btnStreet.visibility = if (isChecked) View.GONE else View.VISIBLE
        binding.txtStreet.visibility = if (isChecked) View.VISIBLE else View.GONE

        if (!isChecked) {
            binding.txtStreet.setText("")
            getZipCode()
        }

    }

    /**
     * Checks fields top to bottom and stops at the first failure, shaking that control and showing
     * its message. Which street check applies depends on whether the picker or the text field is
     * visible. For the postal code, "01234" fails the six-character rule and "12345a" fails the
     * digits-only rule.
     */
    private fun tapSave() {

        binding.btnSave.animateTap()

        if (selectedCounty == null) {
            binding.btnCounty.shake()
            showMessage(getString(R.string.must_select_county))
            return
        }

        if (selectedCity == null) {
            binding.btnCity.shake()
            showMessage(getString(R.string.must_select_city))
            return
        }

        if (binding.btnStreet.visibility == View.VISIBLE) {
            if (selectedStreet == null) {
                binding.btnStreet.shake()
                showMessage(getString(R.string.must_select_street))
                return
            }
        }
        else {
            if (binding.txtStreet.text.trim().isEmpty()) {
                binding.txtStreet.shake()
                showMessage(getString(R.string.must_fill_in_street))
                return
            }
        }

        if (binding.txtNumber.text.trim().isEmpty()) {
            binding.txtNumber.shake()
            showMessage(getString(R.string.must_fill_in_street_number))
            return
        }

        if (binding.txtPostalCode.text.trim().isEmpty()) {
            binding.txtPostalCode.shake()
            showMessage(getString(R.string.must_fill_in_zip_code))
            return
        }
        if (binding.txtPostalCode.text.trim().length != 6) {
            binding.txtPostalCode.shake()
            showMessage(getString(R.string.zip_code_must_be_six_digits_long))
            return
        }
        if (!binding.txtPostalCode.text.trim().toString().isNumber()) {
            binding.txtPostalCode.shake()
            showMessage(getString(R.string.zip_code_must_contain_only_numbers))
            return
        }

        val newAddress = Address()

        // Stays null in add mode, so addAddress receives an Address without an id.
        newAddress.id = existingAddressId
        newAddress.county = selectedCounty
        newAddress.city = selectedCity
        // The street name comes from the typed field when it is visible, otherwise from the picked
        // street.
        newAddress.street = if (binding.txtStreet.visibility == View.VISIBLE) binding.txtStreet.text.trim().toString() else selectedStreet?.name
        newAddress.number = binding.txtNumber.text.trim().toString()
        newAddress.postalCode = binding.txtPostalCode.text.trim().toString()
        newAddress.details = binding.txtDetails.text.trim().toString()

        saveAddress(newAddress)

    }

    /*
        API calls
     */

    fun getAddressInfo() {

        // Copied into a local so the null check smart-casts for the request call.
        val addressId = existingAddressId

        if (addressId != null) {

            // ViewModelProvider returns the same view model instance for this activity on each
            // call, and each call creates a new request LiveData that is observed for the life of
            // the activity.
            val request = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
                .get(AddAddressActivityViewModel::class.java).getAddress(addressId)

            request.observe(this) { response ->
                when (response.status) {
                    Status.SUCCESS -> {

                        response.data?.let {

                            // The response is wrapped in a JSONObject and turned back into a JSON
                            // string for Moshi. Only exceptions thrown by the Moshi adapter are
                            // caught, and they turn into a null result and the failure message.
                            val jsonObject = JSONObject(it)
                            val moshi = Moshi.Builder().build()
                            val adapter = moshi.adapter(Address::class.java)
                            val addressDetails = try {
                                adapter.fromJson(jsonObject.toString())
                            } catch (e: Exception) { null }

                            if (addressDetails != null) {
                                // Strips the prefixes the server sends, so "nr:12" becomes "12"
                                // and "zip:012345" becomes "012345".
                                addressDetails.number = addressDetails.number?.replace("nr:", "")
                                addressDetails.postalCode = addressDetails.postalCode?.replace("zip:", "")
                                setExistingAddressInfo(addressDetails)
                            }
                            else {
                                showMessage(getString(R.string.failed_to_retrieve_address))
                            }

                        }

                        setUserInteraction(true, true)

                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        // The retry callback passed to the error handler repeats the whole fetch.
                        processAPIResponseError(response, { getAddressInfo() })
                    }
                    Status.LOADING -> { setUserInteraction(false, false) }
                }
            }

        }
        else {
            showMessage(getString(R.string.address_id_not_set))
        }

    }

    /**
     * Does nothing unless both county and city are set. A map reply means there is no street list
     * for this city, so only manual entry is offered; a list reply shows the picker together with
     * the manual-entry checkbox.
     */
    fun getStreets(showExistingAddressInfo: Boolean = false) {

        val county = selectedCounty
        val city = selectedCity

        if (county != null && city != null) {

            val request = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
                .get(AddAddressActivityViewModel::class.java).getStreets(county, city)

            request.observe(this) { response ->
                when (response.status) {
                    Status.SUCCESS -> {

                        response.data?.let { data ->

                            if (data is MutableMap<*, *>) {

                                // When the form was filled from a saved address, the postal code
                                // in a map reply is ignored, so the stored code stays.
                                if (!showExistingAddressInfo) {
                                    if (data.containsKey("status")) {
                                        // A status that is not a Double, for example an Int, casts
                                        // to null here and the postal code is left untouched.
                                        val status = data["status"] as? Double
                                        if (status?.toInt() == 2 && data.containsKey("code")) {  // Status 2 carries the zip code in "code"
                                            binding.txtPostalCode.setText(data["code"].toString())
                                        }
                                    }
                                }

                                binding.txtStreet.visibility = View.VISIBLE
                                binding.btnStreet.visibility = View.GONE
                                binding.chkInputStreetManually.visibility = View.GONE

                            }
                            else if (data is ArrayList<*>) {

                                // A saved address without a streetID was typed by hand, so the
                                // checkbox is ticked and the manual field is kept even though a
                                // list exists.
                                if (showExistingAddressInfo && selectedStreet == null) {
                                    binding.chkInputStreetManually.isChecked = true
                                    binding.txtStreet.visibility = View.VISIBLE
                                    binding.btnStreet.visibility = View.GONE
                                    binding.chkInputStreetManually.visibility = View.VISIBLE
                                }
                                else {
                                    // Unticking here fires changedInputStreetManually when the box
                                    // was ticked before, which empties the typed street.
                                    binding.chkInputStreetManually.isChecked = false
                                    binding.txtStreet.visibility = View.GONE
                                    binding.btnStreet.visibility = View.VISIBLE
                                    binding.chkInputStreetManually.visibility = View.VISIBLE
                                }

                            }

                        }

                        setUserInteraction(true, true)
                        // The set of visible street controls may have changed, so the window is
                        // resized.
                        setModalHeight()

                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(response, { getStreets(showExistingAddressInfo) })
                    }
                    Status.LOADING -> { setUserInteraction(false, false) }
                }
            }

        }

    }

    /**
     * Looks up the postal code for a picked street and house number. It returns early in manual
     * mode, with no street picked, or with an empty number.
     */
    fun getZipCode() {

        val streetNumber = binding.txtNumber.text.trim().toString()

        if (binding.chkInputStreetManually.isChecked || selectedStreet == null || streetNumber.isEmpty()) { return }

        val streetId = selectedStreet?.id ?: return

        val request = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
            .get(AddAddressActivityViewModel::class.java).getZipCode(streetId, streetNumber)

        request.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {

                    response.message?.let {
                        if (it.isNotEmpty()) {
                            // The code comes back in response.message and is left-padded with
                            // zeros to six characters, so "12345" becomes "012345". Longer values
                            // are kept as they are, and an empty message leaves the field
                            // unchanged.
                            binding.txtPostalCode.setText(it.padStart(6, '0'))
                        }
                    }

                    setUserInteraction(true, true)

                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Unlike the other calls, a failed postal-code lookup passes
                    // canBeRedone = false.
                    processAPIResponseError(response, { getZipCode() }, canBeRedone = false)
                }
                Status.LOADING -> { setUserInteraction(false, false) }
            }
        }

    }

    /**
     * Sends addAddress in add mode and editAddress in edit mode. On success it sets RESULT_OK
     * before closing through the dispatcher, so the caller's launcher receives the result after
     * the fade-out. The retry callback resubmits the same Address object.
     */
    fun saveAddress(newAddress: Address) {

        val request = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).let {
            if (existingAddressId == null) {
                it.get(AddAddressActivityViewModel::class.java).addAddress(newAddress)
            }
            else {
                it.get(AddAddressActivityViewModel::class.java).editAddress(newAddress)
            }
        }

        request.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    setResult(RESULT_OK)
                    onBackPressedDispatcher.onBackPressed()
                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(response, { saveAddress(newAddress) })
                }
                Status.LOADING -> { setUserInteraction(false, false) }
            }
        }

    }

}
